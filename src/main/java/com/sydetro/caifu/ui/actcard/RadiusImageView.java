/*
 * Paints the image through a BitmapShader clipped to a circle, a rectangle with rounded top
 * corners, or an oval, chosen by type. For a circle, onMeasure makes the view a square of the
 * smaller side; onSizeChanged keeps the full bounds for the oval. Each onDraw rebuilds the shader
 * from the current drawable, so a new image appears without extra calls. The shader's scale makes
 * the bitmap cover the shape, anchored at the top-left.
 */
package com.sydetro.caifu.ui.actcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 普通的ImageView, 扩展了从外界传入的数据,然后自行进行修改显示
 * 圆角,椭圆角大小
 * 
 * 绘制ImageView的圆角和椭圆
 *
 */
public class RadiusImageView extends ImageView {
    /**
     * 绘制圆形
     */
    public static final int TYPE_CIRCLE = 0;

    /**
     * 绘制圆角
     */
    public static final int TYPE_ROUND  = 1;

    /**
     * 绘制椭圆
     */
    public static final int TYPE_ELLIPSE  = 2;

    //shader 所用的bitmap的config
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Never set in a constructor, so it starts at 0, TYPE_CIRCLE.
     */
    private int type;
    private int roundRadius;

    private Paint paint;
    private RectF bounds;
    private int radius;
    private int diameter;
    private Matrix matrix;
    private BitmapShader shader;

    public RadiusImageView(Context context) {
        this(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (type == TYPE_CIRCLE) {
            // Example: 300×200 becomes a 200×200 square with radius 100.
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, nothing is painted at all.
        if (getDrawable() == null) {
            return;
        }
        // Rebuilt on every draw, converting the drawable to a bitmap each time.
        updateShader();

        if (type == TYPE_CIRCLE) {
            canvas.drawCircle(radius, radius, radius, paint);
        }
        else if (type == TYPE_ROUND ) {
            paint.setColor(Color.RED);
            drawRoundedRect(canvas, paint, roundRadius, getWidth(), getHeight());
        }
        else if (type == TYPE_ELLIPSE ) {
            canvas.drawOval(bounds, paint);
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
        roundRadius = 10;
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    public int getType() {
        return type;
    }

    public void setRoundRadius(int radius) {
        if (this.roundRadius != radius) {
            this.roundRadius = radius;
            invalidate();
        }
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    /**
     * A BitmapDrawable's own bitmap is reused; any other drawable is drawn into a new bitmap at
     * its intrinsic size, or 2×2 if it reports none.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        else {
            bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void updateShader() {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        Bitmap bitmap = toBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Circle example: a 400×300 bitmap with diameter 150 gives 150 / 300 = 0.5. Rounded or
        // oval example: a 200×100 view over a 400×400 bitmap gives max(0.5, 0.25) = 0.5. The
        // larger scale fills both dimensions, and CLAMP repeats the edge pixels beyond the bitmap.
        float scale = 1.0f;
        if (type == TYPE_CIRCLE) {
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = 1.0f * diameter / bSize;
        }
        else if (type == TYPE_ROUND || type == TYPE_ELLIPSE ) {
            // scale the image
            float scaleX = (getWidth() * 1.0f) / bitmap.getWidth();
            float scaleY = (getHeight() * 1.0f) / bitmap.getHeight();
            scale = Math.max(scaleX, scaleY);
        }

        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    /**
     * Only the top corners are rounded: a plain rectangle covers from y = r to the bottom, and a
     * rounded rectangle 2r tall covers the top. With r = 10, that is a rectangle from 10 to h plus
     * a rounded band from 0 to 20.
     */
    private static void drawRoundedRect(Canvas canvas, Paint paint, int r, int w, int h) {
        int diameter = r * 2;

        Rect rect = new Rect(0, r, w, h);
        canvas.drawRect(rect, paint);

        RectF rectF = new RectF(0, 0, w, diameter);
        canvas.drawRoundRect(rectF, r, r, paint);
    }
}
