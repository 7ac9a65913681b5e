/*
 * Reads public.xml as plain text and checks each type/name/id entry both ways against the app's
 * resources. The type and name must look up to the pinned number, and the number must look back up
 * to the name.
 */
package com.evladex;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource numbers pinned in public.xml name the same resources in the packaged table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {

    @Test
    public void pinnedIdsResolveToTheirNumbers() throws Exception {
        String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]{8})\"").matcher(pins);
        int count = 0;
        while (m.find()) {
            // Parsed as a long and then cast, so an eight-digit value with the top bit set keeps
            // its bit pattern instead of making Integer.parseInt throw.
            int id = (int) Long.parseLong(m.group(3), 16);
            assertEquals(m.group(1) + "/" + m.group(2), id, res.getIdentifier(m.group(2), m.group(1), "com.evladex"));
            assertEquals(m.group(2), res.getResourceEntryName(id));
            count++;
        }
        // Stops a pattern that matches nothing from passing the loop vacuously.
        assertEquals(true, count > 200);
    }
}
