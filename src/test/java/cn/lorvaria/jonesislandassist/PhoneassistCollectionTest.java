package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import cn.lorvaria.jonesislandassist.fragment.GudgeFragmentwo;
import cn.lorvaria.jonesislandassist.util.DownloadServices;
import cn.lorvaria.jonesislandassist.view.HorizontalListView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneassistCollectionTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void listsTheAppsShowsTheDetailAndDownloads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PhoneassistCollection page = Robolectric.buildActivity(PhoneassistCollection.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		System.out.println("count " + list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		System.out.println("intent " + intent);
		GGDetailsPage detail = Robolectric.buildActivity(GGDetailsPage.class, intent).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.tv_ad_name);
		Await.until(() -> name.getText().length() > 0);
		System.out.println(name.getText() + " / " + ((TextView) detail.findViewById(R.id.tv_ad_sizeandvision)).getText());
		HorizontalListView shots = (HorizontalListView) detail.findViewById(R.id.listview_ad_appicon);
		System.out.println("shots " + shots.getAdapter().getCount());
		shots.performItemClick(null, 1, 1);
		Intent preview = shadowOf(app).getNextStartedActivity();
		System.out.println("preview " + preview);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		detail.findViewById(R.id.btn_ad_download_submit).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("service " + service);
		DownloadServices downloads = Robolectric.buildService(DownloadServices.class, service).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Await.until(() -> shadowOf(nm).getNotification(1) != null);
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Notification n = shadowOf(nm).getNotification(1);
		FrameLayout parent = new FrameLayout(app);
		View v = n.contentView.apply(app, parent);
		System.out.println("tip " + ((TextView) v.findViewById(R.id.tvTip)).getText() + " " + ((ProgressBar) v.findViewById(R.id.pbNotification)).getProgress());
		File dir = new File(Environment.getExternalStorageDirectory(), "jonesislandassist/advertise");
		System.out.println("files " + java.util.Arrays.toString(dir.list()));
		System.out.println("next " + shadowOf(app).getNextStartedActivity());
	}
}
