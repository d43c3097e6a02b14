/*
 * Password recovery screen. A trimmed, non-empty email is URL-encoded and sent through the shared
 * Volley queue to the address NetAddress builds, and the reply text or a network-error toast is
 * shown. Both outcomes are wrapped as HandlerMission objects and sent to a MessageHandler bound to
 * the main looper, so the view changes run on the UI thread. The activity adds itself to
 * AppManager in onCreate and is removed again in onDestroy.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * @功能 找回密码：输入注册邮箱，显示服务器的答复
 */
public class UserReturnPwdPage extends Activity {

	private ImageView btnBack;
	private EditText etEmail; // 注册邮箱
	private Button btnSubmit;
	private TextView tvResult; // 服务器的答复
	private RequestQueue queue;
	/**
	 * Runs the HandlerMission carried in Message.obj on the main looper.
	 */
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main_login_returnpwd);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;

		btnBack = (ImageView) findViewById(R.id.back_btn_returnpwd);
		etEmail = (EditText) findViewById(R.id.usermanage_username_returnpwd);
		btnSubmit = (Button) findViewById(R.id.btn_login_returnpwd_submit);
		tvResult = (TextView) findViewById(R.id.tv_return_pwd);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = etEmail.getText().toString().trim();
				// The check comes after trim, so input of only spaces also counts as empty and no
				// request is sent.
				if (email.equals("")) {
					ToastUtils.show(UserReturnPwdPage.this, "邮箱不能为空！");
					return;
				}
				try {
					email = URLEncoder.encode(email, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				returnPwd(email);
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	private void returnPwd(String email) {
		// The body argument is null, so Volley sends a GET and the email travels only in the URL.
		queue.add(new JsonObjectRequest(NetAddress.getUserPwd(email), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Takes the second element of the array NetAddress builds from the reply; that
				// element must be a String for the cast.
				final String msg = (String) NetAddress.getUserPwdData(response)[1];
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						tvResult.setText(msg);
					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley failure, whether a timeout, no connection or a server error, ends
				// in the same toast.
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						ToastUtils.show(UserReturnPwdPage.this, "请检查网络是否连接正常");
					}
				};
				messageHandler.sendMessage(message);
			}
		}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's shared stack.
		AppManager.getAppManager().finishActivity(this);
	}
}
