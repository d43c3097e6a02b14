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
 * 视频的网格：封面（带播放图标）和标题
 */
public class VideosAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> list;

	public VideosAdapter(Context context, List<NewsRaiders> list) {
		this.context = context;
		this.list = list;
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
			rootView = View.inflate(context, R.layout.video_item, null);
		}
		ImageView pic = ViewHolder.get(rootView, R.id.iv_newsraiders_video_pic);
		TextView title = ViewHolder.get(rootView, R.id.tv_newsraiders_video_title);
		title.setText(news.getTitle());
		if (news.getLitpic() != null)
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), pic);
		return rootView;
	}
}
