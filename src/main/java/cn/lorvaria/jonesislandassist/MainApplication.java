/*
 * Process-wide holders, all created once in onCreate: a Volley request queue, an image cache
 * loaded from its saved data, a CyanSdk instance and a reference to the Application. They are
 * exposed as static fields that other classes read directly, and they stay null until onCreate has
 * run.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.app.Application;

import cn.trinea.android.common.service.impl.ImageCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sohu.cyan.android.sdk.api.CyanSdk;

/**
 * 应用入口：全局的请求队列、图片缓存和畅言评论
 */
public class MainApplication extends Application {
	/** 全局的 Volley 请求队列 */
	public static RequestQueue queue;
	/** 全局的图片缓存 */
	public static ImageCache IMAGE_CACHE;
	/**
	 * Set to this in onCreate, so code without a Context can reach the Application.
	 */
	public static MainApplication gApp;
	/** 畅言评论 */
	public static CyanSdk sdk;
	/** 悬浮广告所依附的界面（GDTservice 取用） */
	private Activity mactivity;

	@Override
	public void onCreate() {
		super.onCreate();
		gApp = this;
		queue = Volley.newRequestQueue(this);
		IMAGE_CACHE = new ImageCache();
		// 取回上次退出时保存的图片
		IMAGE_CACHE.initData(this, "IMAGE_CACHE");
		sdk = CyanSdk.getInstance(this);
	}

	public Activity getMactivity() {
		return mactivity;
	}

	public void setMactivity(Activity mactivity) {
		this.mactivity = mactivity;
	}
}
