package com.bratavex.merchant.dev.bean;

/**
 * One city of the server's letter lists: {"id":"..","name":"..","phonetic":"..","phonetic_first":".."},
 * the same fields as a hot city.
 */
public class CityInfoBean extends HotCityInfo.ABean {

    public String getPhonetic_first() {
        return getPhoneticFirst();
    }
}
