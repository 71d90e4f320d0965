/*
 * Write-only holder for the imtoi header values: the token, the API and app versions, the city
 * code, and the device and system details. There are no getters, so the fields are read only when
 * the object is turned into JSON. Renaming a field therefore renames its key, and any setter left
 * uncalled leaves its key null.
 */
package com.bratavex.merchant.dev.bean;

/**
 * The "imtoi" request header, sent as JSON; the field names are its keys.
 */
public class ImtoiHeader {

    private String token;
    private String apiVersion;
    private String appVersion;
    private String cityCode;
    private String deviceId;
    private String deviceType;
    private String sysVersion;
    private String sysType;

    public void setToken(String token) {
        this.token = token;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }
}
