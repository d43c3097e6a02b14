/*
 * Binds a list of ZhaomuData entries to list rows, filling four text views and wiring two buttons
 * on each row. The refresh button sends the entry's fields and the stored uid as a GET request
 * through the shared Volley queue. On success it asks MyZhaomuNoticeActivity to reload. The modify
 * button opens ZhaomuMotifyActivity for a result, passing the same fields. Both buttons show only
 * when the entry's send date falls on a different calendar day than now, and a refresh reply hides
 * them. getUTF8XMLString URL-encodes each text value before it goes into the request.
 */
package cn.lorvaria.jonesislandassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.MyZhaomuNoticeActivity;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.ZhaomuMotifyActivity;
import cn.lorvaria.jonesislandassist.data.ZhaomuData;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.NetTool;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import cn.lorvaria.jonesislandassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ZhaomuNoticeAdapter extends BaseAdapter {
	private List<ZhaomuData> list;
	private Activity context;
	private DropDownListView listview;
	/**
	 * Private preferences file "jonesislandassist"; only its "uid" entry is read here, when a
	 * refresh request is built.
	 */
	private SharedPreferences preferences;
	/**
	 * Taken from MainApplication.queue, so requests from every row go through one queue shared
	 * with the rest of the app.
	 */
	private RequestQueue queue;

	public ZhaomuNoticeAdapter(Activity context, List<ZhaomuData> list,
			DropDownListView listview) {
		this.context = context;
		this.list = list;
		this.listview = listview;
		preferences = context.getSharedPreferences("jonesislandassist",
				Context.MODE_PRIVATE);
		queue = MainApplication.queue;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never calls getView, which reads the list
		// without a null check.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable when the list is reordered
		// or shrinks.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the previous entry's texts, listeners and button visibility, so
		// each of these is set again below on every bind.
		View holder = convertView;
		final ZhaomuData data = list.get(position);
		if (holder == null) {
			holder = View.inflate(context, R.layout.zhaomu_notice_item, null);
		}
		final TextView name = ViewHolder.get(holder, R.id.namec);
		TextView grade = ViewHolder.get(holder, R.id.gradec);
		TextView required = ViewHolder.get(holder, R.id.requiredc);
		TextView message = ViewHolder.get(holder, R.id.messagec);
		final Button btn_frush = ViewHolder.get(holder, R.id.btn_frush);
		final Button btn_motify = ViewHolder.get(holder, R.id.btn_motify);
		// Set on every bind so the click acts on the entry now shown in this recycled row,
		// captured through the final data variable.
		btn_frush.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetTool.isConnecting(context)) {
					// Key/value pairs for the update URL. uid falls back to -1 when no uid is
					// stored. The four text fields are URL-encoded. id, did and uid are sent as
					// they are.
					String[][] zhaomuInfo = {
							{ "id", data.getId() },
							{ "did", "80055" },
							{ "gname",
									getUTF8XMLString("部落冲突") },
							{
									"uid",
									preferences.getInt("uid", -1) + ""}, {"name",getUTF8XMLString( data.getName()) },{"grade",getUTF8XMLString(data.getGrade()) },{"required",getUTF8XMLString( data.getRequired())},{"message",getUTF8XMLString(data.getMessage()) }};
					String addTieziUrl = NetAddress.getZhaomuUpdate(zhaomuInfo);
					JsonObjectRequest jor = new JsonObjectRequest(
							Request.Method.GET, addTieziUrl, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									// Element 0 must be an Integer and element 1 a String, or the
									// casts below throw ClassCastException inside the response
									// callback.
									Object[] object = NetAddress
											.getZhaomuData(response);
									int status = (Integer) object[0];
									String s = (String) object[1];
									// Status 0 means the server refused the update; the toast
									// tells the user it was already updated today. Any other
									// status counts as success. In both cases the buttons are
									// hidden.
									if (status == 0) {
										ToastUtils.show(context, "更新失败，你今天已经更新过");
										btn_frush.setVisibility(View.GONE);
										btn_motify.setVisibility(View.GONE);
									} else {
										ToastUtils.show(context, "数据更新成功");
										// Static instance that may be null when that screen is not
										// open; the reload only happens when it exists.
										if (MyZhaomuNoticeActivity.myZhaomuNoticeActivity != null) {
											MyZhaomuNoticeActivity.myZhaomuNoticeActivity
													.reGetData();
										}
										btn_frush.setVisibility(View.GONE);
										btn_motify.setVisibility(View.GONE);
										// Rebinding runs getView again, which sets button
										// visibility from senddate, so the hidden state set just
										// above lasts only if the reloaded data carries a new send
										// date.
										notifyDataSetChanged();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									ToastUtils.show(context, "留言更新失败");
								}
							}) {
					};
					// With caching off, every tap reaches the server instead of being answered
					// from Volley's response cache.
					jor.setShouldCache(false);
					// 更新每天只能一次：应答慢时不重发
					jor.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
					queue.add(jor);
				} else {
					Toast.makeText(context, "当前无网络连接", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		btn_motify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry's current values go along as extras, so the edit screen starts from
				// what this row shows.
				Intent intent = new Intent(context, ZhaomuMotifyActivity.class);
				intent.putExtra("name", data.getName());
				intent.putExtra("grade", data.getGrade());
				intent.putExtra("required", data.getRequired());
				intent.putExtra("message", data.getMessage());
				intent.putExtra("id", data.getId());

				// The result goes to the hosting Activity's onActivityResult with request code 0.
				// This adapter does not receive it.
				context.startActivityForResult(intent, 0);
			}
		});
		// Both times are formatted to yyyy/MM/dd in the device's default time zone, so only the
		// calendar day is compared. senddate must parse as a long count of seconds, or parseLong
		// throws. For example, with senddate "86400" in a UTC zone, sendStr is 1970/01/02.
		long currrent = System.currentTimeMillis() / 1000;
		String currentStr = new SimpleDateFormat("yyyy/MM/dd")
				.format(new Date(currrent * 1000));
		String sendStr = new SimpleDateFormat("yyyy/MM/dd").format(new Date(Long
				.parseLong(data.getSenddate()) * 1000));
		// Both branches are needed because a recycled row may have hidden buttons from an earlier
		// entry.
		if (currentStr.equals(sendStr)) {
			btn_frush.setVisibility(View.GONE);
			btn_motify.setVisibility(View.GONE);
		} else {
			btn_frush.setVisibility(View.VISIBLE);
			btn_motify.setVisibility(View.VISIBLE);
		}
		// Null, an empty string and the literal text "null" are all treated as missing, and a
		// placeholder is shown. The same rule applies to the three fields below.
		if (data.getName() != null && !data.getName().equals("")
				&& !data.getName().equals("null")) {
			name.setText(data.getName());
		} else {
			name.setText("无昵称");
		}
		if (data.getGrade() != null && !data.getGrade().equals("")
				&& !data.getGrade().equals("null")) {
			grade.setText(data.getGrade());
		} else {
			grade.setText("无等级");
		}
		if (data.getRequired() != null && !data.getRequired().equals("")
				&& !data.getRequired().equals("null")) {
			required.setText(data.getRequired());
		} else {
			required.setText("都可以加入");
		}
		if (data.getMessage() != null && !data.getMessage().equals("")
				&& !data.getMessage().equals("null")) {
			message.setText(data.getMessage());
		} else {
			message.setText("此人很懒啥也没写");
		}
		return holder;
	}

	/**
	 * 描述：将中文转化成utf-8编码的字符串
	 */
	public static String getUTF8XMLString(String xml) {
		StringBuffer sb = new StringBuffer();
		// StringBuffer.append turns a null argument into the four characters "null", so null input
		// is encoded as that text rather than throwing.
		sb.append(xml);
		String xmlUTF8 = "";
		try {
			// URLEncoder turns spaces into '+' and non-ASCII characters into %XX byte escapes of
			// their UTF-8 form.
			xmlUTF8 = URLEncoder.encode(new String(sb.toString().getBytes(
					"UTF-8")), "UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);
		} catch (UnsupportedEncodingException e) {
			// On UnsupportedEncodingException the method falls through and returns the empty
			// string it started with.
			e.printStackTrace();
		}

		return xmlUTF8;
	}
}
