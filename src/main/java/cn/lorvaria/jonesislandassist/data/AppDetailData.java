/*
 * Read-only bean for one app's detail: name, icon, rank, size, version text, description,
 * screenshot URLs and a link. It has no setters and no constructor arguments, so its fields can
 * only be filled reflectively.
 */
package cn.lorvaria.jonesislandassist.data;

import java.util.ArrayList;

/**
 * 应用详情（由Gson按接口字段填充）
 */
public class AppDetailData {
	private String aid;
	private String name;
	private String icon;
	private int rank;
	private String size;
	private String versions;
	private String description;
	private ArrayList<String> imgurls;
	private String wlink;

	public String getAid() {
		return aid;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getRank() {
		return rank;
	}

	public String getSize() {
		return size;
	}

	public String getVersions() {
		return versions;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the held list itself, so a caller's changes show in this object.
	 */
	public ArrayList<String> getImgurls() {
		return imgurls;
	}

	public String getWlink() {
		return wlink;
	}
}
