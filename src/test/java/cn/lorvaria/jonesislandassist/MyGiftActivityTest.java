/*
 * Drives the gift-list screen end to end under Robolectric against the stub server. The test
 * writes a logged-in, auto-login user into shared preferences, opens MyGiftActivity from the home
 * menu popup, and deletes one claimed code through a long-press dialog. numbers() reads the card
 * numbers from whatever adapter the list holds, and the test compares those lists before and after
 * the delete. A second MyGiftActivity built from the same intent checks the result again.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import cn.lorvaria.jonesislandassist.data.GiftData;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyGiftActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Keeps adapter order but skips every row whose item is not a GiftData, so an index into the
	 * result is not yet a list position.
	 */
	private static List<String> numbers(ListView list) {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof GiftData) {
				numbers.add(((GiftData) list.getAdapter().getItem(i)).getCardNo());
			}
		}
		return numbers;
	}

	@Test
	public void listsTheClaimedCodesAndDeletesOne() throws InterruptedException {
		// 已登录（自动登录）的用户从首页菜单进入我的礼包
		RuntimeEnvironment.getApplication().getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE).edit()
				.putInt("uid", 1001).putBoolean("isAutoLogin", true).commit();
		MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
		home.findViewById(R.id.btn_mode).performClick();
		// Drains every activity MainPage started during setup, so the next started activity read
		// below is the one launched by the popup's gift item.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_mygift).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MyGiftActivity.class.getName(), intent.getComponent().getClassName());
		MyGiftActivity page = Robolectric.buildActivity(MyGiftActivity.class, intent).setup().get();
		ListView list = (ListView) page.findViewById(R.id.mycard_gift_list_view);
		// The list fills asynchronously, so the test waits for an adapter that already contains
		// JI500-OLD001 before recording count.
		Await.until(() -> list.getAdapter() != null && numbers(list).contains("JI500-OLD001"));
		int count = numbers(list).size();

		// 长按 → 删除 → 确定
		int position = list.getHeaderViewsCount() + numbers(list).indexOf("JI500-OLD001");
		// The position adds the header count to the index among GiftData rows; for example, one
		// header and index 2 give 3. The listener is called directly with a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		// Item 1 of the long-press dialog is the delete entry. getLatestAlertDialog is read again
		// for the confirmation, since that can be a newer dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete answer arrives asynchronously, so the toast is awaited before checking that
		// the list shrank by exactly one.
		Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("礼包卡号删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(count - 1, numbers(list).size());
		assertFalse(numbers(list).contains("JI500-OLD001"));

		// 服务器上也没有了：重新进入不再列出
		MyGiftActivity again = Robolectric.buildActivity(MyGiftActivity.class, intent).setup().get();
		ListView listAgain = (ListView) again.findViewById(R.id.mycard_gift_list_view);
		// The reopened page loads its list anew, so one entry fewer there shows the delete held
		// beyond the first adapter.
		Await.until(() -> listAgain.getAdapter() != null);
		assertEquals(count - 1, numbers(listAgain).size());
	}
}
