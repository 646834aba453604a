/*
 * Interface with a single method that takes one string result.
 */
package com.sydetro.caifu.ui.relay;

public interface ResultCallback {
    void onResult(String result);
}
