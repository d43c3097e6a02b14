package com.baidu.mobads;

/**
 * 替身：百度联盟 SDK 的插屏广告 com.baidu.mobads.InterstitialAd（代码只声明此类型的字段）。
 */
public class InterstitialAd {
}
