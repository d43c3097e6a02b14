/*
 * Shows one gift pack fetched by its aid and, for a logged-in user, requests a card number and
 * offers it in a copy dialog. onCreate reads the aid and icon extras, binds the views, then starts
 * the detail request. That response fills the texts and two WebViews, and picks which one of the
 * four action buttons is visible. The get and amoy buttons share getNumber, which sends the uid
 * stored in the "jonesislandassist" preferences and then either opens showNumber or toasts the
 * server message. Network results reach the main-looper MessageHandler as HandlerMission objects,
 * and onDestroy cancels tagged requests and drops pending messages.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.DataTypeMap;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包详情：显示礼包(aid)的内容，登录用户领号后弹出卡号，可复制到剪贴板
 */
public class GiftDetailActivity extends Activity {

	private ImageView btn_back, iv_gift_icon;
	private TextView tv_title, tv_company, tv_proportion, tv_begin, tv_end;
	private WebView wv_content, wv_way; // 礼包内容，使用方法
	private Button btn_get, btn_amoy, btn_overtime, btn_wait;
	private ProgressBar progressBar;

	/**
	 * Gift id from the launching intent's "aid" extra; it is appended to both the detail URL and
	 * the number URLs.
	 */
	private int aid;
	private String icon;
	/**
	 * Set by setDetailData and shown as the heading of the number dialog, so it stays null until a
	 * detail response has been applied.
	 */
	private String title;

