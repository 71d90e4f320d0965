/*
 * Mutable holder for a page's share request: title, message, link and thumbnail address. Each
 * field is set and read through plain accessors with no checks, and a field that is never set
 * stays null.
 */
package com.bratavex.merchant.dev.bean;

/**
 * What a page asks to share: title, message, link and thumbnail address.
 */
public class ShareInfo {

    private String title;
    private String message;
    private String url;
    private String thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
