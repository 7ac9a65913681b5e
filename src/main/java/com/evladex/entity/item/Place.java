/*
 * Holds a place's title, name, region, coordinates and status. The only derived value is whether
 * the place is open.
 */
package com.evladex.entity.item;

import com.evladex.model2.EntityBase;

// The place data object.
public final class Place extends EntityBase {

	private String title;

	/**
	 * Coordinates are stored exactly as given, with no range check.
	 */
	private double latitude;

	private double longitude;

	private String name;

	private String region;
	
	private int status;

	public final String getTitle() {
		return title;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final void setStatus(int status) {
		this.status = status;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final String getName() {
		return name;
	}

	public final String getRegion() {
		return region;
	}

	/**
	 * Open means status 0. Because status starts at 0, a new Place reports open until setStatus
	 * stores another value.
	 */
	public final boolean isOpen() {
		return status == 0;
	}

}
