/*
 * Null-tolerant helpers for lists, collections and maps: size and index checks, splitting a list
 * into fixed-size groups, and parsing a bracketed, comma-separated string into a set.
 */
package cn.valvofen.lib.util.collections;

import cn.valvofen.lib.util.text.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CollectionsUtil {

    /**
     * Returns null instead of throwing when the list is null or empty or the index is out of
     * range.
     */
    public static <T> T getItem(List<T> list, int index) {
        if (isNotEmpty(list)) {
            if (index >= 0 && index < list.size()) {
                return list.get(index);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static <T> int getSize(List<T> list) {
        return isNotEmpty(list) ? list.size() : 0;
    }

    /**
     * Expects a positive count. Each group is a subList view of the input list, not a copy. For
     * example, 1010 items with count 100 give 10 groups of 100 and a last group of 10, as main
     * prints.
     */
    public static <T> List<List<T>> groupList(List<T> list, int count) {
        int size = list.size();
        int realCount = count;
        List<List<T>> groupList = new ArrayList<>();
        for (int i = 0; i < list.size(); i = i + count) {
            int offset = i + count;
            // Only the last group can run past the end, so the slice is shortened to the items
            // that remain.
            if (offset > size) {
                realCount = size - i;
            }
            groupList.add(list.subList(i, i + realCount));
        }
        return groupList;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isListBlank(List<?> list) {
        return list == null || list.size() == 0;
    }

    public static boolean isNotEmpty(List<?> listData) {
        return listData != null && !listData.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> mapData) {
        return mapData != null && !mapData.isEmpty();
    }

    /**
     * True only when curSize is a valid index into a non-empty list, that is 0 <= curSize < size.
     */
    public static boolean isNotEmptyAndCurrentSize(List<?> listData, int curSize) {
        if (isNotEmpty(listData)) {
            int currSize = listData.size();
            if (curSize >= 0 && curSize < currSize) {
                return true;
            }
        }
        return false;
    }

     public static void main(String args[]){
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 1010 ; i++)
        {
            list.add(i);
        }
        List<List<Integer>> la = groupList(list, 100);
        System.out.println("size===" + la.size());
    }

    /**
     * 从这种格式[4,5,20,12]中去读取strSet值返回
     */
    public static HashSet<String> parseStrSetFromStr(String str) {
        HashSet<String> set = new HashSet<>();
        if (StringUtils.isNotBlank(str)) {
            // Removes every bracket, not just the outer ones, then splits on commas and trims each
            // part. The set drops duplicates, so "[4, 5,4]" gives {"4", "5"}.
            String[] strings = str.replace("[", "")
                    .replace("]", "").split(",");
            if (strings != null && strings.length > 0) {
                for (String tmp : strings) {
                    set.add(tmp.trim());
                }
            }
        }
        return set;
    }
}
