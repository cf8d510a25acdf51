/*
 * Maps each named server endpoint to its path. getApi joins the static Host, which all constants
 * share, with the path, so Host must be assigned first; while Host is null the result starts with
 * "null". getPath returns the bare path.
 */
package com.project.scanproblem.Enum;

public enum HttpApiEnum {
    run("/api/run.json"),
    appUpdate("/api/appUpdate.json"),
    queryTitleRequest("/api/QueryTitleRequest.json"),
    appInfo("/api/appinfo.json"),
    userQueryTitle1("/api/userQuery/query"),
    userQueryGetAnswer("/api/userQuery/getAnswer"),

    userQueryTitle("/api/userQueryTitle"),
    uploadRequest("/api/uploadRequest"),
    getJsText("/api/jsText.js");

    public static String Host;
    private final String api;

    HttpApiEnum(String api) {
        this.api = api;
    }

    public String getApi() {
        return Host + api;
    }

    public String getPath() {
        return api;
    }
}
