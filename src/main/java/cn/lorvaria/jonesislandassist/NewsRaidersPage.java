/*
 * Lists articles of one type, fetched page by page from a JSON article API with Volley and shown
 * in a DropDownListView. The typeid and title come from the launching intent. The first page loads
 * on create, pulling down reloads from page 1, and the list footer loads the next page. Each
 * GetDataTask only queues a request. Its response callback parses the reply with
 * NetAddress.getNewsRaidersData and posts the view updates to a main-looper handler, where pageNo,
 * next and newsList change. The activity registers itself with AppManager on create and removes
 * itself on destroy.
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
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;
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

/**
 * 热门攻略、游戏新闻、课程教学
 */
public class NewsRaidersPage extends Activity {

	private NewsRaidersAdapter newsRaidersAdapter;
	private List<NewsRaiders> newsList;

	private DropDownListView listView; // 下拉列表
	private ImageView btn_back, btn_search; // 返回，搜索
	private TextView tvTitle; // 页面标题

	/**
	 * Article type from the intent; it is sent in every request URL and passed on to SearchPage.
	 */
	private int typeid;
	private String title;
	
	/**
	 * Next page to request; set back to 1 by a pull-down and raised by one after each page that
	 * brings items.
	 */
	private int pageNo=1;

	private Handler messageHandler;

	/**
	 * Whether the server reports more pages, taken from element 0 of the parsed reply before the
	 * UI work runs.
	 */
	private boolean next=false;

	private ProgressBar proLoading;
	
	private RequestQueue mQueue;
	
	private RelativeLayout layoutNoresult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);

		// Bound to the main looper so work posted from network callbacks reaches the views on the
		// UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue=MainApplication.queue;

		newsList = new ArrayList<NewsRaiders>();
		// Expects an int "typeid" and a string "title" extra; getInt gives 0 when the key is
		// absent.
		Bundle bundle = getIntent().getExtras();
		typeid = bundle.getInt("typeid");
		title = bundle.getString("title");

		intView(); // 初始化视图
		intData(); // 初始化数据
		
		// true makes the first reply replace the list and set up the footer, the same as a
		// pull-down.
		new GetDataTask(true).execute();
		
		AppManager.getAppManager().addActivity(this);

	}

	/**
	 * 初始化视图
	 */
	private void intView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		proLoading=(ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult=(RelativeLayout) findViewById(R.id.news_none_result_layout);

		tvTitle.setText(title);

		// 返回按钮监听事件
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 查询按钮的监听事件
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsRaidersPage.this,
						SearchPage.class);
				intent.putExtra("typeid", typeid);
				// SearchPage receives the id plus a "type" string that names which id it got.
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void intData() {

		// 监听下拉回调的事件
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});

	}
	
	/*
	 * 获取网络请求地址
	 */
	private String getUrl(int typeid){
		// Reads the pageNo field at call time, so the page must be set before a task runs; 20
		// items are requested per page.
		return "http://api.helper.example/index.php?m=Article&a=lists&pageSize=20"+"&page="+pageNo+"&typeid="+typeid;
	}
	
	/**
	 * 获取网络数据
	 *
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		
		/**
		 * true replaces the shown list with the reply and resets the footer; false appends the
		 * reply to the items already shown.
		 */
		private boolean isDropDown;
		
		public GetDataTask(boolean isDropDown){
			this.isDropDown=isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// Runs off the UI thread but only builds and queues the request; the result arrives
			// later in the listeners below.
			String raidersURL=getUrl(typeid);
			
			JsonObjectRequest jrequest=new JsonObjectRequest(Request.Method.GET, raidersURL, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(final JSONObject response) {
					// Element 0 holds the more-pages flag as a Boolean, and element 1 holds the
					// parsed article list.
					final Object[] result=NetAddress.getNewsRaidersData(response);
					
					next=(Boolean) result[0];
					
					Message message=Message.obtain();
					message.obj=new MessageHandler.HandlerMission() {
						@SuppressWarnings("unchecked")
						@Override
						public void exec() {
							if(next){
								// A reply that says more pages exist but brings no items ends
								// paging and shows the empty layout.
								if(((List<NewsRaiders>)result[1])!=null && ((List<NewsRaiders>)result[1]).size()>0){
									// Advanced only when items arrived; for example, page 1 with
									// 20 items makes the next footer click request page 2.
									pageNo++;
									if(isDropDown){
										listView.setDropDownStyle(true);
										listView.setOnBottomStyle(true);
										// The footer listener is set again on each pull-down
										// reply, and each click starts an appending task for the
										// current pageNo.
										listView.setOnBottomListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												new GetDataTask(false).execute();
											}
										});
										
										newsList = (List<NewsRaiders>) result[1];
										newsRaidersAdapter = new NewsRaidersAdapter(NewsRaidersPage.this, newsList, listView,0);
										listView.setAdapter(newsRaidersAdapter);
										// 更新刷新日期
										SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
										listView.onDropDownComplete("更新于" + sdf.format(new Date()));
									}else{
										// Appending keeps the same list object, so notifying the
										// existing adapter is enough.
										newsList.addAll(((List<NewsRaiders>)result[1]));
										newsRaidersAdapter.notifyDataSetChanged();
										listView.onBottomComplete();
									}
									
									
								}else{
									listView.setHasMore(false);
									listView.onBottomComplete();
									layoutNoresult.setVisibility(View.VISIBLE);
								}
							}else{
								if(!isDropDown) ((List<NewsRaiders>)result[1]).addAll(0, newsList); // 加载更多时接在已有文章后面
								newsList = (List<NewsRaiders>) result[1];
								// On the last page a new adapter is built in both cases; for
								// example, with 20 items shown and a final reply of 5, the list
								// becomes 25 with the old items first, and the footer is switched
								// off.
								newsRaidersAdapter = new NewsRaidersAdapter(NewsRaidersPage.this, newsList, listView,0);
								listView.setAdapter(newsRaidersAdapter);
								listView.setHasMore(false);
								listView.onBottomComplete();
							}
							
							// The spinner hides after every successful reply, whichever branch
							// ran.
							proLoading.setVisibility(View.GONE);
						}
					};
					messageHandler.sendMessage(message);
				
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Message message=Message.obtain();
					message.obj=new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							proLoading.setVisibility(View.GONE);
							// A failed request shows the empty layout and a network warning but
							// leaves any items already listed.
							layoutNoresult.setVisibility(View.VISIBLE);
							ToastUtils.show(NewsRaidersPage.this, "请检查网络是否连接正常");
						}
					};
					messageHandler.sendMessage(message);
					
				}
			}){
				// Volley's default policy starting at 2000 ms; with multiplier 1.0 the timeout
				// doubles on each of up to 10 retries, giving 2000, 4000, 8000 ms and so on.
				RetryPolicy retryPolicy=new DefaultRetryPolicy(2000, 10, 1.0f);//超时时间，重试次数，偏移量
				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			
			// A cached reply can be reused for the same URL, which encodes both the page and the
			// type.
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			
			return newsList;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from the AppManager list it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsRaidersPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsRaidersPage");
		MobclickAgent.onPause(this);
	}

}
