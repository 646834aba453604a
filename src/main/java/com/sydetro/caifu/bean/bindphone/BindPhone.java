/*
 * Holds a bound name and a country code as public fields, with no accessors.
 */
package com.sydetro.caifu.bean.bindphone;

import java.io.Serializable;

public class BindPhone implements Serializable {
    
    private static final long serialVersionUID = 1L;
    public String bind_name;
    public String country_code;
    
}
