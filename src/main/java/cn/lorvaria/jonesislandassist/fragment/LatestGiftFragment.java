/*
 * Shows a paged list of gift packs fetched from a server, with a retry overlay when loading fails.
 * onCreateView builds the views and requests page 1, through the shared Volley queue on SDK above
 * 13 or through DataGeterImpl on a plain thread otherwise. Both paths report to getDataBackCall
 * for the first page or scrollDataBackCall for later pages. Callbacks may run off the UI thread,
 * so each wraps its view changes in a MessageHandler.HandlerMission sent to a main-looper handler.
 * pageNumber and isHaveNextPage are shared by the scroll listener and both callbacks.
 */
package cn.lorvaria.jonesislandassist.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.R;
import cn.lorvaria.jonesislandassist.adapter.GiftAdapter;
import cn.lorvaria.jonesislandassist.data.GiftData;
import cn.lorvaria.jonesislandassist.util.AnimationUtil;
import cn.lorvaria.jonesislandassist.util.DataTypeMap;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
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

@SuppressLint("ValidFragment")
public class LatestGiftFragment extends Fragment {
	
	private View view;
	private View loadMoreView;
	private View gift_loadMoreView;
	/**
	 * True while the server reports more pages; the scroll listener also clears it while a page
	 * request is pending, so it doubles as a guard against duplicate requests.
	 */
	private boolean isHaveNextPage = true;
	/**
	 * 1-based page index sent in both the URL and the DataGeterImpl parameters; incremented before
	 * a next-page request and decremented again if that request fails.
	 */
	private int pageNumber = 1;
	private Handler handler;
	private RequestQueue queue;
	private ListView lv_gift;
	private TextView tv_noResult;
	private RelativeLayout tv_more;
	private ProgressBar progressBarLoding;
	private RelativeLayout rl_content;
	
