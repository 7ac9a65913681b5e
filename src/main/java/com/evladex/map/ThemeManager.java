/*
 * Loads a fixed list of theme files by index. For each one it asks MapEngine whether the theme is
 * already available, applies it through the controller if so, and otherwise queues a download
 * whose result ThemeLoadListener handles.
 */
package com.evladex.map;

import android.os.Handler;

final class ThemeManager {
    private static String[] themeFiles = new String[]{
            "data.csv", "dat", "day.png", "night.png"
    };
    final Logger engine;
    final MapController renderer;
    final Handler mainHandler;
    final MapDataManager downloadThread;
    private LoadCallback loadListener = new ThemeLoadListener(this);

    public ThemeManager(Logger logger, MapController controller) {
        engine = logger;
        renderer = controller;
        // Bound to the looper of the constructing thread; retries are posted here.
        mainHandler = new Handler();
        downloadThread = new MapDataManager(engine, null, "ThemeDownloadThread");
    }

    public final void loadThemes() {
        int n = themeFiles.length;
        for (int i = 0; i < n; i++) {
            // Called with no data. A result of 0 sends the file to the download queue, and any
            // other result applies it at once.
            int v = MapEngine.setTheme(i, null);
            if (v == 0) {
                downloadThread.submit(new ThemeRequest(i, themeFiles[i], loadListener));
            } else {
                renderer.applyTheme(i, themeFiles[i]);
            }
        }
    }
}
