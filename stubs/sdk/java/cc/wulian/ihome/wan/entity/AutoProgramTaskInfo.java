/*
 * Stand-in for the Wulian gateway SDK's AutoProgramTaskInfo (not served by any registry): an automatic-programme task of the gateway,
 * carried by MessageCallback messages that the app receives but does not read.
 */
package cc.wulian.ihome.wan.entity;

public class AutoProgramTaskInfo {
}
