/*
 * Loader that can also send a chosen category string to the server.
 */
package com.sydetro.caifu.ui.stagechannel.request;

public interface CategoryEditor extends ChannelLoader {
    void saveCategories(String categories);
}
