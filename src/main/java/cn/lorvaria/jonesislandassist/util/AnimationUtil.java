/*
 * Loads a view animation from a resource id and starts it on the given view at once. The four
 * overloads differ only in what they set before starting: a repeat count, whether the end state is
 * kept, or neither.
 */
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
        Animation animation = AnimationUtils.loadAnimation(mcontext, animationforview);
        animation.setFillAfter(isfillafter);//动画执行完后是否停留在执行完的状态
        // The repeat count adds runs after the first, so a value of 2 plays the animation three
        // times in all.
        animation.setRepeatCount(repatetime);
        view.startAnimation(animation);//开启动画
    }


    /**
     * 加载动画，可设置是否停留在结束状态
     */
    public static void loadanim(View view, boolean isfillafter, Context mcontext ,int animationforview)
    {
    	 Animation animation = AnimationUtils.loadAnimation(mcontext, animationforview);
         animation.setFillAfter(isfillafter);//动画执行完后是否停留在执行完的状态
         view.startAnimation(animation);//开启动画
    }

    /**
     * 加载动画，结束后停留在执行完的状态
     */
    public static void loadanim(View view,Context mcontext,int animationforview)
    {
    	 Animation animation = AnimationUtils.loadAnimation(mcontext, animationforview);
         // Always keeps the end state, the same as calling the boolean overload with true.
         animation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
         view.startAnimation(animation);//开启动画

    }

    /**
     * 设置控件动画
     */
    public static void loadanim2(View view,Context mcontext,int animationforview)
    {
         // Sets neither fill-after nor a repeat count, so both stay as the loaded animation
         // resource defines them.
         Animation animation = AnimationUtils.loadAnimation(mcontext, animationforview);
         view.startAnimation(animation);//开启动画

    }
}
