package cn.valvofen.lib.util.sort;

import pinyin.PinyinHelper;

/**
 * <p>
 * Description: 排序
 * <p>
 */
public class SortUtil {

    /**
     * 汉字转拼音
     *
     * @param chin 汉字
     * @return 拼音
     */
    public static String toPinyin(String chin) {
        // Never returns null: a null result from the library becomes an empty string.
        String pinyin = PinyinHelper.toPinyin(chin, "");
        return pinyin == null ? "" : pinyin;
    }
}
