/*
 * Told once the light effect's fade-out ends and another lightBuilding may start.
 */
package com.evladex.buildinglight;

public interface LightAnimationListener {
	void onLightAnimationEnd();
}
