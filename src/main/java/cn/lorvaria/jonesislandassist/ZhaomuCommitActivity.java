/*
 * Collects a new Zhaomu post (name, grade, requirements and message) from a form and submits it to
 * the server as one GET request whose query values are URL-encoded. Pressing the complete button
 * runs setmessage. It checks connectivity and the required fields, builds the URL through
 * NetAddress.getZhaomuCommit and queues a JsonObjectRequest on the shared MainApplication.queue.
 * The response goes to setLoginData, which reads a result code and either warns about a duplicate
 * post or opens ZhaomuActivity and closes this screen.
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

import cn.lorvaria.jonesislandassist.util.LogUtil;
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

public class ZhaomuCommitActivity extends Activity {

	public static final int DID_GAME = 478789;// 部落冲突的id

	private EditText namea;
	private EditText gradea;
	private EditText requireda;
	private EditText messagea;
	private Button complete;

	private ImageView btn_back;

	private Handler messageHandler;
	private SharedPreferences preferences;

	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaomucommit);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// queue.add in setmessage uses this shared queue, so MainApplication.queue must be
		// non-null by the time the button is pressed.
		queue = MainApplication.queue;
		// The uid sent with each post is read from this preferences file when the button is
		// pressed.
		preferences = this.getSharedPreferences("jonesislandassist",
				Context.MODE_PRIVATE);
		// The views must be looked up before loadlisten attaches click listeners to them.
		loadview();
		loadlisten();
	}

	private void loadview() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		namea = (EditText) findViewById(R.id.namea);
		gradea = (EditText) findViewById(R.id.gradea);
		requireda = (EditText) findViewById(R.id.requireda);
		messagea = (EditText) findViewById(R.id.messagea);
		complete = (Button) findViewById(R.id.complete);
	}

	private void loadlisten() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ZhaomuCommitActivity.this.finish();
			}
		});
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setmessage();
			}
		});
	}

	private void setmessage() {
		// When offline, nothing is validated or sent, and the else branch only shows a long toast.
		if (NetTool.isConnecting(this)) {
			String required = null;
			String message = null;
			// Name and grade are mandatory. An empty field shows a toast and returns before any
			// request is built, while requirements and message may be left empty.
			if (namea.getText().toString() == null
					|| namea.getText().toString().equals("")) {
				ToastUtils.show(getApplicationContext(), "部落名称不能为空哦~");
				return;
			}
			if (gradea.getText().toString() == null
					|| gradea.getText().toString().equals("")) {
				ToastUtils.show(getApplicationContext(), "部落等级也不能为空哦~");
				return;
			}
			if (requireda.getText().toString() != null) {
				required = requireda.getText().toString();
			} else {
				required = "";
			}
			if (messagea.getText().toString() != null) {
				message = messagea.getText().toString();
			} else {
				message = "";
			}

			// Every free-text value, and the fixed game name, goes through getUTF8XMLString so
			// Chinese text and reserved characters survive in the query string. did and uid are
			// plain numbers and are sent unencoded, and a uid missing from preferences is sent as
			// -1.
			String url = NetAddress.getZhaomuCommit(new String[][] {
					{ "did", DID_GAME + "" }, { "gname", getUTF8XMLString("部落冲突") },
					{ "uid", preferences.getInt("uid", -1) + "" },
					{ "name", getUTF8XMLString(namea.getText().toString()) },
					{ "grade", getUTF8XMLString(gradea.getText().toString()) },
					{ "required", getUTF8XMLString(required) },
					{ "message", getUTF8XMLString(message) } });

			JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,
					url, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject arg0) {
							setLoginData(arg0);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(getApplicationContext(), "提交留言失败");
							LogUtil.error(arg0.getMessage());
							showError(arg0);
						}
					});
			// With caching off, every press sends a fresh request to the server.
			jor.setShouldCache(false);
			// Volley reads these arguments as a 2000 ms timeout, 0 retries and a backoff
			// multiplier of 1.0. A slow reply therefore goes straight to the error listener
			// instead of being sent a second time.
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000,
					0, 1.0f);
			jor.setRetryPolicy(retryPolicy);
			queue.add(jor);
		}else {
			Toast.makeText(ZhaomuCommitActivity.this, "当前无网络连接", Toast.LENGTH_LONG)
			.show();
		}
	}

	private void showError(VolleyError arg0) {
		LogUtil.error(arg0.getMessage());
	}

	/**
	 * Returns the UTF-8 URL encoding of the text, so "a b&c" becomes "a+b%26c". StringBuffer
	 * appends a null argument as the letters null, so null encodes to "null". If the encoding is
	 * rejected, the method returns an empty string.
	 */
	public static String getUTF8XMLString(String xml) {
		StringBuffer sb = new StringBuffer();
		sb.append(xml);
		String xmlUTF8 = "";
		try {
			xmlUTF8 = URLEncoder.encode(new String(sb.toString().getBytes(
					"UTF-8")), "UTF-8");
			System.out.println("utf-8 编码：" + xmlUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return xmlUTF8;
	}

	/**
	 * NetAddress.getZhaomuData must return an Integer at index 0 and a String at index 1, or the
	 * casts below throw.
	 */
	private void setLoginData(JSONObject json) {
		String msg = "";
		Object[] result = NetAddress.getZhaomuData(json);
		int code = (Integer) result[0];
		msg = (String) result[1];
		// Code 0 is treated as a duplicate post and keeps the form open. Any other code counts as
		// success: it opens the list screen and finishes this one, so Back does not return to the
		// filled form.
		if (code == 0) {
			ToastUtils.show(getApplicationContext(), "已存在相似贴，请不要重复提交");
		} else {
			ToastUtils.show(getApplicationContext(), "数据提交成功");
			startActivity(new Intent(getApplicationContext(), ZhaomuActivity.class));
			this.finish();
		}
	}
}
