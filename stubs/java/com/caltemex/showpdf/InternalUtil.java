/*
 * Stand-in for the caltemex PDF SDK's local licence store (not served): the licence codes the
 * licence server granted, kept by device serial and user (createKey) in caltemex/djlic on external
 * storage, with the time of the last online check. It makes no licence: without the file every
 * verifier of DJContentView answers as the SDK does with no licence (-998).
 */
package com.caltemex.showpdf;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class InternalUtil {
    /** 1 while a phone licence (verifyLicByPhone) is checked. */
    public static int PHONE_FLAG = 0;
    private static final String DATE_KEY = "licLocationDate";
    private static final long DAY = 24 * 3600 * 1000L;

    public static boolean existsFile() {
        return file().exists();
    }

    public static String createKey(String serialNo, String userId) {
        return serialNo + ":" + userId;
    }

    public static String getLicValueC(String key) throws IOException {
        return load().getProperty(key);
    }

    public static void update(String key, String licCode) {
        try {
            Properties p = load();
            p.setProperty(key, licCode);
            store(p);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the licence was checked online within the last day. */
    public static boolean isValidLicLocation() throws IOException {
        String date = load().getProperty(DATE_KEY);
        return date != null && System.currentTimeMillis() - Long.parseLong(date) < DAY;
    }

    public static void updateLicLocationDate(String millis) {
        update(DATE_KEY, millis);
    }

    /** The phone's licence code and the id it was granted for. */
    public static String[] getPhoneLIc(String eid, String rid) {
        try {
            return new String[]{getLicValueC(createKey(eid, rid)), rid};
        } catch (IOException e) {
            return new String[]{null, rid};
        }
    }

    /** The device serial a user's licence was granted on, the user and the licence code. */
    public static String[] getLicInfo(String userId) throws IOException {
        Properties p = load();
        for (String key : p.stringPropertyNames()) {
            if (key.endsWith(":" + userId)) {
                return new String[]{key.substring(0, key.length() - userId.length() - 1), userId, p.getProperty(key)};
            }
        }
        return new String[]{null, userId, null};
    }

    private static File file() {
        return new File(Environment.getExternalStorageDirectory(), "caltemex/djlic");
    }

    private static Properties load() throws IOException {
        Properties p = new Properties();
        if (file().exists()) {
            try (InputStream in = new FileInputStream(file())) {
                p.load(in);
            }
        }
        return p;
    }

    private static void store(Properties p) throws IOException {
        file().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file())) {
            p.store(out, null);
        }
    }
}
