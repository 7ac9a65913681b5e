package com.evladex;

import android.app.Application;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.AppServer;

/**
 * Base of the tests that run the app: each test gets the stand-in server on a free port, with the
 * app's server setting pointed at it. On a device every start is a new process; here the app's
 * singletons outlive a test, so they are dropped after each one and the next test's
 * ApplicationEx.onCreate makes them anew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected AppServer server;

    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0);
        app = RuntimeEnvironment.getApplication();
        serverReachable();
    }

    /** Points the app's server setting at the stand-in server. */
    protected void serverReachable() {
        app.getSharedPreferences("server", 0).edit().putString("server_url", server.baseUrl()).commit();
    }

    /** Points the app's server setting at a local port where nothing answers, so requests fail at once. */
    protected void serverUnreachable() {
        app.getSharedPreferences("server", 0).edit().putString("server_url", "http://127.0.0.1:9/appservice/").commit();
    }

    @After
    public void stopServerAndDropSingletons() throws Exception {
        server.stop();
        ClassLoader loader = getClass().getClassLoader();
        Method findLoaded = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
        findLoaded.setAccessible(true);
        Path classes = Paths.get("target/classes");
        List<String> names;
        try (Stream<Path> files = Files.walk(classes.resolve("com/evladex"))) {
            names = files.map(p -> classes.relativize(p).toString())
                    .filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
        }
        for (String name : names) {
            Class<?> cls = (Class<?>) findLoaded.invoke(loader, name);
            if (cls == null) continue;
            for (Field field : cls.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
