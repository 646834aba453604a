/*
 * Response wrapper whose data holds one user's account fields: ids, names, a registration type, a
 * token and a bind flag. The nested DataBean is a plain holder with one getter and one setter per
 * field and no checks. Unset string fields stay null and is_bind stays 0.
 */
package com.sydetro.caifu.bean;

/**
 * 用户信息
 * 
 */
public class LocalBean extends RespBase {
    /**
     * Null until setData is called or a parser fills it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without a LocalBean instance.
     */
    public static class DataBean {

        private String did;
        /**
         * Kept as an int rather than a boolean; it reads 0 when never set.
         */
        private int is_bind;
        private String nick_name;
        private String reg_type;
        /**
         * Stored exactly as given; nothing here checks or trims the token.
         */
        private String token;
        private String uid;
        private String user_name;

        public String getDid() {
            return did;
        }

        public int getIs_bind() {
            return is_bind;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getReg_type() {
            return reg_type;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setIs_bind(int is_bind) {
            this.is_bind = is_bind;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public void setReg_type(String reg_type) {
            this.reg_type = reg_type;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
