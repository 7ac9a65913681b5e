/*
 * Turns touch events into map gestures. A short tap picks and clicks. One finger pans. Two fingers
 * scale, tilt and rotate at the same time, each measured from the previous event. touchMode stays
 * non-zero after a two-finger gesture, which blocks single-finger panning until a final up event
 * arrives with one pointer. Every gesture that moves the map requests a redraw.
 */
package com.evladex.map;

import android.view.MotionEvent;

final class TouchHandler {

	private MapController controller;
	
	private float startX;
	private float startY;
	private float secondX;
	private float secondY;
	private float lastX;
	private float lastY;
	private float lastSecondY;
	private float startAngle;
	private float startSpan;

	private long downTime = 0;
	private int touchMode = 0;

	public TouchHandler(MapController controller) {
		this.controller = controller;
	}

	public final boolean onTouchEvent(MotionEvent event) {
		// The % 5 folds ACTION_POINTER_DOWN (5) into ACTION_DOWN (0) and ACTION_POINTER_UP (6)
		// into ACTION_UP (1), so a second finger restarts the down handling.
		switch ((event.getAction() & MotionEvent.ACTION_MASK) % 5) {
		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			startX = event.getX(0);
			startY = event.getY(0);
			lastX = startX;
			lastY = startY;

			// When a second finger lands, its position and the starting span and angle become the
			// baseline for the two-finger deltas.
			if (event.getPointerCount() >= 2) {
				secondX = event.getX(1);
				secondY = event.getY(1);
				lastSecondY = secondY;
				float deltaX = startX - secondX;
				float deltaY = startY - secondY;
				startSpan = (float) Math.sqrt(Math.pow(deltaX, 2)
						+ Math.pow(deltaY, 2));
				startAngle = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
				startAngle = (float) Math.atan2(deltaY, deltaX);
				startAngle = (float) Math.toDegrees(startAngle);
			}
			break;
		case MotionEvent.ACTION_UP:
			float endX = event.getX();
			float endY = event.getY();
			// A tap is under 150 ms with less than 8 px of movement on each axis. The pick uses
			// the down point, and the click uses the up point.
			if (System.currentTimeMillis() - downTime < 150
					&& Math.abs(endX - startX) < 8
					&& Math.abs(endY - startY) < 8) {
				MapEngine.pick((int) startX, (int) startY);
				Wrap.clickMap((int) endX, (int) endY);
				controller.refresh();
			}

			// During a pointer-up the count still includes the lifting finger, so the mode resets
			// only when the last finger lifts.
			if (event.getPointerCount() == 1) {
				touchMode = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float firstX = event.getX(0);
			float firstY = event.getY(0);

			if (event.getPointerCount() >= 2) {
				float second_x = event.getX(1);
				float second_y = event.getY(1);
				// The scale centre comes from the positions recorded at the last down event, not
				// from the current ones.
				int centerX = (int) ((startX + secondX) / 2);
				int centerY = (int) ((startY + secondY) / 2);
				float deltaX = firstX - second_x;
				float deltaY = firstY - second_y;

				//		Rotate and scale
				float newSpan = (float) Math.sqrt(Math.pow(deltaX, 2)
						+ Math.pow(deltaY, 2));
				// The ratio is the previous span over the new span; fingers spreading from 100 px
				// to 200 px pass 0.5.
				MapEngine.scale(centerX, centerY, startSpan / newSpan);

				startSpan = newSpan;
				touchMode = 2;

				//		Lie down operation
				float deltaLie = second_y - lastSecondY;
				// Vertical movement of the second finger tilts the map by 0.2 per pixel.
				MapEngine.lie(0.2f * deltaLie);
				lastSecondY = second_y;

				touchMode = 1;
				float newAngle = (float) Math.toDegrees((float) Math.atan2(deltaY,
						deltaX));
				// Rotates by the angle change since the last event, in degrees.
				MapEngine.rotate(startAngle - newAngle);
				startAngle = newAngle;

				touchMode = 3;
			} else {
				if (touchMode == 0) {
					// Pans from the last position to the current one.
					MapEngine.pan((int) lastX, (int) lastY, (int) firstX, (int) firstY);
				}

				lastX = firstX;
				lastY = firstY;
			}
			controller.refresh();
			break;
		default:
			break;
		}
		// Every event is reported as consumed.
		return true;
	}
}
