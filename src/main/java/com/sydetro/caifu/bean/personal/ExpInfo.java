/*
 * Holds a user's level and experience figures as strings, keyed by uid. The xUtils @Id annotation
 * marks uid as the primary key when the class is stored through that library's database layer, so
 * uid must be unique among stored rows.
 */
package com.sydetro.caifu.bean.personal;

import com.lidroid.xutils.db.annotation.Id;

public class ExpInfo {

    @Id
    public String uid;
    private String level_id;
    private String next_difference_exp;
    private String next_exp;
    private String prev_exp;
    private String level_name;
    private String stage_count;
    /**
     * exp_percent and the exp fields are stored as given text; nothing here computes one from
     * another, so callers must keep them consistent and parse them before arithmetic.
     */
    private String exp_percent;

    public String getExp_percent() {
        return exp_percent;
    }

    public String getLevel_id() {
        return level_id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getNext_difference_exp() {
        return next_difference_exp;
    }

    public String getNext_exp() {
        return next_exp;
    }

    public String getPrev_exp() {
        return prev_exp;
    }

    public String getStage_count() {
        return stage_count;
    }

    public void setExp_percent(String exp_percent) {
        this.exp_percent = exp_percent;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public void setNext_difference_exp(String next_difference_exp) {
        this.next_difference_exp = next_difference_exp;
    }

    public void setNext_exp(String next_exp) {
        this.next_exp = next_exp;
    }

    public void setPrev_exp(String prev_exp) {
        this.prev_exp = prev_exp;
    }

    public void setStage_count(String stage_count) {
        this.stage_count = stage_count;
    }

    @Override
    public String toString() {
        // uid is not part of the printed text.
        return "ExpInfo [level_id=" + level_id + ", next_difference_exp="
                + next_difference_exp + ", next_exp=" + next_exp
                + ", prev_exp=" + prev_exp + ", level_name=" + level_name
                + ", stage_count=" + stage_count + ", exp_percent="
                + exp_percent + "]";
    }


}
