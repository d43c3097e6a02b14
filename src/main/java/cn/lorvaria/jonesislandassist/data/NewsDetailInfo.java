/*
 * Bean for one article's detail: id, title, URL, publish time and a list of strings. aid and url
 * have only setters, so readers can get just the title, pubdate and list.
 */
package cn.lorvaria.jonesislandassist.data;

import java.util.List;

/**
 * 资讯详情
 */
public class NewsDetailInfo {
	private String aid;
	private String title;
	private String url;
	private String pubdate;
	private List<String> list;

	public NewsDetailInfo() {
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

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