	private View brokenNetView; //网络中断
	private ImageView brokeView;
	/**
	 * Tracks whether brokenNetView is currently a child of rl_content, so repeated failures do not
	 * add it twice and a successful load knows to remove it.
	 */
	private boolean isAddBrokenNetView1 = false;
	private GiftAdapter giftAdapter;
	
	
	private String keywordEncode="";
	private List<GiftData> giftDataList = new ArrayList<GiftData>();
	private boolean isFirstLoad = true;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.rec_gift_list, container, false);
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		gift_loadMoreView = inflater.inflate(R.layout.loadmore_gift, null);
		// Bound to the main looper so that work sent from Volley callbacks or from the background
		// thread in initData235 touches views on the UI thread.
		handler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		initView();
		// Must run before getGiftData, since getUrl appends keywordEncode to the request URL.
		setEncode();
		getGiftData();
		
		return view;
	}

	
	private void initView(){
		rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
		lv_gift = (ListView) view.findViewById(R.id.lv_gift);
		progressBarLoding = (ProgressBar) view.findViewById(R.id.progress_gift);
		tv_noResult = (TextView) view.findViewById(R.id.tv_noResult);
		tv_more = (RelativeLayout) gift_loadMoreView.findViewById(R.id.gift_load_more);
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getGiftData();
			}
		});
		lv_gift.setFadingEdgeLength(0);
		// The list stays hidden until getDataBackCall receives a usable first page.
		lv_gift.setVisibility(View.GONE);
		lv_gift.setOnScrollListener(scrollListener);
	}
	
	
	/**
	 * 对关键字进行URL编码
	 */
	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return keywordEncode;
	}
	
	
	/**
	 * 获取礼包数据的方法（API 13以上使用Volley请求）
	 */
	private void getGiftData(){
		// Volley path for SDK versions above 13; requests the page named by pageNumber and hands
		// the JSON to NetAddress, which reports through getDataBackCall.
		if (Build.VERSION.SDK_INT > 13) {
			String url = getUrl();
			queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							NetAddress.getCardGiftListData(getDataBackCall, response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showErrorView();
						}
					}) {
				// Volley retry policy with a 2000 ms initial timeout, up to 10 retries and a
				// backoff multiplier of 1; next-page requests use the same settings.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1);
				/**
				 * 重写获取重试策略方法
				 */
				@Override
				public RetryPolicy getRetryPolicy(){
					 return retryPolicy;
				}
			});
		}else{// API 13及以下的访问方式
			initData235(rl_content);
		}
	}
	
	
	/**
	 * 获取礼包数据的方法（API 13及以下的版本进行访问）
	 * @param viewSearchResultGift
	 */
	private void initData235(final RelativeLayout viewSearchResultGift) {
		new Thread() {
			public void run() {
				// Runs off the UI thread, which is why showErrorView posts its work through the
				// handler instead of touching views directly.
				if (NetTool.isConnecting(getActivity())) {
					getDataBackCall(getDataBackCall);
				} else{
					showErrorView();
				}
			}
		}.start();
	}
	
	
	/**
	 * 通过DataGeterImpl获取数据并回调
	 * @param dataBackCall
	 */
	private void getDataBackCall( GetDataBackcall dataBackCall) {
		// Sends the current pageNumber as the only parameter, e.g. page 3 becomes {{"page","3"}};
		// the result arrives through the given callback.
		new DataGeterImpl().getCardGiftListDataOther(new String[][] { { "page", pageNumber + "" } }, dataBackCall,getActivity());
	}
	
	
	private String getUrl() {
		// Example with pageNumber 2: the query ends in kstate=4&pageSize=20&page=2&keyword=
		// followed by keywordEncode.
		return DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=apizhushou&a=lists&kstate="+ 4 + "&pageSize=20&page="
				+ pageNumber + "&keyword=" + keywordEncode;

	}
	
	
	/**
	 * 编码方法
	 */
	private void setEncode() {
		try {
			keywordEncode = URLEncoder.encode(keywordEncode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
	}
	
	
	/**
	 * Called from the Volley error listener, the background thread in initData235 and
	 * errorBackcall; all view changes are posted to the main-looper handler.
	 */
	private void showErrorView(){
		final Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			public void exec() {
				try {
					lv_gift.setVisibility(View.GONE);
					progressBarLoding.setVisibility(View.GONE);
					initBrokenNetView();
					if(!isAddBrokenNetView1){
						// The overlay is sized to rl_content's current width and height and stays
						// in place until a successful load removes it.
						rl_content.addView(brokenNetView, new ViewGroup.LayoutParams(rl_content.getWidth(), rl_content.getHeight()));
						isAddBrokenNetView1 = true;
					}
					Toast.makeText(getActivity(), "网络状态不好哦,请检查网络是否正常", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		};
		handler.sendMessage(msg);
	}
	
	
	/**
	 * 网络中断布局
	 */
	private void initBrokenNetView(){
		// Inflated once and reused; the refresh listener is attached only on first creation.
		if(brokenNetView == null ){
			brokenNetView = getActivity().getLayoutInflater().inflate(R.layout.broken_network_view, null);
			brokeView = (ImageView) brokenNetView.findViewById(R.id.broken_net_refresh);
			brokeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Spins the refresh icon, shows the list again and repeats the request for the
					// current pageNumber; getDataBackCall clears the animation on success.
					AnimationUtil.loadanim(brokeView, getActivity(), R.anim.xuanzhuan);
					//调用刷新方法
					lv_gift.setVisibility(View.VISIBLE);
					getGiftData();
				}
			});
		}
	}
	
	
	/**
	 * 首次加载数据的回调，在主线程中更新界面
	 */
	private final GetDataBackcall getDataBackCall = new GetDataBackcall() {
		@Override
		public void backcall(final Object option) {
			// option is an Object[] of {list, hasNext flag, error code, error text}; the flag is
			// read here, before posting, so the scroll listener sees it at once.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];// 上拉分页的标识
			final List<GiftData> list = (List<GiftData>) ((Object[]) option)[0]; // 获取数据
			final int errcode = (Integer) ((Object[]) option)[2];// 错误标识
			final String text = (String) ((Object[]) option)[3]; // 错误信息
			final Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				public void exec() {
					progressBarLoding.setVisibility(View.GONE);
					tv_noResult.setVisibility(View.GONE);
					// Error codes -1 and -2 show fixed messages in tv_noResult instead of the
					// list; any other code falls through to the list checks.
					if (errcode == -1) {
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.different_time);
					} else if (errcode == -2) {
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.invalid_key);
					} else if (list.size() == 0 || list == null) {
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);
					} else {
						
						// Appends to the shared giftDataList so scrollDataBackCall can later add
						// items to the same list behind the adapter.
						giftDataList.addAll(list);
						if(isHaveNextPage){
							// The footer is added before setAdapter, because on older Android
							// versions ListView accepts footers only before an adapter is set.
							lv_gift.addFooterView(loadMoreView);
						}
						giftAdapter = new GiftAdapter(getActivity(), giftDataList, lv_gift);
						lv_gift.setAdapter(giftAdapter);						
														
						lv_gift.setVisibility(View.VISIBLE);
						progressBarLoding.setVisibility(View.GONE);
						// brokeView is non-null only once the error overlay has been built, so
						// this removes the overlay and resets its flag after a successful retry.
						if(brokeView != null){
							brokeView.clearAnimation();
							rl_content.removeView(brokenNetView);
							isAddBrokenNetView1 = false;
						}
					}

				}
			};
			handler.sendMessage(msg);
		}

		public void errorBackcall(Object option) {
			final Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				public void exec() {
					showErrorView();
				}
			};
			handler.sendMessage(msg);
		}
	};
	
	
	
	
	
	
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires on a scroll-state change while the last row, footer included in getCount, is
			// visible. Clearing isHaveNextPage first stops further events from requesting the same
			// page twice. Example: with page 1 shown, reaching the end requests page 2; if that
			// fails, pageNumber returns to 1 and the flag to true, so the next scroll retries page
			// 2.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && isHaveNextPage) {
				isHaveNextPage = false;
				pageNumber++;
				if(Build.VERSION.SDK_INT>13){
					String url = getUrl();
					queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							NetAddress.getCardGiftListData(scrollDataBackCall, response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							pageNumber--;
							isHaveNextPage = true;
							Toast.makeText(getActivity(), "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
						}
					}) {
						RetryPolicy retryPolicy = new DefaultRetryPolicy(2000,10, 1);
						/**
						 * 重写获取重试策略方法
						 */
						@Override
						public RetryPolicy getRetryPolicy(){
							 return retryPolicy;
						}
					});
				}else{	//API 13及以下
					new Thread(){
						public void run() {
							getDataBackCall(scrollDataBackCall);							
						};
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
	 * 上拉分页回调方法
	 */
	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {
			public void backcall(final Object option) {
				// Same Object[] layout as in getDataBackCall; the new hasNext flag reopens or
				// closes further paging.
				isHaveNextPage = (Boolean) ((Object[]) option)[1];// 上拉分页的标识
				final int errcode = (Integer) ((Object[]) option)[2];// 错误标识
				String text = (String) ((Object[]) option)[3]; // 错误信息
				final Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {
					public void exec() {
						if (errcode == -1) {
							Toast.makeText(getActivity(),
									getString(R.string.different_time), Toast.LENGTH_LONG).show();
						} else if (errcode == -2) {
							Toast.makeText(getActivity(),
									getString(R.string.invalid_key), Toast.LENGTH_LONG).show();
						} else{
							giftDataList.addAll((List<GiftData>) ((Object[]) option)[0]);
							//移除loadingMoreView
							if (!isHaveNextPage) {
								lv_gift.removeFooterView( loadMoreView); // 加载分页的footgiftView。
							}
							// The adapter was built on giftDataList, so the rows just appended
							// become visible after this call.
							giftAdapter.notifyDataSetChanged();
						}
					}
				};
				handler.sendMessage(msg);
			}

			@Override
			public void errorBackcall(Object option) {
				final Message msg = Message.obtain();
				msg.obj = new MessageHandler.HandlerMission() {
					public void exec() {
						// Rolls back the increment made in the scroll listener and reopens paging,
						// so the same page is requested again on the next scroll.
						pageNumber--;
						isHaveNextPage = true;
						Toast.makeText(getActivity(), "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
					}
				};
				handler.sendMessage(msg);
			}
		};
		
		
		@Override
		public void onDestroy() {
			super.onDestroy();
		}
		
		@Override
		public void onPause() {
			super.onPause();
			// Umeng page tracking; onPageEnd here pairs with onPageStart in onResume under the
			// same "GiftPage" name.
			MobclickAgent.onPageEnd("GiftPage");
		}
		
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("GiftPage");
		}
	
	
}
