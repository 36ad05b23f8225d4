/*
 * Turns a LetterMessage into an EncodedRecord and back. The payload is a run of sections, each a
 * five-digit decimal length followed by its bytes: envelope then body when unencrypted, or
 * envelope, derived-key block and encrypted body when encrypted. On encode the body is compressed
 * before it is encrypted, and on decode it is decrypted before it is decompressed. The compression
 * flag travels on the record, not in the payload. The key is random per instance and never
 * exposed, so an encrypted record needs the encoding instance's key, the same encrypted setting
 * and the same iv to decode.
 */
package app.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

import codec.Compression;
import codec.KeyCipher;
import codec.SymmetricCipher;

import config.CryptoConfig;

import util.Logs;
import util.RandomStrings;

public final class LetterCodec {
    private String key;
    private boolean encrypted = false;

    public LetterCodec(boolean encrypted) {
        this.encrypted = encrypted;
        key = RandomStrings.generate(24);
    }

    /**
     * Zero-pads to five digits, so 42 becomes "00042". Decode reads exactly five characters, so
     * every section must stay below 100000 bytes.
     */
    private static String formatLength(int len) {
        return String.format(Locale.ROOT, "%05d", len);
    }

    /**
     * A non-numeric header throws NumberFormatException, which decode catches and logs.
     */
    private static int parseLength(String str) {
        return Integer.parseInt(str);
    }

    // 每段写成五位十进制长度加内容
    private static byte[] packSections(byte[]... segments) {
        // Null or no segments yield null; a null segment throws inside the try, is logged, and
        // also yields null.
        if (segments == null || segments.length == 0) {
            return null;
        }
        byte[] result = null;
        ByteArrayOutputStream byteOut = null;
        DataOutputStream dataOut = null;
        try {
            byteOut = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(byteOut);
            for (int i = 0, size = segments.length; i < size; i++) {
                byte[] segment = segments[i];
                // For segments "ab" and "xyz" the output is "00002ab00003xyz", which is 15 bytes.
                dataOut.write(formatLength(segment.length).getBytes());
                dataOut.write(segment);
            }
            dataOut.flush();
            result = byteOut.toByteArray();
        } catch (Exception err) {
            Logs.error(err);
        } finally {
            if (byteOut != null) {
                try {
                    byteOut.close();
                } catch (Exception ignore) {
                }
            }
            if (dataOut != null) {
                try {
                    dataOut.close();
                } catch (Exception ignore) {
                }
            }
        }
        return result;
    }

    private static byte[] decryptBlock(String key, byte[] bytes, String iv) {
        return SymmetricCipher.decrypt(key, bytes, iv);
    }

    private static byte[] encryptBlock(String key, byte[] content, String iv) {
        return SymmetricCipher.encrypt(key, content, iv);
    }

    private static byte[] deriveKey(String key, String salt) {
        return KeyCipher.encrypt(key, salt);
    }

    public LetterMessage decode(EncodedRecord record, String iv) {
        String envelop = null;
        String body = null;

        ByteArrayInputStream byteIn = null;
        try {
            byte[] content = record.getPayload();
            byteIn = new ByteArrayInputStream(content);

            byte[] envelopeLenBytes = new byte[5];
            byteIn.read(envelopeLenBytes);
            int envelopLen = parseLength(new String(envelopeLenBytes));
            byte[] envelopBytes = new byte[envelopLen];
            byteIn.read(envelopBytes);
            envelop = new String(envelopBytes);

            if (encrypted) {
                byte[] keyLenBytes = new byte[5];
                byteIn.read(keyLenBytes);
                // The derived-key section is skipped, not read, because decryption below uses this
                // instance's own key.
                byteIn.skip(parseLength(new String(keyLenBytes)));
            }

            byte[] bodyLenBytes = new byte[5];
            byteIn.read(bodyLenBytes);
            int bodyLen = parseLength(new String(bodyLenBytes));
            // A zero-length body leaves body null, so the result carries only the envelope.
            if (bodyLen > 0) {
                byte[] bodyBytes = new byte[bodyLen];
                byteIn.read(bodyBytes);

                byte[] oodyBytes = bodyBytes;
                if (encrypted) {
                    oodyBytes = decryptBlock(key, bodyBytes, iv);
                }
                if (record.isCompressed()) {
                    oodyBytes = Compression.decompress(oodyBytes);
                }
                body = new String(oodyBytes);
            }
        } catch (Exception err) {
            Logs.error(err);
        } finally {
            if (byteIn != null) {
                try {
                    byteIn.close();
                } catch (Exception e) {

                }
            }
        }
        // A failure after the envelope is read still returns a message with a null body; null
        // comes back only when nothing was read.
        if (envelop == null && body == null) {
            return null;
        }
        return new LetterMessage(envelop, body);
    }

    public EncodedRecord encode(LetterMessage letter, boolean allowCompress, String iv) {
        if (letter == null) {
            return null;
        }
        // A null envelope or body throws NullPointerException here, outside any catch.
        byte[] envBts = letter.getEnvelope().getBytes();
        byte[] bodyBts = letter.getBody().getBytes();
        boolean compressed = false;
        if (allowCompress) {
            try {
                bodyBts = Compression.compress(bodyBts);
                compressed = true;
            } catch (Exception e) {
                compressed = false;
            }
        }

        byte[] finalBts;
        if (encrypted) {
            // The middle section only fills the layout; decode skips it.
            byte[] digest = deriveKey(key, CryptoConfig.ENCRYPTION_KEY);
            byte[] encryptBlock = encryptBlock(key, bodyBts, iv);
            finalBts = packSections(envBts, digest, encryptBlock);
        } else {
            finalBts = packSections(envBts, bodyBts);
        }
        return new EncodedRecord(compressed, finalBts);
    }


}
