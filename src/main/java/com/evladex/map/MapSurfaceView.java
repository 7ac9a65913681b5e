/*
 * OpenGL ES 2 map view that is also its own renderer. The constructor sets up an RGBA8888 surface,
 * starts the worker manager, wires the controller, touch handler, request controller and theme
 * manager, sets the first map centre and loads themes. Rendering is on demand by default.
 * setContinuousRender switches the mode, and setPaused forces on-demand mode while paused and
 * restores continuous mode on resume if it was requested. Frames call MapEngine only when the
 * native library loaded.
 */
package com.evladex.map;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class MapSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private MapController mapCallback;
    private MapWorkerManager mapInitializer;
    private TouchHandler touchHandler;
    private LoadRequestController dataStore;
    private ThemeManager themeManager;
    private boolean paused;
    private Logger logger;
    private long lastFrameTime = 0;
    /**
     * About 1000/60 ms, the frame time at 60 fps. onDrawFrame uses it only to limit how often a
     * debug line is logged.
     */
    private float frameIntervalMs = 16.666668f;
    private MapCoordinate center2;
    private boolean drawPending;
    private boolean continuousRender = false;

    public MapSurfaceView(Context context) {
        super(context);
        new MapCoordinate(116.46184f, 39.909103f);
        // The first centre, as longitude then latitude, is handed to setCenterLonLat below.
        center2 = new MapCoordinate(116.51488f, 39.922997f);
        drawPending = false;
        paused = false;
        setEGLContextClientVersion(2);
        // Eight bits each for red, green, blue and alpha, with a 24-bit depth buffer and an 8-bit
        // stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 24, 8);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setRenderer(this);
        // Frames are drawn only when requested or when the surface changes, until continuous mode
        // is turned on.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        logger = DebugLogger.getInstance();
        logger.setEnabled(MapUtils.isDebuggable(context));
        MapUtils.useServer(context);
        mapInitializer = MapWorkerManager.getInstance();
        mapInitializer.start(logger, context);
        mapCallback = new MapController(this, mapInitializer);
        MapEngine.setCenterLonLat(center2.getX(), center2.getY());
        touchHandler = new TouchHandler(mapCallback);
        dataStore = new LoadRequestController(logger);
        themeManager = new ThemeManager(logger, mapCallback);
        // ThemeManager builds a Handler without a Looper argument, so this constructor must run on
        // a thread that has a Looper.
        themeManager.loadThemes();
        Wrap.init(this, logger, dataStore, mapInitializer);
    }

    public final MapController getMapCallback() {
        return mapCallback;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
        // While paused, frames come only on request, and onDrawFrame skips MapEngine.draw anyway.
        if (paused) {
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        } else if (continuousRender) {
            setRenderMode(RENDERMODE_CONTINUOUSLY);
        }
    }

    public final void setContinuousRender(boolean render) {
        continuousRender = render;
        if (continuousRender) {
            setRenderMode(RENDERMODE_CONTINUOUSLY);
        } else {
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false while paused means the event is not consumed.
        return !paused && touchHandler.onTouchEvent(event);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        if (MapEngine.isLoaded) {
            // The first frame only records the time, and later frames log at most once per
            // frameIntervalMs. For example, frames 10 and 20 ms after the first log only at 20,
            // because 10 is below 16.67.
            if (lastFrameTime == 0) {
                lastFrameTime = System.currentTimeMillis();
            } else {
                long now = System.currentTimeMillis();
                if (now - lastFrameTime >= frameIntervalMs) {
                    logger.debug("onDrawFrame", "onDrawFrame");
                    lastFrameTime = now;
                }
            }
            // The timing above still runs while paused; only drawing is skipped.
            if (paused) {
                return;
            }
            MapEngine.draw();
        }
        // drawPending is cleared on every call, even without the library or while paused.
        drawPending = false;
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        if (MapEngine.isLoaded) {
            MapEngine.changeViewPort(width, height);
        }
    }
}
