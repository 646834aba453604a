/*
 * List row wrapper: type is one of the three TYPE_ constants, and object is an untyped payload
 * that readers must cast according to type.
 */
package com.sydetro.caifu.bean.servicepeiple;

public class AOnLineShowBean {
    public static final int TYPE_TIP = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_SERVICER = 3;
    public int type;
    public Object object;
    /**
     * Stores both arguments as given. Neither the type nor the payload's class is checked.
     */
    public AOnLineShowBean(int type,Object object){
        this.type = type;
        this.object = object;
    }
}
