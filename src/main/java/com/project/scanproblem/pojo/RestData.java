/*
 * Carries two counts, titleCount and usableCount, with getters, setters and a toString for
 * logging.
 */
package com.project.scanproblem.pojo;

public class RestData {
    /**
     * Boxed Integers stay null until set, and unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer titleCount;
    public Integer usableCount;

    public Integer getTitleCount() {
        return titleCount;
    }

    public void setTitleCount(Integer titleCount) {
        this.titleCount = titleCount;
    }

    public Integer getUsableCount() {
        return usableCount;
    }

    public void setUsableCount(Integer usableCount) {
        this.usableCount = usableCount;
    }

    @Override
    public String toString() {
        return "RestData{" +
                "titleCount=" + titleCount +
                ", usableCount=" + usableCount +
                '}';
    }
}
