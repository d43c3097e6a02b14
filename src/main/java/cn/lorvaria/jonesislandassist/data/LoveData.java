/*
 * Holds one friend-finding post as nine strings that the constructor sets and nothing changes
 * later. Only six have getters, so id, did and game are stored but cannot be read from outside.
 */
package cn.lorvaria.jonesislandassist.data;

/**
 * 交友信息
 */
public class LoveData {
	private String id;
	private String type;
	private String sex;
	private String number;
	private String nick;
	private String did;
	private String game;
	private String introduce;
	private String senddate;

	/**
	 * Every value, the date included, is stored exactly as given, with no parsing or null check.
	 */
	public LoveData(String id, String type, String sex, String number, String nick, String did, String game, String introduce, String senddate) {
		this.id = id;
		this.type = type;
		this.sex = sex;
		this.number = number;
		this.nick = nick;
		this.did = did;
		this.game = game;
		this.introduce = introduce;
		this.senddate = senddate;
	}

	public String getType() {
		return type;
	}

	public String getSex() {
		return sex;
	}

	public String getNumber() {
		return number;
	}

	public String getNick() {
		return nick;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getSenddate() {
		return senddate;
	}
}
