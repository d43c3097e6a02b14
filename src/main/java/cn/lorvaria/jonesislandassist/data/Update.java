/*
 * Reads an update descriptor from an XML stream into an Update. parse walks the document with a
 * pull parser. It creates the object at the first start tag named "android", compared without
 * regard to case, and fills the fields from the text of recognised child tags that follow. Tags
 * before that point are ignored. The stream is closed before parse returns or throws.
 */
package cn.lorvaria.jonesislandassist.data;

import android.util.Xml;

import cn.lorvaria.jonesislandassist.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Update implements Serializable {
	public static final String NODE_ROOT = "dotaartifact";

	public static final String UTF8 = "UTF-8";

	public static Update parse(InputStream inStream) throws IOException {
		Update update = null;

		try {
			// The stream is decoded as UTF-8 whatever encoding the XML declaration names.
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, UTF8);
			int eventType = parser.getEventType();
			String tag;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for text and other non-tag events, but tag is only read in the
				// START_TAG case.
				tag = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("android")) {
						// A later "android" start tag replaces the object, dropping any values
						// read from earlier children.
						update = new Update();
					} else if (update != null) {
						if (tag.equalsIgnoreCase("versionCode")) {
							// The element's text goes to StringUtils.toInt with 0 as the second
							// argument; nextText also moves the parser to the element's end tag.
							update.setVersionCode(StringUtils.toInt(
									parser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("versionName")) {
							update.setVersionName(parser.nextText());
						} else if (tag.equalsIgnoreCase("downloadUrl")) {
							update.setDownloadUrl(parser.nextText());
						} else if (tag.equalsIgnoreCase("updateLog")) {
							update.setUpdateLog(parser.nextText());
						} else if (tag.equalsIgnoreCase("dbversionCode")) {
							update.setDbVersionCode(StringUtils.toInt(
									parser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("dbversionName")) {
							update.setDbVersionName(parser.nextText());
						} else if (tag.equalsIgnoreCase("dbdownloadUrl")) {
							update.setDbDownloadUrl(parser.nextText());
						} else if (tag.equalsIgnoreCase("dbupdateLog")) {
							update.setDbUpdateLog(parser.nextText());
						}
					}
					break;
				}
				// Unrecognised tags and all other event types just advance the parser.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// A malformed document ends the loop here. The method then returns null or whatever
			// fields were read before the error, while an IOException still propagates after the
			// finally block.
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}
		return update;

	}

	private int versionCode;

	private String versionName;

	private String downloadUrl;

	private String updateLog;

	/**
	 * parse never fills this field; it is set only through setDownmakerUrl.
	 */
	private String downmakerUrl;

	private int dbVersionCode;

	private String dbVersionName;

	private String dbDownloadUrl;

	private String dbUpdateLog;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public String getDownmakerUrl() {
		return downmakerUrl;
	}

	public void setDownmakerUrl(String downmakerUrl) {
		this.downmakerUrl = downmakerUrl;
	}

	public int getDbVersionCode() {
		return dbVersionCode;
	}

	public void setDbVersionCode(int dbVersionCode) {
		this.dbVersionCode = dbVersionCode;
	}

	public String getDbVersionName() {
		return dbVersionName;
	}

	public void setDbVersionName(String dbVersionName) {
		this.dbVersionName = dbVersionName;
	}

	public String getDbDownloadUrl() {
		return dbDownloadUrl;
	}

	public void setDbDownloadUrl(String dbDownloadUrl) {
		this.dbDownloadUrl = dbDownloadUrl;
	}

	public String getDbUpdateLog() {
		return dbUpdateLog;
	}

	public void setDbUpdateLog(String dbUpdateLog) {
		this.dbUpdateLog = dbUpdateLog;
	}

}
