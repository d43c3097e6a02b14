/*
 * Item in the news and guide lists: id, title, short title, description, publish time, picture and
 * article URL, all kept as strings. An item can start empty and be filled by setters, or be built
 * whole by the seven-argument constructor. arcurl has no setter, so that constructor is the only
 * way to set it.
 */
package cn.lorvaria.jonesislandassist.data;

/**
 * 资讯攻略列表项
 */
public class NewsRaiders {
	private String aid;
	private String title;
	private String shortTitle;
	private String desc;
	private String pubdate;
	private String litpic;
	private String arcurl;

	public NewsRaiders() {
	}

	/**
	 * Arguments go in field order: aid, title, shortTitle, desc, pubdate, litpic, arcurl.
	 */
	public NewsRaiders(String aid, String title, String shortTitle, String desc, String pubdate, String litpic, String arcurl) {
		this.aid = aid;
		this.title = title;
		this.shortTitle = shortTitle;
		this.desc = desc;
		this.pubdate = pubdate;
		this.litpic = litpic;
		this.arcurl = arcurl;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getArcurl() {
		return arcurl;
	}
}
