/*
 * Stand-in for the message codec's settings (not served): the key that app.message.LetterCodec's
 * random keys are sent under. The tree does not hold the project's key: this placeholder (16
 * characters, an AES-128 key) is to be set to the project's own.
 */
package config;

public class CryptoConfig {
    public static final String ENCRYPTION_KEY = "xxxxxxxxxxxxxxxx";
}
