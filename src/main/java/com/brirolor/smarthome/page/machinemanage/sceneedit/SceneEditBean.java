/*
 * Holds one scene-edit row's device and the chosen operation, which starts at INOPERATION (-1),
 * meaning no action; the adapter reads the operation when binding and writes it as controls
 * change.
 */
package com.brirolor.smarthome.page.machinemanage.sceneedit;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.code.ui.loadmoreview.bean.ItemBean;

public class SceneEditBean extends ItemBean
{
	// 当checkbox被选中则为此
	public static final int INOPERATION = -1;

	private int operation = INOPERATION; // 这个operation需要在checkbox在勾和不勾时做处理

	private Device device;

	public int getOperation()
	{
		return operation;
	}

	public void setOperation(int operation)
	{
		this.operation = operation;
	}

	public Device getDevice()
	{
		return device;
	}

	public void setDevice(Device device)
	{
		this.device = device;
	}

}
