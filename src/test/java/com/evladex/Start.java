package com.evladex;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: {@code mvn -q test-compile exec:exec@start}. An activity lives only inside
 * Robolectric's sandbox, so this runs {@link StartSession} through JUnit, which launches the
 * manifest's launcher activity, clicks the views named by -Dstart.click=id,id..., prints the view
 * tree and writes a PNG of the screen to -Dstart.screenshot.
 */
public final class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
