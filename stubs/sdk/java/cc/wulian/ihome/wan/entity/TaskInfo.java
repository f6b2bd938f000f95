/*
 * Stand-in for the Wulian gateway SDK's TaskInfo (not served by any registry): a timed task of a device,
 * carried by MessageCallback messages that the app receives but does not read.
 */
package cc.wulian.ihome.wan.entity;

public class TaskInfo {
}
