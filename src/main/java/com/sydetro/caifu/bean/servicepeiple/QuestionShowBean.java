/*
 * Row model for a question list. type holds PARENT_TYPE, CHILD_TYPE or NODATA, set by whoever
 * builds the row.
 */
package com.sydetro.caifu.bean.servicepeiple;

public class QuestionShowBean {
    public static final int PARENT_TYPE = 1;
    public static final int CHILD_TYPE = 2;
    public static final int NODATA = 3;
    public String id ;
    public String name ;
    public String cate_id ;
    public String url ;
    public int type;
}
