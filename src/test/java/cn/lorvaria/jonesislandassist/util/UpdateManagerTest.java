package cn.lorvaria.jonesislandassist.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** 版本信息XML（已安装的是 versionCode 1） */
	private String updateXml(int versionCode) throws Exception {
		File file = folder.newFile("update" + versionCode + ".xml");
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><dotaartifact><android><versionCode>"
				+ versionCode + "</versionCode><versionName>" + versionCode
				+ ".0</versionName><downloadUrl>http://update.helper.example/a.apk</downloadUrl>"
				+ "<updateLog>修复已知问题</updateLog></android></dotaartifact>").getBytes("UTF-8"));
		out.close();
		return file.toURI().toString();
	}

	/** 检查在后台线程进行：等到出现结果对话框 */
	private AlertDialog awaitDialog() throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && !(dialog instanceof ProgressDialog)) {
				return dialog;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("没有出现对话框");
	}

	@Test
	public void newerVersionIsOffered() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateManager.getUpdateManager().checkAppUpdate(activity, false, updateXml(2));

		AlertDialog dialog = awaitDialog();
		assertEquals("软件版本更新", shadowOf(dialog).getTitle().toString());
		assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void sameVersionIsLatestWhenAsked() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateManager.getUpdateManager().checkAppUpdate(activity, true, updateXml(1));

		assertEquals("您当前已经是最新版本", shadowOf(awaitDialog()).getMessage().toString());
	}
}
