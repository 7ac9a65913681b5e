package com.evladex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part of starting the app: launches the launcher activity as Android would,
 * lets the main looper and the started services run, delivers the push in the file -Dstart.push (the
 * Umeng message JSON, whose body.custom is the app's payload), clicks, then shows what is on screen.
 * Run by {@link Start}; its name keeps it out of the test phase.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSession {

    @Test
    public void start() throws Exception {
        Activity activity = launch(3000);
        String push = System.getProperty("start.push", "");
        if (!push.isEmpty()) {
            // A push as the Umeng stand-in delivers it: IMService started with the message JSON as "body".
            String body = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(push)), "UTF-8");
            RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
                    com.evladex.service.im.IMService.class).putExtra("body", body));
            for (int i = 0; i < 20; i++) {
                settle(100);
                Thread.sleep(100);
            }
            System.out.println("push delivered, notifications: " + shadowOf((android.app.NotificationManager)
                    activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        }
        for (String name : System.getProperty("start.click", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            int id = activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName());
            View view = activity.findViewById(id);
            System.out.println("click " + name + (view == null ? ": no such view on screen" : ""));
            if (view != null) view.performClick();
            settle(2000);
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        String png = System.getProperty("start.screenshot", "");
        if (!png.isEmpty()) screenshot(root, new File(png));
    }

    /** The launcher activity, created, started and resumed, with the given time of the app run. */
    public static Activity launch(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String server = System.getProperty("start.server", "");
        if (!server.isEmpty()) {
            app.getSharedPreferences("server", 0).edit().putString("server_url", server).commit();
        }
        // Robolectric's native graphics set up their JNI tables on first use, which is not safe
        // from two threads at once: use them here first, before the app starts its loaders.
        Bitmap warm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        warm.compress(Bitmap.CompressFormat.PNG, 100, png);
        android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        warm.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        settle(millis);
        return controller.get();
    }

    /** Lets the main looper run for the given time, with every service that was started. */
    public static void settle(long millis) {
        Set<String> delivered = new HashSet<>();
        for (long t = 0; t <= millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            runStartedServices(delivered);
        }
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices(Set<String> delivered) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Robolectric records bind intents there too; the app only binds its services (they run
            // for real), so an intent without extras is a bind, and a start (a push) has extras.
            if (intent.getExtras() == null || !delivered.add(intent.toUri(0))) continue;
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() > 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file);
    }
}
