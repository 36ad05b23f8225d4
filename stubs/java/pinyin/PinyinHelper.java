/*
 * Stand-in for the relocated pinyin library that SortUtil imports (no registry serves it under
 * this name). It hands the conversion on to the served pinyin4j.
 */
package pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinHelper {

    /**
     * Each Chinese character becomes its first toneless lower-case reading, the readings joined
     * by separator; any other character is kept as it is. A null text gives null.
     */
    public static String toPinyin(String text, String separator) {
        if (text == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder builder = new StringBuilder();
        boolean lastWasPinyin = false;
        for (char c : text.toCharArray()) {
            String[] readings;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                readings = null;
            }
            boolean isPinyin = readings != null && readings.length > 0;
            // a separator on each side of a reading
            if (separator != null && builder.length() > 0 && (isPinyin || lastWasPinyin)) {
                builder.append(separator);
            }
            builder.append(isPinyin ? readings[0] : String.valueOf(c));
            lastWasPinyin = isPinyin;
        }
        return builder.toString();
    }
}
