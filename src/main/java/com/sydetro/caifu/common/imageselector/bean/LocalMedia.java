/*
 * Holds a media file's path, name, time and duration, and treats two entries as equal by path
 * alone.
 */
package com.sydetro.caifu.common.imageselector.bean;

import android.text.TextUtils;

public class LocalMedia {
    public String path;
    public String name;
    public long time;
    public int duration;

    public LocalMedia(String path,String name,long time,int duration) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        try {
            LocalMedia media  = (LocalMedia)o;
            // TextUtils.equals also counts two null paths as equal. An argument that is not a
            // LocalMedia fails the cast and falls back to identity comparison.
            equals = TextUtils.equals(path,media.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
            equals = super.equals(o);
        }
        return equals;
    }
}
