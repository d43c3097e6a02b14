/*
 * Hot-search entry with an app name and icon URL; only the name can be read back.
 */
package cn.lorvaria.jonesislandassist.data;

/**
 * 热门搜索
 */
public class SearchHotData {
	private String appName;
	private String icon_url;

	public SearchHotData() {
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
}
