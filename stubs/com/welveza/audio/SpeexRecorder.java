/*
 * Stand-in for the Speex voice codec (a device codec, not rebuilt here): the voice
 * recorder. There is no Speex encoder, so a recording starts and stops at once and writes nothing.
 */
package com.welveza.audio;

public class SpeexRecorder implements Runnable {
    private final String path;
    private volatile boolean recording;
    private SpeexRecorderListener listener;

    public interface SpeexRecorderListener {
        void onRecorderStart();

        void onRecorderStopping();

        void onRecorderStopped();
    }

    public SpeexRecorder(String path) {
        this.path = path;
    }

    public void setSpeexRecorderListener(SpeexRecorderListener listener) {
        this.listener = listener;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onRecorderStart();
            listener.onRecorderStopping();
            listener.onRecorderStopped();
        }
        recording = false;
    }
}
