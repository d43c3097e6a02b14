/*
 * Shows a paged list of LoveData items, 20 per page, fetched as JSON through the shared Volley
 * queue. The first load, a pull-down refresh and any result returned from LoveCommitActivity reset
 * pageNo to 1 and replace the list. The bottom load-more button fetches the next page and appends
 * it. Replies are parsed by NetAddress.getNewsLoveData, and the list, adapter and views are
 * updated inside a task posted to the main-looper handler.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.jonesislandassist.adapter.LoveAdapter;
import cn.lorvaria.jonesislandassist.data.LoveData;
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

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LoveActivity extends Activity {
	private List<LoveData> newsList;
	private DropDownListView listView;
	private LoveAdapter newsRaidersAdapter;
	/**
	 * Next page to request; it advances only after a reply that reports a further page.
	 */
	private int pageNo = 1;
	private RequestQueue mQueue;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult,layout_liuyan;
	private ImageView btn_back;
	/**
	 * Set from element 0 of each reply; true when the reply reports another page.
	 */
	private boolean next = false;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loveactivity);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;

		newsList = new ArrayList<LoveData>();
		intView();
		intData();
		new GetDataTask(true).execute();
		AppManager.getAppManager().addActivity(this);

	}

	private void intView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		layout_liuyan=(RelativeLayout) findViewById(R.id.layout_liuyan);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout_liuyan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(LoveActivity.this, LoveCommitActivity.class), 309);
			}
		});
	}

	private void intData() {

		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});

	}

	/**
	 * pageNo is read when the task runs, so callers set it before starting a GetDataTask.
	 */
	private String getUrl() {
		return "http://api.helper.example/index.php?" + "m=love&a=index&pageSize=20&page=" + pageNo + "&did=447286";
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 after any returned result, so an entry added in LoveCommitActivity
		// appears.
		pageNo = 1;
		new GetDataTask(true).execute();
	}

	/**
	 * doInBackground only enqueues the Volley request and returns the current list at once; the
	 * fetched page arrives in the listeners. isDropDown selects replacing the list (refresh) or
	 * appending to it (load more).
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<LoveData>> {
		private boolean isDropDown;

		public GetDataTask(boolean isDrop) {
			isDropDown = isDrop;
		}

		@Override
		protected List<LoveData> doInBackground(Void... params) {
			String raidersURL = getUrl();
			JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, raidersURL, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							final Object[] object = NetAddress.getNewsLoveData(response);

							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									// A null or empty page shows the no-result layout. Example:
									// the first load returns next true, so pageNo becomes 2 and
									// the bottom listener is set. Tapping it loads page 2 and
									// appends it. If that reply has next false, its items are
									// appended, hasMore becomes false and pageNo stays 2.
									if (object[1] != null && ((List<LoveData>) object[1]).size() > 0) {
										// 数据大于一页的情况
										if (next) {
											// pageNo advances before the list is updated, so the
											// bottom button asks for the following page.
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												listView.setOnBottomListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) { // 上拉加载更多
																new GetDataTask(false).execute();
															}
														});
												// A refresh replaces newsList with the parsed list
												// and builds a new adapter; the footer shows the
												// refresh time as MM-dd HH:mm:ss.
												newsList = (List<LoveData>) object[1];
												newsRaidersAdapter = new LoveAdapter(LoveActivity.this, newsList, listView);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于" + format.format(new Date()));
												listView.setHasMore(true);
												listView.onBottomComplete();
											} else {
												newsList.addAll((List<LoveData>) object[1]);
												newsRaidersAdapter.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else {
											// 不足一页的情况
											if (isDropDown) {
												// A refresh clears first so the short page replaces
												// the list; a load-more keeps earlier pages and
												// appends.
												newsList.clear();
											}
											newsList.addAll((List<LoveData>) object[1]);
											newsRaidersAdapter = new LoveAdapter(LoveActivity.this, newsList, listView);
											listView.setAdapter(newsRaidersAdapter);
											listView.setHasMore(false);
											listView.onBottomComplete();
											layoutNoresult.setVisibility(View.GONE);
										}

									} else {
										// 网络未连接或没有数据
										layoutNoresult.setVisibility(View.VISIBLE);
										listView.onBottomComplete();
									}

									proLoading.setVisibility(View.GONE); // 转圈提示消失
								}
							};
							messageHandler.sendMessage(message);
						}
					}, 
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									// 网络有问题显示无网络提示
									proLoading.setVisibility(View.GONE);
									// On error the no-result layout appears only if nothing has
									// been loaded yet; earlier pages stay visible.
									layoutNoresult.setVisibility(newsList.size() == 0 ? View.VISIBLE : View.GONE);
									ToastUtils.show(LoveActivity.this, "请检查网络是否连接正常");
									listView.onBottomComplete();
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				// Same policy as the login request: 2000 ms first timeout, 10 retries, backoff
				// multiplier 1.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1);
				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			return newsList;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsListPage"); // 友盟页面统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage"); // 友盟页面统计
		MobclickAgent.onPause(this);
	}
}
