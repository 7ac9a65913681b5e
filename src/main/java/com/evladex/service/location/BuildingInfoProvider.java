/*
 * Supplies a building name to whoever holds an implementation.
 */
package com.evladex.service.location;

public interface BuildingInfoProvider {
	String getBuildingName();
}
