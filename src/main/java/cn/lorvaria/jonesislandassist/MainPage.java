/*
 * Runs the app's main screen. onCreate reads login state from the private preference file, builds
 * a drop-down popup menu, and registers a local receiver that reveals the logout entry after a
 * login broadcast. It then sets up the two-page guide pager, requests banner articles with Volley
 * for an auto-scrolling pager, loads interstitial and bottom-banner ads, and syncs feedback
 * replies to badge the menu. Network and worker-thread callbacks never touch views directly: they
 * post HandlerMission objects to a main-looper handler. The stored "uid" is shared login state,
 * with -1 meaning logged out, and it is read and written by the startup check, the gift entry and
 * the logout entry.
 */
package cn.lorvaria.jonesislandassist;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.jonesislandassist.adapter.ImagePagerAdapter;
import cn.lorvaria.jonesislandassist.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.jonesislandassist.data.AdverData;
import cn.lorvaria.jonesislandassist.data.BannerData;
import cn.lorvaria.jonesislandassist.dialog.Effectstype;
import cn.lorvaria.jonesislandassist.dialog.NiftyDialogBuilder;
import cn.lorvaria.jonesislandassist.fragment.GuideFragmentOne;
import cn.lorvaria.jonesislandassist.fragment.GuideFragmentTwo;
import cn.lorvaria.jonesislandassist.util.GDTservice;
import cn.lorvaria.jonesislandassist.util.LogUtil;
import cn.lorvaria.jonesislandassist.util.MessageHandler;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.StringUtils;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import cn.lorvaria.jonesislandassist.util.UpdateManager;
import cn.lorvaria.jonesislandassist.view.AutoScrollViewPager;
import cn.lorvaria.jonesislandassist.view.BadgeView;
import cn.lorvaria.jonesislandassist.view.JazzyViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fields are filled in onCreate and initView. The popup's view must be inflated before initView
 * runs, because tv_fb is looked up inside that view rather than in the activity layout.
 */
public class MainPage extends BaseActivity {
    /**
     * Preference key marking that the shortcut step has run; getAddShortCut stores a non-empty
     * value under it, so the shortcut is attempted at most once for as long as the preference data
     * lasts.
     */
    public static final String cutflag = "CUT_FLAG";
    /**
     * Bound to the main looper; Volley callbacks and the shortcut thread send it Messages whose
     * obj is a HandlerMission to execute on the UI thread.
     */
    private Handler messageHandler; // 消息处理
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Registered with the local broadcast manager in onCreate and unregistered in onDestroy.
     */
    public static resultLoginReceive mLoginreceive;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    private AutoScrollViewPager pager; // 轮播图
    private JazzyViewPager guidepager;
    private RadioGroup mGroup;
    private ImageView imgone;
    private ImageView imgtwo;
    private RequestQueue mQueue;// Volley网络访问请求队列。
    private ImageView btnMode; // 菜单按钮
    private ImageView btn_search;
    /**
     * Action the login receiver filters on; only a local broadcast with exactly this action makes
     * the logout entry visible.
     */
    private String loginAction = "cn.lorvaria.LOGIN";
    /**
     * Replaced wholesale by each banner response; initData and the banner page listener read its
     * size, so it must not be empty when initData runs.
     */
    private List<BannerData> bannerList = new ArrayList<BannerData>();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Written on the shortcut worker thread and read later in the posted mission; true means the
     * launcher already holds a shortcut with the app's name.
     */
    private Boolean flag = false;
    private BadgeView badge;
    private NiftyDialogBuilder dialogBuilder;
    private Effectstype effect;
    private PopupWindow pop;
    private View window;
    private RelativeLayout btn_logon;
    private ImageView iv_line;
    private RelativeLayout tv_fb;
    private RelativeLayout view_bdlm;
    private BadgeView modeBadge;
    private AdverData addata = null;
    private AdverData addata1 = null;
    private int status, statu1s;
    private AdView adView;

