/*
 * Holds one selectable filter option: a display name, an int type and a selection flag.
 */
package com.sydetro.caifu.bean.personal;

public class DynamicFilter {
    private String name;
    private int type;
    /**
     * Starts false; only setIs_selected changes it, and is_selected() returns the current value.
     */
    private boolean is_selected = false;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean is_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
