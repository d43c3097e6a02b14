/*
 * Shows a paged list of gift packs fetched for one fixed keyword. onCreate encodes the keyword and
 * calls getGiftData. On API 14 and up, getGiftData sends a Volley JSON request whose reply goes to
 * NetAddress; on older devices it runs DataGeterImpl on a background thread. Both paths end in
 * getDataBackCall or scrollDataBackCall with an Object[] of list and has-next flag, and those
 * callbacks post their UI work as HandlerMission messages to the main-looper handler. pageNumber,
 * isHaveNextPage and isFirstLoad are shared by the first load, the footer click and the scroll
 * listener, and any failure swaps the list for a broken-network view until a retry succeeds.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.adapter.GiftAdapter;
import cn.lorvaria.jonesislandassist.data.GiftData;
import cn.lorvaria.jonesislandassist.util.AnimationUtil;
import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.DataTypeMap;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.MessageHandler.HandlerMission;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.lorvaria.jonesislandassist.webinterface.DataGeterImpl;
import cn.lorvaria.jonesislandassist.webinterface.GetDataBackcall;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GiftPage extends Activity {

	private ListView lv_gift;
	private GiftAdapter giftAdapter;
	private ProgressBar progressBarLoding;
	private ImageView btn_back;
	/**
	 * Gates paging: true means another page may be requested; the scroll listener clears it before
	 * each request so repeated scroll events send no duplicates, and the error paths set it back.
	 */
	private boolean isHaveNextPage = true;
	/**
	 * Page sent as "page", starting at 1; incremented before a scroll request and decremented
	 * again if that request fails.
	 */
	private int pageNumber = 1;
	private RelativeLayout rl_content;
	private ImageView brokeView;
	private View brokenNetView;
	/**
	 * Tracks whether brokenNetView is currently a child of rl_content, so showErrorView adds it
	 * only once and a successful load removes it.
	 */
	private boolean isAddBrokenNetView1 = false;
	/**
	 * Fixed search keyword, replaced by its UTF-8 URL-encoded form in setEncode; that must run
	 * once before any request, since encoding again would double-encode it.
	 */
	private String keywordEncode = "海岛奇兵";
	/**
	 * Backing list shared with GiftAdapter: refilled on a full load, appended to on a scroll page.
	 */
	private List<GiftData> giftDataList = new ArrayList<GiftData>();
	private Handler handler;
	private LayoutInflater inflater;
	private View loadMoreView;
	private RequestQueue queue;
	private ImageView iv_banner;
	/**
	 * Footer added after the first load when more than five items came back; clicking it reloads
	 * the page.
	 */
	private View gift_loadMoreView;
	//加载更多
	private RelativeLayout tv_more;
	//没有数据
	private TextView tv_noResult;
	//是否是第一次加载
	private boolean isFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_page);
		inflater = getLayoutInflater();
		// Both footers are inflated without a parent so they can be attached to the ListView
		// later.
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		gift_loadMoreView = inflater.inflate(R.layout.loadmore_gift,
				null);
		// Handler on the main looper, so Volley and background-thread callbacks can queue UI
		// changes.
		handler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		initView();
		setEncode();
		// Must follow initView, because the callbacks touch the views it looks up.
		getGiftData();
		// onDestroy passes this same instance to finishActivity.
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		lv_gift = (ListView) findViewById(R.id.lv_gift);
		progressBarLoding = (ProgressBar) findViewById(R.id.progress_gift);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		iv_banner = (ImageView)findViewById(R.id.iv_Album_adviseImage1);
		tv_noResult = (TextView)findViewById(R.id.tv_noResult);
		// The footer button comes from gift_loadMoreView, so that view has to be inflated before
		// initView runs.
		tv_more = (RelativeLayout)gift_loadMoreView.findViewById(R.id.gift_load_more);
		tv_more.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// pageNumber is unchanged, but isFirstLoad is now false, so the reply replaces the
				// list in full and may add loadMoreView.
				getGiftData();
			
			}
			
		});
		lv_gift.setFadingEdgeLength(0);
		// Hidden until data arrives; the progress bar shows meanwhile.
		lv_gift.setVisibility(View.GONE);
		lv_gift.setOnScrollListener(scrollListener);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		iv_banner.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://helper-portal.example/");
				Intent it = new Intent(Intent.ACTION_VIEW, uri); startActivity(it);
			}
			
		});
	}

	private void getGiftData() {
		// API levels above 13 use the shared Volley queue; older ones fetch on a plain thread.
		if (Build.VERSION.SDK_INT > 13) {
			String url = getUrl();
			queue.add(new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							NetAddress.getCardGiftListData(getDataBackCall,
									response);
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showErrorView();
						}
					}) {
				// 2000 ms timeout per attempt, up to 10 retries, and a multiplier of 1 keeps the
				// timeout fixed, so an unreachable server takes about 11 × 2 s = 22 s to reach the
				// error listener.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(
						2000, 10, 1f);
				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				};
			});
		} else {
			initData235(rl_content);
		}
	}

	private void initData235(final RelativeLayout viewSearchResultGift) {
		new Thread() {
			@Override
			public void run() {

				// Connectivity is checked off the main thread; when offline, no request is made
				// and the error view is shown directly.
				if (NetTool.isConnecting(GiftPage.this)) {
					getDataBackCall(getDataBackCall);

				} else {
					showErrorView();

				}
			}
		}.start();

	}

	// 加载数据
	private void getDataBackCall(GetDataBackcall getDataBackCall) {
		// Same keyword and page as getUrl, but sent as form-data pairs.
		DataGeterImpl dataGeterImpl = new DataGeterImpl();
		String[][] formData = new String[][] {
				{ "keyword", keywordEncode + "" }, { "page", pageNumber + "" } };
		dataGeterImpl.getCardGiftListData(formData, getDataBackCall, this);
	}

	private String getUrl() {
		// keywordEncode is already URL-encoded here, so it is appended as is.
		StringBuilder urlGift = new StringBuilder(DataTypeMap.NetHeadURL.NEW_HEAD_URL());
		urlGift.append("m=apizhushou&a=lists");
		urlGift.append("&keyword=").append(keywordEncode);
		urlGift.append("&page=").append(pageNumber);
		urlGift.append("pageSize=5");
		return urlGift.toString();
	}

	private void setEncode() {
		try {
			// Java platforms must support UTF-8, so the catch is not expected to run.
			keywordEncode = URLEncoder.encode(keywordEncode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
	}

	/**
	 * 加载礼包列表数据的回调
	 **/
	private final GetDataBackcall getDataBackCall = new GetDataBackcall() {

		@Override
		public void errorBackcall(final Object option) {
			Message message = Message.obtain();
			message.obj = new HandlerMission() {

				@Override
				public void exec() {
					showErrorView();
				}

			};
			handler.sendMessage(message);
		}

		@Override
		public void backcall(final Object option) {
			// option is Object[]{List<GiftData>, Boolean}; the flag is read on the callback thread
			// before the UI work is posted.
			isHaveNextPage = ((Boolean) ((Object[]) option)[1]);
			final List<GiftData> list = (List<GiftData>) ((Object[]) option)[0];
			Message msg = Message.obtain();
			msg.obj = new HandlerMission() {

				@Override
				public void exec() {
					progressBarLoding.setVisibility(View.GONE);
					// A null or empty reply shows the no-result text and leaves the adapter as it
					// was.
					if (list == null || list.size() == 0) {
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);
					} else {
						if (isFirstLoad == true) {
							// 首次只显示前5条, 更多时显示"加载更多"
							if(list.size()<6){
								giftDataList.addAll(list);
							}else {
								giftDataList.addAll(list.subList(0, 5));
								lv_gift.addFooterView(gift_loadMoreView);
							}
							isFirstLoad = false;
							// Forces paging off after the first load, so further items come only
							// from the footer click, not from scrolling.
							isHaveNextPage = false;
							
						} else {
							// Clearing first keeps a reload from duplicating rows; the first-load
							// footer is dropped before the full page is shown.
							giftDataList.clear();
							if(lv_gift.getFooterViewsCount() != 0){
								lv_gift.removeFooterView(gift_loadMoreView);
							}
							giftDataList.addAll(list);
							// loadMoreView marks that scrolling to the end can fetch the next
							// page.
							if (isHaveNextPage) {
								lv_gift.addFooterView(loadMoreView);
							}
						}
						
						// A fresh adapter per full load; scroll pages reuse it through
						// notifyDataSetChanged.
						giftAdapter = new GiftAdapter(GiftPage.this,
								giftDataList, lv_gift);
						lv_gift.setAdapter(giftAdapter);
						lv_gift.setVisibility(View.VISIBLE);
						progressBarLoding.setVisibility(View.GONE);
						// brokeView exists only once the error view has been built; this stops its
						// refresh spin and takes the view down.
						if (brokeView != null) {
							brokeView.clearAnimation();
							rl_content.removeView(brokenNetView);
							isAddBrokenNetView1 = false;
						}
					}
				}
			};
			handler.sendMessage(msg);

		}
	};
	/**
	 * 滑动加载更多的时候数据加载
	 **/
	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {

		@Override
		public void errorBackcall(Object option) {
			Message msg = Message.obtain();
			msg.obj = new HandlerMission() {

				@Override
				public void exec() {
					// Undoes the page increment and re-arms paging so the next scroll asks for the
					// same page again.
					pageNumber--;
					isHaveNextPage = true;
					Toast.makeText(GiftPage.this, "数据访问有异常, 请稍后再试",
							Toast.LENGTH_LONG).show();
				}
			};
			handler.sendMessage(msg);
		}

		@Override
		public void backcall(final Object option) {
			isHaveNextPage = ((Boolean) ((Object[]) option)[1]);
			Message msg = Message.obtain();
			msg.obj = new HandlerMission() {

				@Override
				public void exec() {
					// Appends the new page to the shown rows; the footer is dropped when the reply
					// says no page follows.
					giftDataList.addAll((List<GiftData>) ((Object[]) option)[0]);
					if (!isHaveNextPage) {
						lv_gift.removeFooterView(loadMoreView);
					}
					giftAdapter.notifyDataSetChanged();
				}
			};
			handler.sendMessage(msg);

		}
	};
	/**
	 * listview滚动监听
	 **/
	private final OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes footers, so this fires when the last row, often the footer, is
			// visible; it runs on every scroll-state change, and the flag prevents repeats.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)
					&& isHaveNextPage) {
				// Cleared before sending so further scroll events wait for this reply.
				isHaveNextPage = false;
				pageNumber++;
				if (Build.VERSION.SDK_INT > 13) {
					String url = getUrl();
					queue.add(new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									NetAddress.getCardGiftListData(
											scrollDataBackCall, response);
								}

							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Volley delivers errors on the main thread, so the fields and
									// Toast are touched directly.
									pageNumber--;
									isHaveNextPage = true;
									Toast.makeText(GiftPage.this,
											"数据访问有异常, 请稍后再试",
											Toast.LENGTH_LONG).show();
								}
							}) {
						RetryPolicy retryPolicy = new DefaultRetryPolicy(
								2000, 10, 1f);
						@Override
						public RetryPolicy getRetryPolicy() {
							return retryPolicy;
						};
					});
				} else {
					new Thread() {
						@Override
						public void run() {
							// Unlike initData235, this path makes no connectivity check before
							// fetching.
							getDataBackCall(scrollDataBackCall);
						}
					}.start();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Safe to call from any thread, because all view work happens inside the posted mission.
	 */
	private void showErrorView() {
		Message msg = Message.obtain();
		msg.obj = new HandlerMission() {

			@Override
			public void exec() {
				try {
					lv_gift.setVisibility(View.GONE);
					progressBarLoding.setVisibility(View.GONE);
					initBrokenNetView();
					if (!isAddBrokenNetView1) {
						// Sized to rl_content's current width and height; any exception here is
						// caught and printed.
						rl_content.addView(brokenNetView,
								new ViewGroup.LayoutParams(rl_content.getWidth(),
										rl_content.getHeight()));
						isAddBrokenNetView1 = true;
					}
					Toast.makeText(GiftPage.this,
							"网络状态不好哦,请检查网络是否正常", Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		handler.sendMessage(msg);
	}

	private void initBrokenNetView() {
		// Built lazily once and reused on later errors.
		if (brokenNetView == null) {
			brokenNetView = getLayoutInflater().inflate(
					R.layout.broken_network_view, null);
			brokeView = (ImageView) brokenNetView
					.findViewById(R.id.broken_net_refresh);
			brokeView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The refresh icon spins until a successful load clears its animation.
					AnimationUtil.loadanim(brokeView, GiftPage.this,
							R.anim.xuanzhuan);
					// The list is shown again before retrying; a new failure hides it again.
					lv_gift.setVisibility(View.VISIBLE);
					getGiftData();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one in onResume so the start and end calls pair up.
		MobclickAgent.onPageEnd("GiftPage");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GiftPage");
		MobclickAgent.onResume(this);
	};
}
