package cn.lorvaria.jonesislandassist.data;

/**
 * 礼包数据（礼包列表、我的礼包）
 */
public class GiftData {
	private int id;
	private int aid;
	private String title;
	// 开始、结束时间
	private String dateline;
	private String endline;
	private String content;
	private String reward;
	// 礼包卡号
	private String cardNo;
	private int remain;
	private int status;
	// 剩余比例
	private int proportion;
	private String icon;
	private String url;
	private int num;
	// 0:礼包列表 1:我的礼包
	private int type;
	private String dname;

	public GiftData(int aid, String title, String dateline, String endline,
			String content, String reward, String cardNo, int remain,
			int status, int proportion, String icon, String url, int num,
			int type, String dname) {
		this.aid = aid;
		this.title = title;
		this.dateline = dateline;
		this.endline = endline;
		this.content = content;
		this.reward = reward;
		this.cardNo = cardNo;
		this.remain = remain;
		this.status = status;
		this.proportion = proportion;
		this.icon = icon;
		this.url = url;
		this.num = num;
		this.type = type;
		this.dname = dname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getDateline() {
		return dateline;
	}

	public String getEndline() {
		return endline;
	}

	public String getReward() {
		return reward;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public int getStatus() {
		return status;
	}

	public int getProportion() {
		return proportion;
	}

	public String getIcon() {
		return icon;
	}

	public int getType() {
		return type;
	}

	public String getDname() {
		return dname;
	}

	public String getBeginline() {
		return dateline;
	}
}
