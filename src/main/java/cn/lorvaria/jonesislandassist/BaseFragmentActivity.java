/*
 * Abstract base for screens that show a title bar and a zoom-transition pager of fragments.
 * Subclasses supply the title through settitle and the pages through setFragmentList. onCreate
 * inflates the shared layout, finds the views, and then wires the back button, title and pager
 * adapter.
 */
package cn.lorvaria.jonesislandassist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.jonesislandassist.view.JazzyViewPager;

import java.util.ArrayList;

public abstract class BaseFragmentActivity extends FragmentActivity {

	private ImageView btn_Back;
	private JazzyViewPager viewPage;
	private TextView txt_title;
	private ArrayList<Fragment> list;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basefragmentactivity);

		intView();
		intListen();
		// The result is discarded here. The pager uses the list fetched inside intListen, so
		// subclasses have setFragmentList called twice.
		setFragmentList();
	}

	private void intView() {
		btn_Back = (ImageView) findViewById(R.id.btn_back);
		txt_title = (TextView) findViewById(R.id.tv_title);
		viewPage = (JazzyViewPager) findViewById(R.id.guide_pager);

	}

	private void intListen() {
		btn_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				finish();
			}
		});

		// A null title shows the placeholder text instead.
		if (settitle() != null) {
			txt_title.setText(settitle());
		} else {
			txt_title.setText("未知标题");
		}

		viewPage.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		list = setFragmentList();
		// A null list leaves the pager without an adapter, so it shows no pages.
		if (list != null) {
			viewPage.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
		}

	}

	/**
	 * Title for the header; returning null shows the placeholder.
	 */
	public abstract String settitle();

	public abstract ArrayList<Fragment> setFragmentList();

}
