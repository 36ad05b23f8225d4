/*
 * Wraps fastjson's JSON calls so that failures come back as null instead of exceptions.
 */
package cn.valvofen.lib.util.utils;

import cn.valvofen.lib.util.text.StringUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtil {
    /**
     * Null or empty input returns null without parsing. Any parse exception is printed and also
     * gives null, so callers such as EnvManager must check for null.
     */
    public static <T> List<T> parseArray(String json, Class<T> claszz) {
        if (StringUtils.isNotEmpty(json)) {
            try {
                return JSON.parseArray(json, claszz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        if (StringUtils.isNotEmpty(json)) {
            try {
                T result = JSON.parseObject(json, clazz);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null when serialization throws.
     */
    public static String toJSONString(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
