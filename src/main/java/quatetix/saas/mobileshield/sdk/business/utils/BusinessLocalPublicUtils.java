/*
 * Provides the SDK's shared helpers: hex, Base64 and little-endian int conversions, a 00 01 FF..FF
 * 00 block padding, serial numbers, the device id, and a small string cache on external storage.
 * Each cache name owns one serialized HashMap<String, String> at
 * <ext>/Android/<package>/Data/Data/<name>/sdkgenerate.Data. Older per-entry files live at
 * <ext>/Android/Data/Data/<package>/<name>/<id><len>/<flag>.Data. The load helpers try the cache
 * first, then copy a legacy value into it. The save helpers merge their entries into the cache by
 * read-modify-write.
 */
package quatetix.saas.mobileshield.sdk.business.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import crypto.SmCipher;
import app.res.BoolResIds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BusinessLocalPublicUtils {
    /**
     * Shared counter behind generateSerialNumber; it starts at 0 and stays within 0..9999.
     */
    public static int serialCounter;

    /**
     * Only left-pads with zeros up to codeLength and never adds one, e.g. ("7", 4) gives "0007"; a
     * longer input is returned unchanged.
     */
    public static String codeAddOne(String code, int codeLength) {
        String latestCode = code;
        while (latestCode.length() < codeLength) {
            latestCode = "0" + latestCode;
        }

        return latestCode;
    }

    /**
     * Maps an uppercase hex digit to its value 0..15 by its position in the digit string; callers
     * uppercase their input first.
     */
    private static byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    private static ObjectInputStream openMapInputStream(FileInputStream fin) throws IOException {
        // resolveClass runs for each class descriptor in the stream, so data naming any type other
        // than HashMap or String fails with InvalidClassException, which both file readers turn
        // into a null result.
        return new ObjectInputStream(fin) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in data file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    private static String getExternalStoragePath() {
        // Returns null when external storage is not mounted, and every cache helper then returns
        // null or false without touching files.
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File storageDir = mounted ? Environment.getExternalStorageDirectory() : null;
        return storageDir == null ? null : storageDir.getAbsolutePath();
    }

    static HashMap<String, String> loadSignCertEntry(Context context, String UserID, String dataFlag, int len) {
        return loadCacheEntry(context, "SignCert", UserID, dataFlag, len);
    }

    /**
     * Emits two lowercase digits per byte, e.g. {0x0A, (byte) 0xFF} gives "0aff"; null or empty
     * input gives null, not "".
     */
    public static String bytesToHexString(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (b != null && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                int v = b[i] & 255;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }

                stringBuilder.append(hv);
            }

            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString != null && !"".equals(hexString)) {
            hexString = hexString.toUpperCase(Locale.ROOT);
            // An odd trailing digit is dropped, e.g. "0aF" becomes "0AF" and decodes to the single
            // byte 0x0A.
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            byte[] d = new byte[length];

            for (int i = 0; i < length; ++i) {
                int pos = i * 2;
                d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
            }

            return d;
        } else {
            return null;
        }
    }

    public static byte[] base64decode(String data) {
        try {
            // Flag 2 is Base64.NO_WRAP; any decoding exception, such as malformed input, yields
            // null.
            return Base64.decode(data, 2);
        } catch (Exception e) {
            return null;
        }
    }

    public static String base64encode(byte[] input) {
        // Uses the same NO_WRAP flag, so output has no line breaks and round-trips through
        // base64decode.
        return Base64.encodeToString(input, 2);
    }

    /**
     * Reads only the first four bytes; a shorter array throws BufferUnderflowException.
     */
    public static int byteArrayToInt_LE(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    // Looks up the entry in the user's cache file first, then falls back to the legacy per-entry file
    private static HashMap<String, String> loadCacheEntry(Context context, String dir, String UserID, String dataFlag, int len) {
        // UserID is used as the cache name here, and the entry key is dir + dataFlag + len, e.g.
        // "PUBKEY" + "SM2" + 256 gives "PUBKEYSM2256".
        HashMap<String, String> cacheMap = (HashMap) readCacheFile(context, UserID);
        if (cacheMap != null && cacheMap.size() > 0 && cacheMap.containsKey(dir + dataFlag + len)) {
            // On a hit the whole cache map is returned, so callers must look up the composed key
            // themselves.
            return cacheMap;
        } else {
            // Arguments land as keyName = UserID, dataFlag = dir and UserID = dataFlag, so the
            // legacy file read is .../<UserID>/<dataFlag><len>/<dir>.Data.
            cacheMap = (HashMap) readEntryFile(context, UserID, dir, dataFlag, len);
            HashMap<String, String> hashMap = new HashMap();
            if (cacheMap != null && cacheMap.size() > 0) {
                // The legacy file stores its value under the bare dir key; it is re-keyed to the
                // cache key and written back, so the next load hits the cache.
                hashMap.put(dir + dataFlag + len, cacheMap.get(dir));
                saveCacheFile(context, UserID, hashMap);
                return hashMap;
            } else {
                // Nothing found in either place returns null or the empty legacy map.
                return cacheMap;
            }
        }
    }

    public static byte[] intTo4Byte_LE(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    /**
     * Shares the class monitor with saveCacheFile, so a read never overlaps a write from another
     * thread of this process.
     */
    private static synchronized Object readCacheFile(Context context, String keyName) {
        File readFile = null;
        Object readObject = null;
        String path;
        String userPath;
        String androidDataPath;
        if ((path = getExternalStoragePath()) == null) {
            return null;
        } else {
            userPath = File.separator;
            androidDataPath = path + userPath + "Android" + userPath + getPackageName(context) + userPath + "Data" + userPath + "Data";
            androidDataPath = androidDataPath + userPath + keyName;
            // Resolves to e.g. <ext>/Android/<package>/Data/Data/<keyName>/sdkgenerate.Data.
            readFile = new File(androidDataPath + userPath + "sdkgenerate" + "." + "Data");
            if (readFile.exists()) {
                try (FileInputStream fin = new FileInputStream(readFile);
                     ObjectInputStream readObjectStream = openMapInputStream(fin)) {
                    readObject = readObjectStream.readObject();
                    return readObject;
                } catch (IOException | ClassNotFoundException e3) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public static String getBrandSysSdkVersion() {
        int defSysVersion = 0;
        String result = Build.MODEL + "_" + Build.VERSION.RELEASE;
        // Strings over 255 characters are cut to their first 254.
        if (result.length() > 255) {
            defSysVersion = 254;
            result = result.substring(0, defSysVersion);
        }

        return result;
    }

    static String encryptString(String inbuf, String key) {
        // A new cipher is built for each call, so no key is kept between calls.
        SmCipher encfunc = new SmCipher();
        encfunc.setKey(key);
        encfunc.setHexMode(false);
        String retbuf = encfunc.encrypt(inbuf);
        return retbuf;
    }

    // Merges the given map into the user's cache file and writes it back
    private static synchronized boolean saveCacheFile(Context context, String keyName, Object object) {
        String path;
        if ((path = getExternalStoragePath()) == null) {
            return false;
        } else {
            String androidPath;
            androidPath = File.separator;
            String keyPath = path + androidPath + "Android" + androidPath + getPackageName(context) + androidPath + "Data" + androidPath + "Data" + androidPath + keyName;
            File writeFile = new File(keyPath);
            // mkdirs creates the whole missing chain; failure to create it aborts the save with
            // false.
            if (!writeFile.exists() && !writeFile.mkdirs()) {
                return false;
            } else {
                writeFile = new File(keyPath + androidPath + "sdkgenerate" + "." + "Data");
                if (!writeFile.exists()) {
                    try {
                        if (!writeFile.createNewFile()) {
                            return false;
                        }
                    } catch (Exception createException) {
                        return false;
                    }
                }

                Map tmpHashMap;
                FileOutputStream writeFileStream = null;
                ObjectOutputStream writeObjectStream = null;
                try {
                    // The existing map must be read before the FileOutputStream below is opened,
                    // because opening it truncates the file and the old entries would be lost.
                    tmpHashMap = (Map) readCacheFile(context, keyName);

                    HashMap<String, String> hashMap = new HashMap();
                    if (tmpHashMap != null) {
                        hashMap.putAll(tmpHashMap);
                    }

                    // Entries from the argument are applied last, so they replace cached values
                    // with the same key.
                    hashMap.putAll((Map) object);
                    writeFileStream = new FileOutputStream(writeFile);
                    writeObjectStream = new ObjectOutputStream(writeFileStream);
                    writeObjectStream.writeObject(hashMap);
                    writeObjectStream.flush();
                } catch (IOException ioException) {
                    return false;
                } finally {
                    if (writeObjectStream != null) {
                        try {
                            writeObjectStream.close();
                        } catch (IOException closeException) {
                        }
                    }

                    if (writeFileStream != null) {
                        try {
                            writeFileStream.close();
                        } catch (IOException closeException) {
                        }
                    }
                }

                return true;
            }
        }
    }

    static boolean saveSignCertEntry(Context context, String keyName, String contains, String UserID, int len) {
        HashMap<String, String> dnPublicKey = new HashMap();
        // The key mirrors loadSignCertEntry's dir + dataFlag + len, with this method's UserID in
        // the dataFlag position.
        dnPublicKey.put("SignCert" + UserID + len, contains);
        return saveCacheFile(context, keyName, dnPublicKey);
    }

    public static String generateSerialNumber(String prefix, String tag) {
        // The counter runs 1, 2, ... 9999, then wraps to 0, so values never exceed four digits.
        if (serialCounter == 9999) {
            serialCounter = 0;
        } else {
            ++serialCounter;
        }

        // For example ("A", "B") with the counter at 0 gives "A_B_<current millis>_0001".
        return prefix + "_" + tag + "_" + System.currentTimeMillis() + "_" + codeAddOne(serialCounter + "", 4);
    }

    /**
     * Reads the legacy layout, e.g. ("k", "PUBKEY", "RSA", 1024) opens
     * <ext>/Android/Data/Data/<package>/k/RSA1024/PUBKEY.Data.
     */
    private static synchronized Object readEntryFile(Context context, String keyName, String dataFlag, String UserID, int len) {
        File readFile = null;
        Object readObject = null;
        String path;
        String userPath;
        String androidPath;
        String androidDataPath;
        if ((path = getExternalStoragePath()) == null) {
            return null;
        } else {
            userPath = File.separator;
            androidPath = path + userPath + "Android";
            androidDataPath = androidPath + userPath + "Data" + userPath + "Data" + userPath + getPackageName(context);
            androidDataPath = androidDataPath + userPath + keyName;
            androidDataPath = androidDataPath + userPath + UserID;
            androidDataPath = androidDataPath + len;
            readFile = new File(androidDataPath + userPath + dataFlag + "." + "Data");
            if (readFile.exists()) {
                try (FileInputStream fin = new FileInputStream(readFile);
                     ObjectInputStream readObjectStream = openMapInputStream(fin)) {
                    readObject = readObjectStream.readObject();
                    return readObject;
                } catch (IOException | ClassNotFoundException e3) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    static HashMap<String, String> loadPubkeyEntry(Context context, String UserID, String dataFlag, int len) {
        return loadCacheEntry(context, "PUBKEY", UserID, dataFlag, len);
    }

    /**
     * Migrates only when the cache is missing or empty; an already filled cache returns false
     * without changes.
     */
    public static boolean saveAndroid10toAndroid11(Context context, String keyName) {
        Map dataMap = (Map) readCacheFile(context, keyName);
        if (dataMap == null || dataMap.size() == 0) {
            dataMap = new HashMap();
            // Collects legacy PUBKEY and Denrandom values for SM2 256, RSA 1024 and RSA 2048 into
            // cache keys such as "PUBKEYRSA2048".
            putKeyEntries(context, keyName, "SM2", 256, dataMap);
            putKeyEntries(context, keyName, "RSA", 1024, dataMap);
            putKeyEntries(context, keyName, "RSA", 2048, dataMap);
            return saveCacheFile(context, keyName, dataMap);
        } else {
            return false;
        }
    }

    /**
     * Little-endian by hand, e.g. 0x12345678 gives {0x78, 0x56, 0x34, 0x12}, the same bytes as
     * intTo4Byte_LE.
     */
    public static byte[] intToBytes(int integer) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (integer & 255);
        bytes[1] = (byte) (integer >> 8 & 255);
        bytes[2] = (byte) (integer >> 16 & 255);
        bytes[3] = (byte) (integer >> 24 & 255);
        return bytes;
    }

    /**
     * Inverse of intToBytes; it reads exactly b[0..3] and needs at least four bytes.
     */
    public static int byteToInt(byte[] b) {
        int sum1 = b[0] & 255 | (b[1] & 255) << 8;
        int sum2 = (b[2] & 255) << 16 | sum1;
        int ab = (b[3] & 255) << 24 | sum2;
        return ab;
    }

    static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static HashMap<String, String> loadDenrandomEntry(Context context, String UserID, String dataFlag, int len) {
        return loadCacheEntry(context, "Denrandom", UserID, dataFlag, len);
    }

    static String getCachedAndroidId(Context context, String keyName) {
        String AndroidId = null;
        // The id lives in the keyName cache under the "ANDROIDID" key; a missing file or key
        // yields null.
        HashMap<String, String> aidmp = (HashMap) readCacheFile(context, keyName);
        if (aidmp != null) {
            AndroidId = (String) aidmp.get("ANDROIDID");
        }

        return AndroidId;
    }

    /**
     * Each subdirectory under the cache root is one cache name, so the result lists the names that
     * saveCacheFile has created.
     */
    public static List<String> getUserList(Context context) {
        String path;
        if ((path = getExternalStoragePath()) == null) {
            return null;
        } else {
            List<String> userList = new ArrayList();
            String slotPath = File.separator;
            String dirDataPath = path + slotPath + "Android" + slotPath + getPackageName(context) + slotPath + "Data" + slotPath + "Data";
            File dirFile = new File(dirDataPath);
            // An unmounted root or a missing or unreadable directory makes listFiles return null,
            // and so does this method.
            if (dirFile.listFiles() == null) {
                return null;
            } else {
                File[] files = dirFile.listFiles();
                int count = files.length;

                for (int index = 0; index < count; ++index) {
                    File userDir = files[index];
                    if (userDir.isDirectory()) {
                        userList.add(userDir.getName());
                    }
                }

                return userList;
            }
        }
    }

    private static void putKeyEntries(Context context, String keyName, String algoTag, int len, Map<String, String> dataMap) {
        HashMap tmpMap = (HashMap) readEntryFile(context, keyName, "PUBKEY", algoTag, len);
        if (tmpMap != null && tmpMap.size() > 0) {
            ((Map) dataMap).put("PUBKEY" + algoTag + len, tmpMap.get("PUBKEY"));
        }

        tmpMap = (HashMap) readEntryFile(context, keyName, "Denrandom", algoTag, len);
        if (tmpMap != null && tmpMap.size() > 0) {
            ((Map) dataMap).put("Denrandom" + algoTag + len, tmpMap.get("Denrandom"));
        }

    }

    static String decryptString(String inbuf, String key) {
        SmCipher decfunc = new SmCipher();
        decfunc.setKey(key);
        decfunc.setHexMode(false);
        String retbuf = decfunc.decrypt(inbuf);
        return retbuf;
    }

    public static String getPackageName(Context vCtx) {
        // The fallback string is returned for a null context, a null package name, or a package
        // the PackageManager cannot resolve.
        String packageName = "NoPackageName";
        if (vCtx == null) {
            return "NoPackageName";
        } else if (vCtx.getPackageName() == null) {
            return "NoPackageName";
        } else {
            PackageInfo packageInfo = null;

            try {
                packageInfo = vCtx.getPackageManager().getPackageInfo(vCtx.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }

            return packageName;
        }
    }

    // Strips a 00 01 FF..FF 00 block padding and returns the payload
    static byte[] removePadding(byte[] ptext) {
        // Needs at least two bytes. After 00 01 it skips any run of 0xFF, which may be empty, and
        // requires a 00 separator, e.g. {00,01,FF,FF,00,AA,BB} gives {AA,BB}.
        if (ptext[1] == 1 && ptext[0] == 0) {
            int index = 2;

            for (; index < ptext.length && ptext[index] == -1; ++index) {
            }

            // Running out of bytes, or meeting a byte other than 0xFF or 00, means the block is
            // not in this format, so null is returned.
            if (index >= ptext.length || ptext[index] != 0) {
                return null;
            } else {
                int dataLen = ptext.length - index - 1;
                byte[] data = new byte[dataLen];
                System.arraycopy(ptext, index + 1, data, 0, data.length);
                return data;
            }
        } else {
            return null;
        }
    }

    public static String getId(Context context, String keyName) {
        if (context == null) {
            return "";
        } else {
            boolean append_with_name = false;

            try {
                Resources resources = context.getResources();
                // Any failure reading the resource leaves the flag false, so the plain id is
                // returned.
                append_with_name = resources.getBoolean(BoolResIds.did_with_name);
            } catch (Exception e) {
            }

            String androidId = getCachedAndroidId(context, keyName);
            // The system id is read only when the cache has none, then cached so later calls skip
            // Settings.
            if (androidId == null || androidId.isEmpty()) {
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                saveAndroidId(context, keyName, androidId);
            }

            return append_with_name ? androidId + context.getPackageName() : androidId;
        }
    }

    /**
     * Merged into the keyName cache, so other cached entries survive.
     */
    static boolean saveAndroidId(Context context, String keyName, String androidId) {
        HashMap<String, String> AndroidIdMap = new HashMap();
        AndroidIdMap.put("ANDROIDID", androidId);
        return saveCacheFile(context, keyName, AndroidIdMap);
    }

    public static void saveFileStream(byte[] data, String filename) throws Exception {
        File file = new File(filename);
        // An existing file is reused, and the FileOutputStream truncates it before writing; close
        // runs even if write throws.
        if (!file.exists() && !file.createNewFile()) {
            throw new Exception("create file failed");
        } else {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        }
    }

    // Pads the payload to the key size as 00 01 FF..FF 00 || payload
    static byte[] addPadding(byte[] ptext, int keyLen) {
        // blockLen is keyLen rounded up to whole bytes, e.g. 1024 gives 128; a 20-byte payload
        // gets FF at 2..106, 00 at 107 and data at 108..127.
        int blockLen = (keyLen + 7) / 8;
        byte[] block = new byte[blockLen];
        block[0] = 0;
        block[1] = 1;

        for (int index = 2; index < blockLen - ptext.length - 1; ++index) {
            block[index] = -1;
        }

        // The layout fits only when ptext.length <= blockLen - 3, which leaves room for 00 01 and
        // the 00 separator.
        block[blockLen - ptext.length - 1] = 0;
        System.arraycopy(ptext, 0, block, blockLen - ptext.length, ptext.length);
        return block;
    }

    static boolean hasKeyFiles(Context context, String keyName, String UserID, int len) {
        String path;
        if ((path = getExternalStoragePath()) == null) {
            return false;
        } else {
            String algoTag = File.separator;
            String dirDataPath = path + algoTag + "Android" + algoTag + getPackageName(context) + algoTag + "Data" + algoTag + "Data";
            dirDataPath = dirDataPath + algoTag + keyName + algoTag;
            // Unlike dirDataPath, this path uses the legacy order Data/Data/<package> and the
            // UserID + len directory.
            String legacyPath = path + algoTag + "Android" + algoTag + "Data" + algoTag + "Data" + algoTag + getPackageName(context) + algoTag + keyName + algoTag + UserID + len;
            File dmkfile = new File(legacyPath + algoTag + "Denrandom" + ".Data");
            File dpkfile = new File(legacyPath + algoTag + "PUBKEY" + ".Data");
            File scfile = new File(dirDataPath + algoTag + "sdkgenerate" + ".Data");
            System.out.println();
            // True when both legacy key files exist, or when the cache file exists at all,
            // whatever entries it holds.
            return dmkfile.exists() && dpkfile.exists() || scfile.exists();
        }
    }

    public static HashMap<String, String> readYMDATA(Context context, String keyName, String UserID) {
        HashMap<String, String> YMKeyMap = new HashMap();
        HashMap<String, String> cacheMap = (HashMap) readCacheFile(context, keyName);
        // In the cache the value is keyed keyName + UserID, but it is returned under the fixed key
        // "YMDATA".
        if (cacheMap != null && cacheMap.size() > 0 && cacheMap.containsKey(keyName + UserID)) {
            YMKeyMap.put("YMDATA", cacheMap.get(keyName + UserID));
        } else {
            // Opens the legacy file .../<keyName>/<UserID>256/YMDATA.Data, and the value is taken
            // from its keyName + UserID key.
            cacheMap = (HashMap) readEntryFile(context, keyName, "YMDATA", UserID, 256);
            if (cacheMap != null && cacheMap.size() > 0) {
                YMKeyMap.put("YMDATA", cacheMap.get(keyName + UserID));
                // The returned one-entry map is merged into the cache as-is, under the "YMDATA"
                // key.
                saveCacheFile(context, keyName, YMKeyMap);
            }
        }

        // The result is never null; it is empty when neither store has the value.
        return YMKeyMap;
    }

    public static boolean saveYMDATA(Context context, String keyName, String contains, String UserID) {
        HashMap<String, String> dnPublicKey = new HashMap();
        // Uses the keyName + UserID key that readYMDATA checks first in the cache.
        dnPublicKey.put(keyName + UserID, contains);
        return saveCacheFile(context, keyName, dnPublicKey);
    }

    static boolean savePubkeyEntry(Context context, String keyName, String contains, String UserID, int len) {
        HashMap<String, String> dnPublicKey = new HashMap();
        // The key matches loadPubkeyEntry's "PUBKEY" + dataFlag + len, with this method's UserID
        // in the dataFlag position.
        dnPublicKey.put("PUBKEY" + UserID + len, contains);
        return saveCacheFile(context, keyName, dnPublicKey);
    }

    static boolean saveDenrandomEntry(Context context, String keyName, String contains, String UserID, int len) {
        HashMap<String, String> dnPublicKey = new HashMap();
        // The key matches loadDenrandomEntry's "Denrandom" + dataFlag + len, with this method's
        // UserID in the dataFlag position.
        dnPublicKey.put("Denrandom" + UserID + len, contains);
        return saveCacheFile(context, keyName, dnPublicKey);
    }
}
