package com.welmelor.app.smarthome.until;

import android.content.Context;

import com.welmelor.app.smarthome.entity.Infrared;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the infrared gateways the app knows of: those found by the LAN search (udpInfrareds, with
 * their current IP) and those saved for the account (web list). A saved gateway that is also in
 * the LAN list is reached directly; otherwise through the relay.
 */
public class IRHostManager {

	/**
	 * Gateways that answered the LAN search. The search screen empties it before each broadcast.
	 */
	public static List<Infrared> udpInfrareds = new ArrayList<Infrared>();

	private List<Infrared> webInfrareds = new ArrayList<Infrared>();
	private Context mContext;

	public IRHostManager(Context context) {
		this.mContext = context.getApplicationContext();
	}

	/**
	 * Adds a gateway found on the LAN, marked as reached directly, replacing an earlier entry with
	 * the same serial so the newest IP is kept.
	 */
	public synchronized void addUDPList(Infrared infrared) {
		infrared.setLan(true);
		udpInfrareds.remove(infrared);
		udpInfrareds.add(infrared);
	}

	/**
	 * Adds a gateway saved for the account, replacing an earlier entry with the same serial.
	 */
	public synchronized void addWEBList(Infrared infrared) {
		webInfrareds.remove(infrared);
		webInfrareds.add(infrared);
	}

	public synchronized boolean isInWEBList(Infrared infrared) {
		return webInfrareds.contains(infrared);
	}

	/**
	 * True when the gateway with this serial answered the LAN search.
	 */
	public synchronized boolean isInLocList(String gatewayID) {
		return findInfrared(gatewayID) != null;
	}

	/**
	 * The LAN entry of the gateway with this serial, or null. Its password is taken from the saved
	 * entry when the search reply carried none.
	 */
	public synchronized Infrared findInfrared(String gatewayID) {
		if (gatewayID == null) {
			return null;
		}
		for (Infrared infrared : udpInfrareds) {
			if (gatewayID.equals(infrared.getGatewayID())) {
				if (infrared.getGatewayPW() == null) {
					for (Infrared web : webInfrareds) {
						if (gatewayID.equals(web.getGatewayID())) {
							infrared.setGatewayPW(web.getGatewayPW());
						}
					}
				}
				return infrared;
			}
		}
		return null;
	}

	/**
	 * Forgets the learned keys of one remote after the gateway cleared them. Remote numbers: 1 air
	 * conditioner, 2 TV, 3 set-top box, 4 DVD, 5 custom 1, 6 custom 2; each owns a range of key IDs
	 * in SmartConfigs.
	 */
	public synchronized void clearKey(int remote) {
		int from;
		int to;
		switch (remote) {
			case 1:
				from = SmartConfigs.SMART_INF_AIR_SWITCH;
				to = SmartConfigs.SMART_INF_TV_SWITCH - 1;
				break;
			case 2:
				from = SmartConfigs.SMART_INF_TV_SWITCH;
				to = SmartConfigs.SMART_INF_TOPBOX_SWITCH - 1;
				break;
			case 3:
				from = SmartConfigs.SMART_INF_TOPBOX_SWITCH;
				to = SmartConfigs.SMART_INF_DVD_SWITCH - 1;
				break;
			case 4:
				from = SmartConfigs.SMART_INF_DVD_SWITCH;
				to = SmartConfigs.SMART_INF_CUSTOM_ONE_SWITCH - 1;
				break;
			case 5:
				from = SmartConfigs.SMART_INF_CUSTOM_ONE_SWITCH;
				to = SmartConfigs.SMART_INF_CUSTOM_TWO_SWITCH - 1;
				break;
			case 6:
				from = SmartConfigs.SMART_INF_CUSTOM_TWO_SWITCH;
				to = SmartConfigs.SMART_INF_CUSTOM_TWO_SWITCH + 23;
				break;
			default:
				return;
		}
		if (SmartConfigs.keyState == null) {
			return;
		}
		Iterator<Integer> it = SmartConfigs.keyState.iterator();
		while (it.hasNext()) {
			int key = it.next();
			if (key >= from && key <= to) {
				it.remove();
			}
		}
	}
}
