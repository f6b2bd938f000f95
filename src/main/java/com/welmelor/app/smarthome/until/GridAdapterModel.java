package com.welmelor.app.smarthome.until;

/**
 * One entry of a menu grid: its label and its drawable resource ID.
 */
public class GridAdapterModel {
	private String name;
	private int pic_id;

	public GridAdapterModel(String name, int pic_id) {
		this.name = name;
		this.pic_id = pic_id;
	}

	public String getName() {
		return name;
	}

	public int getPic_id() {
		return pic_id;
	}
}
