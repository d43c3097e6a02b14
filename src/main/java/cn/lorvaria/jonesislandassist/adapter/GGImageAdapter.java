/*
 * Feeds a horizontal row of screenshot URLs. Each row reuses its inflated view, finds the image
 * through ViewHolder, sizes it from the screen width passed in, and loads the URL through the
 * shared image cache.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.R;

import java.util.List;

/**
 * 应用详情的截图横排：每张宽为屏宽的三分之一
 */
public class GGImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> imgurls;
	private int width;

	public GGImageAdapter(Context context, List<String> imgurls, int width) {
		this.context = context;
		this.imgurls = imgurls;
		this.width = width;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the row shows nothing.
		return imgurls != null ? imgurls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return imgurls != null ? imgurls.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		if (rootView == null) {
			rootView = View.inflate(context, R.layout.gamepic, null);
		}
		ImageView img = ViewHolder.get(rootView, R.id.iv_Album_adviseImage1);
		// 截图竖长：宽 1/3 屏宽，高为宽的 5/3
		img.setLayoutParams(new LinearLayout.LayoutParams(width / 3, width * 5 / 9));
		MainApplication.IMAGE_CACHE.get(imgurls.get(position), img);
		return rootView;
	}
}
