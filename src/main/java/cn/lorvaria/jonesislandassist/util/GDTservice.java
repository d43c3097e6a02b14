/*
 * Shows a banner ad as a floating window across the bottom of the screen. Once an ad arrives, it
 * adds a small close icon in its own window at the bottom-right. onCreate takes the current
 * Activity from MainApplication, builds both window layouts and the icon, adds the banner window
 * and starts loading. Tapping the icon removes both windows and stops the service; onNoAD only
 * tries to remove the icon.
 */
package cn.lorvaria.jonesislandassist.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.jonesislandassist.MainApplication;
import cn.lorvaria.jonesislandassist.R;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

public class GDTservice extends Service
{
    /**
     * Close icon, shown in its own window only after an ad has been received.
     */
    ImageView mImageView;
    RelativeLayout mFloatLayout;
    WindowManager mWindowManager;
    /**
     * Layout for the banner window.
     */
    WindowManager.LayoutParams wmParams;
    /**
     * Layout for the close icon window.
     */
    WindowManager.LayoutParams wmParams2;
    Activity mactivity;
    BannerView bv;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The BannerView constructor takes an Activity, so the service uses the one held by
        // MainApplication.
        mactivity= ((MainApplication)getApplication()).getMactivity();
        // Must run before the listener is set below, because it creates mImageView; calling
        // setOnClickListener first would hit a null view.
        getBaiTongGG();
        // 点击关闭按钮移除广告和关闭按钮，并停止服务
        mImageView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Both windows are removed here; the icon can only be tapped after onADReceiv has
                // added it, so both removals target views that were added.
                mWindowManager.removeView(bv);
                mWindowManager.removeView(mImageView);
                stopSelf();
            }
        });
    }

    private void createFloatView()
    {
        // Two separate window layouts are used so the banner and the close icon can sit in
        // different corners.
        wmParams = new WindowManager.LayoutParams();

        wmParams2 = new WindowManager.LayoutParams();
        // 获取WindowManager对象
        mWindowManager = (WindowManager) getApplication().getSystemService(Application.WINDOW_SERVICE);

        // 设置LayoutParams(全局变量）相关参数
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 设置window type
        wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式

        // 设置Window flag
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Banner spans the full width at the bottom center, with its height set by the ad content.
        wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置悬浮窗口长宽数据
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams2.type = WindowManager.LayoutParams.TYPE_PHONE; // 设置window type
        wmParams2.format = PixelFormat.RGBA_8888; // 设置图片格式

        // 设置Window flag
        wmParams2.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Close icon sits in the bottom-right corner, over the right end of the banner.
        wmParams2.gravity=Gravity.RIGHT |Gravity.BOTTOM;
        wmParams2.width = WindowManager.LayoutParams.WRAP_CONTENT; // 设置悬浮窗口长宽数据
        wmParams2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mImageView = new ImageView(this);
        mImageView.setImageResource(R.drawable.pop_exit_icon2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(15, 15);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mImageView.setLayoutParams(params);


    }

    private void getBaiTongGG()
    {
        createFloatView();
        bv = new BannerView(mactivity, ADSize.BANNER, "YOUR_APP_ID","YOUR_BANNER_POS_ID");
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener()
        {
            @Override
            public void onNoAD(int arg0)
            {
                Log.i("AD_DEMO", "BannerNoADCode=" + arg0);
                // If no ad came, the icon was never added, so removeView can throw; that exception
                // is ignored.
                if (mImageView != null)
                {
                    try
                    {
                        mWindowManager.removeView(mImageView);

                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            @Override
            public void onADReceiv()
            {
                Log.i("AD_DEMO", "ONBannerReceive");
                // The close icon appears only once an ad has loaded.
                mWindowManager.addView(mImageView, wmParams2);
            }
        });
        // The banner window is added before loading starts, so it is on screen while the ad loads.
        mWindowManager.addView(bv, wmParams);
        bv.loadAD();
    }



    @Override
    public void onDestroy()
    {
        // The banner and close icon are removed by the close tap, not here.
        super.onDestroy();
        // 移除悬浮窗口
        if (mFloatLayout != null)
        {
            mWindowManager.removeView(mFloatLayout);
        }
    }

}
