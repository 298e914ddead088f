/*
 * Stand-in for the Speex voice codec (a device codec, not rebuilt here): there is
 * no Speex decoder, so playing a clip reports a decoder error at once.
 */
package com.welveza.xslaudiolib;

public class SpeexPlayer {
    private final String path;
    private SpeexDecoder.SpeexDecoderListener listener;

    public SpeexPlayer(String path) {
        this.path = path;
    }

    public void setSpeexDecoderListener(SpeexDecoder.SpeexDecoderListener listener) {
        this.listener = listener;
    }

    public void startPlay() {
        if (listener != null) {
            listener.onDecoderError();
        }
    }

    public void stopPlay() {
    }

    public boolean isPlaying() {
        return false;
    }
}
