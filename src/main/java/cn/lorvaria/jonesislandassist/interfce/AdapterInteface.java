/*
 * Declares two callbacks: one returns an array of titles, the other returns a Fragment for an int
 * position.
 */
package cn.lorvaria.jonesislandassist.interfce;

import android.support.v4.app.Fragment;

/**
 * 适配器接口设置
 */
public interface AdapterInteface {
    public String[] settitle();

    public Fragment setShuju(int pisoton);
}
