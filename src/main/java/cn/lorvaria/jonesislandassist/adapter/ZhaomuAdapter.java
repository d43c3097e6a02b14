/*
 * Renders recruitment entries into zhaomu_item rows with four text fields: name, grade, required
 * and message. Each field shows the entry's value unless it is null, empty or the literal string
 * null, in which case a fixed placeholder is shown instead. Name and grade share one placeholder,
 * while required and message each have their own.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.data.ZhaomuData;
import cn.lorvaria.jonesislandassist.view.DropDownListView;

import java.util.List;

public class ZhaomuAdapter extends BaseAdapter {
	private Context context;
	private List<ZhaomuData> list;
	private DropDownListView listview;

	public ZhaomuAdapter(Context context, List<ZhaomuData> list,DropDownListView listview) {
		this.context = context;
		this.list = list;
		this.listview=listview;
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
		View holder = convertView;
		final ZhaomuData data = list.get(position);
		if (holder == null) {
			holder = View.inflate(context, R.layout.zhaomu_item, null);
		}
		TextView name = ViewHolder.get(holder, R.id.name);
		TextView grade=ViewHolder.get(holder,R.id.grade);
		TextView required=ViewHolder.get(holder,R.id.required);
		TextView message=ViewHolder.get(holder, R.id.message);
		// The null test runs first, so equals is never called on a null value; a name of "" or
		// "null" both fall through to the placeholder.
		if(data.getName() != null && !data.getName().equals("") && !data.getName().equals("null"))
			name.setText(data.getName());
		else
			name.setText("暂无");
		if(data.getGrade() != null && !data.getGrade().equals("") && !data.getGrade().equals("null"))
			grade.setText(data.getGrade());
		else
			grade.setText("暂无");
		if(data.getRequired() != null && !data.getRequired().equals("") && !data.getRequired().equals("null"))
			required.setText(data.getRequired());
		else
			required.setText("都可以加入");
		if(data.getMessage() != null && !data.getMessage().equals("") && !data.getMessage().equals("null"))
			message.setText(data.getMessage());
		else
			message.setText("此人很懒啥也没写");
		// Every branch sets text, so a recycled row never keeps a previous entry's values.
		return holder;
	}

}
