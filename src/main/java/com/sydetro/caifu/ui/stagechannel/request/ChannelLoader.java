/*
 * Common entry point for models that fetch data for a view.
 */
package com.sydetro.caifu.ui.stagechannel.request;

public interface ChannelLoader {
    void load();
}
