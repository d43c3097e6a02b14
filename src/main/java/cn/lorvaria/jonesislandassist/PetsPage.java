/*
 * Shows articles of one category in a GridView with keyword search, fetched as JSON with Volley
 * ten per page. initData loads page 1 for a keyword and builds the adapter. The search box
 * restarts that load on every text change, and the scroll listener fetches later pages when the
 * last cell is reached. Response callbacks read the next flag and post list and view changes to a
 * main-looper handler. isStatus, next and pageNo are shared between these paths so that only one
 * page load runs at a time and paging stops when the server reports no more. Tapping a cell opens
 * NewsDetailActivity for that article.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.jonesislandassist.adapter.PetsAdapter;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;
import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用
 * 
 */
public class PetsPage extends Activity {

	private GridView gridView; // 显示容器
	private PetsAdapter tongyongAdapter; // 通用攻略适配器
	private List<NewsRaiders> tongyongList;
	private View loadingTishi; // 加载显示控件
	private RelativeLayout noResult; // 没有数据显示
	private RelativeLayout loadMoreView;//滑动条到底，显示加载更多
	
	/**
	 * False while a load-more request is running, so further scroll events start no second
	 * request.
	 */
	private boolean isStatus = true;
	private int sid; // 获取类id
	/**
	 * The server's flag for more pages; it starts true and is overwritten by each reply that
	 * carries it.
	 */
	private boolean next = true;
	private int pageNo = 1;
	private String title; // 获取标题名称
	/**
	 * The URL-encoded search text; initData compares its argument with this value to drop replies
	 * to older searches.
	 */
	private String keyword = "";

	private ImageView ivBack; // 返回

	private EditText et_search;

	private RequestQueue mQueue;
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pets_list);

		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;

		tongyongList = new ArrayList<NewsRaiders>();

		Bundle b = getIntent().getExtras();
		// Without extras, sid stays 0 and title stays null.
		if (b != null) {
			sid = b.getInt("sid");
			title = b.getString("title");
		}

		initView();// 初始化
		initData("");
		initClick();// 初始化监听事件

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when the scroll state changes while the last item is visible; for
				// example, with 10 items loaded the last visible position must be 9.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& isStatus) {
					if (next) {
						isStatus = false;
						// The page is raised before the request and lowered again in the error
						// listener, so a failed page is requested again on the next scroll.
						pageNo = pageNo + 1;

						// 拼接下一页地址
						String urlTongYong = "http://api.helper.example/index.php?m=Article&a=lists&pageSize=10&typeid="
								+ sid + "&page=" + pageNo+"&keyword="+keyword;

						JsonObjectRequest jor = new JsonObjectRequest(
								urlTongYong, null,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(
											final JSONObject response) {
										// Cleared before the flag is read, so the next scroll to
										// the bottom may load again.
										isStatus = true;
										try {
											// If "next" is missing or not a boolean, the old value
											// stays.
											next = response.getBoolean("next");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
										Message message=Message.obtain();
										message.obj=new MessageHandler.HandlerMission() {
											@Override
											public void exec() {
												// Appends to the list the adapter already shows; the
												// loading footer hides once the server says there
												// are no more pages.
												tongyongList.addAll(NetAddress.getTujianData(response));
												if(!next){
													loadMoreView.setVisibility(View.GONE);
												}
												
												tongyongAdapter.notifyDataSetChanged();
											}
										};
										messageHandler.sendMessage(message);
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										isStatus = true;
										pageNo = pageNo - 1;
										errorLogView();
									}
								}) {
							RetryPolicy retryPolicy=new DefaultRetryPolicy(2000, 10, 1.0f);//超时时间，重试次数，偏移量
							@Override
							public RetryPolicy getRetryPolicy() {
								return retryPolicy;
							}
						};

						jor.setShouldCache(true);
						mQueue.add(jor);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		
		AppManager.getAppManager().addActivity(this);

	}

	// 初始化View
	private void initView() {
		loadMoreView=(RelativeLayout) findViewById(R.id.layout_loading);
		
		gridView = (GridView) findViewById(R.id.grid_tongyong);

		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);

		loadingTishi = findViewById(R.id.loading_tishi);

		ivBack = (ImageView) findViewById(R.id.btn_back);

		et_search = (EditText) findViewById(R.id.et_search);

		et_search.setHint("请输入" + title + "关键字");

	}
	
	public void errorLogView(){
		Message message=Message.obtain();
		message.obj=new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				// The empty layout appears only when no items are listed, so a failed later page
				// leaves the shown grid in place.
				if (tongyongList.isEmpty())
					noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	// 初始化点击事件监听
	private void initClick() {
		// 返回按钮监听
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard opened for the search box before closing.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid holds NewsRaiders items; their aid, title and litpic go to the detail
				// screen as extras.
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(PetsPage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str_search = et_search.getText().toString().trim();
				keyword = str_search;

				try {
					// Encoded as UTF-8 for the URL, so a space becomes "+"; if encoding fails,
					// keyword keeps the raw trimmed text.
					keyword=URLEncoder.encode(keyword,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("", "");
				}
				// 新的查询从第一页开始
				pageNo = 1;
				if (str_search.equals("")) {
					// Both branches clear the list and load page 1; an empty box reloads the
					// unfiltered first page.
					tongyongList.clear();
					initData("");
				} else {
					tongyongList.clear();
					initData(keyword);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Loads page 1 for the given, already encoded keyword and builds a new adapter over
	 * tongyongList; callers clear the list first when the search changes.
	 */
	public void initData(String keyword) {
		String url = "http://api.helper.example/index.php?m=Article&a=lists&pageSize=10&page=1&typeid="
				+ sid + "&keyword=" + keyword;

		JsonObjectRequest jor = new JsonObjectRequest(
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// For example, typing "a" then "ab" sends two requests; if the reply for
						// "a" arrives last, the field already holds "ab" and that reply is
						// dropped.
						if (!keyword.equals(PetsPage.this.keyword)) {
							return; // 已输入新的关键字，丢弃旧查询的结果
						}
						try {
							next = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						Message message=Message.obtain();
						message.obj=new MessageHandler.HandlerMission() {
							@Override
							public void exec() {
								// Adds to the shared list rather than replacing it, and each
								// first-page reply creates a new adapter.
								tongyongList.addAll(NetAddress.getTujianData(response));
								tongyongAdapter = new PetsAdapter(
										PetsPage.this, tongyongList);
								
								// The loading footer is shown only when more pages exist.
								if(next){
									loadMoreView.setVisibility(View.VISIBLE);
								}
								
								// An empty reply sets no adapter and shows the empty layout
								// instead of the grid.
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);

									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						errorLogView();
					}
				}) {
			// Same policy as the load-more request: 2000 ms at the start, doubling on each of up
			// to 10 retries.
			RetryPolicy retryPolicy=new DefaultRetryPolicy(2000, 10, 1.0f);//超时时间，重试次数，偏移量
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		
		jor.setShouldCache(true);
		mQueue.add(jor);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves the AppManager list joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics record this screen under the page name TujianListPage.
		MobclickAgent.onPageEnd("TujianListPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TujianListPage");
		MobclickAgent.onResume(this);
	}

}
