/*
 * Holds integer resource IDs for font-related attributes. Because alpha is assigned in a static
 * initializer, it is not a compile-time constant and is not inlined into callers.
 */
package res.ids;

public final class FontAttrIds {
   public static final int alpha;
   public static final int font = 2130969047;
   public static final int fontProviderAuthority = 2130969049;
   public static final int fontProviderCerts = 2130969050;
   public static final int fontProviderFetchStrategy = 2130969051;
   public static final int fontProviderFetchTimeout = 2130969052;
   public static final int fontProviderPackage = 2130969053;
   public static final int fontProviderQuery = 2130969054;
   public static final int fontProviderSystemFontFamily = 2130969055;
   public static final int fontStyle = 2130969056;
   public static final int fontVariationSettings = 2130969057;
   public static final int fontWeight = 2130969058;
   public static final int ttcIndex = 2130969621;

   static {
      alpha = 2130968633;
   }
}
