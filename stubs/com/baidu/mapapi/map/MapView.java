// Stand-in for Baidu Map SDK's MapView: a plain View (inflatable from layout XML) holding a BaiduMap.
// It draws no tiles: a flat background, the markers as dots and the my-location fix as a blue dot;
// info windows are shown as child views; a tap goes to the map's click listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControls = true;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE2));
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.onTap(event.getX(), event.getY(), getWidth(), getHeight());
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                float[] s = map.toScreen(((Marker) o).getPosition(), w, h);
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(s[0], s[1], 14, paint);
            }
        }
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            float[] s = map.toScreen(new LatLng(data.latitude, data.longitude), w, h);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(s[0], s[1], 10, paint);
        }
    }
}
