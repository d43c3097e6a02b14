/*
 * Full-screen pager of images given as URL strings. The static launcher packs a start position and
 * the URL list into an Intent, and onCreate reads them back. The inner adapter makes one page per
 * URL and loads each image through the shared image cache. A page-change listener keeps the
 * "n/total" label in step, and tapping any image finishes the activity.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览：整屏逐张查看截图，点击图片关闭
 */
public class ImagePreviewActivity extends Activity {

	private ViewPager viewPager;
	private TextView tvIndex; // 当前第几张
	private List<String> urls;

	/**
	 * 从第position张开始预览urls
	 */
	public static void showImagePrivew(Context context, int position, List<String> urls) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra("position", position);
		// The extra must be an ArrayList, so the list is copied into one; any List is accepted,
		// including a fixed-size Arrays.asList view.
		intent.putStringArrayListExtra("urls", new ArrayList<String>(urls));
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		urls = getIntent().getStringArrayListExtra("urls");
		// A missing position extra defaults to the first image.
		int position = getIntent().getIntExtra("position", 0);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tvIndex = (TextView) findViewById(R.id.tv_img_index);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// setCurrentItem reports no page change when the target is already the current page, so
		// showIndex is also called directly to label the starting page.
		viewPager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		// The label is one-based: position 2 of five URLs shows "3/5".
		tvIndex.setText((position + 1) + "/" + urls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false and then added by hand, because instantiateItem
			// must add its page to the container itself.
			View view = getLayoutInflater().inflate(R.layout.image_preview_item, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.photoview);
			MainApplication.IMAGE_CACHE.get(urls.get(position), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
