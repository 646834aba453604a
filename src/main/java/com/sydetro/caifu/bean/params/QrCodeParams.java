/*
 * Describes what a QR code page shows: the kind of target (service, user or group), that target's
 * id, a head image, a display name and the QR code image URL.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/**
 * 二维码参数
 */
public class QrCodeParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 分类：service，user， group */
    public String type;

    /**
     * 传递值,sid/uid/group id
     */
    public String id;
    /**
     * 传递值,photo/sicon
     */
    public String headUrl;
    /**
     * 传递值,名称
     */
    public String name;
    /**
     * 二维码,qr_code
     */
    public String codeUrl;
}
