/*
 * Shows the recruitment list in a DropDownListView with pull-to-refresh and a load-more footer.
 * getData(true) loads page 1, on create and on drop-down, and replaces the list when the reply
 * arrives; getData(false) appends the page held in pageNo. Each reply is parsed by
 * NetAddress.getNewsZhaomuData and applied on the main looper. There pageNo advances only when the
 * server reports more pages, and the list's has-more state follows that flag. The top bar opens
 * the post page, or a popup that leads to the user's own notices.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.jonesislandassist.adapter.ZhaomuAdapter;
import cn.lorvaria.jonesislandassist.data.ZhaomuData;
import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import cn.lorvaria.jonesislandassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 部落招募列表：下拉刷新、底部加载更多；发布招募、查看我的招募
 */
public class ZhaomuActivity extends Activity {
	private DropDownListView listView;
	private RelativeLayout layoutNoresult;
	private ProgressBar proLoading;
	private ImageView btn_back, iv_addtiezi, iv_more;
	private PopupWindow popNotice; // 我的招募

	private List<ZhaomuData> newsList = new ArrayList<ZhaomuData>();
	private ZhaomuAdapter zhaomuAdapter;
	/**
	 * Next page to request, not the last page loaded: it is raised after a reply that reports
	 * another page.
	 */
	private int pageNo = 1;
	private boolean next = false;
	private Handler messageHandler;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaomuactivity);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		intView();
		getData(true);
		AppManager.getAppManager().addActivity(this);
	}

	private void intView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		iv_addtiezi = (ImageView) findViewById(R.id.iv_addtiezi);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);

		View popView = getLayoutInflater().inflate(R.layout.pop_zhaomu_notice, null);
		// Focusable and given a transparent background drawable, so a touch outside the popup
		// dismisses it.
		popNotice = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popNotice.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 发布招募：提交成功后ZhaomuCommitActivity会重新打开本页
		iv_addtiezi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZhaomuActivity.this, ZhaomuCommitActivity.class));
				finish();
			}
		});
		iv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popNotice.showAsDropDown(iv_more);
			}
		});
		popView.findViewById(R.id.tv_mynotice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popNotice.dismiss();
				startActivity(new Intent(ZhaomuActivity.this, MyZhaomuNoticeActivity.class));
			}
		});

		listView.setDropDownStyle(true);
		listView.setOnBottomStyle(true);
		// 下拉刷新
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Only pageNo is reset here; the old rows stay until the reply arrives and
				// getData(true) clears them.
				pageNo = 1;
				getData(true);
			}
		});
		// 加载更多
		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData(false);
			}
		});
	}

	private String getUrl() {
		// Page size is fixed at 20 and the did value is constant; only the page number varies.
		return "http://api.helper.example/index.php?m=zhaomu&a=index&pageSize=20&page=" + pageNo + "&did=478789";
	}

	private void getData(final boolean isDropDown) {
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, getUrl(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Parsed in the listener; the Object[] holds the has-next flag at index 0 and the
				// page's list at index 1, the reverse of the search callbacks.
				final Object[] object = NetAddress.getNewsZhaomuData(response);
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@SuppressWarnings("unchecked")
					@Override
					public void exec() {
						next = (Boolean) object[0];
						if (isDropDown) {
							newsList.clear();
						}
						newsList.addAll((List<ZhaomuData>) object[1]);
						// e.g. page 1 with more pages sets pageNo to 2, so the next bottom click
						// loads page 2; with no more pages pageNo stays put and setHasMore(false)
						// stops further loads.
						if (next) {
							pageNo++;
						}
						if (zhaomuAdapter == null) {
							zhaomuAdapter = new ZhaomuAdapter(ZhaomuActivity.this, newsList, listView);
							listView.setAdapter(zhaomuAdapter);
						} else {
							zhaomuAdapter.notifyDataSetChanged();
						}
						layoutNoresult.setVisibility(newsList.size() == 0 ? View.VISIBLE : View.GONE);
						proLoading.setVisibility(View.GONE);
						if (isDropDown) {
							// The drop-down header gets the refresh time formatted as MM-dd
							// HH:mm:ss.
							SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
							listView.onDropDownComplete("更新于" + format.format(new Date()));
						}
						listView.setHasMore(next);
						listView.onBottomComplete();
					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						proLoading.setVisibility(View.GONE);
						layoutNoresult.setVisibility(newsList.size() == 0 ? View.VISIBLE : View.GONE);
						ToastUtils.show(ZhaomuActivity.this, "请检查网络是否连接正常");
						// Ends the footer's loading state so load-more can be tried again; pageNo
						// is unchanged, so the same page is requested next time.
						listView.onBottomComplete();
					}
				};
				messageHandler.sendMessage(message);
			}
		}) {
			// 2000 ms initial timeout, up to 10 retries, backoff multiplier 1.
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		mQueue.add(jrequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
