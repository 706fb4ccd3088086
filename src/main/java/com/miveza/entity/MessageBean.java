package com.miveza.entity;

/**
 * One system message: its text, its date and its status ("1" hides the unread mark).
 */
public class MessageBean {

    private String content;
    private String date;
    private String status;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
