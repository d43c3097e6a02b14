/*
 * Checks that the app's R fields name the resources they point to and that every listed layout
 * inflates. LAYOUTS and OTHERS are space-separated name lists. id() turns a type and name into the
 * int of the matching R field through reflection, and both tests walk those lists. The class runs
 * with the plain Application, so the app's own startup code is not involved.
 */
package cn.lorvaria.jonesislandassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * 第一版代码用到的资源：R.java 的 id 要指向同名资源，布局要能在 AppTheme 下展开
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

	/**
	 * Each name is looked up as R.layout.<name>. A name added here is checked by both tests.
	 */
	private static final String LAYOUTS = "activity_myzhaomunotice app_detail_comment_list app_detail_comment_page"
			+ " app_list_item_view appdetail_ad_view basefragmentactivity broken_network_view bzgl_list collect_list"
			+ " data_list fb_activity_conversation fb_list_item gift_item gift_page load_more loadmore_gift"
			+ " login_activity love_item loveactivity lovecommit main my_gift_activity new_gift_list news_detail"
			+ " news_list news_list_fragment news_list_item notification pets_list phoneassistcollection"
			+ " pointsimulator popubwindow popupwindows_topic_send rec_gift_list special_list testwebview"
			+ " tujian_list user_main_regist_page videosfragment_list zhaomu_item zhaomu_notice_item zhaomucommit"
			+ " zhaomumotify zhenxtj_list zhenxtj_page";

	/**
	 * Entries are type:name pairs. The type must be the R inner class and must also equal the type
	 * name the resources report; drawable:icon, for example, resolves through R$drawable and must
	 * report "drawable".
	 */
	private static final String OTHERS = "anim:push_up_in anim:xuanzhuan color:phoneassist_button_sel"
			+ " color:type_more_color drawable:app_grade_1 drawable:app_grade_5 drawable:content_ding2"
			+ " drawable:content_pinglun_cur drawable:fb_gray_bg drawable:fb_green_bg drawable:float_icon"
			+ " drawable:guide_point_norm drawable:guide_point_selct drawable:icon drawable:icon_collect"
			+ " drawable:icon_collected drawable:icon_sougou_hdqb140 drawable:love_qq drawable:love_weixin"
			+ " drawable:nan drawable:nv drawable:pop_exit_icon2 drawable:search_bg drawable:widget_bar_cai2"
			+ " drawable:widget_listview_bg drawable:widget_listview_mybg drawable:zan_icon drawable:zan_icon_press"
			+ " string:app_name string:different_time string:invalid_key string:updateurl"
			+ " style:AppTheme id:pop_logon id:tv_title";

	/**
	 * Builds the nested class name, such as R's name plus "$layout", then reads the static int
	 * field. An unknown type or field throws and fails the test.
	 */
	private static int id(String type, String name) throws Exception {
		Class<?> c = Class.forName(R.class.getName() + "$" + type);
		return c.getField(name).getInt(null);
	}

	@Test
	public void idsOfR_pointAtTheSameNames() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (String name : LAYOUTS.split(" ")) {
			assertEquals(name, res.getResourceEntryName(id("layout", name)));
		}
		for (String typeName : OTHERS.split(" ")) {
			String[] s = typeName.split(":");
			int id = id(s[0], s[1]);
			assertEquals(s[0], res.getResourceTypeName(id));
			// Reported entry names have dots replaced by underscores before comparing, because
			// Android turns dots in resource names into underscores in R field names.
			assertEquals(s[1], res.getResourceEntryName(id).replace('.', '_'));
		}
		// updateurl must also resolve to a string value, not only have an id.
		assertNotNull(res.getString(R.string.updateurl));
	}

	@Test
	public void layouts_inflate() throws Exception {
		// Layouts are inflated under AppTheme, because theme attributes they reference only
		// resolve through a themed context.
		LayoutInflater inflater = LayoutInflater.from(
				new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
		for (String name : LAYOUTS.split(" ")) {
			// The layout name is the assertion message, so a failure names the layout.
			assertNotNull(name, inflater.inflate(id("layout", name), null));
		}
		// 首页菜单的弹窗布局：代码在其中找“退出登录”项
		assertNotNull(inflater.inflate(R.layout.popubwindow, null).findViewById(R.id.pop_logon));
	}
}
