/*
 * Fills one grid cell per NewsRaiders with its title and thumbnail. The public constructor uses
 * the tongyong item layout, and subclasses pass another layout plus the ids of its image and title
 * views through the protected one. getView then uses whichever ids were stored.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;

import java.util.List;

/**
 * 通用攻略的网格：每格一张图和标题
 */
public class TongYongAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;
	private int layoutId;
	private int iconId;
	private int titleId;

	public TongYongAdapter(Context context, List<NewsRaiders> list) {
		this(context, list, R.layout.tongyong_list_item, R.id.iv_tongyong_icon, R.id.iv_tongyong_title);
	}

	/**
	 * 图鉴、宠物、视频的网格只是布局（及其图片、标题的 id）不同
	 */
	protected TongYongAdapter(Context context, List<NewsRaiders> list, int layoutId, int iconId, int titleId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		NewsRaiders news = list.get(position);
		if (rootView == null) {
			// Inflates the stored layout only when no view is recycled; the stored icon and title
			// ids must exist in that layout.
			rootView = View.inflate(context, layoutId, null);
		}
		ImageView icon = ViewHolder.get(rootView, iconId);
		TextView title = ViewHolder.get(rootView, titleId);
		title.setText(news.getTitle());
		// A missing picture clears the image so a recycled cell does not keep the previous item's
		// thumbnail.
		if (news.getLitpic() != null)
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), icon);
		else
			icon.setImageDrawable(null);
		return rootView;
	}
}
