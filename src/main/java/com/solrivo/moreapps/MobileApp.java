/*
 * Carries one listed app's package name, name, description, image string and installed flag
 * through plain getters and setters that check nothing, so nulls and any strings pass through as
 * given.
 */
package com.solrivo.moreapps;

import java.io.Serializable;

/**
 * One app of the more apps list. MemoryStorage keeps the list with Java serialization.
 */
public class MobileApp implements Serializable {
	/**
	 * A stored list deserializes only while this value matches the one it was written with, so
	 * keeping it fixed lets compatible field changes still read stored lists.
	 */
	private static final long serialVersionUID = 1L;

	private String packageName;
	private String name;
	private String description;
	private String image;
	private boolean installed;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}
}
