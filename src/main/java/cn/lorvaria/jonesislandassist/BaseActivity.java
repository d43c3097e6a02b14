package cn.lorvaria.jonesislandassist;

import android.support.v4.app.FragmentActivity;

/**
 * 带分页的界面的基类
 */
public class BaseActivity extends FragmentActivity {

}
