package com.sydetro.caifu.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

public class ScrollListView extends ListView {
	public ScrollListView(Context context) {  
        super(context);  
    }  
  
    public ScrollListView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
        
    // Measure with the largest AT_MOST height so every item is laid out (for use inside a scroll view)
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // The top two bits of a MeasureSpec hold the mode, so the size must fit below them. For
        // example, 2147483647 >> 2 = 536870911 fits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);  
        // Logs the combined spec, so the value includes the AT_MOST mode bits, not just the
        // height.
        Log.d("","onMeasure:"+expandSpec);
        // The width spec passes through unchanged; only the height is widened.
        super.onMeasure(widthMeasureSpec, expandSpec);  
    } 
}
