/*
 * Stand-in for the cloud-call engine's VideoDecParam (not served by any registry): only used as a
 * parameter type of UCSCall.setVideoAttr; the project reads or sets nothing on it.
 */
package com.gl.softphone;

public class VideoDecParam {
}
