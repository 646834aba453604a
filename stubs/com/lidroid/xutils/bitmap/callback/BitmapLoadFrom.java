// Stand-in for xUtils 2's BitmapLoadFrom: where a bitmap handed to BitmapLoadCallBack came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
