/*
 * Stand-in for the QQ open SDK's QQToken, which no registry serves: the access token and expiry
 * of a QQ session.
 */
package com.tencent.connect.auth;

public class QQToken {

    private String accessToken;
    private long expireTime;

    public QQToken(String appId) {
    }

    /** @param expiresIn seconds from now */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (Exception e) {
            // no expiry given: the session is not valid
        }
        expireTime = System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && System.currentTimeMillis() < expireTime;
    }
}
