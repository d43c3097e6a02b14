/*
 * Holds one recruitment notice as eight strings that the constructor stores and nothing modifies
 * afterwards. did and gname have no getters.
 */
package cn.lorvaria.jonesislandassist.data;

/**
 * 招募信息
 */
public class ZhaomuData {
	private String id;
	private String name;
	private String grade;
	private String did;
	private String gname;
	private String required;
	private String message;
	private String senddate;

	/**
	 * grade and senddate stay raw strings, like every other field, with no parsing or null check.
	 */
	public ZhaomuData(String id, String name, String grade, String did, String gname, String required, String message, String senddate) {
		this.id = id;
		this.name = name;
		this.grade = grade;
		this.did = did;
		this.gname = gname;
		this.required = required;
		this.message = message;
		this.senddate = senddate;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGrade() {
		return grade;
	}

	public String getRequired() {
		return required;
	}

	public String getMessage() {
		return message;
	}

	public String getSenddate() {
		return senddate;
	}
}
