/*
 * Shows a two-page gift screen: a JazzyViewPager filled by PagerSlidingTabGiftdapter, tied to a
 * PagerSlidingTabStrip, with two header text tabs that jump to page 0 or 1. onCreate must build
 * the adapter before initView hands it to the pager. initView must run before initClick and
 * setTabsValue, because both use the views and display metrics it stores. The page listener keeps
 * the header tabs in step with swipes by moving the search_bg background to the selected tab and
 * recording the page in currentItem. A back icon closes the screen, a search row opens
 * SearchGiftPage, and resume and pause report page start and end to the analytics agent.
 */
package cn.lorvaria.jonesislandassist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.adapter.PagerSlidingTabGiftdapter;
import cn.lorvaria.jonesislandassist.view.JazzyViewPager;
import cn.lorvaria.jonesislandassist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

public class NewGiftPage extends BaseActivity {
	 private PagerSlidingTabGiftdapter adapter; // ViewPager适配器

	    /**
	     * Filled in initView and read by setTabsValue to turn dip and sp sizes into pixels for
	     * this screen.
	     */
	    private DisplayMetrics dm;// 该类描述有关显示的一般信息，例如其大小，密度和字体。

	    private JazzyViewPager viewPaper; // 自定义viewPaper

	    private PagerSlidingTabStrip tabs; // 指引条

	    private ImageView ivBack;

	    private TextView tv_hotGift;

	    private TextView tv_newGift;
	    
	    private RelativeLayout rl_search;

	    /**
	     * Index of the page selected last; onPageSelected reads it to know which header tab to
	     * clear, then overwrites it.
	     */
	    private int currentItem = 0;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.new_gift_list);
	        // Created first because initView passes it to the pager, and the tab strip then reads
	        // the pager in setViewPager.
	        adapter = new PagerSlidingTabGiftdapter(getSupportFragmentManager());
	        initView();
	        initClick();
	        setTabsValue();

	    }

	    private void initView() {
	    	dm = getResources().getDisplayMetrics();
	        viewPaper = (JazzyViewPager) findViewById(R.id.pager);
	        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
	        ivBack = (ImageView) findViewById(R.id.btn_back);
	        rl_search=(RelativeLayout) findViewById(R.id.rl_search);
	        tv_hotGift=(TextView) findViewById(R.id.tv_tab_hot);
	        tv_newGift=(TextView) findViewById(R.id.tv_tab_new);

	        viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
	        viewPaper.setAdapter(adapter);
	        tabs.setViewPager(viewPaper);
	        // Starts on the first page; a limit of 2 keeps up to two pages on each side of the
	        // current one alive, which covers both pages here.
	        viewPaper.setCurrentItem(0);
	        viewPaper.setOffscreenPageLimit(2);

	    }

	    private void initClick() {
	        // 返回键
	        ivBack.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                finish();

	            }
	        });
	        rl_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(NewGiftPage.this,SearchGiftPage.class);
                    startActivity(intent);
                }
            });
	        tv_hotGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a header tab only moves the pager; the backgrounds change in
                    // onPageSelected, so swipes and taps share one path.
                    viewPaper.setCurrentItem(0);
                }
            });
	        tv_newGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPaper.setCurrentItem(1);
                }
            });

	        // 为指引设置监听事件
	        viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	            @Override
	            public void onPageSelected(int position) {
	                switch (position) {

	                    case 0:
	                        // Clears the other tab only when it was the selected one; a fully
	                        // transparent ARGB color removes its highlight.
	                        if(currentItem==1){
	                        	tv_newGift.setBackgroundColor(Color.parseColor("#00000000"));
	                        }	                    
	                        tv_hotGift.setBackgroundResource(R.drawable.search_bg);
	                        break;
	                    case 1:
	                        if(currentItem==0){
	                        	tv_hotGift.setBackgroundColor(Color.parseColor("#00000000"));
	                        }
	                        tv_newGift.setBackgroundResource(R.drawable.search_bg);
	                        break;
	                    // Any index past 1 changes no background but is still stored in
	                    // currentItem.
	                    default:
	                        break;

	                }
	                currentItem = position;// 设置当前标记为指引所在的第几个
	            }

	            @Override
	            public void onPageScrolled(int arg0, float arg1, int arg2) {
	            }

	            @Override
	            public void onPageScrollStateChanged(int arg0) {
	            }
	        });

	    }

	    private void setTabsValue() {
	        // 设置Tab是自动填充满屏幕的
	        tabs.setShouldExpand(true);
	        // 设置Tab的分割线颜色
	        tabs.setDividerColor(Color.parseColor("#ececec"));
	        // 设置Tab Indicator的高度
	        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
	        // 设置Tab标题文字的大小
	        tabs.setTextSize((int) TypedValue.applyDimension(
	                TypedValue.COMPLEX_UNIT_SP, 16, dm));
	        // 设置Tab标题文字的颜色
	        tabs.setTextColor(Color.parseColor("#ffffffff"));
	        tabs.setSelectedTextColor(Color.parseColor("#ff04dbfe"));
	        // 设置Tab底部线的颜色
	        tabs.setUnderlineColor(Color.parseColor("#ff04dbfe"));
	        tabs.setTabBackground(0);

	    }

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	    }
	    
		@Override
		protected void onPause() {
			super.onPause();
			// Page end is reported before the session pause, the reverse of onResume, which starts
			// the page after resuming the session.
			MobclickAgent.onPageEnd("NewGiftPage");
			MobclickAgent.onPause(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("NewGiftPage");
			MobclickAgent.onResume(this);
		}


}
