/*
 * Stand-in for the UCS cloud-call SDK's RotateType (not served by any registry): the camera
 * rotation handed to UCSCall.switchCameraDevice. The project names no value of it.
 */
package com.yzx.api;

public enum RotateType {
}
