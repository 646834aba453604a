/*
 * Holds one collected item as public string fields with no accessors, so code reads and writes
 * them directly. Instances are Serializable, and toString prints all twelve fields unquoted.
 */
package com.sydetro.caifu.bean.personal;

import java.io.Serializable;

public class Collect implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes such as
     * adding a field.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String sid;
    public String title;
    public String summary;
    public String cover;
    public String type;

    public String feed_type;

    public String type_name;
    public String add_time;
    public String nick_name;
    public String avatar;

    public String url;

    @Override
    public String toString() {
        return "Collect [id=" + id + ", sid=" + sid + ", title=" + title
                + ", summary=" + summary + ", cover=" + cover + ", type="
                + type + ", feed_type=" + feed_type + ", type_name="
                + type_name + ", add_time=" + add_time + ", nick_name="
                + nick_name + ", avatar=" + avatar + ", url=" + url + "]";
    }

}
