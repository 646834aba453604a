/*
 * Holds a check-in result made of a series value, the user's UserInfo and a score, and is carried
 * inside CheckInBean.
 */
package com.sydetro.caifu.bean.personal;

public class CheckIn {

    private String series;
    private UserInfo user_info;
    private String score;

    /**
     * Leaves all three fields null; fill them through the setters or use the three-argument
     * constructor instead.
     */
    public CheckIn(){
    }

    /**
     * Stores the UserInfo reference as passed, so later changes to that object show through
     * getUser_info.
     */
    public CheckIn(String series, UserInfo user_info, String score) {
        this.series = series;
        this.user_info = user_info;
        this.score = score;
    }

    public String getScore() {
        return score;
    }

    public String getSeries() {
        return series;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    @Override
    public String toString() {
        return "CheckIn [series=" + series + ", user_info=" + user_info
                + ", score=" + score + "]";
    }


}
