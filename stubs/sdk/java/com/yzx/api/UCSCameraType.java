/*
 * Stand-in for the UCS cloud-call SDK's UCSCameraType (not served by any registry): which video
 * sources of a call a camera operation applies to. The app always addresses all of them.
 */
package com.yzx.api;

public enum UCSCameraType {
    ALL
}
