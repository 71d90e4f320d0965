/*
 * A single callback that hands a URL to whatever should open it.
 */
package com.bratavex.merchant.dev.web;

public interface IWebListener {
    public abstract void openUrl(String url);
}
