/*
 * Splash screen that opens MainPage after a delay, or opens a welcome ad's detail page if the user
 * taps the ad. The delay is 3000 ms when a welcome ad is stored and 2000 ms otherwise. The pending
 * toMain runnable is removed whenever the user leaves by another route.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorvaria.jonesislandassist.data.AdverData;
import cn.lorvaria.jonesislandassist.sqlite.AddDataDao;

import java.util.List;

/**
 * 启动页：显示欢迎图后进入首页
 */
public class StartPage extends Activity {

	public static final String WELCOME_ADV = "welcome"; // 欢迎页广告在库中的图片地址
	private Handler handler;
	private RelativeLayout adsRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		handler = new Handler(Looper.getMainLooper());
		adsRl = (RelativeLayout) findViewById(R.id.adsRl);

		// 库中有欢迎页广告时显示，点击进入广告详情
		List<AdverData> list = AddDataDao.getInstance(this).getCollectList(WELCOME_ADV);
		if (list.size() > 0) {
			final AdverData addata = list.get(0);
			adsRl.setVisibility(View.VISIBLE);
			adsRl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removing toMain first keeps the main page from also opening once the delay
					// runs out.
					handler.removeCallbacks(toMain);
					Intent intent = new Intent(StartPage.this, GGDetailsPage.class);
					intent.putExtra("aid", addata.getAid());
					intent.putExtra("isWelcomeadv", true);
					startActivity(intent);
					finish();
				}
			});
			handler.postDelayed(toMain, 3000);
		} else {
			handler.postDelayed(toMain, 2000);
		}
	}

	// 进入首页
	private Runnable toMain = new Runnable() {

		@Override
		public void run() {
			startActivity(new Intent(StartPage.this, MainPage.class));
			finish();
		}
	};

	// 离开启动页后不再进入首页
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(toMain);
	}

}
