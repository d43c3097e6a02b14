/*
 * Registers a new account: the register button checks the email, password, nickname and agreement
 * box in that order and shows a toast for the first that fails. When all pass and the device is
 * online, it shows a cancelable progress dialog, sends a Volley request whose URL NetAddress
 * builds from the form values plus a time-based key, and reads a status and a message from the
 * reply. A positive status is stored as uid along with the email in shared preferences, and the
 * activity finishes with result code 1, handing the nickname and password back. mProDialog is
 * shared by the click handler and both listeners to block a second submission.
 */
package cn.lorvaria.jonesislandassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.Md5Tool;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.NetTool;
import cn.lorvaria.jonesislandassist.util.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * @功能 用户注册页面
 */
@SuppressLint("SimpleDateFormat")
public class UserRegistPage extends Activity {

	private ImageView btnBack;
	private EditText etUsername, etPassword, etNickname;
	private ProgressDialog mProDialog;
	private RequestQueue queue;
	private Handler messageHandler;
	private CheckBox checkRegistagr, checkShowpwd;
	private Button btnRegist;
	private TextView tvRegistagree;

	/**
	 * Preferences file jonesislandassist, opened in onCreate; editor writes the uid and email
	 * after a successful registration.
	 */
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main_regist_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;

        preferences = getSharedPreferences("jonesislandassist", MODE_PRIVATE);
        editor = preferences.edit();

		initView();
		initClick();

		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btn_regist_back);// 用户注册页面返回按钮

		etPassword = (EditText) findViewById(R.id.et_regist_passwd);// 用户输入密码

		checkShowpwd = (CheckBox) findViewById(R.id.check_xianshipwd);// 显示密码选择框

		tvRegistagree = (TextView) findViewById(R.id.tv_login_registargen);// 查看注册协议
		btnRegist = (Button) findViewById(R.id.btn_usermanage_btn_reg);// 注册按钮

		etUsername = (EditText) findViewById(R.id.et_usermanage_username);// 注册邮箱

		etNickname = (EditText) findViewById(R.id.et_usermanage_nickname);// 注册昵称

		checkRegistagr = (CheckBox) findViewById(R.id.check_zhucexieyi);// 同意注册协议CheckBox

	}

	/**
	 * 注册页面事件处理
	 */
	private void initClick() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Toggles between visible text and masked password input; TYPE_CLASS_TEXT is kept in both
		// cases so only the variation changes.
		checkShowpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else {
					etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		tvRegistagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserRegistPage.this, UserRegistAgreePage.class));
			}
		});

		btnRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in this order and stop at the first failure; a blank email gets the
				// empty message rather than the format one.
				if (etUsername.getText().toString().equals("")) {
					Toast.makeText(UserRegistPage.this, "注册邮箱不能为空！", Toast.LENGTH_LONG).show();
				}
				else if (!StringUtils.isEmail(etUsername.getText().toString())) {
					Toast.makeText(UserRegistPage.this, "注册邮箱输入不正确!", Toast.LENGTH_LONG).show();
				}
				else if (etPassword.getText().toString().equals("")) {
					Toast.makeText(UserRegistPage.this, "密码不能为空！", Toast.LENGTH_LONG).show();
				}
				else if (etNickname.getText().toString().equals("")) {
					Toast.makeText(UserRegistPage.this, "昵称不能为空！", Toast.LENGTH_LONG).show();
				}
				else if (!checkRegistagr.isChecked()) {
					Toast.makeText(UserRegistPage.this, "请勾选同意并已阅读注册协议!", Toast.LENGTH_LONG).show();
				}
				else {

					// The first tap creates and shows the dialog, and cancelling it clears the
					// field; if a dialog from an earlier tap is still showing, the click is
					// ignored so only one request is in flight.
					if (mProDialog == null) {
						mProDialog = ProgressDialog.show(UserRegistPage.this, null, "正在注册,请稍等...", true, true, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								mProDialog = null;
							}
						});
					}
					else if (mProDialog.isShowing()) {
						return;
					}

					if (NetTool.isConnecting(UserRegistPage.this)) {

						// name stays empty if the UTF-8 encoding throws.
						String url = "", name = "";
						try {
							name = URLEncoder.encode(etNickname.getText().toString(), "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}

						// Only the nickname is URL-encoded here; email and password go in as
						// typed. The key is the MD5 of the MD5 of keyvalue joined with time, and
						// the same time value is also sent on its own.
						String[][] params = {
								{"email",
								etUsername.getText().toString()}, {"password",
								etPassword.getText().toString()
							}, {"username", name}, {"gamedogkey", Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time)}, {"time",
							Md5Tool.time + ""}};

						url = NetAddress.getUserRegist(params);

						JsonObjectRequest jor = new JsonObjectRequest(url ,null ,new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								// obj[0] is the integer status and obj[1] the message text shown
								// to the user.
								Object[] obj = NetAddress.getUserRegistData(response);

								int status = (Integer) obj[0];
								String msg = (String) obj[1];

								// A positive status doubles as the new uid; commit writes
								// synchronously before the dialog checks below, so the account is
								// stored even if those checks return early.
								if (status > 0) {
									editor.putInt("uid" ,status);
									editor.putString("name", etUsername.getText().toString());
									editor.commit();
								}
								// A dialog that exists but is no longer showing ends handling
								// without a toast; after a cancel the field is null, so the toast
								// still shows.
								if (mProDialog != null && !mProDialog.isShowing()) {
									return;
								}
								if (mProDialog != null) {
									mProDialog.dismiss();
									mProDialog = null;
								}
								Message message = Message.obtain();
								final int finalStatus = status;
								final String finalMsg = msg;
								message.obj = new MessageHandler.HandlerMission() {
									@SuppressLint("NewApi")
									@Override
									public void exec() {
										Toast.makeText(getApplicationContext(), finalMsg, Toast.LENGTH_LONG).show();
										if (finalStatus > 0) {
											// Returns the trimmed nickname under the key username,
											// and the trimmed password, with result code 1.
											Intent it = new Intent(UserRegistPage.this, LoginActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("username", etNickname.getText().toString().trim());
											bundle.putString("password", etPassword.getText().toString().trim());
											it.putExtras(bundle);
											setResult(1, it);
											finish();
										}
									}
								};
								messageHandler.sendMessage(message);
							}
						} ,new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Clears the dialog so a later tap can submit again, then reports
								// the failure.
								if (mProDialog != null) {
									mProDialog.dismiss();
									mProDialog = null;
								}
								Toast.makeText(UserRegistPage.this, "请检查网络是否正常,注册失败", Toast.LENGTH_LONG).show();
							}
						}){
							// First timeout 2000 ms, up to 10 retries, backoff multiplier 1.0.
							RetryPolicy retryPolicy = new DefaultRetryPolicy(2000 ,10 ,1.0f);
							@Override
							public RetryPolicy getRetryPolicy() {
								return retryPolicy;
							}
						};
						queue.add(jor);
					}
					else {
						// Offline: a dialog that exists but is not showing ends the click
						// silently; the one just shown is dismissed and cleared before the failure
						// toast.
						if (mProDialog != null && !mProDialog.isShowing()) {
							return;
						}
						if (mProDialog != null) {
							mProDialog.dismiss();
							mProDialog = null;
						}
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								Toast.makeText(UserRegistPage.this, "请检查网络是否正常,注册失败", Toast.LENGTH_LONG).show();
							}
						};
						messageHandler.sendMessage(message);
					}

				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserRegistPage"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Same page name as onPageStart in onResume.
		MobclickAgent.onPageEnd("UserRegistPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Paired with addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
