/*
 * Shows the about screen: a label gets the app name and installed version, and the back button
 * closes the activity.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.util.LogUtil;

/**
 * 关于我们
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		TextView tvVersion = (TextView) findViewById(R.id.about_us_dotaartifact_tv);
		try {
			// The text is the app_name string, a space, the letter V and the versionName from this
			// package's own PackageInfo.
			tvVersion.setText(getString(R.string.app_name) + " V"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// This is only logged, so the label keeps whatever text the layout gave it.
			LogUtil.error(e);
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
