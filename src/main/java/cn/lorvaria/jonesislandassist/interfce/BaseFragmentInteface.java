/*
 * Declares two callbacks: one returns a data URL string, the other sets up an adapter.
 */
package cn.lorvaria.jonesislandassist.interfce;

/**
 *Fragment接口设置
 */
public interface BaseFragmentInteface {
    public String setDataurl();
    public void setAdapter();
}
