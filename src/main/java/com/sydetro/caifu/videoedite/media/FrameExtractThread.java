/*
 * Runs frame extraction off the calling thread. The constructor stores the video path, output
 * directory, time range in milliseconds and frame count, and builds a FrameExtractor with the
 * target size and Handler; run hands these values to extract. cancel sets the extractor's stop
 * flag, which is checked before each frame, and an IOException is only printed.
 */
package com.sydetro.caifu.videoedite.media;

import android.os.Handler;

/**
 * 视频帧截取
 *
 */

public class FrameExtractThread extends Thread {

    private FrameExtractor extractor;
    private String videoPath;
    private String outputDir;
    private long startTime;
    private long endTime;
    private int frameCount;

    public FrameExtractThread(int width, int height, Handler handler,
                              String videoPath, String outputDir, long startTime, long endTime, int frameCount) {

        this.videoPath = videoPath;
        this.outputDir = outputDir;
        this.startTime = startTime;
        this.endTime = endTime;
        this.frameCount = frameCount;

        extractor = new FrameExtractor(width, height, handler);
    }

    public void cancel() {
        if (extractor != null) {
            extractor.requestStop();
        }
    }

    @Override
    public void run() {
        super.run();

        try {
            extractor.extract(videoPath, outputDir, startTime, endTime, frameCount);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
