package com.bratavex.merchant.dev.bean;

/**
 * One city of the server's letter lists: {"id":"..","name":"..","phonetic":"..","phonetic_first":".."}.
 */
public class CityInfoBean {

    private String id;
    private String name;
    private String phonetic;
    private String phonetic_first;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getPhonetic_first() {
        return phonetic_first;
    }
}
