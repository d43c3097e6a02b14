package cn.lorvaria.jonesislandassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.GiftData;
import cn.lorvaria.jonesislandassist.view.DropDownListView;

import java.util.List;

/**
 * 我的礼包：礼包名、卡号与有效期
 */
public class MyGiftAdapter extends BaseAdapter {

	private Context context;
	private List<GiftData> list;

	public MyGiftAdapter(Context context, List<GiftData> list, DropDownListView listView) {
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
		GiftData data = list.get(position);
		if (rootView == null) {
			rootView = View.inflate(context, R.layout.my_gift_item, null);
		}
		TextView name = ViewHolder.get(rootView, R.id.my_gift_item_name_tv);
		TextView code = ViewHolder.get(rootView, R.id.copy_number_value_tv);
		TextView validity = ViewHolder.get(rootView, R.id.my_gift_item_validity_tv);
		name.setText(data.getTitle());
		code.setText(data.getCardNo());
		validity.setText(data.getBeginline() + " 至 " + data.getEndline());
		return rootView;
	}
}
