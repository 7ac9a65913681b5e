/*
 * Decides once per process whether the device counts as having enough memory. readTotalMemory
 * estimates total RAM, and hasEnoughMemory caches a verdict based on that total and the API level.
 * The totalMemory field stays -1 until the first check and marks whether it has happened.
 */
package com.evladex.config;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Build;

import java.io.RandomAccessFile;

public class DeviceMemoryChecker implements LowMemoryChecker {

    private static volatile DeviceMemoryChecker instance;

    private volatile long totalMemory;
    private volatile boolean enoughMemory;

    private DeviceMemoryChecker() {
        super();
        totalMemory = -1;
    }

    public static LowMemoryChecker getInstance() {
        if (instance == null) {
            synchronized (DeviceMemoryChecker.class) {
                if (instance == null) {
                    instance = new DeviceMemoryChecker();
                }
            }
        }
        return instance;
    }

    @SuppressLint("NewApi")
    private static long readTotalMemory(final Context context) {
        RandomAccessFile memoryFile = null;
        long minVal = 256 << 20; // 256M as min for device memory

        // read /proc/meminfo
        try {
            memoryFile = new RandomAccessFile("/proc/meminfo", "r");
            String line = memoryFile.readLine();
            // Example: "MemTotal:        1024000 kB" loses " kB" and is split on spaces; the last
            // token is 1024000, which shifted left by 10 gives 1048576000 bytes.
            String subline = line.split(" kB")[0];
            String[] AllPara = subline.split(" ");
            long val = Long.parseLong(AllPara[AllPara.length - 1]) << 10;
            minVal = val;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (memoryFile != null) {
                try {
                    memoryFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // above 16, use Activity Manager to read totalmem
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager tActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            MemoryInfo mi = new MemoryInfo();
            if (tActivityManager != null) {
                tActivityManager.getMemoryInfo(mi);
                minVal = mi.totalMem;
            }
        }
        // Floors the result at 268435456 bytes, which also covers a failed read of /proc/meminfo.
        minVal = Math.max(minVal, 256 << 20);
        return minVal;
    }

    @Override
    public boolean hasEnoughMemory(Context context) {
        if (totalMemory == -1) {
            synchronized (this) {
                long total = readTotalMemory(context);
                // 756 << 20 is 792723456 bytes, so the earlier example of 1048576000 passes on API
                // 15 or later.
                enoughMemory = Build.VERSION.SDK_INT >= 15 &&
                        total >= 756 << 20;
                // Written after enoughMemory, so a thread that sees totalMemory set also sees the
                // verdict.
                totalMemory = total;
            }
        }
        return enoughMemory;
    }
}
