/*
 * Three-level question catalogue: big_cate holds SCAttributeBean groups, each holds
 * SCQuestAttrBean subgroups in small_cate, and each subgroup lists SCQuestInfo questions.
 */
package com.sydetro.caifu.bean.servicepeiple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SCMainBean implements Serializable {

    public List<SCAttributeBean> big_cate ;

    /**
     * Top level of the catalogue. Walking to a question means iterating small_cate and then each
     * subgroup's list.
     */
    public static class SCAttributeBean implements Serializable {
        public String id ;
        public String name ;
        public ArrayList<SCQuestAttrBean> small_cate ;
    }

    /**
     * Middle level. Its list holds the individual questions.
     */
    public static class SCQuestAttrBean implements Serializable {
        public String id ;
        public String name ;
        public ArrayList<SCQuestInfo> list ;
    }

    /**
     * Leaf entry: one question text and its url, with cate_id naming its category.
     */
    public static class SCQuestInfo implements Serializable {
        public String id ;
        public String cate_id ;
        public String question ;
        public String url ;
    }
}
