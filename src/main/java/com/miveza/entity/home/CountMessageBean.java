/*
 * Holds a total count, five separate int counters and a list of nested entries, each with an int
 * id, a name and an icon URL string. Every field is read and written only through a plain getter
 * and setter, with no checks and no derived values.
 */
package com.miveza.entity.home;

import java.util.List;

public class CountMessageBean {

    /**
     * Stored as given. Nothing here keeps it equal to the sum of the typecfg counters or to the
     * size of message_type, so callers must set each one themselves.
     */
    private int allcount;
    private int typecfg5;
    private int typecfg4;
    private int typecfg3;
    private int typecfg2;
    private int typecfg1;
    /**
     * Null until setMessage_type is called. The getter hands back the same list object that was
     * set, so changes made through it show up in this bean.
     */
    private List<MessageTypeBean> message_type;

    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public int getTypecfg5() {
        return typecfg5;
    }

    public void setTypecfg5(int typecfg5) {
        this.typecfg5 = typecfg5;
    }

    public int getTypecfg4() {
        return typecfg4;
    }

    public void setTypecfg4(int typecfg4) {
        this.typecfg4 = typecfg4;
    }

    public int getTypecfg3() {
        return typecfg3;
    }

    public void setTypecfg3(int typecfg3) {
        this.typecfg3 = typecfg3;
    }

    public int getTypecfg2() {
        return typecfg2;
    }

    public void setTypecfg2(int typecfg2) {
        this.typecfg2 = typecfg2;
    }

    public int getTypecfg1() {
        return typecfg1;
    }

    public void setTypecfg1(int typecfg1) {
        this.typecfg1 = typecfg1;
    }

    public List<MessageTypeBean> getMessage_type() {
        return message_type;
    }

    public void setMessage_type(List<MessageTypeBean> message_type) {
        this.message_type = message_type;
    }

    public static class MessageTypeBean {

        private int id;
        private String name;
        private String iconurl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }
    }
}
