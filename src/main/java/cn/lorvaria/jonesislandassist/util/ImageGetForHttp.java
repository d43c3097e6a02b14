/*
 * Hands an avatar URL and target view to the application-wide image cache, which exists only after
 * MainApplication.onCreate.
 */
package cn.lorvaria.jonesislandassist.util;

import android.widget.ImageView;

import cn.lorvaria.jonesislandassist.MainApplication;

/**
 * 网络图片加载
 */
public class ImageGetForHttp {

	/**
	 * 加载评论用户头像
	 */
	public static void showCommentImage(ImageView imageView, String url) {
		MainApplication.IMAGE_CACHE.get(url, imageView);
	}
}
