/*
 * Carries the display settings of one module as strings. These are two backgrounds, a main title
 * and a subtitle each split into prefix and suffix text with its own color string, a subtitle
 * image, and a sub-class id, title and list of HomeClassBean items. Each field has one getter and
 * one setter that store and return the value unchanged. Any parsing of colors or loading of images
 * therefore happens in the code that reads this bean.
 */
package com.miveza.entity.home;

import java.util.List;

public class HomeModuleBean {

    private String module_background;
    private String title_background;
    /**
     * The prefix and suffix each have their own color field. Nothing here checks the color format,
     * and a null color is passed through as null.
     */
    private String main_title_prefix;
    private String main_title_prefix_color;
    private String main_title_suffix;
    private String main_title_suffix_color;
    /**
     * The subtitle group repeats the main title's prefix, suffix and color layout, and adds its
     * own background and image strings.
     */
    private String sub_title_background;
    private String sub_title_image;
    private String sub_title_prefix;
    private String sub_title_prefix_color;
    private String sub_title_suffix;
    private String sub_title_suffix_color;
    /**
     * Kept as a String, not an int, so it is returned exactly as set, including leading zeros or
     * an empty value. Compare it with equals, not ==.
     */
    private String sub_class_id;
    private String sub_class_title;
    /**
     * Null until setSub_class is called. The list is stored and returned by reference, not copied,
     * so edits to it after setting are visible through getSub_class.
     */
    private List<HomeClassBean> sub_class;

    public String getModule_background() {
        return module_background;
    }

    public void setModule_background(String module_background) {
        this.module_background = module_background;
    }

    public String getTitle_background() {
        return title_background;
    }

    public void setTitle_background(String title_background) {
        this.title_background = title_background;
    }

    public String getMain_title_prefix() {
        return main_title_prefix;
    }

    public void setMain_title_prefix(String main_title_prefix) {
        this.main_title_prefix = main_title_prefix;
    }

    public String getMain_title_prefix_color() {
        return main_title_prefix_color;
    }

    public void setMain_title_prefix_color(String main_title_prefix_color) {
        this.main_title_prefix_color = main_title_prefix_color;
    }

    public String getMain_title_suffix() {
        return main_title_suffix;
    }

    public void setMain_title_suffix(String main_title_suffix) {
        this.main_title_suffix = main_title_suffix;
    }

    public String getMain_title_suffix_color() {
        return main_title_suffix_color;
    }

    public void setMain_title_suffix_color(String main_title_suffix_color) {
        this.main_title_suffix_color = main_title_suffix_color;
    }

    public String getSub_title_background() {
        return sub_title_background;
    }

    public void setSub_title_background(String sub_title_background) {
        this.sub_title_background = sub_title_background;
    }

    public String getSub_title_image() {
        return sub_title_image;
    }

    public void setSub_title_image(String sub_title_image) {
        this.sub_title_image = sub_title_image;
    }

    public String getSub_title_prefix() {
        return sub_title_prefix;
    }

    public void setSub_title_prefix(String sub_title_prefix) {
        this.sub_title_prefix = sub_title_prefix;
    }

    public String getSub_title_prefix_color() {
        return sub_title_prefix_color;
    }

    public void setSub_title_prefix_color(String sub_title_prefix_color) {
        this.sub_title_prefix_color = sub_title_prefix_color;
    }

    public String getSub_title_suffix() {
        return sub_title_suffix;
    }

    public void setSub_title_suffix(String sub_title_suffix) {
        this.sub_title_suffix = sub_title_suffix;
    }

    public String getSub_title_suffix_color() {
        return sub_title_suffix_color;
    }

    public void setSub_title_suffix_color(String sub_title_suffix_color) {
        this.sub_title_suffix_color = sub_title_suffix_color;
    }

    public List<HomeClassBean> getSub_class() {
        return sub_class;
    }

    public void setSub_class(List<HomeClassBean> sub_class) {
        this.sub_class = sub_class;
    }

    public String getSub_class_id() {
        return sub_class_id;
    }

    public void setSub_class_id(String sub_class_id) {
        this.sub_class_id = sub_class_id;
    }

    public String getSub_class_title() {
        return sub_class_title;
    }

    public void setSub_class_title(String sub_class_title) {
        this.sub_class_title = sub_class_title;
    }
}
