/*
 * Trims an MP4 file to a time range with mp4parser and reports to a VideoEditActivity's handler.
 * The setters supply the source path, output directory and name, activity and the range in
 * milliseconds before cut is called. cut moves the range to key frames of the track with sync
 * samples, crops every track to the samples in the range, builds a new MP4 and writes it. It posts
 * message 37 with the output path on success and 80 on any exception.
 */
package com.sydetro.caifu.videoedite.media;

import android.os.Bundle;
import android.os.Message;

import com.coremedia.iso.boxes.Container;
import com.sydetro.caifu.videoedite.VideoEditActivity;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VideoCutter {
    private double startSeconds;
    private double endSeconds;
    private String outputName;
    private String outputDir;
    private VideoEditActivity activity;
    private String sourcePath;

    /**
     * Sums each sample's duration divided by the timescale to get its start time in seconds, and
     * records that time for samples listed as sync samples, whose numbers are 1-based (hence
     * currentSample + 1). It returns the last sync time at or before seconds when next is false,
     * or the first one after it when next is true; past the last sync sample it returns the last.
     * Example with sync times 0, 2 and 4: seconds 3 gives 2 or 4, and seconds 5 gives 4.
     */
    public static double findSyncSampleTime(Track track, double seconds, boolean next) {
        double[] syncSampleTimes = new double[track.getSyncSamples().length];
        double currentTime = 0;
        int currentSample = 0;

        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                syncSampleTimes[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            currentSample++;
        }
        double previous = 0;
        for (double time : syncSampleTimes) {
            if (time > seconds) {
                return next ? time : previous;
            } else {
                previous = time;
            }
        }
        return syncSampleTimes[syncSampleTimes.length - 1];
    }

    public void cut() {
        try {
            Movie movie = MovieCreator.build(this.sourcePath);
            List<Track> tracks = movie.getTracks();
            // The track list is emptied so that only the cropped tracks added below end up in the
            // output.
            movie.setTracks(new LinkedList<Track>());
            boolean timeCorrected = false;
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    // Only one track may move the range; a second track with sync samples throws,
                    // and the catch below turns that into message 80.
                    if (timeCorrected) {
                        throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                    }
                    // The start snaps back to a key frame and the end forward to one, except that
                    // an end past the last key frame falls back to that key frame.
                    this.startSeconds = findSyncSampleTime(track, this.startSeconds, false);
                    this.endSeconds = findSyncSampleTime(track, this.endSeconds, true);
                    timeCorrected = true;
                }
            }

            for (Track track : tracks) {
                long currentSample = 0;
                double currentTime = 0;
                double lastTime = -1;
                long startSample = -1;
                long endSample = -1;

                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    long delta = track.getSampleDurations()[i];
                    // startSample and endSample end up as the last samples whose start time is at
                    // or before startSeconds and endSeconds. Example with 1 s samples and a range
                    // of 2.0 to 4.0: startSample is 2 and endSample is 4, and CroppedTrack takes
                    // them as its from and to sample indices.
                    if (currentTime > lastTime && currentTime <= this.startSeconds) {
                        // current sample is still before the new starttime
                        startSample = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= this.endSeconds) {
                        // current sample is still before the new endtime
                        endSample = currentSample;
                    }
                    lastTime = currentTime;
                    currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;
                }
                movie.addTrack(new CroppedTrack(track, startSample, endSample));
            }

            Container out = new DefaultMp4Builder().build(movie);

            File fileout = new File(outputDir);
            fileout.mkdirs();
            FileOutputStream fos = new FileOutputStream(new File(fileout, outputName));
            try {
                FileChannel fc = fos.getChannel();
                out.writeContainer(fc);
                fc.close();
            } finally {
                fos.close();
            }

            Bundle bundle = new Bundle();
            // Success is posted 3000 ms later as what 37, with the full file path under the key
            // PATH; failures are sent at once as what 80.
            bundle.putString("PATH", outputDir + "/" + outputName);
            Message msg = new Message();
            msg.setData(bundle);
            msg.what = 37;
            activity.handler.sendMessageDelayed(msg, 3000);

        } catch (Exception e) {
            activity.handler.sendEmptyMessage(80);
            e.printStackTrace();
        }
    }

    /**
     * Converts milliseconds to the seconds that cut works in, e.g. 1500 becomes 1.5.
     */
    public void setEndMillis(double endMillis) {
        this.endSeconds = endMillis / 1000;
    }

    public void setActivity(VideoEditActivity activity) {
        this.activity = activity;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setStartMillis(double startMillis) {
        this.startSeconds = startMillis / 1000;
    }

    public void setOutputDir(String dir) {
        this.outputDir = dir;
    }

    public void setOutputName(String name) {
        this.outputName = name;
    }

}
