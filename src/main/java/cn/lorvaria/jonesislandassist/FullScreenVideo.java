/*
 * Plays web content, such as an HTML5 video, in a VideoEnabledWebView that can switch into
 * fullscreen. The URL comes from the "url" intent extra. The chrome client is given the normal
 * layout and the video layout, and a callback adds or removes fullscreen and keep-screen-on window
 * flags as the video enters or leaves fullscreen.
 */
package cn.lorvaria.jonesislandassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import cn.lorvaria.jonesislandassist.view.VideoEnabledWebChromeClient;
import cn.lorvaria.jonesislandassist.view.VideoEnabledWebView;

public class FullScreenVideo extends Activity {

	
	private VideoEnabledWebView webView;
	private VideoEnabledWebChromeClient webChromeClient;
	private String url;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testwebview);
		
		// May be null when no "url" extra is given; loading is then skipped below.
		url = getIntent().getStringExtra("url");
		
		webView = (VideoEnabledWebView) findViewById(R.id.webView);
		
		Button back = (Button) findViewById(R.id.btn_back);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FullScreenVideo.this.finish();
			}
		});
		
		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		// The client gets both the normal layout and the container that receives the fullscreen
		// video view, plus the web view itself.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView)
		{

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}
		};

		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			@SuppressLint("NewApi")
			public void toggledFullscreen(boolean fullscreen) {
				// Entering fullscreen sets both window flags, and leaving clears both with
				// AND-NOT, so other flags are kept.
				if (fullscreen) {
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					// setSystemUiVisibility exists only from API 14, so older devices change the
					// window flags alone.
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						//noinspection all
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				} else {
					WindowManager.LayoutParams attrs = getWindow().getAttributes();

					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

					getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						//noinspection all
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}

			}
		});
		webView.setWebChromeClient(webChromeClient);
		if(url != null)
			webView.loadUrl(url);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {		
		super.onResume();	
		// Forwards the activity lifecycle to the WebView so it can pause and resume its media and
		// timers along with the screen.
		if (webView != null) {
			webView.onResume();
		}		
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {		
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}		
	}
}
