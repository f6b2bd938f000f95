/*
 * Plain data holder with ten String fields, each read and written through a getter and setter that
 * do no checks; every value starts as null and nothing here parses or converts it.
 */
package com.welmelor.app.entity;

public class Update {
	private String aid;
	private String app;
	private String appbb;
	private String appvr;
	private String atime;
	private String uid;
	private String aleve;
	private String vurl;
	private String vcontent;
	private String zt;


	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	/**
	 * Accessors only store and return the reference given; no value is trimmed, defaulted or
	 * converted.
	 */
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getApp() {
		return app;
	}
	public void setApp(String app) {
		this.app = app;
	}
	public String getAppbb() {
		return appbb;
	}
	public void setAppbb(String appbb) {
		this.appbb = appbb;
	}
	public String getAppvr() {
		return appvr;
	}
	public void setAppvr(String appvr) {
		this.appvr = appvr;
	}
	public String getAtime() {
		return atime;
	}
	public void setAtime(String atime) {
		this.atime = atime;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getAleve() {
		return aleve;
	}
	public void setAleve(String aleve) {
		this.aleve = aleve;
	}
	public String getVurl() {
		return vurl;
	}
	public void setVurl(String vurl) {
		this.vurl = vurl;
	}
	public String getVcontent() {
		return vcontent;
	}
	public void setVcontent(String vcontent) {
		this.vcontent = vcontent;
	}
}
