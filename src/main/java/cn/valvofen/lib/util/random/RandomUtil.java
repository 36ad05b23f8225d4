/*
 * Builds random strings of digits and ASCII letters and random ints in an inclusive range, both
 * drawn from one shared java.util.Random.
 */
package cn.valvofen.lib.util.random;

import java.util.Random;

/**
 * 随机数工具类
 */
public class RandomUtil {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final Random RANDOM = new Random();

    /**
     * 指定长度的随机字符串，由数字和大小写字母组成；len 小于等于 0 时返回空字符串
     */
    public static String rand(int len) {
        // Math.max keeps a negative len out of the StringBuilder constructor, which rejects a
        // negative capacity.
        StringBuilder builder = new StringBuilder(Math.max(len, 0));
        for (int i = 0; i < len; i++) {
            // CHARS has 62 characters, each picked with equal chance by nextInt(62).
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * [min, max] 范围内的随机整数，包含两端；min 大于 max 时两者互换
     */
    public static int randomInt(int min, int max) {
        if (min > max) {
            int temp = min;
            min = max;
            max = temp;
        }
        // long arithmetic keeps the span from overflowing for wide ranges.
        long span = (long) max - min + 1;
        // E.g. min 1 and max 6 give span 6, and nextInt(6) yields 0 to 5, so the result is 1 to 6.
        if (span <= Integer.MAX_VALUE) {
            return min + RANDOM.nextInt((int) span);
        }
        // Wider spans, up to 2^32 for the full int range, are scaled from nextDouble; the product
        // stays below span, so the result stays within [min, max].
        return (int) (min + (long) (RANDOM.nextDouble() * span));
    }
}
