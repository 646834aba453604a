/*
 * A goods entry for the home page: cover, type, link, score, price, owning sid, name and stage
 * name, each a public string.
 */
package com.sydetro.caifu.bean.home;

import java.io.Serializable;

/**商品实体类*/
public class GoodsBean implements Serializable {
   private static final long serialVersionUID = 1L;
   public String id;
   public String cover;
   public String type;
   public String url;
   public String score;
   public String price;
   public String sid;
   public String name;
   public String stage_name;
}
