/*
 * Pulls evenly spaced frames out of a video between two times in milliseconds, scales each to a
 * fixed width, saves it as a JPEG and posts its path and time to a Handler, one frame at a time.
 * extract runs the loop and, for each frame, calls extractFrame (decode, scaleBitmap,
 * VideoFileUtils.saveBitmap) and then sendFrameInfo. stopRequested is volatile because requestStop
 * is called from another thread while the loop reads the flag before each frame.
 */
package com.sydetro.caifu.videoedite.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sydetro.caifu.bean.videedite.VideoEditInfo;

/**
 * 视频帧截取
 *
 */

public class FrameExtractor {

    /**
     * Handler that receives the extracted frame info.
     */
    private Handler handler;

    /**
     * Used to signal the extraction loop that it should stop.
     */
    private volatile boolean stopRequested;
    private int targetWidth;
    private int targetHeight;

    public FrameExtractor(int width, int height, Handler handler) {
        this.handler = handler;
        this.targetWidth = width;
        this.targetHeight = height;
    }

    /**
     * Scales to targetWidth and applies the same factor to the height, so targetHeight is not
     * used. For example, 1280x720 at width 160 gives a scale of 0.125 and 160x90. The input bitmap
     * is recycled unless it is itself the result (scale 1), so callers use only the result.
     */
    private Bitmap scaleBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        Bitmap result = null;
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // 以宽度计算压缩率
        float scale = ((float) targetWidth) / width;

        // 图片进行缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        result = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        if (result != bmp && !bmp.isRecycled()) {
            bmp.recycle();
        }
        return result;
    }

    private String extractFrame(MediaMetadataRetriever retriever, long time, String path) {
        // Times are kept in milliseconds but getFrameAtTime takes microseconds, hence the factor
        // 1000. OPTION_CLOSEST_SYNC returns the nearest key frame, not the exact time. A null
        // frame makes the method return null.
        Bitmap bm = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        String filePath = null;
        if (bm != null) {
            Bitmap target = scaleBitmap(bm);
            filePath = VideoFileUtils.saveBitmap(target, path, System.currentTimeMillis() + "_" + time + ".jpeg");
            if (!(target == null || target.isRecycled())) {
                target.recycle();
            }
        }
        return filePath;
    }

    private void sendFrameInfo(String path, long time) {
        VideoEditInfo info = new VideoEditInfo();
        info.path = path;
        info.time = time;
        // The message has what 0 and a VideoEditInfo as obj; path is null when no frame was
        // decoded, because extractFrame returns null in that case.
        Message msg = handler.obtainMessage(0);
        msg.obj = info;
        handler.sendMessage(msg);
    }

    public void requestStop() {
        this.stopRequested = true;
    }

    public void extract(String videoPath, String outputPath, long startTime, long endTime, int frameCount) throws java.io.IOException {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // frameCount must be at least 2, since with 1 the divisor is zero and this throws
            // ArithmeticException. Example: 0 to 10000 with 6 frames gives a step of 2000 and
            // frames at 0, 2000, 4000, 6000 and 8000.
            long times = (endTime - startTime) / (frameCount - 1);
            long time = 0;

            for (int i = 0; i < frameCount; i++) {
                if (stopRequested) {
                    Log.d("ExtractFrame", "-------ok-stop-stop-->>>>>>>>>");
                    retriever.release();
                    break;
                }
                time = startTime + i * times;
                if (i == frameCount - 1) {
                    // The last frame ignores the step. With a step over one second it is taken 800
                    // ms before endTime (9200 in the example above); otherwise it is taken exactly
                    // at endTime.
                    if (times > 1000) {
                        String file = extractFrame(retriever, endTime - 800, outputPath);
                        sendFrameInfo(file, endTime - 800);
                    } else {
                        String file = extractFrame(retriever, endTime, outputPath);
                        sendFrameInfo(file, endTime);
                    }
                } else {
                    String file = extractFrame(retriever, time, outputPath);
                    sendFrameInfo(file, time);
                }

            }
        } finally {
            retriever.release();
        }
    }
}
