/*
 * Singleton SmartLinkTaskBase that supplies the send actions for a provisioning run. Each run gets
 * a SmartLinkSendTask for the first SSID and, when the mixed flag is on, a MixedSmartLinkTask
 * alongside it.
 */
package com.brirolor.areasdk.smartlink;

import com.brirolor.areasdk.smartlink.SmartLinkTaskBase;
import com.brirolor.areasdk.logging.Logger;
import com.brirolor.areasdk.smartlink.v3.MixedSmartLinkTask;

import java.util.ArrayList;
import java.util.List;

public class SmartLinkTasks extends SmartLinkTaskBase {
	/**
	 * Not reassigned in this class, so every build includes the mixed task.
	 */
	private boolean smartLink3Mixed = true;

	private static final class SmartLinkTasksHolder{
		private final static SmartLinkTasks INSTANCE = new SmartLinkTasks();
	}

	private SmartLinkTasks(){
	}

	public static SmartLinkTasks getInstance(){
		return SmartLinkTasksHolder.INSTANCE;
	}

	@Override
	protected Runnable[] buildActions(String password, String... ssid) throws Exception {
		List<Runnable> ret = new ArrayList<>();

		// Only ssid[0] is used and any further SSIDs are ignored; an empty varargs array fails
		// with a RuntimeException.
		if(ssid.length < 1){
			throw new RuntimeException("It must set a ssid in setupSendAction");
		}

		ret.add(new SmartLinkSendTask(context, this, ssid[0], password));

		if(smartLink3Mixed){
			Logger.debug(this, "Mixed with smartlink3!");
			ret.add(new MixedSmartLinkTask(context, mixedTaskParams, this, ssid[0], password));
		}

		return ret.toArray(new Runnable[ret.size()]);
	}
}
