package com.evladex.crypto;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypted on-disk cache of response bodies: each entry is one AES-encrypted file named by its
 * key inside the given directory.
 */
public final class CryptoManager {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "Evl4dExC4ch3K3y7".getBytes();
    private static final byte[] IV = "Evl4dExC4ch3Iv01".getBytes();
    private static volatile CryptoManager instance;
    private final Context context;

    private CryptoManager(Context context) {
        this.context = context;
    }

    public static CryptoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CryptoManager.class) {
                if (instance == null) {
                    instance = new CryptoManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Creates the shared instance on first use; later calls change nothing.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    private static Cipher getCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    /**
     * Replaces the entry key in dir, creating dir when missing.
     */
    public static void writeCache(String dir, String key, byte[] data) throws Exception {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(data);
        FileOutputStream out = new FileOutputStream(new File(folder, key));
        try {
            out.write(encrypted);
        } finally {
            out.close();
        }
    }

    /**
     * Returns the decrypted entry, or null when dir holds no entry under key.
     */
    public static byte[] readCache(String dir, String key) throws Exception {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return getCipher(Cipher.DECRYPT_MODE).doFinal(bytes.toByteArray());
    }
}
