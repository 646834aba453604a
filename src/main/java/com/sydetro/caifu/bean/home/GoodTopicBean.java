/*
 * A recommended topic with like state, like and view counts, image, stage name, title and link,
 * all public strings.
 */
package com.sydetro.caifu.bean.home;

import java.io.Serializable;

/**推荐话题实体类*/
public class GoodTopicBean implements Serializable {
   private static final long serialVersionUID = 1L;
   
   public String id;
   public String is_like;
   public String like_num;
   public String push_img;
   public String stage_name;
   public String title;
   public String url;
   public String view_num;
}
