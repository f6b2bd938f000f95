/*
 * Stand-in for the UCS cloud-call SDK's UCSTransStock (not served by any registry): pass-through
 * data for UCSManager.sendTransData; onTranslate gives the text to send when the request is built.
 */
package com.yzxtcp.tools.tcp.packet.common;

public abstract class UCSTransStock {

    public abstract String onTranslate();
}
