package com.simple.ads_pro.config;

import com.simple.ads_pro.model.AppItem;

/**
 * Answer of AppPackage.getData, given on the main thread.
 */
public interface GetOnData {
    void isSucess(AppItem item);

    void isFailed();
}
