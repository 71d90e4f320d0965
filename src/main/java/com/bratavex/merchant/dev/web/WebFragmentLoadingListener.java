/*
 * Receives MyWebView's loading callbacks for WebFragment, but every callback body is empty, so
 * success, error, progress and title events are ignored; the stored fragment reference is not
 * used.
 */
package com.bratavex.merchant.dev.web;

class WebFragmentLoadingListener implements MyWebView.LoadingListenter {
    WebFragment webFragment;
    WebFragmentLoadingListener(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void loadSuccess() {
    }

    @Override
    public void loadError(String msg) {
    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onReceivedTitle(String title) {
    }
}
