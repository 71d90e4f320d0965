/*
 * Stand-in for the QQ open SDK's UiError, which no registry serves.
 */
package com.tencent.tauth;

public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
