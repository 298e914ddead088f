/*
 * Stand-in for the Speex voice codec (a device codec, not rebuilt here): the
 * decoder's events.
 */
package com.welveza.xslaudiolib;

public class SpeexDecoder {

    public interface SpeexDecoderListener {
        void onDecoderStart();

        void onDecoderStopping();

        void onDecoderStopped();

        void onDecoderError();
    }
}
