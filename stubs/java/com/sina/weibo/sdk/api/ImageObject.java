/*
 * Stand-in for the Weibo SDK's ImageObject, which no registry serves.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;

    /** Keeps the image as JPEG bytes. */
    public void setImageObject(Bitmap bitmap) {
        imageData = jpeg(bitmap);
    }
}
