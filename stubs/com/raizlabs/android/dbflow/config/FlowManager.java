/*
 * Part of the small DBFlow replacement over android.database.sqlite (see README): DBFlow is not served.
 */
package com.raizlabs.android.dbflow.config;

public class FlowManager {

    private static FlowConfig config;

    public static void init(FlowConfig flowConfig) {
        config = flowConfig;
    }
}
