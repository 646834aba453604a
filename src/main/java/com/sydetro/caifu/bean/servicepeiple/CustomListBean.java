/*
 * Response carrying a list of CustomInfo entries, each with ids, an online flag, avatar, intro and
 * nickname.
 */
package com.sydetro.caifu.bean.servicepeiple;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

public class CustomListBean extends RespBase{

    public List<CustomInfo> data;

    public static class CustomInfo {
        public String id;
        public String uid;
        /**
         * A String rather than a boolean, so readers compare its text value.
         */
        public String is_online;
        public String avatar;
        public String intro;
        public String nick_name;
    }

}
