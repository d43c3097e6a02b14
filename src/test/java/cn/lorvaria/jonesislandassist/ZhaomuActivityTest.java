package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import cn.lorvaria.jonesislandassist.data.ZhaomuData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZhaomuActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Test
	public void listsThePostsAndOpensPostingAndMyPosts() throws InterruptedException {
		ZhaomuActivity page = Robolectric.buildActivity(ZhaomuActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		boolean found = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			found |= item instanceof ZhaomuData && "琼斯岛联盟".equals(((ZhaomuData) item).getName());
		}
		assertTrue(found);

		// 我的招募
		page.findViewById(R.id.iv_more).performClick();
		shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_mynotice)
				.performClick();
		assertEquals(MyZhaomuNoticeActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// 发布招募
		page.findViewById(R.id.iv_addtiezi).performClick();
		assertEquals(ZhaomuCommitActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
