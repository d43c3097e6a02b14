/*
 * Tests PhoneassistCollection, its app detail page GGDetailsPage, the screenshot viewer and
 * DownloadServices against the stub server. One test walks from the home menu to the list, the
 * detail page, the screenshot preview and then a download. The other tests cover a list with no
 * server and a download whose token is rejected. next() takes the next started activity from the
 * application's shadow. notice() turns the download notification's RemoteViews into real views so
 * tip() and the progress bar can be read.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.data.AdverData;
import cn.lorvaria.jonesislandassist.util.DownloadServices;
import cn.lorvaria.jonesislandassist.view.HorizontalListView;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneassistCollectionTest {

	/**
	 * Shared by every helper; started activities, started services and posted notifications are
	 * all read through this application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void sdCard() {
		// Marks external storage as mounted before each test, since the downloaded file is written
		// under getExternalStorageDirectory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void opensAnAppWithItsScreenshotsAndDownloadsIt() throws InterruptedException {
		MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
		home.findViewById(R.id.layout_15).performClick(); // 首页菜单：装机必备
		PhoneassistCollection page = Robolectric.buildActivity(PhoneassistCollection.class, next()).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		// The list fills asynchronously with two apps. The row read for its name is child 1, the
		// same position clicked next for details.
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("海岛奇兵", ((TextView) list.getChildAt(1).findViewById(R.id.app_list_item_name_text1)).getText());

		// 应用详情
		list.performItemClick(list.getChildAt(1), 1, 1);
		GGDetailsPage detail = Robolectric.buildActivity(GGDetailsPage.class, next()).setup().get();
		TextView size = (TextView) detail.findViewById(R.id.tv_ad_sizeandvision);
		// The size-and-version text is only set once the detail answer arrives, so a non-empty
		// text marks the page as loaded.
		Await.until(() -> size.getText().length() > 0);
		assertEquals("海岛奇兵", ((TextView) detail.findViewById(R.id.tv_ad_name)).getText());
		assertEquals("大小：120.5MB | 版本：51.0.1", size.getText());
		HorizontalListView shots = (HorizontalListView) detail.findViewById(R.id.listview_ad_appicon);
		assertEquals(3, shots.getAdapter().getCount());

		// 点第二张截图：从它开始翻看
		shots.performItemClick(null, 1, 1);
		// Screenshot position 1 opens the preview on that picture. The index text is one-based, so
		// it shows 2/3, and setCurrentItem(2) then shows 3/3.
		ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, next()).setup().get();
		ViewPager pager = (ViewPager) preview.findViewById(R.id.view_pager);
		TextView index = (TextView) preview.findViewById(R.id.tv_img_index);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("2/3", index.getText().toString());
		pager.setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());

		// 下载：通知栏显示进度，文件存到SD卡，下完打开安装
		shadowOf(app).clearStartedServices(); // 首页启动的广告服务
		detail.findViewById(R.id.btn_ad_download_submit).performClick();
		// The download button only asks to start DownloadServices. The test builds the service
		// from that started intent and calls startCommand itself to make it run.
		Robolectric.buildService(DownloadServices.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);
		// Completion is judged through the notification: the tip text changes to the finished
		// message and the progress bar stands at 100.
		Await.until(() -> tip().equals("下载完成，请点击安装！"));
		assertEquals(100, ((ProgressBar) notice().findViewById(R.id.pbNotification)).getProgress());
		File dir = new File(Environment.getExternalStorageDirectory(), "jonesislandassist/advertise");
		assertArrayEquals(new String[] { "01h" }, dir.list()); // 下载地址以 token=t201hd 结尾，取其中三个字符作文件名
		// When the download finishes, an install activity is started whose intent type is the APK
		// MIME type.
		assertEquals("application/vnd.android.package-archive", next().getType());
	}

	@Test
	public void withoutTheServerTheListStopsLoadingAndSaysSo() throws Exception {
		MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
		Await.withoutServer(() -> {
			// Inside withoutServer, the list's loading spinner is awaited until GONE. The network
			// toast is checked after the block.
			home.findViewById(R.id.layout_15).performClick();
			PhoneassistCollection page = Robolectric.buildActivity(PhoneassistCollection.class, next()).setup().get();
			Await.until(() -> page.findViewById(R.id.progress_list).getVisibility() == View.GONE);
		});
		assertEquals("网络状态不好哦,请检查网络是否正常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedDownloadSaysSo() throws InterruptedException {
		// Starts the service directly with an AdverData whose token is wrong. The download fails,
		// and the notification tip shows the failure text.
		AdverData data = new AdverData();
		data.setName("海岛奇兵");
		data.setUrl("http://marketapi.appstore.example/index.php?m=android&a=download&aid=201&token=wrong");
		Robolectric.buildService(DownloadServices.class, new Intent().putExtra("addata", data)).create()
				.startCommand(0, 1);
		Await.until(() -> tip().equals("文件下载失败！"));
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** 下载通知显示出来的样子 */
	private View notice() {
		// Reads notification id 1. A null notification gives a bare View whose findViewById
		// returns null, so tip() yields "" and Await.until can poll before any notification
		// exists.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		// apply inflates the RemoteViews under a FrameLayout parent, so each call gives a fresh
		// snapshot of the current text and progress.
		return n == null ? new View(app) : n.contentView.apply(app, new FrameLayout(app));
	}

	private String tip() {
		TextView tip = (TextView) notice().findViewById(R.id.tvTip);
		return tip == null ? "" : tip.getText().toString();
	}
}
