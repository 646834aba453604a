/*
 * Holds a response whose payload has two lists, one of stage categories and one of stage entries,
 * reached through getData() then getStage_cate() or getStage_list(). Every class here only stores
 * and returns what it is given, with no checks and no copying of the lists. Any field never set
 * reads as null, or as 0 for the two int flags.
 */
package com.sydetro.caifu.bean.bellbean;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;
import java.util.List;

/**
 * Extends RespBase and adds only the data holder. A response built without setData returns null
 * from getData, so callers check it before reaching the lists.
 */
public class StageMenuBean
        extends RespBase
{
    private DataBean data;
    
    public DataBean getData()
    {
        return this.data;
    }
    
    public void setData(DataBean data)
    {
        this.data = data;
    }
    
    /**
     * Groups the two lists. It does not implement Serializable, unlike the two item classes nested
     * in it, so Java serialization applies to the items but not to this holder.
     */
    public static class DataBean
    {
        private List<StageCateBean> stage_cate;
        private List<StageListBean> stage_list;
        
        public List<StageCateBean> getStage_cate()
        {
            return this.stage_cate;
        }
        
        public List<StageListBean> getStage_list()
        {
            return this.stage_list;
        }
        
        /**
         * Stores the caller's list itself, so later changes the caller makes to that list show
         * through getStage_cate.
         */
        public void setStage_cate(List<StageCateBean> stage_cate)
        {
            this.stage_cate = stage_cate;
        }
        
        public void setStage_list(List<StageListBean> stage_list)
        {
            this.stage_list = stage_list;
        }
        
        /**
         * One category entry with every field kept as a String, the id included, so comparing ids
         * needs equals rather than ==.
         */
        public static class StageCateBean
                implements Serializable
        {
            private String alias_name;
            private String class_name;
            private String cover;
            private String id;
            private String name;
            
            public String getAlias_name()
            {
                return this.alias_name;
            }
            
            public String getClass_name()
            {
                return this.class_name;
            }
            
            public String getCover()
            {
                return this.cover;
            }
            
            public String getId()
            {
                return this.id;
            }
            
            public String getName()
            {
                return this.name;
            }
            
            public void setAlias_name(String alias_name)
            {
                this.alias_name = alias_name;
            }
            
            public void setClass_name(String class_name)
            {
                this.class_name = class_name;
            }
            
            public void setCover(String cover)
            {
                this.cover = cover;
            }
            
            public void setId(String id)
            {
                this.id = id;
            }
            
            public void setName(String name)
            {
                this.name = name;
            }
        }
        
        /**
         * One stage entry. The count fields such as goods_num and topic_num are Strings, so they
         * must be parsed before any arithmetic, and parsing a null or non-numeric value throws
         * there.
         */
        public static class StageListBean
                implements Serializable
        {
            private String event_num;
            private String goods_num;
            private String icon;
            /**
             * is_enter and is_join are ints, not Strings like the rest, so an unset value reads as
             * 0 rather than null.
             */
            private int is_enter;
            private int is_join;
            private String name;
            private String sid;
            private String topic_num;
            private String type;
            
            public String getEvent_num()
            {
                return this.event_num;
            }
            
            public String getGoods_num()
            {
                return this.goods_num;
            }
            
            public String getIcon()
            {
                return this.icon;
            }
            
            public int getIs_enter()
            {
                return this.is_enter;
            }
            
            public int getIs_join()
            {
                return this.is_join;
            }
            
            public String getName()
            {
                return this.name;
            }
            
            public String getSid()
            {
                return this.sid;
            }
            
            public String getTopic_num()
            {
                return this.topic_num;
            }
            
            public String getType()
            {
                return this.type;
            }
            
            public void setEvent_num(String event_num)
            {
                this.event_num = event_num;
            }
            
            public void setGoods_num(String goods_num)
            {
                this.goods_num = goods_num;
            }
            
            public void setIcon(String icon)
            {
                this.icon = icon;
            }
            
            public void setIs_enter(int is_enter)
            {
                this.is_enter = is_enter;
            }
            
            public void setIs_join(int is_join)
            {
                this.is_join = is_join;
            }
            
            public void setName(String name)
            {
                this.name = name;
            }
            
            public void setSid(String sid)
            {
                this.sid = sid;
            }
            
            public void setTopic_num(String topic_num)
            {
                this.topic_num = topic_num;
            }
            
            public void setType(String type)
            {
                this.type = type;
            }
        }
    }
}
