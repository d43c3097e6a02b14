/*
 * Shows the login form, checks that both fields are filled, and sends the user name, password and
 * a time-based MD5 key through the shared Volley queue. The JSON reply goes to setLoginData. On
 * status 1 it stores the user name, uid, login time and the remember and auto-login choices in
 * preferences, and registers the account with CyanSdk. It then posts a task to the main-looper
 * handler that shows the server message, sends the login broadcast and closes the page. mProDialog
 * is shared by the click handler, the error listener and setLoginData: a showing dialog blocks a
 * second request.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.Md5Tool;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 登陆页面类
 * 
 * preferences、ed：画面保存参数变量；
 * localBroadcastManager：登陆成功后发送广播；
 * Volly网络请求登录，返回数据交给setLoginData()处理
 * */
public class LoginActivity extends Activity {

	private EditText txtUserName;// 用户名
	private EditText txtUserPwd;// 密码
	private CheckBox cb_remember, cb_autoLogin;// 记住密码;自动登录;
	private ImageView back_btn; // 返回
	private TextView btnRegist, tvFogatepwd;// 注册;找回密码;
	private Button btnLogin;// 登录
	private SharedPreferences.Editor ed; // 保存画面参数
	private RequestQueue queue;
	private SharedPreferences preferences;
	/**
	 * Bound to the main looper; each message sent here carries a MessageHandler.HandlerMission in
	 * obj.
	 */
	private Handler messageHandler; // 接受请求返回的信息
	private LocalBroadcastManager localBroadcastManager; // 发送广播
	/**
	 * Non-null while a login is in progress or its dialog is still open; cancelling the dialog
	 * sets it back to null.
	 */
	private ProgressDialog mProDialog; // 正在登录Dialog提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Uses the application-wide request queue rather than one per activity.
		queue = MainApplication.queue;
		// 获取保存的用户信息参数
		preferences = getSharedPreferences("jonesislandassist", MODE_PRIVATE);
		ed = preferences.edit();

		// findView must run before initView, which reads the fields it assigns.
		findView();
		initView();
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 找到控件
	 * */
	private void findView() {
		txtUserName = (EditText) findViewById(R.id.usermanage_username);
		txtUserPwd = (EditText) findViewById(R.id.usermanage_passwd);
		cb_remember = (CheckBox) findViewById(R.id.check_rememberpwd);
		cb_autoLogin = (CheckBox) findViewById(R.id.check_autologin);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		btnRegist = (TextView) findViewById(R.id.usermanage_btn_reg);
		btnLogin = (Button) findViewById(R.id.usermanage_btn_login);
		tvFogatepwd = (TextView) findViewById(R.id.tv_login_fogatepwd);
	}

