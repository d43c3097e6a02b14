/*
 * Shows a paged grid of NewsRaiders items filtered by one query parameter, whose name comes from
 * the "typename" argument and whose value comes from "typeid". It also supports a keyword search
 * that replaces the list. onCreateView reads the arguments, builds the views and requests page 1.
 * It then wires item clicks and an end-of-grid scroll listener that fetches the following pages,
 * 20 at a time, through the shared Volley queue. initData(String) starts a new search at page 1
 * and stores the encoded keyword so later pages keep it. All list and view changes run as
 * MessageHandler.HandlerMission tasks sent to a handler on the main looper, and the request paths
 * share isStatus, next, pageNo and keyword.
 */
package cn.lorvaria.jonesislandassist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.NewsDetailActivity;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.adapter.TongYongAdapter;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;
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

@SuppressLint("ValidFragment") public class ZhenXTJFragment extends Fragment {
	private View view;
	/*加载更多的布局*/
	private RelativeLayout loadMoreView;
	/*是否可以获取数据的标识*/
	private boolean isStatus = true;
	/*服务器加载更多数据的标识*/
	private boolean next = true;
	/*加载更多请求的页数*/
	private int pageNo = 1;
	/*消息处理器*/
	private Handler messageHandler;
	/*请求队列*/
	private RequestQueue mQueue;
	/*数据源适配器*/
	private TongYongAdapter tongyongAdapter;
	/*数据集合*/
	private List<NewsRaiders> tongyongList;
	/*网格控件*/
	private GridView gridView;
	/*联网错误加层布图*/
	private RelativeLayout noResult;
	
	private View loadingTishi;
	
	/**
	 * Stays 0 when the arguments carry no "typeid".
	 */
	private int typeid=0;
	
