/*
 * Fetches gift-list JSON with a blocking HTTP GET on the calling thread and hands it to a
 * callback. The two public methods differ only in the fixed query string they pass to getGiftList.
 * That method builds the URL through NetAddress, parses the body as a JSONObject, and lets
 * NetAddress deliver the result. Any failure while connecting, reading or parsing goes to
 * errorBackcall instead.
 */
package cn.lorvaria.jonesislandassist.webinterface;

import android.content.Context;

import cn.lorvaria.jonesislandassist.util.NetAddress;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 不用Volley时（API 13及以下）在当前线程直接请求数据，结果交给回调
 */
public class DataGeterImpl {

	/**
	 * 礼包搜索列表
	 */
	public void getCardGiftListData(String[][] formData,
			GetDataBackcall getDataBackcall, Context context) {
		getGiftList("m=apizhushou&a=lists", formData, getDataBackcall);
	}

	/**
	 * 最新、推荐礼包列表
	 */
	public void getCardGiftListDataOther(String[][] formData,
			GetDataBackcall getDataBackcall, Context context) {
		getGiftList("m=apizhushou&a=lists&kstate=4&pageSize=20", formData,
				getDataBackcall);
	}

	private void getGiftList(String tag, String[][] formData,
			GetDataBackcall getDataBackcall) {
		JSONObject response;
		try {
			response = new JSONObject(get(NetAddress.getNewFullUrl(tag, formData)));
		} catch (Exception e) {
			getDataBackcall.errorBackcall(e);
			return;
		}
		// This call sits outside the try, so exceptions thrown while the data is handled are not
		// routed to errorBackcall.
		NetAddress.getCardGiftListData(getDataBackcall, response);
	}

	private String get(String urlPath) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlPath)
				.openConnection();
		// Five-second limits on connecting and on each read; exceeding either one throws, and the
		// exception reaches errorBackcall.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			// Runs even when reading throws, so the connection is always released.
			conn.disconnect();
		}
	}
}