	/**
	 * 操作视图
	 * */
	private void initView() {
		// Prefills the user name that setLoginData saved on the last successful login; empty on
		// first launch.
		txtUserName.setText(preferences.getString("userName", ""));
		// 实现输入框的hint 消失与出现
		// userName
		txtUserName
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The hint is moved into the view's tag on focus gain and restored from
						// the tag on focus loss, so this branch relies on an earlier focus gain
						// having set the tag.
						if (!hasFocus) {
							txtUserName.setHint(txtUserName.getTag().toString());
						} else {
							String hint = txtUserName.getHint().toString();
							txtUserName.setTag(hint);
							txtUserName.setHint("");
						}
					}
				});

		// userPwd
		txtUserPwd
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							txtUserPwd.setHint(txtUserPwd.getTag().toString());
						} else {
							String hint = txtUserPwd.getHint().toString();
							txtUserPwd.setTag(hint);
							txtUserPwd.setHint("");
						}
					}
				});

		// 判断是否保存了密码
		if (preferences.getBoolean("isRemember", false)) {
			txtUserPwd.setText(preferences.getString("password", ""));
		}


		// 返回按钮
		back_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 注册按钮
		btnRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 页面跳转
				// 通过跳转到注册页面，并带返回值的方式实现手机端账户的注册
				startActivityForResult(new Intent(LoginActivity.this,
						UserRegistPage.class), 0);

			}
		});

		// 忘记密码
		tvFogatepwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, UserReturnPwdPage.class));
			}
		});

		// 登录按钮
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username;
				String password;

				if (txtUserName.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this, "用户名不能为空！",
							Toast.LENGTH_LONG).show();
				} else if (txtUserPwd.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this, "密码不能为空！",
							Toast.LENGTH_LONG).show();
				} else {
					// 进度条提示
					if (mProDialog == null) {
						mProDialog = ProgressDialog.show(LoginActivity.this,
								null, "正在登录,请稍等...", true, true,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										mProDialog = null;
									}
								});
					} else if (mProDialog.isShowing()) {
						return;
					}
					if (NetTool.isConnecting(LoginActivity.this)) {

						// If UTF-8 encoding throws, the user name is sent empty.
						username = "";
						// url编码
						try {
							username = URLEncoder.encode(txtUserName.getText()
									.toString(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Unlike the user name, the password is passed to NetAddress without URL
						// encoding.
						password = txtUserPwd.getText().toString();
						// gamedogkey is md5(md5(keyvalue) + time), and the same Md5Tool.time value
						// is sent as the time parameter.
						String[][] parameters = {
								{ "passUserid", username },
								{ "passPwd", password },
								{
										"gamedogkey",
										Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue)
												+ Md5Tool.time) },
								{ "time", "" + Md5Tool.time } };

						String url = NetAddress.getUserLogin(parameters);


						JsonObjectRequest jor = new JsonObjectRequest(url,
								null, new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										setLoginData(response);
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										if (mProDialog != null) {
											mProDialog.dismiss();
											mProDialog = null;
										}
										Toast.makeText(LoginActivity.this,
												"请检查网络是否正常,登录失败",
												Toast.LENGTH_LONG).show();
									}
								}) {
							// Volley timeout of 2000 ms, up to 10 retries, backoff multiplier 1,
							// so each retry doubles the previous timeout (2000, 4000, 8000 ms and
							// so on).
							RetryPolicy retryPolicy = new DefaultRetryPolicy(
									2000, 10, 1);
							@Override
							public RetryPolicy getRetryPolicy() {
								return retryPolicy;
							}
						};
						jor.setShouldCache(true);
						queue.add(jor);

					} else if (mProDialog == null || mProDialog.isShowing()) {
						// 无网络链接
						if (mProDialog != null) {
							mProDialog.dismiss();
							mProDialog = null;
						}
						// Without a connection no request is made; the dialog is closed and the
						// failure toast is posted through the main-looper handler.
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								Toast.makeText(LoginActivity.this,
										"请检查网络是否正常,登录失败",
										Toast.LENGTH_LONG).show();
							}
						};
						messageHandler.sendMessage(msg);
					}
				}

			}
		});

	}

	/**
	 * 
	 * 函数：setLoginData()
	 * 
	 * 功能：点击登陆后，根据Volly返回的Json数据，进行数据的解析，成功则判断是否选择，记住密码和自动登录，保存到preferences中
	 * ，并执行AccountInfo登录
	 * 
	 * */
	private void setLoginData(JSONObject response) {
		final int uid;
		final int status;
		final String msg;
		// The array from NetAddress.getUserLoginData holds status, uid and message at indices 0, 1
		// and 2; uid is read only on success.
		Object[] object = NetAddress.getUserLoginData(response);
		status = (Integer) object[0];
		msg = (String) object[2];

		if (status == 1) {
			// The uid arrives as a string; Integer.valueOf throws NumberFormatException if it is
			// not a decimal integer.
			uid = Integer.valueOf((String) object[1]);
			// 判断是否记住密码，自动登陆
			if (cb_remember.isChecked()) {
				ed.putBoolean("isRemember", true);
				// 保存到preferences中
				ed.putString("password", txtUserPwd.getText().toString());
			} else {
				// With remember unchecked only the flag is cleared, and initView checks this flag
				// before prefilling the password.
				ed.putBoolean("isRemember", false);
			}
			if (cb_autoLogin.isChecked()) {
				ed.putBoolean("isAutoLogin", true);
			} else {
				ed.putBoolean("isAutoLogin", false);
			}
			ed.putString("userName", txtUserName.getText().toString());
			ed.putInt("uid", uid);
			ed.putLong("logintime", System.currentTimeMillis());
			// commit writes synchronously, so these values are stored before the broadcast below
			// is sent.
			ed.commit();
			//让畅言的账号处于接入的登陆状态
			AccountInfo account = new AccountInfo();
	        //userid ---用户id
	        //nickname ---用户昵称
	        //img_url ---用户头像地址
	        account.isv_refer_id = uid+"";
	        // The CyanSdk account uses the uid as its external id, the raw typed user name as
	        // nickname and an avatar URL built from the uid.
	        account.nickname= txtUserName.getText().toString();
	        account.img_url = NetAddress.getUserInfoFace(uid);
		      CyanSdk.getInstance(LoginActivity.this).setAccountInfo(account, 
					 new CallBack()
	        { 
					@Override
					public void success() {
					}
					@Override
					public void error(CyanException e) {
						// Only the "time illegal" error gets a toast, asking the user to check the
						// device clock and time zone; success and other errors show nothing.
						if(e.error_msg.equals("time illegal")){
							Toast.makeText(LoginActivity.this, "请检查手机时间和时区是否正确" , Toast.LENGTH_SHORT).show();
						}
					
					}
	        });
		}
		// Runs for both success and failure. The posted task toasts the server message, and only
		// status 1 broadcasts cn.lorvaria.LOGIN and closes the page. If the dialog exists but is
		// not showing, nothing is posted.
		if (mProDialog == null || mProDialog.isShowing()) {
			if (mProDialog != null) {
				mProDialog.dismiss();
				mProDialog = null;
			}
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_LONG).show();
					if (status == 1) {
						localBroadcastManager.sendBroadcast(new Intent()
								.setAction("cn.lorvaria.LOGIN"));
						finish();
					}
				}
			};
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * 操作 RegistPage回传回来的值，用于登陆
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled, whatever the request code. It copies the new account's
		// user name and password from the extras, so data must be non-null in that case.
		switch (resultCode) {
		case 1:
			Bundle extras = data.getExtras();
			txtUserName.setText(extras.getString("username"));
			txtUserPwd.setText(extras.getString("password"));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity"); // 友盟页面统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity"); // 友盟页面统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
