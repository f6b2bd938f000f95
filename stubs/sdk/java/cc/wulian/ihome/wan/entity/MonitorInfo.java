/*
 * Stand-in for the Wulian gateway SDK's MonitorInfo (not served by any registry): a camera registered on the gateway,
 * carried by MessageCallback messages that the app receives but does not read.
 */
package cc.wulian.ihome.wan.entity;

public class MonitorInfo {
}
