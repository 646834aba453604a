// Stand-in for the bundled camera library's ErrorListener (com.cameraview): camera or microphone could not be used.
package com.cameraview.listener;

public interface ErrorListener {
    void onError();

    void onAudioPermissionError();
}
