/*
 * Shows one category's article list in pages of 18, fetched through the shared Volley queue.
 * onCreateView and a pull-down both restart at page 1 with a GetDataTask in drop-down mode, which
 * rebuilds the adapter, while the bottom button runs a non-drop-down task that appends the next
 * page. Responses are parsed by NetAddress and every view update is posted to a main-looper
 * handler. pageNo and next carry paging state between tasks.
 */
package cn.lorvaria.jonesislandassist.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import cn.lorvaria.jonesislandassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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
 * @ClassName: NewsListPageFragment
 * @Description: 资讯列表界面部分fragment
 */
@SuppressLint("ValidFragment")
public class NewsListPageFragment extends Fragment {

	private DropDownListView listView;
	private List<NewsRaiders> newsList;
	private RequestQueue mQueue;
	private Handler messageHandler;

	private int pageNo = 1; // 页码
	private RelativeLayout layoutNoresult;// 加载失败layout
	private String title;
	private boolean next = false; // 是否有下一页
	private int typeid; // 分类ID
	private ProgressBar proLoading;

	private NewsRaidersAdapter newsRaidersAdapter;

	private View view;

	public NewsListPageFragment() {
	}

	/**
	 * Also stores typeid in the argument Bundle, because onCreateView reads it back from
	 * getArguments; a fragment recreated through the empty constructor keeps its arguments.
	 */
	public NewsListPageFragment(int typeid) {
		this.typeid = typeid;
		Bundle bd = new Bundle();
		bd.putInt("typeid", typeid);
		setArguments(bd);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.news_list_fragment, null);
		typeid = getArguments().getInt("typeid");
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();

		intView();
		intData();

		pageNo = 1; // 视图重建时也从第一页加载
		// First load of page 1 in drop-down mode, so the adapter and bottom listener are set up
		// from scratch.
		new GetDataTask(true).execute();
		return view;
	}

	private void intView() {
		listView = (DropDownListView) view.findViewById(R.id.listview_nlf);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list_nlf);
		layoutNoresult = (RelativeLayout) view
				.findViewById(R.id.news_none_result_layout_nlf);

	}

	private void intData() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A pull-down always restarts from page 1 and replaces the current list.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
		
	}

	/**
	 * 请求资讯列表数据的异步任务
	 */

	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			String raidersURL = getUrl(typeid);
			JsonObjectRequest jrequest = new JsonObjectRequest(Method.GET,
					raidersURL, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							final Object[] object = NetAddress
									.getNewsRaidersData(response);
							// object[0] is the has-next flag and object[1] the list of articles
							// for the requested page.
							next = (Boolean) object[0];
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									layoutNoresult.setVisibility(View.GONE);
									// 是否有下一页
									if (next) {
										if (object[1] != null
												&& ((List<NewsRaiders>) object[1])
														.size() > 0) {
											// pageNo advances only when a non-empty page arrives
											// with more pages reported, so the next bottom click
											// asks for the following page.
											pageNo++;
											// 判断是否是下拉刷新请求
											if (isDropDown) {
												// 为listView添加上拉或下拉加载功能
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);

												listView.setOnBottomListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														new GetDataTask(false)
																.execute();
													}
												});

												newsList = (List<NewsRaiders>) object[1];
												newsRaidersAdapter = new NewsRaidersAdapter(
														getActivity(),
														newsList, listView, 0);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat dateFormat = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ dateFormat
																.format(new Date()));
											} else {// 添加新数据
												// Appends to the list the current adapter was built
												// on, so notifyDataSetChanged shows the new rows.
												newsList.addAll((List<NewsRaiders>) object[1]);
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										} else { // 无新数据
											// More pages were reported but this one came back
											// empty: paging stops and the no-result layout is
											// shown.
											listView.setHasMore(false);
											listView.onBottomComplete();
											layoutNoresult
													.setVisibility(View.VISIBLE);
										}
									} else { // 无下一页
										if (!isDropDown) { // 加载更多时接在已有文章后面
											((List<NewsRaiders>) object[1]).addAll(0, newsList);
										}
										newsList = (List<NewsRaiders>) object[1];
										newsRaidersAdapter = new NewsRaidersAdapter(
												getActivity(), newsList,
												listView, 0);
										listView.setAdapter(newsRaidersAdapter);
										listView.setHasMore(false);
										listView.onBottomComplete();
									}
									proLoading.setVisibility(View.GONE);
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
									layoutNoresult.setVisibility(View.VISIBLE);
									listView.onBottomComplete(); // 结束刷新或加载更多
									ToastUtils.show(getActivity(), "请检查网络是否连接正常");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				// 2000 ms initial timeout, up to 10 retries and a backoff multiplier of 1,
				// matching the gift list requests.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10,
						1);
				/**
				 * 重写获取重试策略方法
				 */
				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			// Lets Volley keep the response in its cache.
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);

			return newsList;
		}
	}

	private String getUrl(int typeid) {
		// Example: pageNo 2 and typeid 5 give a query ending in pageSize=18&page=2&typeid=5.
		return "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=18&page="
				+ pageNo + "&typeid=" + typeid;
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
