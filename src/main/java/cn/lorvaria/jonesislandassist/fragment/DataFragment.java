/*
 * Shows one category's articles as a paged list inside a tab, and loads the next page each time
 * the list footer is clicked. onCreateView reads the category id from the arguments, ties the list
 * to a shared article list and adapter, and requests the first page. getData builds the request
 * from typeid and pageNo and adds it to the application-wide Volley queue. Both reply paths wrap
 * their UI changes in a HandlerMission and send it to the main-looper handler. pageNo moves on
 * only after a reply that carried a list.
 */
package cn.lorvaria.jonesislandassist.fragment;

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
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: DataFragment
 * @Description: 数据大全的分页：该分类的文章列表
 */
public class DataFragment extends Fragment {

	private DropDownListView listView;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;// 加载失败layout
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private NewsRaidersAdapter newsRaidersAdapter;
	private Handler messageHandler;

	private int typeid; // 分类ID
	/**
	 * This is the next page to request. A failed reply, or one whose list is null, leaves it
	 * unchanged, so the next footer click asks for the same page again.
	 */
	private int pageNo = 1; // 页码

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_list_fragment, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// The fragment must be created with an arguments Bundle. A missing typeid key reads as 0.
		typeid = getArguments().getInt("typeid");

		listView = (DropDownListView) view.findViewById(R.id.listview_nlf);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list_nlf);
		layoutNoresult = (RelativeLayout) view
				.findViewById(R.id.news_none_result_layout_nlf);

		// 点击文章进入详情由适配器完成
		newsRaidersAdapter = new NewsRaidersAdapter(getActivity(), newsList, listView, 0);
		listView.setDropDownStyle(false); // 数据页不下拉刷新
		// The footer is the load-more control, and each click calls getData for the current
		// pageNo.
		listView.setOnBottomStyle(true);
		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		listView.setAdapter(newsRaidersAdapter);

		getData();
		return view;
	}

	/**
	 * 请求第pageNo页的文章
	 */
	private void getData() {
		String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=18&page="
				+ pageNo + "&typeid=" + typeid;
		JsonObjectRequest jrequest = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The code expects object[0] to hold the has-more Boolean and object[1] to
						// hold a List<NewsRaiders> or null, as the casts below require.
						final Object[] object = NetAddress.getNewsRaidersData(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {
							@SuppressWarnings("unchecked")
							@Override
							public void exec() {
								// Articles are appended rather than replaced, so page 2 follows
								// page 1 in the same list.
								if (object[1] != null) {
									newsList.addAll((List<NewsRaiders>) object[1]);
									newsRaidersAdapter.notifyDataSetChanged();
									pageNo++;
								}
								// 是否有下一页
								listView.setHasMore((Boolean) object[0]);
								listView.onBottomComplete();
								proLoading.setVisibility(View.GONE);
								// The no-result layout appears only if no reply has ever added an
								// article. Nothing here hides it again.
								if (newsList.size() == 0) {
									layoutNoresult.setVisibility(View.VISIBLE);
								}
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
								ToastUtils.show(getActivity(), "请检查网络是否连接正常");
							}
						};
						messageHandler.sendMessage(message);
					}
				}) {
			// Each attempt times out after 2000 ms, with up to 10 retries. A backoff multiplier of
			// 1 keeps every retry's timeout at 2000 ms.
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1);
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		};
		jrequest.setShouldCache(true);
		MainApplication.queue.add(jrequest);
	}

}