    InterstitialAd interAd;
    BannerView bv;
    InterstitialAD iad;
    ViewGroup bannerContainer;
    ImageView iv_delete;
    private CountDownTimer myDowntimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Posting missions to this handler moves UI work off Volley's and the worker thread's
        // callbacks onto the UI thread.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        mQueue = MainApplication.queue;
        // All login state lives in this private file: "uid" (-1 when logged out), "name" and
        // "isAutoLogin".
        preferences = this.getSharedPreferences("jonesislandassist", MODE_PRIVATE);
        editor = preferences.edit();
        window = View.inflate(this, R.layout.popubwindow, null);
        btn_logon = (RelativeLayout) window.findViewById(R.id.pop_logon);
        iv_line = (ImageView) window.findViewById(R.id.iv_line);
        // Popup width is two fifths of the screen width, e.g. 1080 px gives 432 px; height wraps
        // the menu content.
        pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 2 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set so that touches outside the popup can dismiss it; an empty
        // BitmapDrawable draws nothing, so the menu's own layout stays the only visible
        // background.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 首次进入是否自动检查版本更新
        UpdateManager.getUpdateManager().checkAppUpdate(MainPage.this, false, getString(R.string.updateurl));

        // 是否登录显示退出登录
        if (preferences.getInt("uid", -1) != -1 && preferences.getBoolean("isAutoLogin", false)) {
            // The logout entry and its divider line appear only when a user id is stored and
            // auto-login is on; either condition alone hides them.
            iv_line.setVisibility(View.VISIBLE);
            btn_logon.setVisibility(View.VISIBLE);
        } else {
            iv_line.setVisibility(View.GONE);
            btn_logon.setVisibility(View.GONE);
        }
        // 设置软键盘不自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Without auto-login the stored uid is cleared on every launch, so a login survives a
        // restart only when isAutoLogin is true.
        if (!preferences.getBoolean("isAutoLogin", false)) {
            editor.putInt("uid", -1);
            editor.commit();
        }
        // Registering with the local manager means only in-process broadcasts of loginAction reach
        // the receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLoginreceive = new resultLoginReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(loginAction);
        localBroadcastManager.registerReceiver(mLoginreceive, filter);
        // initView must come before initListener, since the listeners attach to the views it
        // finds, and before showFeedBackNotifi, whose badges anchor on btnMode and tv_fb.
        initView();
        initListener();
        initAllItems();
        intGuide();
        showAD();
        initBanner();
        showFeedBackNotifi(this);

    }

    private void initView() {
        pager = (AutoScrollViewPager) findViewById(R.id.tuijian_pager);
        guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
        mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        imgone = (ImageView) findViewById(R.id.img_one);
        imgtwo = (ImageView) findViewById(R.id.img_two);
        btnMode = (ImageView) findViewById(R.id.btn_mode);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        view_bdlm = (RelativeLayout) findViewById(R.id.layout_adbtlm_main);
        // Looked up in the popup's view, not the activity layout, so the feedback badge sits on
        // the popup menu entry.
        tv_fb = (RelativeLayout) window.findViewById(R.id.pop_feedback);

        // 获取屏幕宽度
        DisplayMetrics _dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(_dm);

        int screenW = _dm.widthPixels;
        // Banner height is half the screen width, rounded by DecimalFormat's default half-even
        // mode and parsed back to int: 1080 px gives 540, 1081 px gives 540.5, which becomes 540,
        // and 1083 px gives 541.5, which becomes 542.
        int heights = Integer.parseInt(new DecimalFormat("0").format(screenW * 0.5));

        // 根据屏幕宽度修改轮播图的高度
        pager.getLayoutParams().height = heights;

        // These two views are used only on the manufacturer-specific banner path in initBanner;
        // iv_delete is the banner's close button.
        bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);

    }

    /**
     * 事件监听
     */
    private void initListener() {

        // 搜索
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens search filtered to type id 3704, the same id the banner request uses; the
                // "type" extra names which extra carries the filter.
                Intent intent = new Intent(MainPage.this, SearchPage.class);
                intent.putExtra("typeid", 3704);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });

        btnMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the menu, dropping it 20 px to the right of the button; opening or
                // closing it also hides the menu badge left by showFeedBackNotifi.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAsDropDown(v, 20, 0);
                }

                if (modeBadge != null && modeBadge.isShown()) {
                    modeBadge.hide();
                }

            }
        });

        window.findViewById(R.id.pop_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends a plain-text share through the system chooser, so the user picks the
                // target app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "我在应用站（site.example）发现了海岛奇兵助手，觉得很好，推荐一下！http://android.site.example/soft/1059311.html");
                startActivity(Intent.createChooser(intent, "海岛奇兵助手"));
            }
        });

        // For two listed channel values the gift entry and its divider are hidden and given no
        // listener. For every other channel, including a missing channel value, the gift entry
        // goes to MyGiftActivity when a uid is stored and to LoginActivity otherwise.
        if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
                && (StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("oppo")
                        || StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("anzhi"))) {

            window.findViewById(R.id.iv_wdlb).setVisibility(View.GONE);
            window.findViewById(R.id.pop_mygift).setVisibility(View.GONE);
        } else {
            window.findViewById(R.id.pop_mygift).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (preferences.getInt("uid", -1) != -1) {
                        startActivity(new Intent(MainPage.this, MyGiftActivity.class));
                    } else {
                        startActivity(new Intent(MainPage.this, LoginActivity.class));
                    }

                }
            });
        }

        window.findViewById(R.id.pop_collect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPage.this, CollectListPage.class));
            }
        });

        window.findViewById(R.id.pop_feedback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The badge exists only after a feedback sync returned developer replies, hence
                // the null check before hiding it.
                if (badge != null && badge.isShown()) {
                    badge.hide();
                }
                startActivity(new Intent(MainPage.this, FeedBackActivity.class));
            }
        });

        window.findViewById(R.id.pop_update).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed first so the update check's UI is not covered; passing
                // true here distinguishes this user-started check from the automatic one in
                // onCreate, which passes false.
                pop.dismiss();
                // 手动检查版本更新
                UpdateManager.getUpdateManager().checkAppUpdate(MainPage.this, true, getString(R.string.updateurl));
            }
        });

        window.findViewById(R.id.pop_about).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainPage.this, AboutActivity.class));
            }
        });

        window.findViewById(R.id.pop_logon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout resets uid to -1 and clears the name, committing synchronously;
                // isAutoLogin is left as it was, so the next onCreate again sees no uid and keeps
                // the logout entry hidden.
                editor.putInt("uid", -1);
                editor.putString("name", "");
                editor.commit();

                iv_line.setVisibility(View.GONE);
                btn_logon.setVisibility(View.GONE);
                Toast.makeText(MainPage.this, "您已退出登录", Toast.LENGTH_LONG).show();

                pop.dismiss();

            }
        });

    }

    /**
     * 获取数据
     */
    private void initAllItems() {

        // Asks for page 1 with at most 4 articles of type 3704; the cap of 4 matches the four
        // indicator radio buttons handled in initData.
        String bannerUrl = "http://zhushouapi.site.example/index.php?m=Article&a=lists&page=1&typeid=3704&flag=f,p,l&pageSize=4";
        // Volley网络连接框架
        JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET, bannerUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The parsed list may be null or empty; the mission posted below checks
                        // both before building the pager.
                        bannerList = NetAddress.getBannerData(response);
                        Message messagea = Message.obtain();
                        messagea.obj = new MessageHandler.HandlerMission() {

                            @Override
                            public void exec() {
                                // With a null or empty list initData is skipped, leaving the
                                // banner pager without an adapter.
                                if (bannerList != null && bannerList.size() > 0) {
                                    initData();
                                }
                            }
                        };
                        messageHandler.sendMessage(messagea);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached once Volley gives up after its retries; the toast is posted
                        // through the handler so it is shown on the UI thread.
                        Message messagea = Message.obtain();
                        messagea.obj = new MessageHandler.HandlerMission() {

                            @Override
                            public void exec() {
                                ToastUtils.show(MainPage.this, "网络连接失败，请检查网络是否正常");
                            }
                        };
                        messageHandler.sendMessage(messagea);
                    }
                }) {
            // Volley reads timeouts through getRetryPolicy, so overriding it applies a 2000 ms
            // initial timeout, up to 10 retries and a backoff multiplier of 1.0.
            // DefaultRetryPolicy adds timeout × multiplier after each retry, so the timeout
            // doubles from 2000 to 4000 to 8000 ms and onward.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        // Lets Volley's cache keep the response and serve it under its usual cache rules.
        jrequest.setShouldCache(true);
        mQueue.add(jrequest);
    }

    /**
     * 初始化引导界面
     */
    private void intGuide() {
        // A two-page guide with a ZoomIn transition; the listener reacts only to page selection,
        // switching which of the two indicator dots uses the selected drawable.
        final ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new GuideFragmentOne());
        fragmentList.add(new GuideFragmentTwo());
        guidepager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        guidepager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        guidepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    imgtwo.setImageResource(R.drawable.guide_point_selct);
                    imgone.setImageResource(R.drawable.guide_point_norm);
                } else {
                    imgone.setImageResource(R.drawable.guide_point_selct);
                    imgtwo.setImageResource(R.drawable.guide_point_norm);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * The adapter loops infinitely, so page positions grow past the list size and the listener
     * maps them back with a modulo; pages advance every 5000 ms and auto-scroll pauses while the
     * user touches the pager.
     */
    private void initData() {
        pager.startAutoScroll();
        pager.setAdapter(new ImagePagerAdapter(MainPage.this, bannerList).setInfiniteLoop(true));
        pager.setInterval(5000);
        pager.setStopScrollWhenTouch(true);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Converts the looped position to a 1-based slot: with 4 banners, position 9 gives
                // 9 % 4 + 1 = 2 and checks radio1. The divisor is never zero because initData runs
                // only for a non-empty list, and slots above 4 would fall to the default and leave
                // the selection unchanged.
                switch (position % ListUtils.getSize(bannerList) + 1) {
                    case 1:
                        mGroup.check(R.id.radio0);
                        break;
                    case 2:
                        mGroup.check(R.id.radio1);
                        break;
                    case 3:
                        mGroup.check(R.id.radio2);
                        break;
                    case 4:
                        mGroup.check(R.id.radio3);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 添加桌面快捷
     */
    private void getAddShortCut() {
        // The marker is stored before any check, so only the first call goes on to the shortcut
        // logic, even if adding the shortcut later fails; every later call returns here.
        String flagString = preferences.getString(cutflag, "");
        if ("".equals(flagString)) {
            preferences.edit().putString(cutflag, "jonesislandassist").commit();
        } else {
            return;
        }

        // The launcher query runs on a worker thread after a 3 second pause, and the result is
        // posted back so that addShortCut is called on the UI thread only when no shortcut was
        // found.
        new Thread() {
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    LogUtil.error(e);
                }
                flag = IfaddShortCut();
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {

                    @Override
                    public void exec() {
                        if (!flag) {
                            addShortCut();
                        }
                    }
                };
                messageHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 是否已经添加过快捷方式
     */
    public boolean IfaddShortCut() {
        // Queries the launcher's favorites provider for rows titled with the app name, choosing
        // the authority by SDK level (below 8 or not). It returns true when at least one row
        // matches; a null cursor, which a content query gives when no such provider exists, yields
        // false. The cursor is closed in either case.
        boolean isInstallShortcut = false;
        ContentResolver cr = getContentResolver();
        final String AUTHORITY;
        if (Build.VERSION.SDK_INT < 8) {
            AUTHORITY = "com.android.launcher.settings";
        } else {
            AUTHORITY = "com.android.launcher2.settings";
        }
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
        Cursor c = cr.query(CONTENT_URI, new String[] {
                "title", "iconResource"
        }, "title=?", new String[] {
                getString(R.string.app_name)
        }, null);
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }
        return isInstallShortcut;
    }

    /**
     * 添加快捷方式
     */
    public void addShortCut() {
        // 创建快捷方式的Intent
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        Intent.ShortcutIconResource iconRes;
        // Two listed channel values get an alternate icon; any other channel, or no channel value,
        // gets the default app icon.
        if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
                && (StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("sougou")
                        || StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals("ppzhushou"))) {
            iconRes = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon_sougou_hdqb140);
        } else {
            iconRes = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon);
        }
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // 不允许重复创建
        shortcut.putExtra("duplicate", false);
        // 执行动作
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The launch intent carries the launcher category and these flags so that tapping the
        // shortcut starts StartPage the way a launcher icon tap does.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, StartPage.class);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        // 发送广播
        sendBroadcast(shortcut);
    }

    // 登录成功后显示退出登录
    class resultLoginReceive extends BroadcastReceiver {

        /**
         * Ignores the intent's extras: any broadcast matching loginAction simply reveals the
         * logout entry and its divider.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            iv_line.setVisibility(View.VISIBLE);
            btn_logon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses go to the helper, whose return value decides whether this press is
            // consumed or leads to exit; all other keys use the default handling.
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        // Saves the shared image cache under the key "IMAGE_CACHE", stops the banner service that
        // initBanner may have started, and unregisters the login receiver registered in onCreate.
        super.onDestroy();
        MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
        stopService(new Intent(MainPage.this, GDTservice.class));
        if (localBroadcastManager != null) {
            if (mLoginreceive != null) {
                localBroadcastManager.unregisterReceiver(mLoginreceive);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start/end and resume/pause calls are paired across onResume and onPause, so each
        // visit to this screen is timed from resume to pause.
        MobclickAgent.onPageStart("MainPage"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainPage"); // 统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * 有新的反馈回复时显示角标
     */
    private void showFeedBackNotifi(final Context context) {

        // Syncs the default feedback conversation asynchronously. When developer replies arrive,
        // their count is shown as red top-left badges on both the menu button and the popup's
        // feedback entry, and each such sync creates new badge views.
        FeedbackAgent agent = new FeedbackAgent(context);

        Conversation defaultConversation = agent.getDefaultConversation();

        // 异步从服务器获取新的Reply, 重载方法sync()可以设置回调接口

        defaultConversation.sync(new Conversation.SyncListener() {

            @Override
            public void onSendUserReply(List<Reply> arg0) {

            }

            @Override
            public void onReceiveDevReply(List<DevReply> arg0) {
                if (arg0 != null && arg0.size() > 0) {

                    int num = arg0.size();

                    if (num > 0) {

                        modeBadge = new BadgeView(context, btnMode);
                        modeBadge.setText(num + "");
                        modeBadge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
                        modeBadge.setBadgeBackgroundColor(Color.RED);
                        modeBadge.show();

                        badge = new BadgeView(context, tv_fb);
                        badge.setText(num + "");
                        badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
                        badge.setBadgeBackgroundColor(Color.RED);
                        badge.show();

                    }
                }

            }
        });

    }

    /**
     * 插屏广告
     */
    private void showAD() {

        // Creates the interstitial lazily and sets its listener before calling loadAD, so a
        // receive callback cannot arrive before the listener exists; the ad is shown as soon as it
        // is received, and a no-ad code is only logged.
        getIAD().setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(int arg0) {
                Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
            }

            @Override
            public void onADReceive() {

                Log.i("AD_DEMO", "onADReceive");
                // Uses the field directly; getIAD has already set it before loadAD could trigger
                // this callback.
                iad.show();
            }
        });

        iad.loadAD();

    }

    /**
     * Creates the interstitial once and reuses it on later calls.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID");
        }
        return iad;
    }

    // 底部横幅广告
    private void initBanner() {

        // Devices whose manufacturer string contains the checked text host the banner inside this
        // activity. All others hand this activity to the application object and start GDTservice,
        // which onDestroy stops.
        if (Build.MANUFACTURER.contains("Xiaomi")) {
            initBannerXiaoMi();
            bv.loadAD();
        } else {
            ((MainApplication) getApplication()).setMactivity(this);
            startService(new Intent(MainPage.this, GDTservice.class));
        }

    }

    /**
     * Must run before bv.loadAD in initBanner, since it creates bv, adds it to the container and
     * wires a listener that shows the close button only when an ad arrives and hides it when none
     * is available.
     */
    private void initBannerXiaoMi() {
        // 创建广告横幅
        bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");

        // 设置横幅广告的刷新时间
        bv.setRefresh(30);

        // 设置横幅广告的行为监听器
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(int arg0) {
                Log.i("AD_DEMO", "BannerNoADCode=" + arg0);
                iv_delete.setVisibility(View.GONE);
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                iv_delete.setVisibility(View.VISIBLE);
            }
        });
        // 将广告横幅加到容器

        bannerContainer.addView(bv);

        iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing removes the banner from its container, destroys it and clears bv, then
                // hides the close button; the banner is not loaded again during this activity's
                // life.
                doCloseBanner();
                iv_delete.setVisibility(View.GONE);
            }
        });

    }

    // 关闭横幅广告
    private void doCloseBanner() {
        // Views are removed before destroy so the container no longer holds the banner; bv is null
        // afterwards, so any later use of it would need initBannerXiaoMi to run again.
        bannerContainer.removeAllViews();
        bv.destroy();
        bv = null;
    }

    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        public MyUICheckUpdateCallback() {
        }

        @Override
        public void onCheckComplete() {

        }

    }

}
