package com.miveza.entity.home;

/**
 * One home shortcut or category entry: class_id is the category it opens; title, or main_title
 * when title is empty, is its name.
 */
public class HomeClassBean {

    private String class_id;
    private String title;
    private String main_title;
    private String sub_title;
    private String icon;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMain_title() {
        return main_title;
    }

    public void setMain_title(String main_title) {
        this.main_title = main_title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
