// Stand-in for glide-transformations' BlurTransformation on Glide 3: blurs the image with a plain box blur
// (three horizontal and vertical passes, close to a Gaussian) written in Java.
package com.baselibs.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = Math.max(1, Math.min(radius, 25));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One box-blur pass along rows (horizontal) or columns, from in to out; edges are clamped. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                int pOut = in[index(line, clamp(i - r, length), width, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                green += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                blue += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public String getId() {
        return getClass().getName() + "(radius=" + radius + ")";
    }
}
