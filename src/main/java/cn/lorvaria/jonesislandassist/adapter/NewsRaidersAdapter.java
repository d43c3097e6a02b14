/*
 * Binds a list of NewsRaiders items to rows inflated from news_list_item, each showing a title, a
 * friendly publish time and a thumbnail. The constructor also installs the item click handler on
 * the given ListView. That handler maps the tapped row back to its list entry and opens
 * NewsDetailActivity, passing the item's aid, title and litpic in a Bundle. The list is stored by
 * reference, not copied, so rows reflect whatever the caller's list holds.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.NewsDetailActivity;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;
import cn.lorvaria.jonesislandassist.util.StringUtils;

import java.util.List;

public class NewsRaidersAdapter extends BaseAdapter{

	private Context context;
	private List<NewsRaiders> list;
	/**
	 * A value of 1 makes rows prefer the short title; any other value always shows the full title.
	 */
	private int titleType;

	public NewsRaidersAdapter(Activity context, List<NewsRaiders> list,final ListView listView,int title_type){
		this.context = context;
		this.list=list;
		this.titleType = title_type;
		// Setting the listener here replaces any item click listener the ListView already had, so
		// a listener set on it before this adapter is built is lost.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(id!=-1){//点击的不是底部加载更多栏
					 NewsRaiders news = new NewsRaiders();
					 // Positions passed to the listener count header rows, so one is subtracted
					 // when any header exists; with one header, tapping position 3 opens
					 // list.get(2).
					 if(listView.getHeaderViewsCount()==0){
					 	news = list.get(position);												
					 }
					 else{
					 	news = list.get(position-1);			
					 }
					 Intent intent=new Intent(NewsRaidersAdapter.this.context, NewsDetailActivity.class); 
					 Bundle bundle=new Bundle();
					 bundle.putString("aid", news.getAid());
					 bundle.putString("title", news.getTitle());
					 bundle.putString("litpic", news.getLitpic());
					 intent.putExtras(bundle);
					 NewsRaidersAdapter.this.context.startActivity(intent); 
				}
			}
		});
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
		View rooview = convertView;
		NewsRaiders news = list.get(position);
		if (rooview == null) {
			rooview = View.inflate(context, R.layout.news_list_item, null);
		}
		TextView tvtitle = ViewHolder.get(rooview, R.id.tv_newsraiders_title);
		TextView tvdate = ViewHolder.get(rooview, R.id.tv_newsraiders_date);
		
		ImageView iv_icon = ViewHolder.get(rooview, R.id.iv_icon);

		// An empty short title falls back to the full title, so a row is never left with a blank
		// heading.
		if(titleType == 1){
			if(news.getShortTitle().equals(""))
				tvtitle.setText(news.getTitle());
			else
				tvtitle.setText(news.getShortTitle());
		}else{
			tvtitle.setText(news.getTitle());
		}
		tvdate.setText(StringUtils.newsDetailfriendly_time(news.getPubdate()));
		if(news.getLitpic() != null)
		MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);	
		return rooview;
	}

}
