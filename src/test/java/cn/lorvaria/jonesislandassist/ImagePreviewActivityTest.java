package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

	@Test
	public void showsTheScreenshotsPagedFromTheTappedOne() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ImagePreviewActivity.showImagePrivew(caller, 1, new ArrayList<String>(Arrays.asList(
				"http://img.portal.example/app/201_1.jpg", "http://img.portal.example/app/201_2.jpg",
				"http://img.portal.example/app/201_3.jpg")));
		Intent intent = shadowOf(caller).getNextStartedActivity();
		ImagePreviewActivity page = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
		TextView index = (TextView) page.findViewById(R.id.tv_img_index);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", index.getText().toString());
		pager.setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());
	}
}
