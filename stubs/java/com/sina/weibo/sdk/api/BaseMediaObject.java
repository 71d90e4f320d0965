/*
 * Stand-in for the Weibo SDK's BaseMediaObject (the shared part of a share's text, image and web
 * page objects), which no registry serves.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BaseMediaObject {

    public String title;
    public String description;
    public String actionUrl;
    public String identify;
    public byte[] thumbData;

    /** Keeps the thumbnail as JPEG bytes, as the SDK sends it. */
    public void setThumbImage(Bitmap bitmap) {
        thumbData = jpeg(bitmap);
    }

    static byte[] jpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
