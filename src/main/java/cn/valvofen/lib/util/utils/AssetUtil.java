/*
 * Declares an empty class with no members.
 */
package cn.valvofen.lib.util.utils;

public class AssetUtil {
}
