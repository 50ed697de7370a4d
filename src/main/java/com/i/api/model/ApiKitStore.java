/*
 * Process-wide store of the locale code and device, advertising and user-agent identifiers that
 * other code sets once and reads later. A single instance is created eagerly and handed out by
 * getInstance, so every caller shares the same fields. Apart from the locale code, each getter
 * returns exactly what was last set, or null before any setter runs.
 */
package com.i.api.model;

import android.text.TextUtils;

import java.util.Locale;

public class ApiKitStore {
    private String localizeCode;
    private String uuid;
    private String deviceID;
    private String gsfID;
    private String adId;
    private String userAgent;

    /**
     * Built during class initialisation, so getInstance never returns null and needs no lazy
     * check.
     */
    private static ApiKitStore ourInstance = new ApiKitStore();

    public static ApiKitStore getInstance() {
        return ourInstance;
    }

    /**
     * Private so that ourInstance stays the only instance.
     */
    private ApiKitStore() {
    }

    public String getLocalizeCode() {
        // TextUtils.isEmpty is true for both null and "", so until a non-empty code is set this
        // returns the device's default language, for example "en" on an English device.
        if (TextUtils.isEmpty(localizeCode)) return Locale.getDefault().getLanguage();
        return localizeCode;
    }

    public void setLocalizeCode(String localizeCode) {
        this.localizeCode = localizeCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getGsfID() {
        return gsfID;
    }

    public void setGsfID(String gsfID) {
        this.gsfID = gsfID;
    }
}
