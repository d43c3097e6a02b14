/*
 * Plain bean for one advert: id, target URL, picture, name, token and status, filled through
 * setters. It is Serializable, so a whole object can go into an Intent or Bundle.
 */
package cn.lorvaria.jonesislandassist.data;

import java.io.Serializable;

/**
 * 广告数据（启动页广告、下载服务）
 */
public class AdverData implements Serializable {
	/**
	 * A fixed value, so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int aid;
	private String url;
	private String litpic;
	private String name;
	private String token;
	private int status;

	public AdverData() {
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * status has a setter here but no getter.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
