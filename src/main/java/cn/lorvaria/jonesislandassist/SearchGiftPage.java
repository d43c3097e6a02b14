/*
 * Lists gift packs that match a typed keyword, one server page at a time. The search button resets
 * the paging state and calls getGiftData. The list's scroll listener calls it again for the next
 * page while isHaveNextPage is true. Each response is parsed by NetAddress into getDataBackCall,
 * which appends the page to giftDataList on the main looper and creates or refreshes the
 * GiftAdapter that shares that list.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.adapter.GiftAdapter;
import cn.lorvaria.jonesislandassist.data.GiftData;
import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.DataTypeMap;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import cn.lorvaria.jonesislandassist.webinterface.GetDataBackcall;
import com.android.volley.DefaultRetryPolicy;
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
 * 礼包搜索：按关键字列出礼包，点击进入礼包详情
 */
public class SearchGiftPage extends Activity {

	private ImageView btn_back, btn_search;
	private EditText et_search;
	private ListView lv_gift;
	private ProgressBar progressBarLoding;
	private TextView tv_noResult;

	/**
	 * Already URL-encoded; it is set on each search and reused for every later page of that
	 * search.
	 */
	private String keywordEncode = "";
	private int pageNumber = 1;
	/**
	 * Set from each response and cleared before a page request, so only one next-page request is
	 * sent per page.
	 */
	private boolean isHaveNextPage = false;
	private List<GiftData> giftDataList = new ArrayList<GiftData>();
	private GiftAdapter giftAdapter;

	private Handler handler;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_gift_page);
		handler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		initView();
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_gift = (ListView) findViewById(R.id.lv_gift);
		progressBarLoding = (ProgressBar) findViewById(R.id.progress_gift);
		tv_noResult = (TextView) findViewById(R.id.tv_noResult);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input trims to "" and is rejected before any state changes.
				String keyword = et_search.getText().toString().trim();
				if (keyword.equals("")) {
					ToastUtils.show(SearchGiftPage.this, "请输入礼包名称");
					return;
				}
				try {
					// UTF-8 is always supported, so the catch does not run; e.g. "a b" encodes to
					// "a+b".
					keywordEncode = URLEncoder.encode(keyword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				pageNumber = 1;
				// Drops still-pending requests for the old keyword so their pages are not appended
				// to the new results.
				queue.cancelAll(SearchGiftPage.this);
				giftDataList.clear();
				// The adapter wraps giftDataList itself, so clearing the list and notifying
				// empties the screen; before the first result arrives there is no adapter yet.
				if (giftAdapter != null) {
					giftAdapter.notifyDataSetChanged();
				}
				tv_noResult.setVisibility(View.GONE);
				progressBarLoding.setVisibility(View.VISIBLE);
				getGiftData();
			}
		});

		// 滑到底部加载下一页
		lv_gift.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on any scroll-state change while the last row is visible, e.g. with 20
				// rows loaded, row 19 visible and another page reported, it requests page 2.
				if (view.getLastVisiblePosition() == (view.getCount() - 1) && isHaveNextPage) {
					isHaveNextPage = false;
					pageNumber++;
					getGiftData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * e.g. keyword "abc" on page 2 gives the head URL plus
	 * "m=apizhushou&a=lists&keyword=abc&page=2".
	 */
	private String getUrl() {
		StringBuilder urlGift = new StringBuilder(DataTypeMap.NetHeadURL.NEW_HEAD_URL());
		urlGift.append("m=apizhushou&a=lists");
		urlGift.append("&keyword=").append(keywordEncode);
		urlGift.append("&page=").append(pageNumber);
		return urlGift.toString();
	}

	private void getGiftData() {
		// Tagged with the activity so a new search can cancel it through cancelAll.
		queue.add(new JsonObjectRequest(getUrl(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				NetAddress.getCardGiftListData(getDataBackCall, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						progressBarLoding.setVisibility(View.GONE);
						ToastUtils.show(SearchGiftPage.this, "网络状态不好哦,请检查网络是否正常");
					}
				};
				handler.sendMessage(msg);
			}
		}) {
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1f);
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		}).setTag(this);
	}

	/**
	 * 搜索结果的回调
	 **/
	private final GetDataBackcall getDataBackCall = new GetDataBackcall() {

		@Override
		public void errorBackcall(Object option) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void backcall(Object option) {
			// option is an Object[] holding the page's GiftData list at index 0 and the has-next
			// flag at index 1.
			final List<GiftData> list = (List<GiftData>) ((Object[]) option)[0];
			final boolean hasNext = (Boolean) ((Object[]) option)[1];
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					progressBarLoding.setVisibility(View.GONE);
					giftDataList.addAll(list);
					isHaveNextPage = hasNext;
					// The no-result text appears only when the whole list is empty, not when a
					// later page adds nothing; a new search hides it again.
					if (giftDataList.size() == 0) {
						tv_noResult.setVisibility(View.VISIBLE);
					}
					// Created once, on the first result; later pages only notify, since the
					// adapter reads the same list.
					if (giftAdapter == null) {
						giftAdapter = new GiftAdapter(SearchGiftPage.this, giftDataList, lv_gift);
						lv_gift.setAdapter(giftAdapter);
					} else {
						giftAdapter.notifyDataSetChanged();
					}
				}
			};
			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
