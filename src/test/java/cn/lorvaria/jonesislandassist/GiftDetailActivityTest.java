package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftDetailActivityTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	private GiftDetailActivity open(int aid) throws InterruptedException {
		Intent intent = new Intent().putExtra("aid", aid).putExtra("icon", "http://img.portal.example/gift/" + aid + ".png");
		GiftDetailActivity page = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
		TextView title = (TextView) page.findViewById(R.id.card_title_tv);
		Await.until(() -> title.getText().length() > 0);
		return page;
	}

	@Test
	public void claimingNeedsALoginThenShowsAndCopiesTheCode() throws InterruptedException {
		GiftDetailActivity page = open(504);
		assertEquals("部落冲突部落礼包", ((TextView) page.findViewById(R.id.card_title_tv)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.get_card_btn).getVisibility());

		// 未登录：去登录页
		page.findViewById(R.id.get_card_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// 已登录：领到的号码显示在弹窗里，复制到剪贴板
		page.getSharedPreferences("jonesislandassist", Context.MODE_PRIVATE).edit().putInt("uid", 1001).commit();
		page.findViewById(R.id.get_card_btn).performClick();
		Await.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String number = ((TextView) dialog.findViewById(R.id.copy_number_value_tv)).getText().toString();
		assertTrue(number, number.contains("504-"));
		dialog.findViewById(R.id.copy_number_btn).performClick();
		ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(number, cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void theButtonFollowsTheGiftsState() throws InterruptedException {
		// 已过期
		GiftDetailActivity page = open(500);
		assertEquals(View.VISIBLE, page.findViewById(R.id.over_time_card_btn).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.get_card_btn).getVisibility());
		// 领完了：淘号
		page = open(503);
		assertEquals(View.VISIBLE, page.findViewById(R.id.amoy_card_btn).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.get_card_btn).getVisibility());
	}
}