	/**
	 * Used as the parameter name in the URL; for example, typename "typeid" with typeid 5 gives
	 * "&typeid=5".
	 */
	private String typename="";
	/*搜索的关键字，加载更多时沿用*/
	private String keyword="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.zhenxtj_list, container, false);
		/*实例化消息处理器*/
		messageHandler = new MessageHandler(Looper.getMainLooper());
		/*获取请求队列*/
		mQueue = MainApplication.queue;
		/*实例化集合*/
		tongyongList = new ArrayList<NewsRaiders>();
		// The fragment has no constructor that sets arguments, so whoever creates it must supply
		// them before it is shown.
		typeid=this.getArguments().getInt("typeid", 0);
		typename=this.getArguments().getString("typename");
		initView();
		initData();
		initClick();
		
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The same gate as the other paging path: last item visible, no request pending,
				// and the server said more pages exist.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)&&isStatus&&next) {
					// Cleared before queueing so repeated scroll events cannot request the same
					// page twice; reset by the success task or the error listener.
					isStatus = false;
					pageNo=pageNo+1;
					// Later pages reuse typename and the stored keyword; before any search,
					// keyword is "", so the URL ends with an empty "&keyword=".
					String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&"+typename+"="+typeid+"&page="+pageNo+"&keyword="+keyword;
						JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(final JSONObject response) {
								try {
									// On a missing or non-boolean "next", the exception is printed
									// and the previous value of next is kept.
									next = response.getBoolean("next");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								Message message = Message.obtain();
								MessageHandler.HandlerMission task = new MessageHandler.HandlerMission() {

									@Override
									public void exec() {
										// Appends to the list the adapter already holds, so
										// notifyDataSetChanged shows the new page; when next turns
										// false the footer hides and paging stops.
										tongyongList.addAll(NetAddress.getTujianData(response));
										if(!next)loadMoreView.setVisibility(View.GONE);
										tongyongAdapter.notifyDataSetChanged();
										isStatus = true;
									}
								};
								message.obj = task;
								messageHandler.sendMessage(message);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								/*这一页没有取到，下次仍取这一页*/
								pageNo=pageNo-1;
								isStatus = true;
								/*向消息处理器发送消息*/
								errorLogView();
							}
						}) {

							// Each attempt times out after 2000 ms, with up to 10 retries, and a
							// backoff multiplier of 1.0 keeps every timeout at 2 seconds.
							RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
							@Override
							public RetryPolicy getRetryPolicy() {
								return retryPolicy;
							}
						};
						jor.setShouldCache(true);
						mQueue.add(jor);
					}
				}
		});


		return view;
	}

	/*实例化视图*/
	private void initView() {
		loadMoreView=(RelativeLayout) view.findViewById(R.id.layout_loading);
		gridView = (GridView) view.findViewById(R.id.grid_tongyong);
		/*联网错误提示框*/
		noResult = (RelativeLayout) view.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = view.findViewById(R.id.loading_tishi);
	}
	
	/*初始化点击事件*/
	private void initClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the tapped item from the grid's adapter and passes its aid, title and
				// litpic to NewsDetailActivity as extras.
				NewsRaiders data=(NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent=new Intent(getActivity(),NewsDetailActivity.class);
				intent.putExtra("aid", data.getAid());
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				startActivity(intent);
			}
		});
	}

	/*初始化数据*/
	public void initData() {
		// Unfiltered by keyword, and the key is typename, whereas initData(String) always sends
		// the literal key typeid.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&"+typename+"="+typeid;
		JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				try {
					next = response.getBoolean("next");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Message message = Message.obtain();
				MessageHandler.HandlerMission task = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						tongyongList.addAll(NetAddress.getTujianData(response));
						/*实例化适配器*/
						tongyongAdapter = new TongYongAdapter(getActivity(), tongyongList);
						/*还有更多数据时显示加载更多*/
						if(next)loadMoreView.setVisibility(View.VISIBLE);
						if (!tongyongAdapter.isEmpty()) {
							/*gridview添加适配器*/
							gridView.setAdapter(tongyongAdapter);
							/*显示集合的容器*/
							gridView.setVisibility(View.VISIBLE);
							/*加载中提示框隐藏*/
							loadingTishi.setVisibility(View.GONE);
							/*联网错误提示框*/
							noResult.setVisibility(View.GONE);
						}else{
							/*数据源为空就显示联网错误布图*/
							noResult.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}
					}
				};
				message.obj = task;
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				/*向消息处理器发送消息*/
				errorLogView();
			}
		}) {

			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	/*按关键字搜索数据*/
	public void initData(String keyWord) {
		/*关键字需编码后才能放进地址*/
		String encodedKeyWord = keyWord;
		// A null keyword skips encoding and is stored as null; otherwise UTF-8 encoding makes the
		// text fit a query string, turning "a b" into "a+b".
		if (keyWord != null) {
			try {
				encodedKeyWord = URLEncoder.encode(keyWord, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Saved for the scroll listener, so every following page of this search sends the same
		// keyword.
		keyword = encodedKeyWord;
		/*新的搜索从第一页开始*/
		pageNo = 1;
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&"+"typeid"+"="+typeid+"&keyword="+encodedKeyWord;
		JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				try {
					next = response.getBoolean("next");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Message message = Message.obtain();
				MessageHandler.HandlerMission task = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						// The list is cleared only when the search succeeds, so a failed search
						// leaves the previous results on screen, and errorLogView keeps noResult
						// hidden while the list has items.
						tongyongList.clear();
						tongyongList.addAll(NetAddress.getTujianData(response));
						/*实例化适配器*/
						tongyongAdapter = new TongYongAdapter(getActivity(), tongyongList);
						/*还有更多数据时显示加载更多*/
						if(next)loadMoreView.setVisibility(View.VISIBLE);
						// An empty result shows the error layout instead of attaching the new
						// adapter, so the grid keeps whatever adapter it had.
						if (!tongyongAdapter.isEmpty()) {
							/*gridview添加适配器*/
							gridView.setAdapter(tongyongAdapter);
							/*显示集合的容器*/
							gridView.setVisibility(View.VISIBLE);
							/*加载中提示框隐藏*/
							loadingTishi.setVisibility(View.GONE);
							/*联网错误提示框*/
							noResult.setVisibility(View.GONE);
						}else{
							/*数据源为空就显示联网错误布图*/
							noResult.setVisibility(View.VISIBLE);
							loadingTishi.setVisibility(View.GONE);
						}
					}
				};
				message.obj = task;
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				/*向消息处理器发送消息*/
				errorLogView();
			}
		}) {

			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		jor.setShouldCache(true);
		mQueue.add(jor);
	}
	
	
	
	/**
	 * 联网错误时显示布图， 并且隐藏加载中提示框
	 */
	public void errorLogView() {
		Message message = Message.obtain();

		MessageHandler.HandlerMission task = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				// Shows the error layout only when the list is empty, so a failed later page or
				// search keeps the current items visible.
				if (tongyongList.isEmpty())
					noResult.setVisibility(View.VISIBLE);
			}
		};
		message.obj = task;
		messageHandler.sendMessage(message);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume, so analytics times this page only while it is in
		// the foreground.
		MobclickAgent.onPageEnd("ZhenXTJFragment"); //统计页面
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ZhenXTJFragment"); //统计页面
	}
	
}
