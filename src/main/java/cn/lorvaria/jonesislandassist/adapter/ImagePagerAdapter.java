/*
 * Banner pager. Each page inflates the banner layout, shows one BannerData's title and loads its
 * litpic through the shared image cache. A tap opens NewsDetailActivity with that item's aid,
 * title and litpic. In loop mode the page count is Integer.MAX_VALUE, and page indices wrap onto
 * the list by remainder.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.NewsDetailActivity;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.BannerData;

import java.util.List;

/**
 * 首页轮播图：每条 BannerData 一页，点击打开该文章
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<BannerData> bannerList;
	/**
	 * Off by default, so the pager shows exactly one page per banner until setInfiniteLoop(true)
	 * is called.
	 */
	private boolean isInfiniteLoop = false;

	public ImagePagerAdapter(Context context, List<BannerData> bannerList) {
		this.context = context;
		this.bannerList = bannerList;
	}

	/**
	 * 无限循环：页数取极大值，第 position 页显示第 position % size 张
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// Looping applies only to a non-empty list; with no banners the count is 0 even in loop
		// mode.
		return isInfiniteLoop && bannerList.size() > 0 ? Integer.MAX_VALUE : bannerList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With three banners, page 7 gives 7 % 3 = 1, the second banner. Without looping, position
		// is already below the size, so the remainder leaves it unchanged.
		final BannerData data = bannerList.get(position % bannerList.size());
		View view = View.inflate(context, R.layout.main_banner_img, null);
		ImageView img = (ImageView) view.findViewById(R.id.tuijian_header_img);
		TextView title = (TextView) view.findViewById(R.id.tv_bannertitle);
		title.setText(data.getTitle());
		MainApplication.IMAGE_CACHE.get(data.getLitpic(), img);
		// data is final, so each listener keeps its own page's item rather than the last one
		// built.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				context.startActivity(intent);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
