/*
 * Holds one entry of sign-up information, with public fields that can be read directly or through
 * the accessors below, and no validation.
 */
package com.sydetro.caifu.bean.signup;

import java.io.Serializable;

/**
 * @info 报名信息详情item
 */
public class signUpItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String oid;
    public String must;
    public String name;
    public String eid;
    public String des;

    /**
     * Exposes the fixed serialization version 1L; keeping it unchanged lets serialized instances
     * stay compatible when fields are added.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getDes() {
        return des;
    }

    public String getEid() {
        return eid;
    }

    public String getMust() {
        return must;
    }

    public String getName() {
        return name;
    }

    public String getOid() {
        return oid;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setMust(String must) {
        this.must = must;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * des is not part of this text, so two items that differ only in des print identically.
     */
    @Override
    public String toString() {
        return "signUpItem [oid=" + oid + ", must=" + must + ", name=" + name + ", eid=" + eid + "]";
    }

}
