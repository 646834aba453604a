/*
 * Loader that can also post a request to join a stage.
 */
package com.sydetro.caifu.ui.stagechannel.request;

public interface StageJoiner extends ChannelLoader {
    void join(String stageId);
}
