package org.jivesoftware.smack;

import java.io.Serializable;

/**
 * A location that a message carries: where, what it is called, and the map image's path or URL.
 */
public class MapPosition implements Serializable {
	private static final long serialVersionUID = 1L;
	private double longitude;
	private double latitude;
	private String description;
	private String imgpath;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
}
