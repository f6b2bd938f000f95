/*
 * Stand-in for the Wulian gateway SDK's RulesGroupInfo (not served by any registry): a group of automation rules,
 * carried by MessageCallback messages that the app receives but does not read.
 */
package cc.wulian.ihome.wan.entity;

public class RulesGroupInfo {
}
