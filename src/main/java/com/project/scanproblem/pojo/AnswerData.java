package com.project.scanproblem.pojo;

/**
 * 答案列表的一行
 */
public class AnswerData {
    public int type;
    public String title;
    public String answer;
    public String id;
    /**
     * null or false: the answer is not fetched yet; true: fetched.
     */
    public Object tag;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setId(String id) {
        this.id = id;
    }
}
