/*
 * Two phases run by playDrawableThen: before the drawable starts and after its frames elapse.
 */
package com.evladex.buildinglight;

interface LightStep {
	void attachToLayout();

	void detachFromLayout();
}
