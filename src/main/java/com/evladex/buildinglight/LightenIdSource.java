/*
 * Supplies the most recent lighten id on request; a single-method source with no state of its own.
 */
package com.evladex.buildinglight;

public interface LightenIdSource {
	String getLatestLightenId();
}
