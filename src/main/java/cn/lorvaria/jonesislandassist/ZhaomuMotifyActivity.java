/*
 * Edits an existing Zhaomu post whose fields arrive as intent extras and prefill the form. On
 * save, the edited fields are sent back with the post id through NetAddress.getZhaomuUpdate as one
 * URL-encoded GET request. onCreate must read the extras before loadview, because loadview copies
 * them into the edit fields. updateMessage overwrites the stored values with the edited text and
 * queues a JsonObjectRequest on MainApplication.queue. setLoginData then reads the result code
 * and, on success, returns RESULT_OK to the caller and finishes.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.NetTool;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ZhaomuMotifyActivity extends Activity {

	public static final int DID_GAME = 478789;// 部落冲突的id

	private EditText nameb;
	private EditText gradeb;
	private EditText requiredb;
	private EditText messageb;
	private Button complete;

	/**
	 * These hold the post values received from the caller; after a submit they hold the edited
	 * text instead.
	 */
	private String name;
	private String grade;
	private String required;
	private String message;
	/**
	 * The post id from the caller is sent unencoded as the id parameter, and a missing extra
	 * leaves it null.
	 */
	private String id;

	private ImageView btn_back;

	private Handler messageHandler;
	private SharedPreferences preferences;

	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaomumotify);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		preferences = this
				.getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE);

		// The extras must be read before loadview puts them into the edit fields. A missing extra
		// is null, and TextView.setText shows null as an empty field.
		name = getIntent().getStringExtra("name");
		grade = getIntent().getStringExtra("grade");
		required = getIntent().getStringExtra("required");
		message = getIntent().getStringExtra("message");
		id = getIntent().getStringExtra("id");

		loadview();
		loadlisten();
	}

	private void loadview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		nameb = (EditText) findViewById(R.id.nameb);
		gradeb = (EditText) findViewById(R.id.gradeb);
		requiredb = (EditText) findViewById(R.id.requiredb);
		messageb = (EditText) findViewById(R.id.messageb);
		complete = (Button) findViewById(R.id.complete);

		nameb.setText(name);
		gradeb.setText(grade);
		requiredb.setText(required);
		messageb.setText(message);
	}

	private void loadlisten() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ZhaomuMotifyActivity.this.finish();
			}
		});
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateMessage();
			}
		});
	}

	private void updateMessage() {
		// When offline, the edits stay on screen and only a toast is shown.
		if (NetTool.isConnecting(this)) {
			String nameb1;
			String gradeb1;
			String requiredb1;
			String messageb1;

			// Unlike the create screen, no field is checked for emptiness here, so an empty name
			// or grade is sent as is.
			if (nameb.getText().toString() != null) {
				nameb1 = nameb.getText().toString();
			} else {
				nameb1 = "";
			}
			if (gradeb.getText().toString() != null) {
				gradeb1 = gradeb.getText().toString();
			} else {
				gradeb1 = "";
			}
			if (requiredb.getText().toString() != null) {
				requiredb1 = requiredb.getText().toString();
			} else {
				requiredb1 = "";
			}
			if (messageb.getText().toString() != null) {
				messageb1 = messageb.getText().toString();
			} else {
				messageb1 = "";
			}
			// The fields are overwritten before the request is sent, so they keep the edited text
			// even if the request fails.
			name = nameb1;
			grade = gradeb1;
			required = requiredb1;
			message = messageb1;

			// id is placed first and, like did and uid, is not encoded, while text values go
			// through getUTF8XMLString. A uid missing from preferences is sent as -1.
			String url = NetAddress.getZhaomuUpdate(new String[][] { { "id", id }, { "did", DID_GAME + "" },
					{ "gname", getUTF8XMLString("部落冲突") }, { "uid", preferences.getInt("uid", -1) + "" },
					{ "name", getUTF8XMLString(name) }, { "grade", getUTF8XMLString(grade) },
					{ "required", getUTF8XMLString(required) }, { "message", getUTF8XMLString(message) } });

			JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject arg0) {
							setLoginData(arg0);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// An error only shows a toast; the form stays open with the edits, so
							// the user can press the button again.
							ToastUtils.show(getApplicationContext(), "留言更新失败");
						}
					});
			// This uses the same policy as the create screen (no cache, 2000 ms timeout, zero
			// retries), so each press sends a single request.
			jor.setShouldCache(false);
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 0, 1.0f);
			jor.setRetryPolicy(retryPolicy);
			queue.add(jor);
		} else {
			Toast.makeText(ZhaomuMotifyActivity.this, "当前无网络连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Works the same as the create screen's encoder. It returns the UTF-8 URL encoding, so "x y"
	 * becomes "x+y". A null argument becomes the text "null", and an encoding failure returns an
	 * empty string.
	 */
	public static String getUTF8XMLString(String xml) {
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmlUTF8 = "";
		try {
			xmlUTF8 = URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")), "UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlUTF8;
	}

	/**
	 * The casts require getZhaomuData to return an Integer at index 0 and a String at index 1.
	 */
	private void setLoginData(JSONObject json) {
		String msg = "";
		Object[] result = NetAddress.getZhaomuData(json);
		int code = (Integer) result[0];
		msg = (String) result[1];
		// Code 0 means the server refused the edit, and the toast tells the user that edits are
		// limited to once per day. Any other code counts as success.
		if (code == 0) {
			ToastUtils.show(getApplicationContext(), "修改失败，每天只能修改一次！");
		} else {
			ToastUtils.show(getApplicationContext(), "修改成功");
			// The intent carries no extras and only serves as result data. A caller that started
			// this screen for a result receives RESULT_OK with it.
			Intent intent = new Intent(getApplicationContext(), MyZhaomuNoticeActivity.class);
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}
}
