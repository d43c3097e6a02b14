package cn.lorvaria.jonesislandassist.webinterface;

/**
 * 数据获取回调
 */
public interface GetDataBackcall {

	/**
	 * 获取成功，option为解析后的数据
	 */
	void backcall(Object option);

	/**
	 * 获取失败
	 */
	void errorBackcall(Object option);
}
