/*
 * Builds request URLs for several web APIs and turns their JSON replies into app data objects,
 * parameter lists, or callbacks. URL builders start from a fixed base plus a query tag and append
 * each two-element parameter pair as "&key=value", in array order and without changing the values.
 * Parsers read fields from an already-fetched JSONObject, drop any list item that lacks a field it
 * reads, and log failures rather than throw. They return either a typed list, an Object array
 * whose element order callers must follow, or results sent through a GetDataBackcall. No state is
 * kept between calls.
 */
package cn.lorvaria.jonesislandassist.util;

import android.content.Context;
import android.util.Log;

import cn.lorvaria.jonesislandassist.data.AppListItemData;
import cn.lorvaria.jonesislandassist.data.BannerData;
import cn.lorvaria.jonesislandassist.data.GiftData;
import cn.lorvaria.jonesislandassist.data.LoveData;
import cn.lorvaria.jonesislandassist.data.NewsDetailInfo;
import cn.lorvaria.jonesislandassist.data.NewsRaiders;
import cn.lorvaria.jonesislandassist.data.SearchHotData;
import cn.lorvaria.jonesislandassist.data.ZhaomuData;
import cn.lorvaria.jonesislandassist.webinterface.GetDataBackcall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetAddress {

	/**
	 * Each params entry must hold at least two elements: index 0 is the key and index 1 is the
	 * value. A null array throws here, but getNewFullUrl and getFullUrl accept one.
	 */
	public static String getAppdetail(String[][] params) {

		String tag = "m=android&a=view";
		String urlPath = "http://api.helper.example/index.php?" + tag;
		for (String[] param : params) {
			urlPath += "&" + param[0] + "=" + param[1];
		}
		return urlPath;
	}

	public static String getZhaomuUpdate(String[][] paramMap) {
		String urlPath = "http://api.helper.example/index.php?"
				+ "m=zhaomu&a=edit";
		for (String[] param : paramMap) {
			urlPath += "&" + param[0] + "=" + param[1];
		}
		return urlPath;
	}

	public static String getZhaomuCommit(String[][] paramMap) {
		String urlPath = "http://api.helper.example/index.php?"
				+ "m=zhaomu&a=create";
		for (String[] param : paramMap) {
			urlPath += "&" + param[0] + "=" + param[1];
		}
		return urlPath;
	}

	/**
	 * Returns {status, msg}. If the reply has "data", its integer becomes the status and msg stays
	 * empty. Otherwise "status" and "msg" are read. If a read fails, status keeps -1 or whatever
	 * value was read before the failure.
	 */
	public static Object[] getZhaomuData(JSONObject response) {
		int status = -1;
		String msg = "";
		try {
			if (response.has("data")) {
				status = response.getInt("data");
			} else {
				status = response.getInt("status");
				msg = response.getString("msg");
			}
		} catch (Exception e) {
			Log.i("出错啦!用户登录数据错误请看======>", e.toString());
		}
		return new Object[] { status, msg };
	}

	public static String getLoveCommit(String[][] paramMap) {
		String urlPath = "http://api.helper.example/index.php?"
				+ "m=love&a=create";
		for (String[] param : paramMap) {
			urlPath += "&" + param[0] + "=" + param[1];
		}
		return urlPath;
	}

	/**
	 * Returns {next, list}. A reply without "next" throws at once, so it yields {false, empty
	 * list}.
	 */
	public static Object[] getNewsZhaomuData(JSONObject response) {
		List<ZhaomuData> newsList = new ArrayList<ZhaomuData>();
		boolean next = false;
		newsList.clear();
		try {
			next = response.getBoolean("next");
			// getString turns a JSON null into the text "null", so a null data field gives an
			// empty list instead of failing in getJSONArray.
			if (!response.getString("data").equals("null")) {
				JSONArray array = response.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					// Each item has its own try block, so an item missing any field is skipped and
					// the others are still kept.
					try {
						JSONObject item = array.getJSONObject(j);

						String id = item.getString("id");
						String name = item.getString("name");
						String grade = item.getString("grade");
						String did = item.getString("did");
						String gname = item.getString("gname");
						String required = item.getString("required");
						String message = item.getString("message");
						String senddate = item.getString("senddate");

						newsList.add(new ZhaomuData(id, name, grade, did,
								gname, required, message,

								senddate));

					} catch (Exception ex) {
					}
				}

			}
		} catch (Exception e) {
			LogUtil.error(e);

			Log.i("出错啦!错误请看--->", e.toString());
		}
		return new Object[] { next, newsList };
	}

	/**
	 * Returns {status, msg}. If "status" is absent, status stays -1 and only "msg" is read. If
	 * "msg" is also absent, msg keeps the preset success text.
	 */
	public static Object[] getLoveData(JSONObject response) {
		boolean loop = true;
		int i = 0;
		int status = -1;
		String msg = "恭喜，您已经登录成功！";
		// Retry loop over the same response. The counter goes up once per failed pass, so checks
		// see i = 0, 1, ..., 11 and the loop stops at i = 11, after twelve attempts.
		while (loop) {
			try {
				if (response.has("status")) {
					status = response.getInt("status");
					msg = response.getString("msg");
				} else {
					msg = response.getString("msg");

				}

				loop = false;
			} catch (Exception e) {
				if (i > 10) {
					break;
				}
				LogUtil.error("连接失败 进行第" + i + "次重连连接");
				Log.i("出错啦!用户登录数据错误请看======>", e.toString());
			}
			i++;
		}
		return new Object[] { status, msg };
	}

	/**
	 * The list is cleared at the start of each pass, so only the items from the last pass are
	 * returned.
	 */
	public static List<BannerData> getBannerData(JSONObject response) {
		boolean loop = true;
		List<BannerData> appItemList = new ArrayList<BannerData>();
		int i = 0;
		while (loop) {
			// The counter goes up here and again at the end of the pass. A failing pass therefore
			// checks i = 1, 3, 5, 7, 9, 11, and the loop breaks on the sixth attempt.
			i++;
			appItemList.clear();
			try {

				JSONArray array = response.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject item = array.getJSONObject(j);
						String aid = item.getString("aid");
						String title = item.getString("title");
						String description = item.getString("description");
						String litpic = item.getString("litpic");
						String pubdate = item.getString("pubdate");
						appItemList.add(new BannerData(aid, title, description,
								litpic, pubdate));

					} catch (Exception ex) {
					}
				}
				loop = false;
			} catch (Exception e) {
				if (i > 10) {
					break;
				} else {

					LogUtil.error(e);
					LogUtil.error("连接失败 进行第" + i + "次重连连接");

					Log.i("出错啦!错误请看--->", e.toString());
				}
			}
			i++;
		}
		return appItemList;
	}

	/**
	 * Sends gift items to the callback. Without a "data" key the callback gets a two-element array
	 * {list, next}; otherwise it gets four elements {list, next, errcode, msg}.
	 */
	public static void getCardGiftListData(GetDataBackcall getDataBackcall,
			JSONObject rs) {
		List<GiftData> appGiftNoDataList = new ArrayList<GiftData>();
		boolean next = false;
		int errcode = 0;
		String msg = "";
		try {
			if (rs.has("errcode")) {
				// errcode is read as a string and parsed, so a non-numeric value throws. Control
				// then jumps to the outer catch, and the callback still fires with defaults.
				errcode = Integer.parseInt(rs.getString("errcode"));
			}
			if (rs.has("msg")) {
				msg = rs.getString("msg");
			}
			// getBoolean throws if "next" is missing. That skips the data loop, so the callback
			// receives an empty list.
			next = rs.getBoolean("next");
			if (!rs.has("data")) {
				getDataBackcall.backcall(new Object[] { appGiftNoDataList, next });
				return;
			}
			JSONArray array = rs.getJSONArray("data");
			for (int j = 0; j < array.length(); j++) {
				try {
					JSONObject item = array.getJSONObject(j);
					int aid = item.getInt("aid");
					String title = item.getString("shorttitle");
					String icon = item.getString("icon");
					int proportion = item.getInt("proportion");
					String endline = item.getString("endline");
					String rewrad = item.getString("reward");
					String dateline = item.getString("beginline");
					String dname = item.getString("dname");
					int status = item.getInt("status");

					// Only the fields read above are filled. The rest get empty strings or zero;
					// the second-to-last int is 0 here and 1 in getCardGiftListDataMy.
					appGiftNoDataList.add(new GiftData(aid, title, dateline,
							endline, "", rewrad, "", 0, status, proportion,
							icon, "", 0, 0, dname));
				} catch (Exception ex) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getDataBackcall.backcall(new Object[] { appGiftNoDataList, next,
				errcode, msg });
	}

	/**
	 * Same double-increment retry as getBannerData, giving at most six passes. Returns {next,
	 * list}.
	 */
	public static Object[] getNewsRaidersData(JSONObject response) {
		boolean loop = true;
		List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
		boolean next = false;
		int i = 0;
		while (loop) {
			i++;
			newsList.clear();
			try {
				next = response.getBoolean("next");
				JSONArray array = response.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {

						JSONObject item = array.getJSONObject(j);

						String aid = item.getString("aid");
						String title = item.getString("title");
						String shortTitle = item.getString("shorttitle");
						String desc = item.getString("description");
						String pubdate = item.getString("pubdate");
						String litpic = item.getString("litpic");
						String arcurl = item.getString("arcurl");
						newsList.add(new NewsRaiders(aid, title, shortTitle,
								desc, pubdate, litpic, arcurl));

					} catch (Exception ex) {
					}
				}
				loop = false;
			} catch (Exception e) {
				if (i > 10) {
					break;
				} else {

					LogUtil.error(e);
					LogUtil.error("连接失败 进行第" + i + "次重连连接");

					Log.i("出错啦!错误请看--->", e.toString());
				}
			}
			i++;
		}
		return new Object[] { next, newsList };
	}

	/**
	 * Fields are set one at a time. If a later field throws, the setters already run stay applied
	 * to the returned object.
	 */
	public static NewsDetailInfo getNewsRaidersDetail(JSONObject response,
			boolean isload) {
		boolean loop = true;
		NewsDetailInfo newsDetailInfo = new NewsDetailInfo();
		int i = 0;
		// This list lives outside the loop and is not cleared between passes.
		List<String> list = new ArrayList<String>();
		while (loop) {
			i++;
			try {
				newsDetailInfo.setAid(response.getString("aid"));
				newsDetailInfo.setTitle(response.getString("title"));
				newsDetailInfo.setUrl(response.getString("url"));
				newsDetailInfo.setPubdate(response.getString("pubdate"));

				JSONArray array = response.getJSONArray("bodyshipinarray");

				for (int j = 0; j < array.length(); j++) {
					try {
						// Null entries are skipped; every other element is stored as its toString
						// text.
						if (array.get(j) != null) {
							list.add(array.get(j).toString());
						}
					} catch (Exception e2) {
						e2.toString();
					}
				}

				newsDetailInfo.setList(list);
				loop = false;
			} catch (Exception e) {
				if (i > 10) {
					break;
				} else {

					LogUtil.error(e);
					LogUtil.error("连接失败 进行第" + i + "次重连连接");

					Log.i("出错啦!错误请看--->", e.toString());
				}
			}
			i++;
		}
		return newsDetailInfo;
	}

	/**
	 * This overload builds the delete URL, and the JSONObject overload below reads the reply.
	 */
	public static String cardDelete(String[][] paramMap) {

		String tag = "m=apizhushou&a=cardboxdele";
		return getNewFullUrl(tag, paramMap);
	}

	/**
	 * Returns the "result" flag. If that flag is missing, retries run until i reaches 11, then
	 * false is returned.
	 */
	public static boolean cardDelete(JSONObject response) {

		boolean loop = true;
		boolean result = false;
		int i = 0;
		while (loop) {
			try {
				result = response.getBoolean("result");
				loop = false;
			} catch (Exception e) {
				if (i > 10) {
					break;
				}
				LogUtil.error("连接失败 进行第" + i + "次重连连接");
				Log.i("出错啦!礼包删除错误请看======>", e.toString());
			}
			i++;
		}
		return result;
	}

	public static String getMyCard(String[][] paramMap) {

		String tag = "m=apizhushou&a=cardbox";
		return getNewFullUrl(tag, paramMap);
	}

	/**
	 * The tag is joined straight onto the head URL, so it must carry any separator the head needs.
	 * With params = null only head + tag is returned.
	 */
	public static String getNewFullUrl(String tag, String[][] params) {

		String urlPath = DataTypeMap.NetHeadURL.NEW_HEAD_URL() + tag;

		if (params != null) {
			for (String[] param : params) {
				urlPath += "&" + param[0] + "=" + param[1];
			}
		}
		return urlPath;
	}

	/**
	 * Same as getNewFullUrl, but with a fixed base URL that already ends in "?".
	 */
	public static String getFullUrl(String tag, String[][] params) {

		String urlPath = "http://market.helper.example/index.php?" + tag;

		if (params != null) {
			for (String[] param : params) {
				urlPath += "&" + param[0] + "=" + param[1];
			}
		}
		return urlPath;
	}

	/**
	 * Returns {next, list}. loop is set to false after the try/catch in either case, so only one
	 * pass ever runs and the counter only appears in the log text.
	 */
	public static Object[] getMyCardData(JSONObject response) {
		boolean loop = true;
		int i = 0;
		List<GiftData> appGiftNoDataList = new ArrayList<GiftData>();
		boolean next = false;
		while (loop) {
			appGiftNoDataList.clear();
			try {
				next = response.getBoolean("next");
				JSONArray array = response.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject item = array.getJSONObject(j);
						String title = item.getString("ftitle");
						String aid = "0";
						// An empty "fid" becomes "0". A non-numeric fid makes Integer.valueOf
						// throw, and the item is dropped.
						if (item.getString("fid") != null
								&& !item.getString("fid").equals("")) {
							aid = item.getString("fid");
						}
						String number = item.getString("number");
						String id = item.getString("id");
						String icon = item.getString("icon");
						String dname = "";
						// "dname" is optional here, unlike the gift-list parsers where a missing
						// dname drops the item.
						if (item.has("dname")) {
							dname = item.getString("dname");
						}
						GiftData agn = new GiftData(Integer.valueOf(aid),
								title, "", "", "", "", "", 0, 0, 0, icon, "",
								0, 0, dname);
						agn.setCardNo(number);
						// An empty id maps to 0. Any other value must be numeric or the item is
						// dropped.
						agn.setId((id == null || "".equals(id)) ? 0: Integer.valueOf(id).intValue());
						appGiftNoDataList.add(agn);

					} catch (Exception ex) {
					}
				}

			} catch (Exception e) {
				LogUtil.error("连接失败 进行第" + i + "次重连连接");
				Log.i("出错啦!获取我的礼包数据错误请看======>", e.toString());
			}
			loop = false;
			i++;
		}
		return new Object[] { next, appGiftNoDataList };
	}

	/**
	 * The base already holds "?json=1", so every pair is appended after it with "&".
	 */
	public static String getUserLogin(String[][] paramMap) {
		String urlPath = "http://pass.helper.example/user/loginjsonp/?json=1";
		for (String[] param : paramMap) {
			urlPath += "&" + param[0] + "=" + param[1];
		}
		return urlPath;
	}

	/**
	 * Returns {status, uid, msg}. Status 1 reads uid from the nested "info" object and keeps the
	 * preset success message. Any other status reads "msg" and leaves uid empty.
	 */
	public static Object[] getUserLoginData(JSONObject response) {
		boolean loop = true;
		int i = 0;
		int status = 0;
		String uid = "";
		String msg = "恭喜，您已经登录成功！";
		while (loop) {
			try {
				status = response.getInt("status");
				if (status != 1) {
					msg = response.getString("msg");
				} else {
					JSONObject info = response.getJSONObject("info");
					uid = info.getString("uid");

				}

				loop = false;
			} catch (Exception e) {
				if (i > 10) {
					break;
				}
				LogUtil.error("连接失败 进行第" + i + "次重连连接");
				Log.i("出错啦!用户登录数据错误请看======>", e.toString());
			}
			i++;
		}
		return new Object[] { status, uid, msg };
	}

	/**
	 * Builds the avatar URL directly from the numeric uid; no request is made here.
	 */
	public static String getUserInfoFace(int uid) {
		return "http://ucenter.helper.example/avatar.php?size=middle&uid="
				+ uid;
	}

	public static String getUserRegist(String[][] paramMap) {
		String urlPath = "http://pass.helper.example/api2/reg/?json=1";
		for (String[] param : paramMap) {
			urlPath += "&" + param[0] + "=" + param[1];
		}
		return urlPath;
	}

	/**
	 * Returns {status, msg}. A status of zero or below takes the server "msg"; a positive status
	 * keeps the preset success text. Retries stop after twelve failed attempts.
	 */
	public static Object[] getUserRegistData(JSONObject response) {
		boolean loop = true;
		int i = 0;
		int status = 0;
		String msg = "恭喜，您已注册成功！";
		while (loop) {
			try {
				status = response.getInt("status");
				if (status <= 0) {
					msg = response.getString("msg");
				}
				loop = false;
			} catch (Exception e) {
				if (i > 10) {
					break;
				}
				LogUtil.error("连接失败 进行第" + i + "次重连连接");
				Log.i("出错啦!用户注册数据错误请看======>", e.toString());
			}
			i++;
		}
		return new Object[] { status, msg };
	}

	/**
	 * Single attempt with no retry. A missing "status" leaves status at 0 and the preset message
	 * in place.
	 */
	public static Object[] getUserPwdData(JSONObject response) {

		int status = 0;
		String msg = "密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效";
		try {
			status = response.getInt("status");
			if (status <= 0) {
				msg = response.getString("msg");
			}
		} catch (Exception e) {
			Log.i("出错啦!密码找回数据返回错误请看======>", e.toString());
		}
		return new Object[] { status, msg };
	}

	/**
	 * The email is appended as the last query value exactly as given.
	 */
	public static String getUserPwd(String email) {
		return "http://bbs.helper.example/member.php?mod=lostpasswd&lostpwsubmitzhushouapi=yes&email="
				+ email;
	}

	/**
	 * Only one pass runs because loop is cleared after the try/catch. Items are built through
	 * setters, and the "arcurl" field is not stored.
	 */
	public static List<NewsRaiders> getTujianData(JSONObject response) {

		boolean loop = true;
		List<NewsRaiders> tujianDataList = new ArrayList<NewsRaiders>();
		int i = 0;
		while (loop) {
			tujianDataList.clear();
			try {
				JSONArray array = response.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject item = array.getJSONObject(j);

						String title = item.getString("title");
						String shorttitle = item.getString("shorttitle");
						String aid = "0";
						if (item.getString("aid") != null
								&& !item.getString("aid").equals("")) {
							aid = item.getString("aid");
						}
						String description = item.getString("description");
						String litpic = item.getString("litpic");
						String pubdate = item.getString("pubdate");
						// The result is discarded, but the read still makes any item without
						// "arcurl" throw and be skipped.
						item.getString("arcurl");

						NewsRaiders tujian = new NewsRaiders();
						tujian.setAid(aid);
						tujian.setTitle(title);
						tujian.setShortTitle(shorttitle);
						tujian.setDesc(description);
						tujian.setLitpic(litpic);
						tujian.setPubdate(pubdate);

						tujianDataList.add(tujian);

					} catch (Exception ex) {
					}
				}

			} catch (Exception e) {
				LogUtil.error("连接失败 进行第" + i + "次重连连接");
				Log.i("获取获取宠物大全数据错误请看======>", e.toString());
			}
			loop = false;
			i++;
		}

		return tujianDataList;
	}

	public static String getsubZhuanji(String[][] paramMap) {
		String urlPath = "http://api.helper.example/index.php?"
				+ "m=android&a=lists";
		for (String[] param : paramMap) {
			urlPath += "&" + param[0] + "=" + param[1];
		}
		return urlPath;

	}

	/**
	 * Same double-increment retry as getBannerData. mContext is passed in but not read in this
	 * method.
	 */
	public static List<AppListItemData> getAppList(JSONObject response,
			Context mContext) {
		boolean loop = true;
		List<AppListItemData> appItemList = new ArrayList<AppListItemData>();
		int i = 0;
		while (loop) {
			i++;
			appItemList.clear();
			try {

				JSONArray array = response.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject item = array.getJSONObject(j);
						int id = item.getInt("id");
						String name = item.getString("title");
						String shrotName = "";
						String token = item.getString("token");
						String imageUrl = item.getString("icon");

						String version = item.getString("versions");
						int classId = item.getInt("classid");
						// The channel value is not kept, but a missing "channel" still drops the
						// item.
						item.getString("channel");
						String packageName = item.getString("appkey");

						String typename = item.getString("typename");
						String remark = item.getString("remark");
						String zq = item.getString("zq");

						int did = item.getInt("did");
						// An empty "rank" or "versioncode" maps to 0; otherwise the trimmed text
						// must parse as an int. For example, " 4 " gives 4, while "4.5" drops the
						// item.
						int grade = "".equals(item.getString("rank")) ? 0
								: Integer.parseInt(item.getString("rank")
										.trim());
						int versionCode = "".equals(item
								.getString("versioncode")) ? 0 : Integer
								.parseInt(item.getString("versioncode").trim());
						float size = 0.0f;
						// A size that is missing or does not parse stays 0.0 without dropping the
						// item, because this inner try is local.
						try {
							if (!"".equals(item.getString("size"))) {
								size = (float) item.getDouble("size");
							}
						} catch (Exception e2) {
						}
						boolean zt = item.getBoolean("zt");
						boolean ka = item.getBoolean("ka");
						appItemList.add(new AppListItemData(id, name,
								shrotName, imageUrl, version, size, grade,
								classId, token, packageName, versionCode, zt,
								ka, typename, remark, did, zq, null));

					} catch (Exception ex) {
					}
				}
				loop = false;
			} catch (Exception e) {
				if (i > 10) {
					break;
				} else {

					LogUtil.error(e);
					LogUtil.error("连接失败 进行第" + i + "次重连连接");

					Log.i("出错啦!错误请看--->", e.toString());
				}
			}
			i++;
		}
		return appItemList;
	}

	/**
	 * Only each pair's value is used, and each pair adds its own aid/pagesize/page block. For
	 * example, {{"aid","42"}} yields "...&a=lists&aid=42&pagesize=10&page=1".
	 */
	public static String getComment(String[][] map) {
		String urlPath = "http://comment.helper.example/index.php?m=apizhushou&a=lists";
		for (String[] param : map) {
			urlPath += "&aid=" + param[1] + "&pagesize=10&page=1";
		}
		return urlPath;
	}

	/**
	 * Same flow as getCardGiftListData, including the two- or four-element callback payloads, but
	 * passes 1 as the second-to-last GiftData int.
	 */
	public static void getCardGiftListDataMy(GetDataBackcall getDataBackcall,
			JSONObject rs) {
		List<GiftData> appGiftNoDataList = new ArrayList<GiftData>();
		boolean next = false;
		int errcode = 0;
		String msg = "";
		try {
			if (rs.has("errcode")) {
				errcode = Integer.parseInt(rs.getString("errcode"));
			}
			if (rs.has("msg")) {
				msg = rs.getString("msg");

			}
			next = rs.getBoolean("next");
			if (!rs.has("data")) {
				getDataBackcall.backcall(new Object[] { appGiftNoDataList, next });
				return;
			}
			JSONArray array = rs.getJSONArray("data");
			for (int j = 0; j < array.length(); j++) {
				try {
					JSONObject item = array.getJSONObject(j);
					int aid = item.getInt("aid");
					String title = item.getString("shorttitle");
					String icon = item.getString("icon");
					int proportion = item.getInt("proportion");
					String endline = item.getString("endline");
					String dname = item.getString("dname");
					String rewrad = item.getString("reward");
					String dateline = item.getString("beginline");
					int status = item.getInt("status");

					appGiftNoDataList.add(new GiftData(aid, title, dateline,
							endline, "", rewrad, "", 0, status, proportion,
							icon, "", 0, 1, dname));
				} catch (Exception ex) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getDataBackcall.backcall(new Object[] { appGiftNoDataList, next,
				errcode, msg });
	}

	/**
	 * Without "data" only errorBackcall(null) fires. If "data" is not an array, getJSONArray
	 * throws before the list is created, so backcall receives null.
	 */
	public static void getSearchKeyWordsData(GetDataBackcall getDataBackcall,
			JSONObject rs) {
		List<SearchHotData> appList = null;
		try {

			if (!rs.has("data")) {
				getDataBackcall.errorBackcall(null);
				return;
			}

			JSONArray array = rs.getJSONArray("data");
			appList = new ArrayList<SearchHotData>();
			// An empty array skips the loop, so backcall receives an empty, non-null list.
			if (array.length() > 0) {
				for (int n = 0; n < array.length(); n++) {
					try {
						SearchHotData searchHotData = new SearchHotData();
						JSONObject item = array.getJSONObject(n);
						searchHotData.setAppName(item.getString("shorttitle"));
						searchHotData.setIcon_url(item.getString("icon"));
						appList.add(searchHotData);
					} catch (Exception ex) {
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		getDataBackcall.backcall(appList);
	}

	/**
	 * Same parsing and six-pass retry as getNewsRaidersData, but sends {list, next} to the
	 * callback. Note that this order is the reverse of the returned array in getNewsRaidersData.
	 */
	public static void getNewsRaidersSearchData(GetDataBackcall getDataBackcall,
			JSONObject response) {
		boolean loop = true;
		List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
		boolean next = false;
		int i = 0;
		while (loop) {
			i++;
			newsList.clear();
			try {
				next = response.getBoolean("next");
				JSONArray array = response.getJSONArray("data");
				for (int j = 0; j < array.length(); j++) {
					try {
						JSONObject item = array.getJSONObject(j);
						String aid = item.getString("aid");
						String title = item.getString("title");
						String shortTitle = item.getString("shorttitle");
						String desc = item.getString("description");
						String pubdate = item.getString("pubdate");
						String litpic = item.getString("litpic");
						String arcurl = item.getString("arcurl");
						newsList.add(new NewsRaiders(aid, title, shortTitle,
								desc, pubdate, litpic, arcurl));
					} catch (Exception ex) {
					}
				}
				loop = false;
			} catch (Exception e) {

				if (i > 10) {
					break;
				} else {

					LogUtil.error(e);
					LogUtil.error("连接失败 进行第" + i + "次重连连接");

					Log.i("出错啦!错误请看--->", e.toString());
				}
			}
			i++;
		}

		getDataBackcall.backcall(new Object[] { newsList, next });
	}

	/**
	 * Combines the "null" data check from getNewsZhaomuData with the double-increment retry, which
	 * allows at most six passes. Returns {next, list}.
	 */
	public static Object[] getNewsLoveData(JSONObject response) {
		boolean loop = true;
		List<LoveData> newsList = new ArrayList<LoveData>();
		boolean next = false;
		int i = 0;
		while (loop) {
			i++;
			newsList.clear();
			try {
				next = response.getBoolean("next");
				if (!response.getString("data").equals("null")) {
					JSONArray array = response.getJSONArray("data");
					for (int j = 0; j < array.length(); j++) {
						try {
							JSONObject item = array.getJSONObject(j);
							String id = item.getString("id");
							String type = item.getString("type");
							String sex = item.getString("sex");
							String number = item.getString("number");
							String nick = item.getString("nick");
							String did = item.getString("did");
							String game = item.getString("game");
							String introduce = item.getString("introduce");
							String senddate = item.getString("senddate");

							newsList.add(new LoveData(id, type, sex, number,
									nick, did, game, introduce, senddate));

						} catch (Exception ex) {
						}
					}

				}

				loop = false;
			} catch (Exception e) {
				if (i > 10) {
					break;
				} else {

					LogUtil.error(e);
					LogUtil.error("连接失败 进行第" + i + "次重连连接");

					Log.i("出错啦!错误请看--->", e.toString());
				}
			}
			i++;
		}
		return new Object[] { next, newsList };
	}

}
