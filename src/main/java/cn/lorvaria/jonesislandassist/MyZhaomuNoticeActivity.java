/*
 * Shows a pull-to-refresh list of ZhaomuData entries fetched from the server twenty per page, with
 * a bottom button that loads and appends the next page. It uses the same flow as the gift list:
 * GetDataTask queues a Volley GET built by getUrl, and the response callback sends a
 * HandlerMission to the main-looper handler, which updates newsList, the adapter and pageNo. A
 * RESULT_OK from any started activity, or a direct reGetData call, clears the list and reloads
 * from page 1. The live instance is exposed through a static field that onDestroy clears.
 */
package cn.lorvaria.jonesislandassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.jonesislandassist.adapter.ZhaomuNoticeAdapter;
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

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MyZhaomuNoticeActivity extends Activity {
	private DropDownListView listView;
	private RelativeLayout layoutNoresult;
	private ProgressBar proLoading;
	private List<ZhaomuData> newsList;
	private ZhaomuNoticeAdapter newsRaidersAdapter;
	
	private SharedPreferences preferences;
	private ImageView btn_back;
	private int pageNo = 1;
	private boolean next = false ;
	private Handler messageHandler;
	private RequestQueue mQueue;

	/**
	 * Set in onCreate; onDestroy clears it only while it still points at this instance, so a newer
	 * instance's reference survives.
	 */
	public static MyZhaomuNoticeActivity myZhaomuNoticeActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myzhaomunotice);
		myZhaomuNoticeActivity = this;
		messageHandler=new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList =new ArrayList<ZhaomuData>();
		preferences=getSharedPreferences("jonesislandassist",MODE_PRIVATE);
		intView();
		intData();
		// The first load counts as a drop-down load, so it sets the adapter and wires the bottom
		// button.
		new GetDataTask(true).execute();							 //异步加载数据

		// Registers with AppManager; onDestroy calls finishActivity to match.
		AppManager.getAppManager().addActivity(this);
	}

	private void intView(){
		listView=(DropDownListView)findViewById(R.id.listview);	
		btn_back=(ImageView) findViewById(R.id.btn_back);
		proLoading=(ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult=(RelativeLayout) findViewById(R.id.news_none_result_layout);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void intData(){
		//下拉刷新
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// getUrl reads pageNo when the task runs, so it is reset first.
				pageNo=1;
				new GetDataTask(true).execute();
			}
		});
	}
	
	private String getUrl(){
		// Page size is fixed at 20; pageNo and the stored uid (-1 if absent) are read on each
		// call.
		return "http://assistant-api.example/index.php?m=zhaomu&a=index&pageSize=20&page="+pageNo+"&did=478789&uid="+preferences.getInt("uid",-1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any RESULT_OK result reloads, whatever the requestCode.
		switch (resultCode) {
		case Activity.RESULT_OK:
			reGetData();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 重新获取数据
	 */
	public void reGetData(){
		// Drops the current items and restarts paging at page 1 with a drop-down load.
		newsList.clear();
		pageNo = 1;
		new GetDataTask(true).execute();	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle only if it still refers to this activity.
		if (myZhaomuNoticeActivity == this) {
			myZhaomuNoticeActivity = null;
		}
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsListPage"); 
	    MobclickAgent.onResume(this);	
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage"); 
	    MobclickAgent.onPause(this);
	}
	
	
	private class GetDataTask extends AsyncTask<Void, Void, List<ZhaomuData>> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<ZhaomuData> doInBackground(Void... params) {
			String raidersURL = getUrl();
	        // doInBackground only queues the request and returns at once; the page is applied
	        // later in the callbacks.
	        JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, raidersURL, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// object[0] is the has-more flag and object[1] is this page's ZhaomuData list.
					Object [] object = NetAddress.getNewsZhaomuData(response);
					next = (Boolean) object[0];
			    	Message message = Message.obtain();
					message.obj = new MessageHandler.HandlerMission() {
						@SuppressLint("SimpleDateFormat")
						@Override
						public void exec() {
							// Same branches as the gift list, except the no-result layout appears
							// only for an empty drop-down page, so an empty append page keeps the
							// rows already shown.
							if (next) {
								if (object[1] != null && ((List<ZhaomuData>) object[1]).size() > 0) {
									pageNo++;
									if (isDropDown) {
										listView.setDropDownStyle(true);
										listView.setOnBottomStyle(true);
										listView.setOnBottomListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												new GetDataTask(false).execute();
											}
										});
										// newsList becomes the same object the adapter holds, so
										// later addAll and notify calls update the rows.
										newsList = (List<ZhaomuData>) object[1];
										newsRaidersAdapter = new ZhaomuNoticeAdapter(MyZhaomuNoticeActivity.this, (List<ZhaomuData>) object[1],listView);
										listView.setAdapter(newsRaidersAdapter);
										SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
										String t = format.format(new Date());
										listView.onDropDownComplete("更新于" + t);
									} else {
										newsList.addAll((List<ZhaomuData>) object[1]);
										newsRaidersAdapter.notifyDataSetChanged();
										listView.onBottomComplete();
									}
								} else {
									listView.setHasMore(false);
									listView.onBottomComplete();
									if (isDropDown) {
										layoutNoresult.setVisibility(View.VISIBLE);
									}
								}
							} else {
								// Last page: a drop-down load clears the old items first; a new
								// adapter is then built on newsList.
								if (isDropDown) {
									newsList.clear();
								}
								newsList.addAll((List<ZhaomuData>) object[1]);
								newsRaidersAdapter = new ZhaomuNoticeAdapter(MyZhaomuNoticeActivity.this, newsList,listView);
								listView.setAdapter(newsRaidersAdapter);
								listView.setHasMore(false);
								listView.onBottomComplete();
							}
							// Runs after every successful response, whichever branch ran.
							proLoading.setVisibility(View.GONE);
						}
					};
					messageHandler.sendMessage(message);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Message errorMessage = Message.obtain();
					errorMessage.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							// On error, hides the spinner, shows the no-result layout only when
							// nothing is listed, and ends the bottom-loading state.
							proLoading.setVisibility(View.GONE);
							layoutNoresult.setVisibility(newsList.size() == 0 ? View.VISIBLE : View.GONE);
							ToastUtils.show(MyZhaomuNoticeActivity.this,"请检查网络是否连接正常");
							listView.onBottomComplete();
						}
					};
				    messageHandler.sendMessage(errorMessage);
				}
			}){
				// 2000 ms first timeout and up to 10 retries; with multiplier 1.0 Volley doubles
				// the timeout on each retry.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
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
}
