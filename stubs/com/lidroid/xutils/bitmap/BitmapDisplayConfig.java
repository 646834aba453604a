// Stand-in for xUtils 2's BitmapDisplayConfig: only a type in BitmapLoadCallBack's signature here.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
