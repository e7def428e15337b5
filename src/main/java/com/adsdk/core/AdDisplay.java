package com.adsdk.core;

import android.view.ViewGroup;

/**
 * 广告展示接口
 * 用于统一广告的展示和隐藏操作
 */
public interface AdDisplay {
    /**
     * 展示广告
     * @param containerView 广告容器视图
     * @param placement 广告位标识
     */
    void showAd(ViewGroup containerView, String placement);

    /**
     * 隐藏广告
     */
    void hideAd();
}
