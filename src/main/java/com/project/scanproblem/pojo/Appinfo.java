/*
 * Holds app settings: two instance fields, a main index URL and an external-API flag, plus
 * process-wide static fields for a shared instance, the title query requests, a user token and a
 * version string.
 */
package com.project.scanproblem.pojo;

import java.util.List;

public class Appinfo {
    public static Appinfo appinfo;
    private String mainIndexUrl;
    private boolean useExternalApi;
    /**
     * Stays null until assigned, so readers must handle null.
     */
    public static List<QueryTitleRequest> QUERY_TITLE_REQUEST = null;
    public static String userToken;
    public static String AppVersion = "3.1";

    public Appinfo() {
    }

    @Override
    public String toString() {
        // Only the two instance fields appear here, not the static ones.
        return "Appinfo{" +
                "mainIndexUrl='" + mainIndexUrl + '\'' +
                ", useExternalApi=" + useExternalApi +
                '}';
    }

    public String getMainIndexUrl() {
        return mainIndexUrl;
    }

    public void setMainIndexUrl(String mainIndexUrl) {
        this.mainIndexUrl = mainIndexUrl;
    }

    public boolean isUseExternalApi() {
        return useExternalApi;
    }

    public void setUseExternalApi(boolean useExternalApi) {
        this.useExternalApi = useExternalApi;
    }
}
