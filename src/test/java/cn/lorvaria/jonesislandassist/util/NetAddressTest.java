/*
 * Feeds hand-written JSON answers to the static parsers of NetAddress and checks the arrays they
 * produce. The news parser returns its array, the gift parser hands its array to a
 * GetDataBackcall, and the login parser returns status, uid and message by index.
 */
package cn.lorvaria.jonesislandassist.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.lorvaria.jonesislandassist.data.GiftData;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;
import cn.lorvaria.jonesislandassist.webinterface.GetDataBackcall;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetAddressTest {

	/** 记下回调收到的数据 */
	private static class Recorder implements GetDataBackcall {
		/**
		 * Holds the array passed to backcall, and stays null if the parser only calls
		 * errorBackcall.
		 */
		Object[] result;

		@Override
		public void backcall(Object option) {
			result = (Object[]) option;
		}

		@Override
		public void errorBackcall(Object option) {
		}
	}

	@Test
	public void newsListIsParsed() throws Exception {
		Object[] result = NetAddress.getNewsRaidersData(new JSONObject(
				"{\"next\":true,\"data\":[{\"aid\":\"101\",\"title\":\"新手攻略\",\"shorttitle\":\"攻略\","
						+ "\"description\":\"从零开始\",\"pubdate\":\"1765400000\",\"litpic\":\"http://img/1.png\","
						+ "\"arcurl\":\"http://a/101\"},{\"aid\":\"102\"}]}"));

		// Index 0 carries the answer's next flag.
		assertEquals(true, result[0]);
		// 缺字段的一条被跳过
		List<NewsRaiders> list = (List<NewsRaiders>) result[1];
		assertEquals(1, list.size());
		assertEquals("101", list.get(0).getAid());
		assertEquals("攻略", list.get(0).getShortTitle());
		assertEquals("http://img/1.png", list.get(0).getLitpic());
	}

	@Test
	public void giftListAndItsErrorAnswer() throws Exception {
		Recorder ok = new Recorder();
		// Here aid, proportion and status are JSON numbers, while the news answer gives aid as a
		// string.
		NetAddress.getCardGiftListData(ok, new JSONObject(
				"{\"next\":false,\"data\":[{\"aid\":501,\"shorttitle\":\"新手礼包\",\"icon\":\"http://img/g.png\","
						+ "\"proportion\":80,\"endline\":\"2026-12-31\",\"reward\":\"金币x5000 \",\"beginline\":\"2026-01-01\","
						+ "\"dname\":\"海岛奇兵\",\"status\":0}]}"));
		List<GiftData> gifts = (List<GiftData>) ok.result[0];
		assertEquals(1, gifts.size());
		assertEquals(501, gifts.get(0).getAid());
		assertEquals("海岛奇兵", gifts.get(0).getDname());
		assertEquals(80, gifts.get(0).getProportion());
		assertEquals(0, gifts.get(0).getType());
		assertEquals(false, ok.result[1]);
		// result[1] is next and result[2] the errcode, which is expected as 0 when the answer has
		// none.
		assertEquals(0, ok.result[2]);

		// 出错的回答：errcode和msg交给页面，列表为空
		Recorder error = new Recorder();
		NetAddress.getCardGiftListData(error, new JSONObject(
				"{\"errcode\":\"40001\",\"msg\":\"请检查手机时间\",\"next\":false,\"data\":[]}"));
		assertTrue(((List<GiftData>) error.result[0]).isEmpty());
		// The errcode arrives as the string "40001" but is expected back as the int 40001.
		assertEquals(40001, error.result[2]);
		assertEquals("请检查手机时间", error.result[3]);
	}

	@Test
	public void loginAnswers() throws Exception {
		Object[] ok = NetAddress.getUserLoginData(new JSONObject(
				"{\"status\":1,\"info\":{\"uid\":\"42\"}}"));
		assertEquals(1, ok[0]);
		assertEquals("42", ok[1]);

		Object[] error = NetAddress.getUserLoginData(new JSONObject(
				"{\"status\":-1,\"msg\":\"密码错误\"}"));
		assertEquals(-1, error[0]);
		// On failure the uid slot holds an empty string rather than null, and the message is at
		// index 2.
		assertEquals("", error[1]);
		assertEquals("密码错误", error[2]);
	}
}
