/*
 * Shows one article or an arbitrary web page in a WebView, with voting, bookmarking, sharing,
 * comments and an ad banner around it. onCreate reads the extras and picks a mode: with a usable
 * aid it fetches the article JSON through Volley and setView loads the page; otherwise the "url"
 * extra is loaded directly. Vote counts, the comment topic and the comment-count badge are
 * requested at the same time, and their responses can arrive in any order. Network callbacks pass
 * UI work to messageHandler on the main looper. The fields videoList, dingCount, caiCount, topicId
 * and xCustomView hold state shared between the callbacks, the click handlers and the WebView
 * clients.
 */
package cn.lorvaria.jonesislandassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.adapter.AppCommentAdapter;
import cn.lorvaria.jonesislandassist.data.CollectData;
import cn.lorvaria.jonesislandassist.data.NewsDetailInfo;
import cn.lorvaria.jonesislandassist.sqlite.CollectDao;
import cn.lorvaria.jonesislandassist.util.AppManager;
import cn.lorvaria.jonesislandassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.NetTool;
import cn.lorvaria.jonesislandassist.util.StringUtils;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import cn.lorvaria.jonesislandassist.view.BadgeView;
import cn.lorvaria.jonesislandassist.view.MyListview;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends Activity {
	/**
	 * Replaced by setView only when the parsed article has a non-empty video list. The fullscreen
	 * button and the portrait branch of onConfigurationChanged read it.
	 */
	public List<String> videoList = new ArrayList<String>();

	/**
	 * Stays 0 until getTopicData succeeds. CommitCommentSdk submits comments against this id.
	 */
	public long topicId = 0;
	/**
	 * Seeded from the server by setDingData, then incremented locally after each accepted vote, so
	 * the badges show server count plus this session's votes.
	 */
	int dingCount = 0;
	int caiCount = 0;
	int pinglCount = 0;
	/**
	 * Cleared in the click handler as soon as the request is queued, whatever the server answers.
	 * Nothing in this activity sets it back to true.
	 */
	private boolean iscai = true; // 踩只能执行一次
	private TextView tvStrategyDetailName, tvStrategyDetailTime;
	private ImageView ivShare, ivCollect,btn_write_pinglun,btn_search;
	private WebView bodyView;
	private ProgressBar bar;
	private ImageView imgBack;
	private TextView tv_value;

	private ImageView iv_line, btn_ding, btn_cai, btn_pinglun;
	private Button btn_CommentMore, fullscreen_btn;
	private MyListview commentListView;
	private String aid, title, litpic, url;
	private TextView tv_text_write;
	private CollectDao collectDao;
	private RelativeLayout layoutStrategyHeader;
	private RelativeLayout view_bdlm;
	private AdView adView;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private ProgressDialog mProDialog;
	/**
	 * Non-null exactly while a fullscreen video view sits in videoframe. inCustomView and the back
	 * key rely on it.
	 */
	private View xCustomView;
	/**
	 * Kept as a field so hideCustomView can call it, even on API levels where initView installs a
	 * plain WebChromeClient instead.
	 */
	private webclient client;
	private FrameLayout videoframe;
	private View zhezhao;
	private CustomViewCallback xCustomViewCallback;
	private BadgeView badge_ding, badge_cai, badge_pinglun;
	/**
	 * Set true in portrait and false in landscape by onConfigurationChanged.
	 */
	private boolean islandport;

	/**
	 * Rebuilt on each successful getTopicData. The adapter receives at most its first five
	 * entries.
	 */
	private final List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Formats a comment's create_time, read as epoch milliseconds, for example into "2015-03-08
	 * 14:05".
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	private CyanSdk sdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		// Callbacks below put their UI work in message.obj as a MessageHandler.HandlerMission and
		// send it to this handler.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		sdk = CyanSdk.getInstance(this);
		collectDao = CollectDao.getInstance(this);
		// The extras are expected to carry "aid", "title" and "litpic". In the URL mode, "url" is
		// also read.
		Bundle bundle = getIntent().getExtras();
		aid = bundle.getString("aid");
		title = bundle.getString("title");
		litpic = bundle.getString("litpic");
		initView();
		// An aid such as "123" selects article mode and builds the page URL. A null aid or "-1"
		// loads the "url" extra as given and hides the video button.
		if (null != aid && !aid.equals("-1")) {
			url = "http://api.portal.example/index.php?m=Article&a=show&aid=" + aid;
		} else {
			title = getIntent().getStringExtra("title");
			url = getIntent().getStringExtra("url");
			fullscreen_btn.setVisibility(View.GONE);
		}
		// Looked up after initView. The click listeners there read this field only when clicked,
		// so they see the assigned list.
		commentListView = (MyListview) this.findViewById(R.id.listview_comment_list);
		// Each of these calls only queues asynchronous work. A comment can be submitted with a
		// real topic id only after getTopicData has succeeded.
		getTopicData(aid);
		getStrategyDetail();
		getDingData();
		getPingLunData(aid);
		initBDHF();
     	// Registered with the app-wide activity stack. onDestroy removes it again.
     	AppManager.getAppManager().addActivity(this);
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void initView() {
		imgBack = (ImageView) findViewById(R.id.strategy_detail_back_img);
		btn_search=(ImageView) findViewById(R.id.btn_search);
		ivShare = (ImageView) findViewById(R.id.strategy_detail_share_img);
		btn_write_pinglun = (ImageView) findViewById(R.id.btn_write_pinglun);
		ivCollect = (ImageView) findViewById(R.id.strategy_detail_collect_img);
		tvStrategyDetailName = (TextView) findViewById(R.id.strategy_detail_name_tv);
		tvStrategyDetailTime = (TextView) findViewById(R.id.strategy_detail_time_tv);
		bodyView = (WebView) findViewById(R.id.strategy_detail_content_wv);
		bar = (ProgressBar) findViewById(R.id.strategy_detail_loading);
		fullscreen_btn = (Button) findViewById(R.id.fullscreen_btn);
		// 评论
		iv_line = (ImageView) findViewById(R.id.iv_comment_line);
		tv_value = (TextView) findViewById(R.id.tv_comment_value);
		btn_CommentMore = (Button) findViewById(R.id.btn_comment_more);
		layoutStrategyHeader = (RelativeLayout) findViewById(R.id.strategy_detail_main_msg);
		view_bdlm = (RelativeLayout) findViewById(R.id.layout_adbtlm);
		tv_text_write = (TextView) findViewById(R.id.tv_text_write);
		btn_ding = (ImageView) findViewById(R.id.btn_ding);
		btn_cai = (ImageView) findViewById(R.id.btn_cai);
		btn_pinglun = (ImageView) findViewById(R.id.btn_pinglun);
		zhezhao = findViewById(R.id.view_zhezhao);
		 // Tapping the overlay hides it. Nothing in this class makes it visible again.
		 zhezhao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhezhao.setVisibility(View.GONE);
				
			}
		});
		// The three badges stay hidden until vote or comment callbacks give them text and call
		// show().
		badge_ding = new BadgeView(this, btn_ding);
		badge_ding.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge_ding.setBadgeBackgroundColor(0xFFFF8400);
		badge_ding.setTextSize(10);
		badge_cai = new BadgeView(this, btn_cai);
		badge_cai.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge_cai.setBadgeBackgroundColor(0xFF0097FF);
		badge_cai.setTextSize(10);
		badge_pinglun = new BadgeView(this, btn_pinglun);
		badge_pinglun.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge_pinglun.setBadgeBackgroundColor(0xFF0097FF);
		badge_pinglun.setTextSize(10);
		//全屏视频
		videoframe=(FrameLayout) findViewById(R.id.video_view);
		// The title bar stays hidden until content is ready. setView and the URL-mode branch of
		// getStrategyDetail make it visible.
		layoutStrategyHeader.setVisibility(View.GONE);
		bodyView.getSettings().setJavaScriptEnabled(true);
		bodyView.getSettings().setPluginState(PluginState.ON);
		bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		bodyView.getSettings().setAllowFileAccess(true);
		bodyView.getSettings().setDefaultTextEncodingName("UTF-8");
		bodyView.getSettings().setSupportMultipleWindows(true);
		bodyView.getSettings().setLoadWithOverviewMode(true);
		// Overview mode is combined with the wide viewport turned off, so pages are laid out at
		// the device width.
		bodyView.getSettings().setUseWideViewPort(false);
		bodyView.getSettings().setUserAgentString("lorvaria/1.0 (Linux; Android 4.2.1; en-us; Nexus 4 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
		client = new webclient();
		// Only the custom client drives the progress bar and fullscreen video. Below API 14 a
		// plain WebChromeClient is installed, so neither feature works there.
		if (Build.VERSION.SDK_INT > 13) {
			bodyView.setWebChromeClient(client);
		} else{
			bodyView.setWebChromeClient(new WebChromeClient());
		}
		bodyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		// Steps back through WebView history first and closes the activity only when there is no
		// page to return to.
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (bodyView.canGoBack()) {
					bodyView.goBack();
				} else {
					finish();
				}
			}
		});
		// Opens the search screen with a fixed "typeid" filter value.
		btn_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			//启动搜索
				Intent i= new Intent(NewsDetailActivity.this,SearchPage.class);
			    i.putExtra("typeid", 28165);
			    i.putExtra("type", "typeid");
			    startActivity(i);
			}
		});

		// 处理收藏
		if (collectDao.queryCollectData(StringUtils.toInt(aid, -1)).size() != 0) {
			// 改变为已收藏状态
			ivCollect.setImageResource(R.drawable.icon_collected);
		} else {
			// 改变为未收藏状态
			ivCollect.setImageResource(R.drawable.icon_collect);
		}
		ivCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Queries the database again on every tap, so the toggle follows the stored state
				// rather than the icon. A new record stores the title, thumbnail and current date,
				// with empty short title, description and link.
				if (collectDao.queryCollectData(StringUtils.toInt(aid, -1)).size() != 0) {
					collectDao.delete(StringUtils.toInt(aid, -1));
					ToastUtils.show(getApplicationContext(), "取消收藏");
					// 改变为未收藏状态
					ivCollect.setImageResource(R.drawable.icon_collect);

				} else {
					CollectData collectData = new CollectData();
					collectData.setAid(StringUtils.toInt(aid, -1));
					collectData.setTitle(title);
					collectData.setShortTitle("");
					collectData.setDesc("");
					collectData.setPubdate(StringUtils.getStringDate());
					collectData.setLitpic(litpic);
					collectData.setArcurl("");
					collectDao.saveCollectData(collectData);
					ToastUtils.show(getApplicationContext(), "收藏成功");
					// 改变为已收藏状态
					ivCollect.setImageResource(R.drawable.icon_collected);
				}
			}
		});
		fullscreen_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// With two or more videos the list screen opens. Otherwise the first URL plays
				// fullscreen. The button is shown only after setView finds a non-empty list.
				if (videoList.size()>1) {
					startActivity(new Intent(getApplicationContext(),VidoListActivity.class));
				}else {
					String url_video = videoList.get(0);
					Intent intent = new Intent(getApplicationContext(), FullScreenVideo.class);
					intent.putExtra("url", url_video);
					startActivity(intent);
				}
				
			}
		});
		// Both write-comment controls open the same input popup, anchored to the comment list.
		tv_text_write.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 
				//评论
				new PopupWindows(NewsDetailActivity.this, commentListView);
			}
		});
		btn_write_pinglun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//评论
				new PopupWindows(NewsDetailActivity.this, commentListView);
			}
		});
		// The comment badge button and the "more" button open the full comment list with the same
		// aid and title.
		btn_pinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CommentListActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		btn_CommentMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CommentListActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
		btn_ding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The vote runs after the click animation. Unlike the down-vote, this button has
				// no once-only guard, so each tap sends another request.
				ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {

					@Override
					public void onClick(View v) {
						postDingData();

					}
				});
			}
		});
		btn_cai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {

					@Override
					public void onClick(View v) {
						// The first tap sends the down-vote and later taps only show a toast.
						if (iscai == true) {
							postCaiData();
							iscai = false;
						} else {
							ToastUtils.show(getApplicationContext(), "请脚下留情，不能重复踩踏!");
						}
					}
				});
			}
		});
	}

	private void getStrategyDetail() {
		// Article mode fetches the detail JSON from getUrl ("a=view"). The WebView itself later
		// loads url ("a=show"), which is a different endpoint.
		if (null != aid && !aid.equals("-1")) {
			String raidersURL = getUrl();
			JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, raidersURL, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// This line only probes for the video array. When the key is
								// absent, the catch branch hides the button and still parses and
								// calls setView, so both paths end in setView, which sets the
								// button's visibility again from the parsed list.
								response.getJSONArray("bodyshipinarray");
								NewsDetailInfo newsDetailInfo = NetAddress.getNewsRaidersDetail(response, true);
								setView(newsDetailInfo);
							} catch (JSONException e) {
								e.printStackTrace();
								fullscreen_btn.setVisibility(View.GONE);
								NewsDetailInfo newsDetailInfo = NetAddress.getNewsRaidersDetail(response, true);
								setView(newsDetailInfo);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Load failures only produce a toast. The progress bar and the hidden
							// header stay as they are.
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									ToastUtils.show(getApplicationContext(), "加载数据失败");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				// With Volley's DefaultRetryPolicy this means a 2000 ms timeout and up to 10
				// retries. The backoff multiplier of 1.0 keeps every retry at 2000 ms.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
		} else {
			// URL mode: there is no detail request, so sharing, the title and the page are set up
			// right away, with an empty time line.
			ivShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					intent.putExtra(Intent.EXTRA_TEXT,"我在示例站（portal.example）发现了海岛奇兵助手，觉得很好，推荐一下！http://www.portal.example/soft/1059311.html");
					startActivity(Intent.createChooser(intent, "海岛奇兵助手"));
				}
			});
			tvStrategyDetailName.setText(title);
			tvStrategyDetailTime.setText("");
			bodyView.loadUrl(url);
			bar.setVisibility(View.GONE);
			layoutStrategyHeader.setVisibility(View.VISIBLE);
			bodyView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
					// Every link is loaded inside this WebView, unlike article mode, where
					// MyWebViewClient hands links to other apps.
					bodyView.loadUrl(requestUrl);
					// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onScaleChanged(WebView view, float oldScale, float newScale) {
					super.onScaleChanged(view, oldScale, newScale);
				}
			});
		}

	}

	@SuppressLint("JavascriptInterface")
	private void setView(NewsDetailInfo newsDetailInfo) {
		// videoList changes only when the info carries at least one video. Otherwise it keeps its
		// previous value and the button is hidden.
		if (newsDetailInfo != null
				&& newsDetailInfo.getList() != null
				&& newsDetailInfo.getList().size() != 0) {
			videoList = newsDetailInfo.getList();
			fullscreen_btn.setVisibility(View.VISIBLE);
		} else {
			fullscreen_btn.setVisibility(View.GONE);
		}
		ivShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT,"我在示例站（portal.example）发现了海岛奇兵助手，觉得很好，推荐一下！http://www.portal.example/soft/1059311.html");
				startActivity(Intent.createChooser(intent, "海岛奇兵助手"));
			}
		});
		// Only the title and publish time come from the JSON. The article body is the page at url.
		tvStrategyDetailName.setText(newsDetailInfo.getTitle());
		tvStrategyDetailTime.setText(StringUtils.newsDetailfriendly_time(newsDetailInfo.getPubdate()));
		bodyView.loadUrl(url);
		// 4.2 以下网页脚本可经反射调用接口对象的任意方法，只在 4.2 及以上注入
		if (Build.VERSION.SDK_INT >= 17) {
			// The name "imagelistner" must match the window.imagelistner call in the script that
			// addImageClickListner injects.
			bodyView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
		}
		// Installed after loadUrl, and it replaces any earlier client.
		bodyView.setWebViewClient(new MyWebViewClient());
		bar.setVisibility(View.GONE);
		layoutStrategyHeader.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends every link the user taps to an ACTION_VIEW intent, so another app opens it and the
	 * article stays put. After each page finishes, it injects the image-click script.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Injected only after the page has finished, so the script finds all the img elements.
			// An image tap calls openImage with every image src and the tapped index, for example
			// (["a.jpg","b.jpg","c.jpg"], 2) for the third image.
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	// 注入js函数监听
	@android.webkit.JavascriptInterface
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
		// 点击的时候调用的java接口，具体的方法是JavascriptInterface类中的openImage()
		bodyView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "var array = [];"
				+ "for(var i=0;i<objs.length;i++) "
				+ " {array.push(objs[i].src);}"
				+ "for(var i=0;i<objs.length;i++) "
				+ " {"
				+ "    objs[i].onclick=(function(i)"
				+ "      { "
				+ "         return function(){window.imagelistner.openImage(array,i); "
				+ " }" + "    })(i)" + "  }" + "})()");

	}

	private String getUrl() {
		// The detail JSON endpoint, read only by getStrategyDetail.
		return "http://api.portal.example/index.php?m=Article&a=view&aid=" + aid;
	}

	/**
	 * Exposed to page scripts under the name "imagelistner". Only the annotated openImage can be
	 * called from JavaScript.
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String[] img, int index) {
			StringUtils.showImagePreview(context, index, img);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the header, title, time and video button so the WebView gets the screen.
		// Portrait brings them back.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("webview", "   现在是横屏1");
			findViewById(R.id.strategy_detail).setVisibility(View.GONE);
			fullscreen_btn.setVisibility(View.GONE);
			findViewById(R.id.strategy_detail_name_tv).setVisibility(View.GONE);
			findViewById(R.id.strategy_detail_time_tv).setVisibility(View.GONE);
			bar.setVisibility(View.GONE);
			islandport = false;

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("webview", "   现在是竖屏1");
			islandport = true;
			// The video button comes back only if a video list was loaded, for example a list of 2
			// gives VISIBLE and an empty list gives GONE.
			fullscreen_btn.setVisibility(videoList.isEmpty() ? View.GONE : View.VISIBLE);
			findViewById(R.id.strategy_detail).setVisibility(View.VISIBLE);
			findViewById(R.id.strategy_detail_name_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.strategy_detail_time_tv).setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);

		}
	}
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Removes this activity from the stack it joined in onCreate.
    	AppManager.getAppManager().finishActivity(this);
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView and ends the analytics page. onResume restarts both, so the calls
		// stay paired.
		if (bodyView != null) {
			bodyView.onPause();
		}
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bodyView != null) {
			bodyView.onResume();
		}
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves fullscreen video first. Otherwise it closes the activity directly, without
		// walking the WebView history the way the back image does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
			} else {
				finish();
			}
			return true;
		}
		// Keys other than back are reported as unhandled.
		return false;
	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		// Routed through the client so hiding follows one path. Nothing happens when no custom
		// view is showing.
		client.onHideCustomView();
	}

	class webclient extends WebChromeClient {
		// 这个是显示网页的进度
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar reappears on every progress step and hides only at 100.
			bar.setVisibility(View.VISIBLE);
			bar.setProgress(newProgress);
			if (newProgress == 100) {
				bar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		public android.graphics.Bitmap getDefaultVideoPoster() {
			return super.getDefaultVideoPoster();
		};

		@Override
		public View getVideoLoadingProgressView() {
			return super.getVideoLoadingProgressView();
		};

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Orientation and WebView visibility change before the check. If a custom view is
			// already shown, the new one is refused at once through its callback, and these two
			// changes still apply.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
			bodyView.setVisibility(View.GONE);// 隐藏webview
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The view and callback are stored so onHideCustomView can remove the view and notify
			// the WebView.
			videoframe.addView(view);// 添加新的视图
			xCustomView = view;
			xCustomViewCallback = callback;
			videoframe.setVisibility(View.VISIBLE);// 显示新视图
			bodyView.getSettings().setJavaScriptEnabled(true);
			bodyView.getSettings().setPluginState(PluginState.ON);
		}

		// 隐藏全屏显示的视图 返回到正常模式
		@Override
		public void onHideCustomView() {
			// Returns early when nothing is shown, so repeated hide calls do nothing.
			if (xCustomView == null)
				return;
			// Undoes onShowCustomView: back to portrait, the video view removed and cleared, the
			// WebView told, then shown again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoframe.removeView(xCustomView);
			xCustomView = null;
			videoframe.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			bodyView.getSettings().setJavaScriptEnabled(true);
			bodyView.getSettings().setPluginState(PluginState.ON);
			bodyView.setVisibility(View.VISIBLE);
		}
	}

	private void getDingData() {
		// Fetches the current vote counts. Failures are ignored, so the badges stay hidden.
		String dingUrl = "http://api.portal.example/index.php?m=Article&a=getDing&aid=" + aid;
		mQueue.add(new JsonObjectRequest(dingUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				setDingData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}) {
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		});
	}

	private void setDingData(JSONObject response) {
		try {
			// "data" is turned into a string and parsed again, which accepts both a nested JSON
			// object and a JSON-encoded string.
			Object object = response.get("data");
			String json = object.toString();
			JSONObject newobject = new JSONObject(json);
			// The counts arrive as strings. With goodpost "3" and badpost "0", the up badge shows
			// 3 and the down button keeps its default icon.
			dingCount = Integer.valueOf(newobject.getString("goodpost"));
			caiCount = Integer.valueOf(newobject.getString("badpost"));

			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					if (dingCount != 0) {
						badge_ding.setText(dingCount + "");
						badge_ding.show();
						btn_ding.setImageResource(R.drawable.content_ding2);
					}
					if (caiCount != 0) {
						badge_cai.setText(caiCount + "");
						badge_cai.show();
						btn_cai.setImageResource(R.drawable.widget_bar_cai2);
					}
				}
			};
			messageHandler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void postDingData() {
		// type=good marks an up-vote. A response data of 1 counts as accepted, 0 as rejected, and
		// other values do nothing.
		String dingUrl = "http://api.portal.example/index.php?m=Article&a=setDing&type=good&aid=" + aid;
		mQueue.add(new JsonObjectRequest(dingUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						try {
							if (response.getInt("data") == 1) {
								ToastUtils.show(NewsDetailActivity.this, "顶赞成功");
								dingCount++;
								badge_ding.setText(dingCount + "");
								badge_ding.show();
							} else if (response.getInt("data") == 0) {
								ToastUtils.show(NewsDetailActivity.this, "顶赞失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}) {
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		});
	}

	private void postCaiData() {
		// Same endpoint as postDingData with type=bad. It updates caiCount and its badge the same
		// way.
		String dingUrl = "http://api.portal.example/index.php?m=Article&a=setDing&type=bad&aid=" + aid;

		mQueue.add(new JsonObjectRequest(dingUrl, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						try {
							if (response.getInt("data") == 1) {
								ToastUtils.show(NewsDetailActivity.this, "踩踏成功");
								caiCount++;
								badge_cai.setText(caiCount + "");
								badge_cai.show();
							} else if (response.getInt("data") == 0) {
								ToastUtils.show(NewsDetailActivity.this, "踩踏失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				messageHandler.sendMessage(message);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}) {
			RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
			@Override
			public RetryPolicy getRetryPolicy() {
				return retryPolicy;
			}
		});
	}

	private void initBDHF() {
		// The banner is added to the ad container. onAdFailed hides that container, so a failed ad
		// leaves no empty space.
		adView = new AdView(this, "YOUR_AD_PLACE_ID");
		adView.setListener(new AdViewListener() {
			@Override
			public void onAdSwitch() {
			}

			@Override
			public void onAdShow(JSONObject info) {
			}

			@Override
			public void onAdReady(AdView adView) {
			}

			@Override
			public void onAdFailed(String reason) {
				view_bdlm.setVisibility(View.GONE);
			}

			@Override
			public void onAdClick(JSONObject info) {
			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		view_bdlm.addView(adView, layoutParams);
	}

	// 设置评论数角标
	private void getPingLunData(final String appId) {
		// The badge shows how many comments this load returned, not a topic-wide total.
		// getTopicData also sets this badge, and whichever response arrives last wins.
		sdk.loadTopic(appId, "", title, null, 50, 1, null, "", 1, 5, new CyanRequestListener<TopicLoadResp>() {

			@Override
			public void onRequestFailed(CyanException arg0) {

			}

			@Override
			public void onRequestSucceeded(TopicLoadResp data) {
				List<Comment> latest = data.comments;
				badge_pinglun.setText(latest.size() + "");
				if(latest.size() > 0){
					// 有评论
					badge_pinglun.show();
					btn_pinglun.setImageResource(R.drawable.content_pinglun_cur);
				}
			}
		});
	}

	private void getTopicData(final String appId) {
		// Without a connection the whole comment section is hidden and no request is made.
		if (NetTool.isConnecting(getApplicationContext())) {
        sdk.loadTopic(appId, NetAddress.getComment(new String[][] { { "aid", appId } }), title, null, 100, 5, null, "", 1, 5, new CyanRequestListener<TopicLoadResp>() {

	
			@Override
			public void onRequestFailed(CyanException arg0) {

			}

			@Override
			public void onRequestSucceeded(TopicLoadResp data) {
				// Stored for later submissions. The comments shown prefer the hot list and fall
				// back to the latest only when there are no hot comments.
				topicId = data.topic_id;
				List<Comment> latest = data.comments;
				// 还有最热评论
				List<Comment> hotComments = data.hots;
				// 评论
				listData.clear();
				// 最热评论
				if (hotComments.size()  > 0) {
					for (Comment comment : hotComments) {
						// Each comment is built twice, once for the null check and once for the
						// list. Comments with nested replies come back null and are skipped.
						if (null != getListItemData(comment)) {
							listData.add(getListItemData(comment));
						}
					}
				} else {
					for (Comment comment : latest) {
						if (null != getListItemData(comment)) {
							listData.add(getListItemData(comment));
						}
					}
				}
				// Seven usable comments give subList(0, 5). Three give all three.
				if (null != listData && listData.size() >= 5) {
					AppCommentAdapter appListAdapter = new AppCommentAdapter(NewsDetailActivity.this,
							listData.subList(0, 5), commentListView, appId, topicId);
					commentListView.setAdapter(appListAdapter);
				} else if (listData.size() < 5) {
					AppCommentAdapter appListAdapter = new AppCommentAdapter(NewsDetailActivity.this, listData, commentListView, appId, topicId);
					commentListView.setAdapter(appListAdapter);
				}
				// The section is revealed only when the latest list is non-empty. Hot comments
				// alone do not show it.
				if(latest.size() > 0){
					commentListView.setVisibility(View.VISIBLE);
					tv_value.setVisibility(View.VISIBLE);
					iv_line.setVisibility(View.VISIBLE);
					btn_CommentMore.setVisibility(View.VISIBLE);
					badge_pinglun.setText(latest.size() + "");
					badge_pinglun.show();
					btn_pinglun.setImageResource(R.drawable.content_pinglun_cur);
				}
			}
		 });
		} else {
			commentListView.setVisibility(View.GONE);
			tv_value.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
			btn_CommentMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns a comment into an adapter row. "id" and "commendid" both hold comment_id. A comment
	 * with nested replies returns null instead.
	 */
	private HashMap<String, Object> getListItemData(Comment comment) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		if (comment.comments.size() == 0) {
			item.put("usericon", comment.passport.img_url);
			item.put("id", comment.comment_id);
			item.put("nickname", comment.passport.nickname);
			item.put("score", comment.score);
			item.put("commendid", comment.comment_id);
			item.put("count", comment.support_count);
			item.put("time", sdf.format(new Date(comment.create_time)));
			item.put("content", comment.content);
			item.put("from", comment.ip_location);
			item.put("reply_count", comment.reply_count);
		} else {
			item = null;
		}

		return item;
	}

	/**
	 * The constructor shows the popup right away at the bottom of parent. It fills the screen and
	 * takes focus so the EditText receives typing.
	 */
	public class PopupWindows extends PopupWindow {
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.popupwindows_topic_send, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_up_in));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A non-null background lets outside touches and the back key dismiss the popup on
			// older platforms.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			final EditText et_TopicValue = (EditText) view.findViewById(R.id.et_topic_value);
			Button btn_sure = (Button) view.findViewById(R.id.btn_topic_send);
			Button btn_cacel = (Button) view.findViewById(R.id.btn_topic_cancel);

			btn_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The length counts every character, spaces included, so four characters are
					// rejected and five are sent.
					if (et_TopicValue.getText().toString().length() < 5) {
						ToastUtils.show(NewsDetailActivity.this, "评论最少5个字哦", 3000);
					} else {
						// The popup closes at once, but the text is cleared only in the success
						// callback.
						CommitCommentSdk(et_TopicValue);
						dismiss();
					}
				}
			});
			btn_cacel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	private void CommitCommentSdk(final EditText et_TopicValue) {
		// The dialog opens first and every branch below dismisses it: success, failure, no
		// network, exception and no login.
		mProDialog = ProgressDialog.show(this, null, "正在发送,请稍等...", true, true);
		mProDialog.setCancelable(true);
		mProDialog.setCanceledOnTouchOutside(true);
		SharedPreferences sp = this.getSharedPreferences("jonesislandassist", MODE_PRIVATE);
		// A uid of -1 means no stored login, and the login screen opens instead of submitting.
		int uid = sp.getInt("uid", -1);
		if (uid != -1) {
			try {
				if (NetTool.isConnecting(getApplicationContext())) {
					// The comment goes to topicId, so it needs an earlier successful getTopicData.
					// On success the comment list is reloaded.
					sdk.submitComment(topicId, et_TopicValue.getText().toString(), 0L, "", 42, 5.0F, "metadata", new CyanRequestListener<SubmitResp>() {

						@Override
						public void onRequestSucceeded(SubmitResp resp) {
							mProDialog.dismiss();
							ToastUtils.show(NewsDetailActivity.this, "评论成功", 3000);
							getTopicData(aid);
							et_TopicValue.setText("");
						}

						@Override
						public void onRequestFailed(CyanException e) {
							mProDialog.dismiss();
							ToastUtils.show(NewsDetailActivity.this, "评论失败", 3000);
						}
					});
				} else {
					mProDialog.dismiss();
					ToastUtils.show(NewsDetailActivity.this, "网络断开啦", 3000);
				}

			} catch (CyanException e1) {
				mProDialog.dismiss();
				ToastUtils.show(NewsDetailActivity.this, "请检查手机时间和时区是否正确", 3000);

			}
		} else {
			mProDialog.dismiss();
			startActivity(new Intent(NewsDetailActivity.this, LoginActivity.class));
		}
	}

}
