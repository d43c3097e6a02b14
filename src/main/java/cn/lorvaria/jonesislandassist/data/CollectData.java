/*
 * Mutable bean for one saved favourite: id, titles, description, publish time, picture and article
 * URL, each with a getter and setter. NewsRaiders has the same fields, but aid here is an int, so
 * moving an id between the two needs a conversion.
 */
package cn.lorvaria.jonesislandassist.data;

/**
 * 收藏夹数据
 */
public class CollectData {
	private int aid;
	private String title;
	private String shortTitle;
	private String desc;
	private String pubdate;
	private String litpic;
	private String arcurl;

	public CollectData() {
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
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

	public void setArcurl(String arcurl) {
		this.arcurl = arcurl;
	}
}
