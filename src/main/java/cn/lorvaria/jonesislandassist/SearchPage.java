/*
 * Searches articles in the caller's category and offers hot keywords as quick searches. onCreate
 * reads the "typeid" and "type" extras and fetches the hot keywords into the grid. A search from
 * the button or from a grid item resets to page 1, hides the grid and calls getSearchData.
 * Responses go through NetAddress into hotBackcall or searchBackcall, which post HandlerMission
 * work to the main-looper handler. Scrolling to the bottom requests the next page while next is
 * true, and a failed page rolls pageNo back.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.jonesislandassist.adapter.NewsRaidersAdapter;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;
import cn.lorvaria.jonesislandassist.data.SearchHotData;
import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import cn.lorvaria.jonesislandassist.webinterface.GetDataBackcall;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文章搜索：在调用页的分类(type=typeid)中按关键字搜索文章，并显示热门关键字
 */
public class SearchPage extends Activity {

	private ImageView btn_back, btn_search; // 返回，搜索
	private EditText et_search; // 关键字
	private GridView gv_hot; // 热门关键字
	private ListView listView; // 搜索结果
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;

	/**
	 * Together with type it forms the category query pair: type is the parameter name and typeid
	 * its value, e.g. type "t" and typeid 5 give "&t=5".
	 */
	private int typeid;
	private String type;
	private String keyword = "";
	/**
	 * Page last requested; it is raised before a next-page request and lowered again if that
	 * request fails.
	 */
	private int pageNo = 1;
	private boolean next = false;

	private List<String> hotList = new ArrayList<String>();
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private NewsRaidersAdapter newsRaidersAdapter;

	private Handler messageHandler;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;

		Bundle bundle = getIntent().getExtras();
		typeid = bundle.getInt("typeid");
		type = bundle.getString("type");

		intView();
		getHotData();
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 初始化视图
	 */
	private void intView() {
		btn_back = (ImageView) findViewById(R.id.btn_back_newsraiders);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		et_search = (EditText) findViewById(R.id.et_search_newsraiders);
		gv_hot = (GridView) findViewById(R.id.flow_layout);
		listView = (ListView) findViewById(R.id.listview_raiders);
		proLoading = (ProgressBar) findViewById(R.id.progress_list_raiders);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(et_search.getText().toString().trim());
			}
		});

		// 点击热门关键字直接搜索
		gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Putting the keyword into the box keeps the field in step with the results shown.
				et_search.setText(hotList.get(position));
				search(hotList.get(position));
			}
		});

		// 滑到底部加载下一页
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == (view.getCount() - 1) && next) {
					next = false;
					pageNo++;
					getSearchData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 按关键字从第一页搜索
	 */
	private void search(String key) {
		// The button path trims its input, so blank text is rejected here with a toast and no
		// request.
		if (key.equals("")) {
			ToastUtils.show(this, "请输入关键字");
			return;
		}
		keyword = key;
		pageNo = 1;
		// Cleared before the request so the first page of the new keyword replaces the old results
		// when the callback appends.
		newsList.clear();
		// Once hidden, the hot grid stays hidden for the rest of this page's life.
		gv_hot.setVisibility(View.GONE);
		layoutNoresult.setVisibility(View.GONE);
		proLoading.setVisibility(View.VISIBLE);
		getSearchData();
	}

	private String getHotUrl() {
		return "http://api.helper.example/index.php?m=Article&a=hot&" + type + "=" + typeid;
	}

	private String getUrl() {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// pageSize is fixed at 20; e.g. keyword "abc", page 3, type "t" and typeid 5 give
		// "...lists&pageSize=20&page=3&t=5&keyword=abc".
		return "http://api.helper.example/index.php?m=Article&a=lists&pageSize=20&page=" + pageNo + "&" + type + "="
				+ typeid + "&keyword=" + keywordEncode;
	}

	/**
	 * 获取热门关键字
	 */
	private void getHotData() {
		// Uses no retry policy override and an empty error listener, so on failure the grid simply
		// stays empty.
		mQueue.add(new JsonObjectRequest(Request.Method.GET, getHotUrl(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				NetAddress.getSearchKeyWordsData(hotBackcall, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	/**
	 * 获取搜索结果
	 */
	private void getSearchData() {
		JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, getUrl(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				NetAddress.getNewsRaidersSearchData(searchBackcall, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 下一页失败时，再滑到底仍请求这一页
				pageNo--;
				// e.g. if page 2 fails, pageNo goes back to 1 and next becomes true, so the next
				// bottom scroll asks for page 2 again. A failing first page drops pageNo to 0 and
				// next to false until a new search resets them.
				next = pageNo > 0;
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						proLoading.setVisibility(View.GONE);
						// The empty view is shown only when nothing has loaded, so a failed later
						// page keeps the earlier results on screen.
						if (newsList.isEmpty())
							layoutNoresult.setVisibility(View.VISIBLE);
						ToastUtils.show(SearchPage.this, "请检查网络是否连接正常");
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

	/**
	 * 热门关键字的回调
	 */
	private final GetDataBackcall hotBackcall = new GetDataBackcall() {

		@Override
		public void errorBackcall(Object option) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void backcall(final Object option) {
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					// Here option is the bare List<SearchHotData>; each item's app name is
					// appended to hotList, and the grid gets a new ArrayAdapter over that list.
					for (SearchHotData data : (List<SearchHotData>) option) {
						hotList.add(data.getAppName());
					}
					gv_hot.setAdapter(new ArrayAdapter<String>(SearchPage.this, android.R.layout.simple_list_item_1, hotList));
				}
			};
			messageHandler.sendMessage(message);
		}
	};

	/**
	 * 搜索结果的回调
	 */
	private final GetDataBackcall searchBackcall = new GetDataBackcall() {

		@Override
		public void errorBackcall(Object option) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void backcall(Object option) {
			// Unlike the hot callback, option here is an Object[] with the page's list at index 0
			// and the has-next flag at index 1.
			final List<NewsRaiders> list = (List<NewsRaiders>) ((Object[]) option)[0];
			final boolean hasNext = (Boolean) ((Object[]) option)[1];
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					proLoading.setVisibility(View.GONE);
					newsList.addAll(list);
					next = hasNext;
					if (newsList.size() == 0) {
						layoutNoresult.setVisibility(View.VISIBLE);
					}
					// The adapter shares newsList, so later pages and new searches only need a
					// notify.
					if (newsRaidersAdapter == null) {
						newsRaidersAdapter = new NewsRaidersAdapter(SearchPage.this, newsList, listView, 0);
						listView.setAdapter(newsRaidersAdapter);
					} else {
						newsRaidersAdapter.notifyDataSetChanged();
					}
				}
			};
			messageHandler.sendMessage(message);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
