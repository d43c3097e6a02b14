/*
 * Checks the three ways StartPage can end under Robolectric. With no stored welcome advert, the
 * advert area is hidden and MainPage starts after two seconds while the page finishes. With an
 * advert saved through AddDataDao, the area shows and a click opens GGDetailsPage with the
 * advert's aid and a welcome flag. Leaving with Back stops the timed MainPage launch. Each case
 * builds a fresh StartPage and moves the clock with idleFor.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.lorvaria.jonesislandassist.data.AdverData;
import cn.lorvaria.jonesislandassist.sqlite.AddDataDao;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

	@Test
	public void splashOpensMainPageOrTheWelcomeAdvert() {
		// 没有欢迎页广告：两秒后进入首页并关闭
		StartPage page = Robolectric.buildActivity(StartPage.class).setup().get();
		assertEquals(View.GONE, page.findViewById(R.id.adsRl).getVisibility());
		// Nothing has started before the clock moves, so the MainPage launch is delayed rather
		// than done during setup.
		assertNull(shadowOf(page).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());

		// 有欢迎页广告：显示，点击进入广告详情
		AdverData data = new AdverData();
		data.setAid(12);
		data.setLitpic(StartPage.WELCOME_ADV);
		// The advert is saved before the next StartPage is built because that page is expected to
		// show it as soon as setup is done.
		AddDataDao.getInstance(page).saveAdverData(data, 1);
		StartPage adPage = Robolectric.buildActivity(StartPage.class).setup().get();
		View adsRl = adPage.findViewById(R.id.adsRl);
		assertEquals(View.VISIBLE, adsRl.getVisibility());
		adsRl.performClick();
		Intent intent = shadowOf(adPage).getNextStartedActivity();
		assertEquals(GGDetailsPage.class.getName(), intent.getComponent().getClassName());
		assertEquals(12, intent.getIntExtra("aid", 0));
		assertTrue(intent.getBooleanExtra("isWelcomeadv", false));
		assertTrue(adPage.isFinishing());
		// 点击后不再自动进入首页
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(adPage).getNextStartedActivity());

		// 欢迎页上按返回离开：之后不再打开首页
		ActivityController<StartPage> left = Robolectric.buildActivity(StartPage.class).setup();
		left.get().onBackPressed();
		// The activity is taken through pause, stop and destroy after Back, and the delayed launch
		// must not fire after destroy.
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

}
