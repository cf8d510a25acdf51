/*
 * Holds a question title with its answer text; both are plain strings, null until set and stored
 * exactly as given.
 */
package com.project.scanproblem.pojo;

/**
 * 个人题库的题目
 */
public class Titles {
    private String title;
    private String answer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
