/*
 * Shows the details of one app, chosen by the "aid" intent extra, and lets the user start a
 * download. onCreate binds the views, then sends a Volley JSON request for the details through the
 * app-wide queue. The response is parsed with Gson into an AppDetailData, which fills the icon,
 * rank badge, texts and screenshot strip, and only then wires the download button to start
 * DownloadServices. The appdata field is shared between the response handler and the screenshot
 * click handler.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.adapter.GGImageAdapter;
import cn.lorvaria.jonesislandassist.data.AdverData;
import cn.lorvaria.jonesislandassist.data.AppDetailData;
import cn.lorvaria.jonesislandassist.util.DownloadServices;
import cn.lorvaria.jonesislandassist.util.NetAddress;
import cn.lorvaria.jonesislandassist.util.StringUtils;
import cn.lorvaria.jonesislandassist.util.ToastUtils;
import cn.lorvaria.jonesislandassist.view.HorizontalListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class GGDetailsPage extends Activity {
	private TextView tv_desc, tv_title, tv_name, tv_sizeandvision;
	private Button btn_download;
	private ImageView iv_back, iv_icon, iv_ad_level;
	private HorizontalListView imageListView;
	private AppDetailData appdata;
	private RequestQueue mQueue;
	private int width = 0;
	private int aid;
	private boolean isWelcomeadv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appdetail_ad_view);
		// Uses the shared request queue from MainApplication rather than creating one per screen.
		mQueue = MainApplication.queue;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, passed to GGImageAdapter for sizing screenshots.
		width = wm.getDefaultDisplay().getWidth();
		// 获取传递过来的信息
		aid = getIntent().getExtras().getInt("aid", 0);
		// Defaults to false; when true, the back button starts MainPage before finishing this
		// page.
		isWelcomeadv = getIntent().getExtras().getBoolean("isWelcomeadv", false);
		intView();
		intData();

	}

	private void intView() {
		tv_desc = (TextView) findViewById(R.id.tv_ad_desc);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_ad_name);
		iv_icon = (ImageView) findViewById(R.id.iv_ad_icon);
		iv_back = (ImageView) findViewById(R.id.btn_back);
		iv_ad_level = (ImageView) findViewById(R.id.iv_ad_level);
		tv_sizeandvision = (TextView) findViewById(R.id.tv_ad_sizeandvision);
		imageListView = (HorizontalListView) findViewById(R.id.listview_ad_appicon);
		btn_download = (Button) findViewById(R.id.btn_ad_download_submit);
	}

	private void intData() {
		// 获取应用详情信息
		String urlPath = NetAddress.getAppdetail(new String[][] { { "aid", String.valueOf(aid) } });

		// A null body makes this a GET to the URL built from the aid parameter.
		JsonObjectRequest jq = new JsonObjectRequest(urlPath, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson = new Gson();
				appdata = gson.fromJson(response.toString(), AppDetailData.class);
				// 加载图标
				StringUtils.loadImageView(iv_icon, appdata.getIcon());
				// Only ranks 1 to 5 set a grade drawable; any other value leaves the badge's
				// background unchanged.
				switch (appdata.getRank()) {
				case 1:
					iv_ad_level.setBackgroundResource(R.drawable.app_grade_1);
					break;
				case 2:
					iv_ad_level.setBackgroundResource(R.drawable.app_grade_2);
					break;
				case 3:
					iv_ad_level.setBackgroundResource(R.drawable.app_grade_3);
					break;
				case 4:
					iv_ad_level.setBackgroundResource(R.drawable.app_grade_4);
					break;
				case 5:
					iv_ad_level.setBackgroundResource(R.drawable.app_grade_5);
					break;
				}

				tv_title.setText(appdata.getName());
				tv_name.setText(appdata.getName());
				tv_sizeandvision.setText("大小：" + appdata.getSize() + "MB | 版本：" + appdata.getVersions());
				tv_desc.setText(appdata.getDescription());
				// With no screenshot URLs, no adapter is set and the strip stays empty.
				if (appdata.getImgurls() != null) {
					imageListView.setAdapter(new GGImageAdapter(GGDetailsPage.this, appdata.getImgurls(),
							width));
				}
				// 配置添加 起始 列表显示初始化
				imageListView.setFadingEdgeLength(0);
				imageListView.setSelection(0);

				// The download listener is attached only after the details arrive, since it needs
				// appdata's id, name and download link.
				btn_download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn_download.setText("正在下载中...");
						AdverData adddata = new AdverData();
						// getAid is a String here; a non-numeric value makes parseInt throw
						// NumberFormatException in the click.
						adddata.setAid(Integer.parseInt(appdata.getAid()));
						adddata.setName(appdata.getName());
						adddata.setUrl(appdata.getWlink());
						Intent regIntent = new Intent(GGDetailsPage.this, DownloadServices.class);
						regIntent.putExtra("addata", adddata);
						startService(regIntent);
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtils.show(GGDetailsPage.this, "网络状态不好哦,请检查网络是否正常");
			}

		});
		// Allows Volley to cache this response, so reopening the same app can be answered from the
		// cache.
		jq.setShouldCache(true);
		mQueue.add(jq);

		// 配置listview的点击事件
		imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 显示当前图片
				ImagePreviewActivity.showImagePrivew(GGDetailsPage.this, position, appdata.getImgurls());

			}
		});

		// 返回按钮的点击事件---返回上级
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting MainPage first gives the user a screen to land on, since this page may
				// be the only one in the task.
				if (isWelcomeadv) {
					startActivity(new Intent(GGDetailsPage.this, MainPage.class));
				}
				GGDetailsPage.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must stay paired with the onPageEnd and onPause calls below so the analytics page
		// session is closed.
		MobclickAgent.onPageStart("GGDetailsPage"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GGDetailsPage");
		MobclickAgent.onPause(this);
	}
}
