package com.bratavex.merchant.dev.bean;

/**
 * The signed-in user, read from the app value "USER_INFO" and handed to the page as JSON.
 */
public class UserInfo {
}
