/*
 * Stand-in for the Weibo SDK's TextObject, which no registry serves.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
