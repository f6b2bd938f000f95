/*
 * Builds the byte payloads of IO-control requests. Each nested class stands for one request, and
 * its parseContent returns a fixed-size array that is mostly zeros. The integer fields that are
 * set go through writeInt in little-endian order.
 */
package com.brirolor.p2pcamera.enums;

/**
 * TUTK AVAPIs 的 IO 控制请求结构体（小端序），parseContent() 给出 sendIOCtrl 的数据
 */
public class AVIOCTRLDEFs {

    /** PTZ 方向（SMsgAVIoctrlPtzCmd.control） */
    public static final byte AVIOCTRL_PTZ_UP = 1;
    public static final byte AVIOCTRL_PTZ_DOWN = 2;
    public static final byte AVIOCTRL_PTZ_LEFT = 3;
    public static final byte AVIOCTRL_PTZ_RIGHT = 6;

    /** IOTYPE_USER_IPCAM_PTZ_COMMAND (0x1001)：control, speed, point, limit, aux, channel, reserve[2] */
    public static class SMsgAVIoctrlPtzCmd {
        /**
         * Every PTZ command uses this fixed speed. The other six bytes of the 8-byte struct stay
         * zero.
         */
        private static final byte SPEED = 8;

        public static byte[] parseContent(byte control) {
            return new byte[]{control, SPEED, 0, 0, 0, 0, 0, 0};
        }
    }

    /** IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ (0x328)：reserved[4] */
    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** IOTYPE_USER_IPCAM_DEVINFO_REQ (0x330)：reserved[4] */
    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ (0x32A)：channel, reserved[4] */
    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            // Eight zero bytes: a 4-byte channel of 0 followed by 4 reserved bytes.
            return new byte[8];
        }
    }

    /** IOTYPE_USER_IPCAM_GET_ENVIRONMENT_REQ (0x362)：channel, reserved[4] */
    public static class SMsgAVIoctrlGetEnvironmentReq {
        public static byte[] parseContent(int channel) {
            byte[] result = new byte[8];
            // The channel fills bytes 0 to 3, so channel 1 gives 01 00 00 00, followed by 4 zero
            // reserved bytes.
            writeInt(result, 0, channel);
            return result;
        }
    }

    /** IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ (0x3A0)：cbSize, nIsSupportTimeZone, nGMTDiff, szTimeZoneString[256] */
    public static class SMsgAVIoctrlTimeZone {
        /**
         * Three 4-byte ints plus a 256-byte string make 268 bytes.
         */
        private static final int SIZE = 4 + 4 + 4 + 256;

        public static byte[] parseContent() {
            byte[] result = new byte[SIZE];
            // cbSize carries the struct's own length, so bytes 0 to 3 are 0C 01 00 00 (268 is
            // 0x10C). The rest stays zero.
            writeInt(result, 0, SIZE);
            return result;
        }
    }

    private static void writeInt(byte[] bytes, int offset, int value) {
        // The least significant byte is written first. Each cast keeps the low 8 bits of the
        // shift, so negative values come out in two's complement.
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }
}
