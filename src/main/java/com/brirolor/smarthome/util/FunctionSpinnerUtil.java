/*
 * Picks the enum key set for a device type code. Codes 1 to 4 give InfraredAirKey, InfraredTvKey,
 * InfraredDvdKey and InfraredTopBoxKey, and 25 gives FreshKey, each as an IKeyAndName array. Any
 * other code, including 5, returns an empty array rather than null, so callers can loop over the
 * result without a check.
 */
package com.brirolor.smarthome.util;

import com.brirolor.smarthome.enums.FreshKey;
import com.brirolor.smarthome.enums.InfraredAirKey;
import com.brirolor.smarthome.enums.InfraredDvdKey;
import com.brirolor.smarthome.enums.InfraredTopBoxKey;
import com.brirolor.smarthome.enums.InfraredTvKey;
import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

public class FunctionSpinnerUtil {
    /**
     * This is an instance method, so callers need a FunctionSpinnerUtil object. Each values() call
     * returns a new array, so changing the result does not affect later calls.
     */
    public IKeyAndName[] getKeyAndNames(int deviceType) {
        IKeyAndName[] keyAndNames = new IKeyAndName[0];
        switch (deviceType) {
            case 1:
                IKeyAndName[] airKey = InfraredAirKey.values();
                keyAndNames = airKey;
                break;
            case 2:
                IKeyAndName[] tvKey = InfraredTvKey.values();
                keyAndNames = tvKey;
                break;
            case 3:
                IKeyAndName[] dvdKey = InfraredDvdKey.values();
                keyAndNames = dvdKey;
                break;
            case 4:
                IKeyAndName[] topBoxKey = InfraredTopBoxKey.values();
                keyAndNames = topBoxKey;
                break;
            case 25:
                IKeyAndName[] freshKey = FreshKey.values();
                keyAndNames = freshKey;
                break;
        }
        return keyAndNames;
    }
}
