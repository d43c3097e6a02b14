/*
 * Moves a page's fullscreen video into the given container and hides the rest of the layout, then
 * reverses this when the page leaves fullscreen. onShowCustomView stores the video view and the
 * WebView's callback. onHideCustomView uses them once and then clears them. The isVideoFullscreen
 * flag makes a hide without a prior show do nothing. An optional listener hears of each switch
 * after the views have changed.
 */
package cn.lorvaria.jonesislandassist.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 网页视频全屏时，把视频放进 activityVideoView 并隐藏其余界面；退出全屏时还原
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	/**
	 * May be null, in which case getVideoLoadingProgressView falls back to the WebView's default.
	 */
	private View loadingView;

	private boolean isVideoFullscreen = false;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
			VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		isVideoFullscreen = true;
		videoView = view;
		videoViewCallback = callback;
		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// Without this guard a stray hide would dereference the null videoViewCallback.
		if (!isVideoFullscreen) {
			return;
		}
		isVideoFullscreen = false;
		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);
		// Tells the WebView the custom view is gone so it can resume its own rendering; it must
		// run before the reference is cleared below.
		videoViewCallback.onCustomViewHidden();
		videoView = null;
		videoViewCallback = null;
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}
}
