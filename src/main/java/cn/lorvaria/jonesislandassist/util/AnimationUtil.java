package cn.lorvaria.jonesislandassist.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationUtil
{

    /**
     * 加载动画，可设置重复次数和是否停留在结束状态
     */
    public static void loadanim(View view,int repatetime, boolean isfillafter, Context mcontext,int animationforview)
    {
        Animation animation3 = AnimationUtils.loadAnimation(mcontext, animationforview);
        animation3.setFillAfter(isfillafter);//动画执行完后是否停留在执行完的状态
        animation3.setRepeatCount(repatetime);
        view.startAnimation(animation3);//开启动画
    }


    /**
     * 加载动画，可设置是否停留在结束状态
     */
    public static void loadanim(View view, boolean isfillafter, Context mcontext ,int animationforview)
    {
    	 Animation animation4 = AnimationUtils.loadAnimation(mcontext, animationforview);
         animation4.setFillAfter(isfillafter);//动画执行完后是否停留在执行完的状态
         view.startAnimation(animation4);//开启动画
    }

    /**
     * 加载动画，结束后停留在执行完的状态
     */
    public static void loadanim(View view,Context mcontext,int animationforview)
    {
    	 Animation animation2 = AnimationUtils.loadAnimation(mcontext, animationforview);
         animation2.setFillAfter(true);//动画执行完后是否停留在执行完的状态
         view.startAnimation(animation2);//开启动画

    }

    /**
     * 设置控件动画
     */
    public static void loadanim2(View view,Context mcontext,int animationforview)
    {
         Animation animation2 = AnimationUtils.loadAnimation(mcontext, animationforview);
         view.startAnimation(animation2);//开启动画

    }
}
