/*
 * Static screen that shows the registration agreement layout and closes itself when its back image
 * is tapped; it loads nothing and returns no result.
 */
package cn.lorvaria.jonesislandassist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * @功能 用户注册协议页面
 */
public class UserRegistAgreePage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_agreement);
		ImageView btnBack = (ImageView) findViewById(R.id.btn_registagreen_back);// 返回按钮
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
