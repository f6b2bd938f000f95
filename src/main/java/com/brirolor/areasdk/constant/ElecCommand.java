package com.brirolor.areasdk.constant;

import com.brirolor.areasdk.util.ByteUtil;

/**
 * Commands of ELEC packets (type 20), at offset 52 of a request and offset 16 of a reply. A reply
 * carries its request's code plus one.
 */
public enum ElecCommand {
    ELEC_GETDEVICE(0),
    ELEC_RETDEVICE(1),
    ELEC_RETSTATUS(3),
    ELEC_CTRLDEVICE(4),
    ELEC_RETROOM(5),
    ELEC_GETSCENCE(8),
    ELEC_RETSCENCE(9),
    ELEC_ACTIVESCENCE(10),
    ELEC_RETACTISCENE(11),
    ELEC_GETDOORKEYS(12),
    ELEC_RETDOORKEYS(13),
    ELEC_EDITKEYLABLE(14),
    ELEC_REKEYLABLE(15),
    ELEC_GETPWDS(16),
    ELEC_REPWDS(17),
    ELEC_ADDTEMPPWD(18),
    ELEC_RETEMPPWD(19),
    ELEC_CANCELPWD(20),
    ELEC_REPWD(21),
    ELEC_SETSCENE(22),
    ELEC_RESCENE(23),
    ELEC_SETALARM(24),
    ELEC_REALARM(25);

    private final int code;

    ElecCommand(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public byte[] getCodeBytes() {
        return ByteUtil.intToBytes(code);
    }
}
