package cn.lorvaria.jonesislandassist;

public final class BuildConfig {
	/**
	 * 是否调试模式
	 */
	public static final boolean DEBUG = false;
}
