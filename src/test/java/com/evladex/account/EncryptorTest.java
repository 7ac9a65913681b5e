package com.evladex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evladex.crypto.Encryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Phones and passwords are opaque to the server, which compares them as sent: the token must be
 * the same at registration (encrypt) and at login (encode), fit in a URL path, and come back.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

    @Test
    public void tokensAreStableUrlSafeAndRoundTrip() throws Exception {
        for (String plain : new String[] {"13800000001", "pass word/中文+=?", ""}) {
            String token = Encryptor.encrypt(plain);
            assertEquals(token, Encryptor.encrypt(plain));
            assertEquals(token, Encryptor.encode(plain));
            assertTrue(token, token.matches("[A-Za-z0-9_-]*"));
            assertEquals(plain, Encryptor.decrypt(token));
        }
        assertNotEquals(Encryptor.encrypt("13800000001"), Encryptor.encrypt("13800000002"));
    }
}
