/*
 * Stand-in for the TUTK IOTC SDK's MediaCodecListener (not served by any registry): hardware
 * decoding callbacks - raw frames for a MediaCodec, and the notice that hardware decoding is not
 * available.
 */
package com.tutk.IOTC;

public interface MediaCodecListener {

    void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length,
                                       int frameType, byte[] info, boolean isIFrame, int codecId);

    void Unavailable();
}
