/*
 * Stand-in for the Wulian gateway SDK's RegisterInfo (not served by any registry): the client
 * registration that goes with NetSDK.connect. The stand-in gateway accepts any registration, so
 * it carries nothing the project reads.
 */
package cc.wulian.ihome.wan.entity;

public class RegisterInfo {
}
