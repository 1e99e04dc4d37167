/*
 * Plain holder of the version-check reply, filled through its setters and read through its
 * getters. It implements Serializable so it can be put into an Intent or Bundle extra.
 */
package com.norbelia.weishang.bean;

import java.io.Serializable;

/**
 * What /versionUpdate answered: whether a newer version exists, its number, file URL and text.
 */
public class VersionUpdate implements Serializable {

	/**
	 * Kept fixed so that a serialized instance reads back as this class.
	 */
	private static final long serialVersionUID = 1L;

	private boolean update;
	private String appVersion;
	private String appFileUrl;
	private String desc;

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppFileUrl() {
		return appFileUrl;
	}

	public void setAppFileUrl(String appFileUrl) {
		this.appFileUrl = appFileUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
