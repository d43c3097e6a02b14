/*
 * A WebView with JavaScript switched on in both constructors; the (Context, AttributeSet)
 * constructor lets it be declared in a layout.
 */
package cn.lorvaria.jonesislandassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能全屏播放视频的 WebView，配合 VideoEnabledWebChromeClient 使用
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}
}