	private SharedPreferences preferences;
	private Handler handler;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_detail);
		// Volley results are wrapped as HandlerMission messages and sent to this handler, which is
		// built on the main looper so the view updates run on the UI thread.
		handler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		preferences = getSharedPreferences("jonesislandassist", MODE_PRIVATE);

		// A missing "aid" extra reads as 0 from getInt.
		Bundle bundle = getIntent().getExtras();
		aid = bundle.getInt("aid");
		icon = bundle.getString("icon");

		initView();
		getDetailData();
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		iv_gift_icon = (ImageView) findViewById(R.id.iv_gift_icon);
		tv_title = (TextView) findViewById(R.id.card_title_tv);
		tv_company = (TextView) findViewById(R.id.card_company_value_tv);
		tv_proportion = (TextView) findViewById(R.id.card_proportion_value_tv);
		tv_begin = (TextView) findViewById(R.id.gift_usetime_value_tv);
		tv_end = (TextView) findViewById(R.id.gift_usetime_value_to_tv);
		wv_content = (WebView) findViewById(R.id.card_content_wv);
		wv_way = (WebView) findViewById(R.id.card_way_wv);
		btn_get = (Button) findViewById(R.id.get_card_btn);
		btn_amoy = (Button) findViewById(R.id.amoy_card_btn);
		btn_overtime = (Button) findViewById(R.id.over_time_card_btn);
		btn_wait = (Button) findViewById(R.id.wait_open_card_btn);
		progressBar = (ProgressBar) findViewById(R.id.gidt_detail_progress);

		// Starts the icon load from the cache as soon as the view exists, independent of the
		// detail request.
		MainApplication.IMAGE_CACHE.get(icon, iv_gift_icon);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 领号
		btn_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNumber(true);
			}
		});
		// 淘号
		btn_amoy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNumber(false);
			}
		});
	}

	/**
	 * 获取礼包详情
	 */
	private void getDetailData() {
		// e.g. aid 12 appends "m=apizhushou&a=view&aid=12" to the shared head URL.
		String url = DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=apizhushou&a=view&aid=" + aid;
		queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						// The spinner is hidden before parsing, so it also goes away when parsing
						// fails and only the data-error toast is shown.
						progressBar.setVisibility(View.GONE);
						try {
							setDetailData(response);
						} catch (JSONException e) {
							ToastUtils.show(GiftDetailActivity.this, "礼包数据有误");
						}
					}
				};
				handler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("网络状态不好哦,请检查网络是否正常");
			}
		}) {
			// Each request carries its own policy: 2000 ms initial timeout, up to 10 retries,
			// backoff multiplier 1.
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1f);
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		});
	}

	/**
	 * A missing key throws JSONException partway through, so fields set before it stay filled and
	 * the rest keep their layout text.
	 */
	private void setDetailData(JSONObject item) throws JSONException {
		title = item.getString("title");
		tv_title.setText(title);
		tv_company.setText(item.getString("dname"));
		// proportion is read as an int, e.g. 35 is shown as "35%".
		tv_proportion.setText(item.getInt("proportion") + "%");
		tv_begin.setText(item.getString("beginline"));
		tv_end.setText(item.getString("endline"));
		// The reward and method fields are HTML fragments rendered with no base URL.
		wv_content.loadDataWithBaseURL(null, item.getString("reward"), "text/html", "utf-8", null);
		wv_way.loadDataWithBaseURL(null, item.getString("method"), "text/html", "utf-8", null);
		// 按状态显示按钮：-2 淘号，-3 已过期，0 领号，其他 等待开号
		int status = item.getInt("status");
		btn_amoy.setVisibility(status == -2 ? View.VISIBLE : View.GONE);
		btn_overtime.setVisibility(status == -3 ? View.VISIBLE : View.GONE);
		btn_get.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
		// Exactly one of the four buttons is visible for any status, e.g. status 1 hides the other
		// three and shows only the wait button.
		btn_wait.setVisibility(status != -2 && status != -3 && status != 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 领号或淘号：未登录先去登录
	 */
	private void getNumber(boolean linghao) {
		// -1 is the default when no "uid" was stored and means not logged in; the user is sent to
		// LoginActivity and no request is made.
		int uid = preferences.getInt("uid", -1);
		if (uid == -1) {
			startActivity(new Intent(GiftDetailActivity.this, LoginActivity.class));
			return;
		}
		// Both branches end in a query prefix to which "aid=...&uid=..." is appended, e.g. taohao
		// with aid 12 and uid 34 gives "...m=apizhushou&a=taohao&aid=12&uid=34".
		String url = (linghao ? DataTypeMap.NetHeadURL.Linghao()
				: DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=apizhushou&a=taohao&") + "aid=" + aid + "&uid=" + uid;
		// Tagged with this activity so onDestroy's cancelAll drops it; this request keeps Volley's
		// default retry policy.
		queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						try {
							// A reply with "number" opens the dialog; otherwise its "msg" is
							// toasted, and if neither key is present getString throws and the
							// generic failure toast is shown.
							if (response.has("number")) {
								showNumber(response.getString("number"));
							} else {
								ToastUtils.show(GiftDetailActivity.this, response.getString("msg"));
							}
						} catch (JSONException e) {
							ToastUtils.show(GiftDetailActivity.this, "领号失败，请稍后再试");
						}
					}
				};
				handler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast("网络状态不好哦,请检查网络是否正常");
			}
		})).setTag(this);
	}

	/**
	 * 弹出领到的卡号
	 */
	private void showNumber(final String number) {
		// Built on each call with no title bar; copying puts the number on the clipboard as plain
		// text labelled "cardNo" and then closes the dialog.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.copy_gift_number);
		((TextView) dialog.findViewById(R.id.copy_number_name_tv)).setText(title);
		((TextView) dialog.findViewById(R.id.copy_number_value_tv)).setText(number);
		dialog.findViewById(R.id.copy_number_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("cardNo", number));
				ToastUtils.show(GiftDetailActivity.this, "已复制到剪贴板");
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.number_close_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shared by both error listeners; it also hides the spinner so a failed load does not leave it
	 * showing.
	 */
	private void showToast(final String text) {
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				progressBar.setVisibility(View.GONE);
				ToastUtils.show(GiftDetailActivity.this, text);
			}
		};
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only requests tagged with this activity are cancelled, which here are the number
		// requests.
		queue.cancelAll(this);
		// A null token removes every pending message and callback, so no queued HandlerMission
		// touches views after destroy.
		handler.removeCallbacksAndMessages(null);
		AppManager.getAppManager().finishActivity(this);
	}
}
