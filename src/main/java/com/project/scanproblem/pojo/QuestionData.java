/*
 * Holds an id, a question text and a list of option strings, each behind a plain getter and
 * setter. The list reference is stored and returned as given, and every field is null until set.
 */
package com.project.scanproblem.pojo;

import java.util.List;

/**
 * 服务器题库搜索到的题目
 */
public class QuestionData {
    private String id;
    private String question;
    private List<String> options;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
