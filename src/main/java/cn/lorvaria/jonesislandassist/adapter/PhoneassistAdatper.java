/*
 * Lists downloadable apps: each row from app_list_item_view shows an item's name and icon and has
 * a download button. Tapping the button builds a link from the item's id and token with
 * getDowmloadUrl and opens it with an ACTION_VIEW intent, letting the system choose the app that
 * handles it.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.AppListItemData;

import java.util.List;

public class PhoneassistAdatper extends BaseAdapter {
	private Context context;
	private List<AppListItemData> list;
	
	public PhoneassistAdatper(Context context, List<AppListItemData> list) {
		this.list = list;
		this.context = context;
	}

	/**
	 *	获取取列表条数，如果list为空，返回0 
	 */
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * 获取指定位置的数据，如果list为空，则返回null
	 */
	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	/**
	 * 获取指定item的id,默认为返回position
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 获取item的视图View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View holder = convertView;
		// data is final so the click listener created below can capture it.
		final AppListItemData data = list.get(position);
		if (holder == null) {
			holder = View.inflate(context, R.layout.app_list_item_view, null);
		}
		ImageView icon = ViewHolder.get(holder, R.id.app_list_item_ico_img);
		TextView txtAppNAme=ViewHolder.get(holder, R.id.app_list_item_name_text1);
		txtAppNAme.setText(data.getName());
		Button xiazai=ViewHolder.get(holder, R.id.download_btn_xiazai);
		if(data.getImageUrl() != null)
		MainApplication.IMAGE_CACHE.get(data.getImageUrl(), icon);	

		// A new listener is set on every bind, replacing the one a recycled row carried, so a tap
		// always uses the item currently shown in that row.
		xiazai.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Uri uri=Uri.parse(getDowmloadUrl(data.getId(), data.getToken()));
				Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				context.startActivity(intent);
			}
		});
		return holder;
	}
	/**
	 * Concatenates the id and token into the query string; id 12 with token abc ends the link with
	 * aid=12&token=abc, and a null token becomes the text null.
	 */
	public static String getDowmloadUrl(int id,String token){
		return "http://marketapi.appstore.example/index.php?m=android&a=download&aid="+id+"&token="+token;
	}
}
