/*
 * Stand-in for the Wulian gateway SDK's DeviceIRInfo (not served by any registry): an infrared code stored for a device,
 * carried by MessageCallback messages that the app receives but does not read.
 */
package cc.wulian.ihome.wan.entity;

public class DeviceIRInfo {
}
