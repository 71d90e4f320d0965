/*
 * Parses JSON with Gson into HotCityInfo objects, each holding a list of ABean under the key "A".
 * Each ABean carries the id, name, phonetic and phonetic_first strings. Both static helpers expect
 * the input to be a JSON array and build a new ArrayList from it.
 */
package com.bratavex.merchant.dev.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HotCityInfo {

    @SerializedName("A")
    private List<ABean> A;

    public static List<HotCityInfo> arrayaFromData(String str){

        // The anonymous TypeToken subclass keeps the generic element type available at run time,
        // which Gson needs so that it builds HotCityInfo elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<HotCityInfo>>(){}.getType();

        // Null or empty input gives null rather than an empty list, and malformed JSON throws a
        // JsonSyntaxException.
        return new Gson().fromJson(str, listType);
    }

    public List<ABean> getA() {
        return A;
    }

    public void setA(List<ABean> A) {
        this.A = A;
    }

    public static class ABean {

        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("phonetic")
        private String phonetic;
        /**
         * The JSON key phonetic_first is mapped onto the camel-case field phoneticFirst.
         */
        @SerializedName("phonetic_first")
        private String phoneticFirst;

        /**
         * Parses a bare array of ABean objects that is not wrapped in an "A" key. Null and empty
         * input behave the same as in arrayaFromData.
         */
        public static List<ABean> arrayABeanFromData(String str){

            Type listType = new TypeToken<ArrayList<ABean>>(){}.getType();

            return new Gson().fromJson(str, listType);
        }
        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public String getPhoneticFirst() {
            return phoneticFirst;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public void setPhoneticFirst(String phoneticFirst) {
            this.phoneticFirst = phoneticFirst;
        }
    }
}
