/*
 * Loads a paged list of gift records into a ListView, starting with a short 4-item request whose
 * items are kept and then followed by the first 20-item page, both appended to giftDataList. On
 * SDK levels above 13 requests go through the shared Volley queue, and on older ones through
 * DataGeterImpl on a background thread. Either way, parsed results come back through
 * GetDataBackcall objects as an Object array. Each callback posts its view changes as a
 * HandlerMission to a main-looper handler. Scrolling to the bottom loads further pages via
 * scrollDataBackCall, and network failures swap in a retry view that reruns getGiftData.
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
public class RecGiftFragment extends Fragment
{
	private ListView lv_gift;

	private TextView tv_noResult;
	/**
	 * Whether the server reported another page. Each response overwrites it, and the scroll
	 * listener clears it before requesting so another scroll stop at the bottom cannot start a
	 * duplicate load.
	 */
	private boolean isHaveNextPage = true;
	/**
	 * 1-based page sent as page=. It goes up by one per scroll load and back down when that load
	 * fails at the network or parse stage, so a retry asks for the same page.
	 */
	private int pageNumber = 1;
	/**
	 * Query value for keyword=, encoded in place by setEncode.
	 */
	private String keywordEncode = "";
	private View view;
	/**
	 * Accumulates every loaded record and is never cleared: the short first request, the first
	 * page and each scrolled page are appended here. The adapter is built over this same list, so
	 * notifyDataSetChanged shows appended items.
	 */
	private List<GiftData> giftDataList = new ArrayList<GiftData>();
	private RequestQueue queue;
	private boolean isFirstLoad = true;
	/**
	 * Footer shown while more pages exist. It is added in getDataBackCall and removed once a
	 * scroll load reports no next page.
	 */
	private View loadMoreView;
	private View gift_loadMoreView;
	private RelativeLayout tv_more;
	private RelativeLayout rl_content;
	
	
	public RecGiftFragment(){
	}

	private GiftAdapter giftAdapter;
	/**
	 * Bound to the main looper in onCreateView. Volley callbacks and the background thread in
	 * initData235 post their view updates here.
	 */
	private Handler handler;

	private ProgressBar progressBarLoding;
	private View brokenNetView;
	private ImageView brokeView;


	/**
	 * Tracks whether brokenNetView is currently a child of rl_content, so repeated errors add it
	 * only once. A later successful load removes the view and resets this flag.
	 */
	private boolean isAddBrokenNetView1 = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.rec_gift_list, container, false);
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		gift_loadMoreView = inflater.inflate(R.layout.loadmore_gift, null);
		
		// Created before any request is queued, because every callback posts through it.
		handler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		initView();

		// Runs before the first request, since the fallback to getGiftData builds its URL from
		// keywordEncode.
		setEncode();
		getGiftDataMy();
		return view;
	}

	private void getGiftDataMy() {
		String url = getUrlMy();
		JsonObjectRequest request=null;
		// First, smaller request with pageSize=4 and no page parameter. On success its items are
		// kept and getDataBackCallMy then triggers the regular first page. On a network error the
		// regular page is requested directly, so the list still loads.
		request=new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>()
				{

					@Override
					public void onResponse(JSONObject response)
					{
						NetAddress.getCardGiftListDataMy(getDataBackCallMy,response);
					}
				}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				getGiftData();
			}
		}){
			//设置请求超时机制
			//参数一：请求超时时间
			//参数二：最大重新请求次数
			//参数三：超时时间乘数
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10,
					1.0F);
			// With Volley's DefaultRetryPolicy the timeout grows by timeout times multiplier after
			// each retry. So 2000 ms with 1.0 gives 2000, 4000, 8000 ms and so on, for up to 10
			// retries before the error listener runs.
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}

		};
		queue.add(request);
	}
	private final GetDataBackcall getDataBackCallMy = new GetDataBackcall() {

		@Override
		public void errorBackcall(Object obj) {
			// An error in the short request is not shown; the regular page is requested instead,
			// through the main-thread handler.
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					getGiftData();
				}
			};
			handler.sendMessage(message);
		}
		@Override
		public void backcall(Object obj)
		{
			// Result layout read by all three callbacks: [0] list of GiftData, [1] has-next flag,
			// [2] error code, [3] message. The flag is stored here on the calling thread, before
			// the posted UI step runs.
			isHaveNextPage=(Boolean)((Object[]) obj)[1];
			final List<GiftData> giftList = (List<GiftData>) ((Object[]) obj)[0];
			final int errcode = (Integer) ((Object[]) obj)[2];
			final String msg = (String) ((Object[]) obj)[3];

			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission()
			{
				@Override
				public void exec()
				{
					progressBarLoding.setVisibility(View.GONE);
					tv_noResult.setVisibility(View.GONE);
					// -1 and -2 each put their own string resource in tv_noResult and end the
					// chain, so no regular page is requested.
					if (errcode == -1)
					{
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.different_time);

					} else if (errcode == -2)
					{
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.invalid_key);

					} else
					{
						// Items are appended but no adapter is set yet. getDataBackCall builds it
						// after the next page arrives, placing these items first.
						giftDataList.addAll(giftList);
//						拼接拿到数据2次数据
						getGiftData();
					}
				}
			};
			handler.sendMessage(message);
		}
		
	};
		/**
		 * Handles the first regular page, whether it came from Volley or from DataGeterImpl.
		 * scrollDataBackCall later reuses the adapter created here.
		 */
		private final GetDataBackcall getDataBackCall = new GetDataBackcall()
	{
		@Override
		public void errorBackcall(Object obj) {
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					showErrorView();
				}
			};
			handler.sendMessage(message);
		}
		//获取数据回调
		@Override
		public void backcall(Object obj)
		{
			isHaveNextPage=(Boolean)((Object[]) obj)[1];
			final List<GiftData> giftList = (List<GiftData>) ((Object[]) obj)[0];
			final int errcode = (Integer) ((Object[]) obj)[2];
			final String msg = (String) ((Object[]) obj)[3];

			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission()
			{
				@Override
				public void exec()
				{
					progressBarLoding.setVisibility(View.GONE);
					tv_noResult.setVisibility(View.GONE);
					if (errcode == -1)
					{
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.different_time);

					} else if (errcode == -2)
					{
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.invalid_key);

					} else if ((giftList == null || giftList.size() == 0) && giftDataList.size() == 0)
					{
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);

					} else
					{
						giftDataList.addAll(giftList);

						// Before SDK 19, ListView wraps its adapter for footers only if they are
						// added before setAdapter; this order keeps that.
						if(isHaveNextPage){
							lv_gift.addFooterView(loadMoreView);
						}
						// A new adapter over giftDataList each time this branch runs, replacing
						// any earlier one.
						giftAdapter = new GiftAdapter(getActivity(),
								giftDataList,lv_gift);
						lv_gift.setAdapter(giftAdapter);
						lv_gift.setVisibility(View.VISIBLE);
						progressBarLoding.setVisibility(View.GONE);
						// brokeView exists only after an error built the retry view. A successful
						// reload stops its spin animation, removes the overlay and clears the
						// flag, so a later error can add it again.
						if(brokeView != null){
							brokeView.clearAnimation();
							rl_content.removeView(brokenNetView);
							isAddBrokenNetView1 = false;
						}

					}

				}
			};
			handler.sendMessage(message);
		}

		
	};
	
	
	/**
	 * 没有数据进行的初始化
	 */
	private void initView()
	{
		rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
		lv_gift = (ListView) view.findViewById(R.id.lv_gift);
		progressBarLoding = (ProgressBar) view.findViewById(R.id.progress_gift);
		tv_noResult = (TextView) view.findViewById(R.id.tv_noResult);

		tv_more = (RelativeLayout) gift_loadMoreView.findViewById(R.id.gift_load_more);
		
		tv_more.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				getGiftData();
			}
		});
		
		lv_gift.setFadingEdgeLength(0);
		// Hidden until getDataBackCall fills it or a retry click shows it.
		lv_gift.setVisibility(View.GONE);
		
		lv_gift.setOnScrollListener(scrollListener);
		
	}
	
	
	
	/**
	 * 给关键字转码
	 * 
	 * @param string
	 * @return
	 */
	private String initEncode(String string){
		String keywordEncode ="";
		try
		{
			keywordEncode = URLEncoder.encode(string, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			Log.e("", "");
		}
		return keywordEncode;
	}
	
	
	/**
	 * 获取礼包数据
	 * 
	 */
	private void getGiftData(){
		
		// Volley is used above SDK 13. Older devices go through initData235, which checks
		// connectivity and fetches via DataGeterImpl on a new thread.
		if (android.os.Build.VERSION.SDK_INT > 13)
		{
			String url = getUrl();
			JsonObjectRequest request=null;
			request=new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>()
					{

						@Override
						public void onResponse(JSONObject response)
						{
							NetAddress.getCardGiftListData(getDataBackCall,response);
						}
					}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
					showErrorView();
				}
			}){
				//设置请求超时机制
				//参数一：请求超时时间
				//参数二：最大重新请求次数
				//参数三：超时时间乘数
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10,
						1.0F);
				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}

			};
			queue.add(request);
		} else
		{
			initData235(rl_content);
		}
	
	}
	
	private String getUrlMy(){
		return new StringBuilder(DataTypeMap.NetHeadURL.NEW_HEAD_URL())
        .append("m=apizhushou&a=lists")
        .append("&kstate=")
        .append("4")
        .append("&did=478789")
        .append("&pageSize=4").toString();
	}
	
	
	private void initData235(final RelativeLayout viewSearchResultGift){
		new Thread()
		{

			@Override
			public void run()
			{
				// Runs off the main thread. showErrorView only posts its view work to handler, so
				// it may be called here.
				if (NetTool.isConnecting(getActivity()))
				{
					getDataBackCall(getDataBackCall);
				} else
				{
					showErrorView();
				}
			}
		}.start();
	}
	/**
	 * Fetches the current pageNumber via DataGeterImpl with the given callback. The same path
	 * serves the first page (getDataBackCall) and scroll pages (scrollDataBackCall).
	 */
	private void getDataBackCall(GetDataBackcall getDataBackcall){
		DataGeterImpl dataGeterImpl = new DataGeterImpl();
		dataGeterImpl.getCardGiftListDataOther(new String[][] { { "page", pageNumber + "" } },getDataBackcall,getActivity());
		
	}
	
	
	/**
	 * 获得url
	 * 
	 * @return
	 */
	private String getUrl()
	{
		// Regular page URL: 20 items per page at pageNumber. For example, after three scroll loads
		// pageNumber is 4 and the URL asks for page=4.
		return new StringBuilder(DataTypeMap.NetHeadURL.NEW_HEAD_URL())
				.append("m=apizhushou&a=lists")
                .append("&kstate=")
                .append("4")
				.append("&pageSize=")
				.append("20")
				.append("&page=")
				.append(pageNumber)
				.append("&keyword=").append(keywordEncode)
		        .append("&nooperatid=103202").toString();
	}

	private void setEncode()
	{
		try
		{
			// Encodes in place, so a second call would encode twice; for example, a space becomes
			// + and then %2B.
			keywordEncode = URLEncoder.encode(keywordEncode, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			Log.e("", "");
		}
	}
	
	
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			//如果 view的lastPosition == 数量-1 就说明拉到底部了
			if (view.getLastVisiblePosition() == (view.getCount() - 1))			
			{
				// Cleared at once so further scroll stops at the bottom do nothing until this load
				// ends. Network and parse failures restore it and step pageNumber back.
				if (isHaveNextPage)
				{
					isHaveNextPage = false;
					pageNumber++;
					if (Build.VERSION.SDK_INT > 13)
					{
						String url = getUrl();
						JsonObjectRequest request = new JsonObjectRequest(url,
								null, new Response.Listener<JSONObject>()
								{

									@Override
									public void onResponse(JSONObject response)
									{
										NetAddress.getCardGiftListData(scrollDataBackCall,response);
									}
								}, new Response.ErrorListener()
								{

									@Override
									public void onErrorResponse(VolleyError error)
									{
										pageNumber--;
										isHaveNextPage = true;
										Toast.makeText(getActivity(),
												"数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
									}
								}) {
							//设置请求超时机制
							//参数一：请求超时时间
							//参数二：最大重新请求次数
							//参数三：超时时间乘数
							RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10,
									1.0F);
							@Override
							public RetryPolicy getRetryPolicy() {
								return retryPolicy;
							}
						};
						queue.add(request);

					} else
					{
						// Same fallback as getGiftData for SDK 13 and below, feeding the scroll
						// callback instead.
						new Thread()
						{
							@Override
							public void run()
							{
								getDataBackCall(scrollDataBackCall);
							}
						}.start();

					}

				}
			}

		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			
		}
	};
	
	/**
	 * Appends a scrolled page to the list behind the existing adapter instead of building a new
	 * adapter.
	 */
	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall()
	{
		
		@Override
		public void errorBackcall(Object obj) {
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					pageNumber--;
					isHaveNextPage = true;
					Toast.makeText(getActivity(),
							"数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
				}
			};
			handler.sendMessage(message);
		}
		@Override
		public void backcall(final Object obj)
		{
			isHaveNextPage = (Boolean) ((Object[]) obj)[1];
			final int errcode = (Integer) ((Object[]) obj)[2];
			final String msg = (String) ((Object[]) obj)[3];

			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission()
			{
				@SuppressLint("NewApi")
				@Override
				public void exec()
				{
					// -1 and -2 only show a toast here. pageNumber stays advanced, and
					// isHaveNextPage keeps the value just read from the response.
					if (errcode == -1)
					{

						Toast.makeText(getActivity(),
								getString(R.string.different_time), Toast.LENGTH_LONG).show();

					} else if (errcode == -2)
					{

						Toast.makeText(getActivity(),
								getString(R.string.invalid_key), Toast.LENGTH_LONG).show();

					} else {
						giftDataList.addAll(((List<GiftData>) ((Object[]) obj)[0]));

						// When the last page arrives the footer is removed. Later bottom scrolls
						// then stop, because isHaveNextPage is false.
						if (!isHaveNextPage) {
							lv_gift.removeFooterView(loadMoreView);
						}
						giftAdapter.notifyDataSetChanged();

					}

				}
			};
			handler.sendMessage(message);
		}

	};
	/**
	 * May be called from any thread, since all view work is posted to handler. Exceptions inside
	 * are printed and swallowed.
	 */
	private void showErrorView() {
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				try {
					lv_gift.setVisibility(View.GONE);
					progressBarLoding.setVisibility(View.GONE);
					initBrokenNetView();
					if (!isAddBrokenNetView1) {
						// Sized to rl_content's measured size at the moment of the error; before
						// layout both values are 0.
						rl_content.addView(brokenNetView, new ViewGroup.LayoutParams(rl_content.getWidth(),rl_content.getHeight()));
						isAddBrokenNetView1 = true;
					}
					Toast.makeText(getActivity(),
							"网络状态不好哦,请检查网络是否正常",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		handler.sendMessage(msg);
	}
	private void initBrokenNetView() {
		// Inflated once and reused. The refresh button spins on click and retries the regular
		// page; getDataBackCall stops the spin on success.
		if (brokenNetView == null) {
			brokenNetView = getActivity()
					.getLayoutInflater().inflate(R.layout.broken_network_view, null);
			brokeView = (ImageView) brokenNetView.findViewById(R.id.broken_net_refresh);
			brokeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnimationUtil.loadanim(brokeView, getActivity(), R.anim.xuanzhuan);
					lv_gift.setVisibility(View.VISIBLE);
					getGiftData();
				}
			});

		}

	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	

	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with onPageStart in onResume under the same page name, so Umeng analytics can
		// time the page.
		MobclickAgent.onPageEnd("GiftPage");
		
	}
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("GiftPage");
	}
}
