/*
 * Stand-in for the message codec's random string helper (not served), which app.message.LetterCodec
 * makes its keys with: letters and digits from SecureRandom.
 */
package util;

import java.security.SecureRandom;

public class RandomStrings {
    private static final String CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
