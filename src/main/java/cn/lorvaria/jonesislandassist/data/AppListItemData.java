/*
 * A Serializable bean holding one app list entry, filled either by the long constructor or by the
 * setters. Several fields have two pairs of accessors that read and write the same field.
 * shorttitle is reached through Shorttitle and ShortName, versionCode through VersionCode and
 * VerionCode, zt through isZt and getZT, and ka through isKa and getKA. The field initializers
 * give defaults of version "0", size 0, grade 0, state -1 and process 0.
 */
package cn.lorvaria.jonesislandassist.data;

import java.io.Serializable;

public class AppListItemData implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java deserialization accept serialized instances after
	 * compatible field changes instead of rejecting them for a computed id mismatch.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String imageUrl;
	private String litpic;
	private String packageName;
	private String name;
	private String shorttitle;
	private int versionCode;
	/**
	 * Starts as the string "0" rather than null, so getVersion returns "0" for an instance built
	 * with the no-arg constructor and never set.
	 */
	private String version = "0";
	private float size = 0;
	private int grade = 0;
	//对应分类号
	private int classId;
	private int type;
	private String token;
	/**
	 * -1 is the starting state. The long constructor does not set it, so every new instance begins
	 * at -1 until setState is called.
	 */
	private int state = -1;
	private int zts;
	private int kas;
	private int did;
	/*TAG标签*/
	private String typename;
	private String remark;
	/**
	 * A long counter starting at 0; neither constructor sets it, so it changes only through
	 * setProcess.
	 */
	private long process = 0;
	private boolean zt;
	private boolean ka;
	private String zq;
	/*外链接*/
	private String wlink;

	public String getZq() {
		return zq;
	}
	
	public void setZq(String zq) {
		this.zq = zq;
	}
	
	public AppListItemData() {
	}

	/**
	 * The shortName argument is stored in shorttitle. litpic, type, state, zts, kas and process
	 * are not parameters and keep their defaults.
	 */
	public AppListItemData(int id, String name, String shortName,
			String imageUrl, String version, float size, int grade, int classId,
			String token, String packageName, int versionCode, boolean zt, boolean ka, String typename, String remark, int did,String zq,String wlink) {
		this.id = id;
		this.name = name;
		this.shorttitle = shortName;
		this.imageUrl = imageUrl;
		this.version = version;
		this.size = size;
		this.grade = grade;
		this.classId = classId;
		this.token = token;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.zt = zt;
		this.ka = ka;
		this.typename = typename;
		this.remark = remark;
		this.did = did;
		this.zq = zq;
		this.wlink = wlink;
	}
	
	public String getWlink() {
		return wlink;
	}

	public void setWlink(String wlink) {
		this.wlink = wlink;
	}

	public long getProcess() {
		return process;
	}

	public void setProcess(long process) {
		this.process = process;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getZts() {
		return zts;
	}

	public void setZts(int zts) {
		this.zts = zts;
	}

	public int getKas() {
		return kas;
	}

	public void setKas(int kas) {
		this.kas = kas;
	}

	public String getShorttitle() {
		return shorttitle;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isZt() {
		return zt;
	}

	public void setZt(boolean zt) {
		this.zt = zt;
	}

	public boolean isKa() {
		return ka;
	}

	public void setKa(boolean ka) {
		this.ka = ka;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Alias of getShorttitle; both return the same field.
	 */
	public String getShortName() {
		return shorttitle;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Alias of getVersionCode; setVerionCode writes the same versionCode field.
	 */
	public int getVerionCode() {
		return versionCode;
	}

	public void setVerionCode(int verionCode) {
		this.versionCode = verionCode;
	}

	public void setShortName(String shortName) {
		this.shorttitle = shortName;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * getZT/setZT and isZt/setZt share the zt field, and getKA/setKA and isKa/setKa share ka, so
	 * either pair sees the other's writes.
	 */
	public boolean getZT() {
		return zt;
	}

	public void setZT(boolean zt) {
		this.zt = zt;
	}

	public boolean getKA() {
		return ka;
	}

	public void setKA(boolean ka) {
		this.ka = ka;
	}
}
