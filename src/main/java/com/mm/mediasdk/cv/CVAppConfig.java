package com.mm.mediasdk.cv;

/**
 * The configuration MoMediaManager.init hands to CVCenter.
 */
public class CVAppConfig {
    private final String appId;

    public CVAppConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
