/*
 * Routes activity results to fragments. onActivityResult reads a top-level fragment position from
 * the upper 16 bits of the request code. dispatchResultToFragment then gives the lower 16 bits to
 * that fragment and, depth first, to every non-null child fragment beneath it.
 */
package com.sydetro.caifu.ui.actpay.mysell;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 处理Fragment中OnActivityResult事件转发的问题。
 */
public class MyFragmentActivity extends FragmentActivity {

	/** 
	 * 将OnActivityResult事件转发到Fragment中处理，支持多层次嵌套。 
	 */
	private void dispatchResultToFragment(Fragment fragment, int requestCode, int resultCode, Intent data) {
	    // Only the low half reaches the fragment, so it sees the code it passed to
	    // startActivityForResult. Children get the full code and mask it again themselves.
	    fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
	    List<Fragment> child = fragment.getChildFragmentManager().getFragments();
	    if (child != null) {
	        for (Fragment f : child) {
	            if (f != null) {
	                dispatchResultToFragment(f, requestCode, resultCode, data);
	            }
	        }
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    FragmentManager fm = getSupportFragmentManager();
	    // Worked example: requestCode 0x20111 gives index 2, which becomes position 1, and that
	    // fragment receives 0x111 (273). An upper half of zero reaches no fragment, since super is
	    // not called.
	    int index = requestCode >> 16;
	    
	    if(index != 0) {
	        index--;
	        if(fm.getFragments() == null || index < 0 || index >= fm.getFragments().size()) {
	            return;
	        }
	        Fragment fragment = fm.getFragments().get(index);
	        if(fragment == null) {
	            return;
	        }
	        dispatchResultToFragment(fragment, requestCode, resultCode, data);
	    }
	}
	
}
