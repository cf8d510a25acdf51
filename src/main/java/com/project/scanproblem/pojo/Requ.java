/*
 * Generic bean with a flag, a user id, a record id, a type, a title, a raw response body and a
 * payload of type T. Each sits behind a plain getter and setter with no checks, and all start
 * null.
 */
package com.project.scanproblem.pojo;

/**
 * 请求与返回的数据体
 */
public class Requ<T> {
    /**
     * Boxed Boolean, so it can also be null; unboxing getIs() into a boolean throws
     * NullPointerException when it was never set.
     */
    private Boolean is;
    private String userId;
    private String id;
    private String type;
    private String title;
    private String responseBody;
    private T data;

    public Boolean getIs() {
        return is;
    }

    public void setIs(Boolean is) {
        this.is = is;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
