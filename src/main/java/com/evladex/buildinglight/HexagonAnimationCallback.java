/*
 * Receives show (true) and hide (false) animation start and end events from the hexagon
 * controller.
 */
package com.evladex.buildinglight;

public interface HexagonAnimationCallback {
	void onHexagonAnimationEnd(boolean showing);

	void onHexagonAnimationStart(boolean showing);
}
