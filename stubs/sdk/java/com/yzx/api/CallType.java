/*
 * Stand-in for the UCS cloud-call SDK's CallType (not served by any registry): the kind of call
 * UCSCall.dial places. The app only places video calls to door units.
 */
package com.yzx.api;

public enum CallType {
    VIDEO
}
