/*
 * Contract with a single method that starts the extension registration thread and returns a
 * boolean.
 */
package com.welmelor.app.smarthome.udp.until;

public interface IServicesBinder {

	/**
	 * 启动分机登记线程
	 */
	public boolean startExtensionRegisterThread();
}
