/*
 * Opens a video file with MediaMetadataRetriever and, on construction, reads its duration in
 * milliseconds into durationMs, using 0 when the metadata is missing. An empty path or a file that
 * does not exist throws RuntimeException before the retriever is created. A RuntimeException while
 * reading, such as from a non-numeric duration, releases the retriever and is then rethrown;
 * otherwise the retriever stays open until release is called.
 */
package com.sydetro.caifu.videoedite.media;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

public class VideoDurationReader {

    private MediaMetadataRetriever retriever;
    private long durationMs = 0;

    public VideoDurationReader(String path) {
        if (TextUtils.isEmpty(path))
            throw new RuntimeException("path must be not null !");

        File file = new File(path);
        if (file.exists() == false)
            throw new RuntimeException("path file   not exists !");

        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());

            String length = getDurationText();
            durationMs = TextUtils.isEmpty(length) ? 0 : Long.valueOf(length);
        } catch (RuntimeException e) {
            try {
                release();
            } catch (java.io.IOException ignored) {
            }
            throw e;
        }
    }

    public String getDurationText() {
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public void release() throws java.io.IOException {
        if (retriever != null) {
            retriever.release();
        }
    }
}
