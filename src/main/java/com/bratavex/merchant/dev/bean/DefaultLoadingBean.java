/*
 * Holds the server's tab configuration: a version number and up to four tab entries, each with a
 * default flag and a page link. The fields have no setters, so they are filled only from the JSON,
 * and each field name must match its key.
 */
package com.bratavex.merchant.dev.bean;

/**
 * The tab config from the server: {"version_code":1,"config":{"toolbar_1":{"is_default":"yes","link":"..."},...}}.
 */
public class DefaultLoadingBean {

    private int version_code;
    private ConfigBean config;

    public int getVersion_code() {
        return version_code;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public static class ConfigBean {

        /**
         * Any toolbar entry missing from the JSON stays null, so each getter's result needs a null
         * check.
         */
        private ToolbarBean toolbar_1;
        private ToolbarBean toolbar_2;
        private ToolbarBean toolbar_3;
        private ToolbarBean toolbar_4;

        public ToolbarBean getToolbar_1() {
            return toolbar_1;
        }

        public ToolbarBean getToolbar_2() {
            return toolbar_2;
        }

        public ToolbarBean getToolbar_3() {
            return toolbar_3;
        }

        public ToolbarBean getToolbar_4() {
            return toolbar_4;
        }
    }

    /**
     * One tab: is_default is "yes" for the tab shown first; link is the tab's page.
     */
    public static class ToolbarBean {

        private String is_default;
        private String link;

        public String getIs_default() {
            return is_default;
        }

        public String getLink() {
            return link;
        }
    }
}
