/*
 * Holds one ticket's display details: id, title, event address, start time, p_number, name,
 * stage_name and qrcodeImg. Each value is a plain String that the accessors store and return
 * unchanged, with no parsing of the time and no null checks. Unlike several neighbouring classes,
 * this one is not Serializable, so it cannot be written out by Java serialization on its own.
 */
package com.sydetro.caifu.bean.signup.tickets;

/**
 * com.sydetro.caifu.bean.signup.tickets.TicketsData
 */
public class TicketsData {
    private String id;
    private String title;
    private String event_address;
    private String start_time;
    private String p_number;
    private String name;
    /**
     * Stored and returned exactly as given; nothing in this class interprets the value.
     */
    private String qrcodeImg;
    private String stage_name;

    public String getEvent_address() {
        return event_address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getP_number() {
        return p_number;
    }

    public String getQrcodeImg() {
        return qrcodeImg;
    }

    public String getStage_name() {
        return stage_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public void setEvent_address(String event_address) {
        this.event_address = event_address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setP_number(String p_number) {
        this.p_number = p_number;
    }

    public void setQrcodeImg(String qrcodeImg) {
        this.qrcodeImg = qrcodeImg;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * qrcodeImg and stage_name are left out of this text, so log output built from it never shows
     * them.
     */
    @Override
    public String toString() {
        return "TicketsData [id=" + id + ", title=" + title + ", event_address=" + event_address + ", start_time=" + start_time + ", p_number=" + p_number + ", name=" + name + "]";
    }
}
