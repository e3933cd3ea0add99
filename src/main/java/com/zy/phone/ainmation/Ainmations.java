/*
 * Two static helpers fade a view in over one second or out over two seconds, each by running an
 * alpha animation wrapped in an AnimationSet.
 */
package com.zy.phone.ainmation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

public class Ainmations {

    // 渐显，1秒
    public static void setAlpaOpaque(View view) {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        // Fill-after keeps the end alpha once the animation stops; the view's visibility flag
        // itself is never changed.
        animation.setFillAfter(true);
        animation.setDuration(1000L);
        set.addAnimation(animation);
        view.startAnimation(set);
    }

    // 渐隐，2秒
    public static void setAlpaTransparent(View view) {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setFillAfter(true);
        animation.setDuration(2000L);
        set.addAnimation(animation);
        view.startAnimation(set);
    }
}
