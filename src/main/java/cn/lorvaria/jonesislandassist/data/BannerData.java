/*
 * Immutable banner record: the constructor sets all five strings once, and they are only read
 * afterwards. ImagePagerAdapter uses aid, title and litpic to build and open a banner page.
 */
package cn.lorvaria.jonesislandassist.data;

/**
 * 首页轮播图数据
 */
public class BannerData {
	private String aid;
	private String title;
	private String description;
	private String litpic;
	private String pubdate;

	public BannerData(String aid, String title, String description, String litpic, String pubdate) {
		this.aid = aid;
		this.title = title;
		this.description = description;
		this.litpic = litpic;
		this.pubdate = pubdate;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getPubdate() {
		return pubdate;
	}
}
