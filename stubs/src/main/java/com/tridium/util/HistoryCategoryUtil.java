// Stand-in for the host framework's ord-to-category map of the category service (category module absent): no ord is mapped, so every ord is in no category.
package com.tridium.util;

import javax.baja.category.BCategoryMask;
import javax.baja.naming.BOrd;

public final class HistoryCategoryUtil
{
  private HistoryCategoryUtil() {}

  public static BCategoryMask getCategoryMask(BOrd ord, String stationName)
  {
    return BCategoryMask.NULL;
  }

  public static BCategoryMask getAppliedCategoryMask(BOrd ord, String stationName)
  {
    return BCategoryMask.NULL;
  }

  /** Whether ords of the kind keep their case in the ord map: history ords do not. */
  public static boolean isCaseSensitiveInOrdToCategoryMap(String ord) { return !ord.contains("history:"); }

  /** The ord as the ord map keeps it: lower case where case does not count. */
  public static String convertCaseForOrdToCategoryMap(String ord)
  {
    return isCaseSensitiveInOrdToCategoryMap(ord) ? ord : ord.toLowerCase(java.util.Locale.ROOT);
  }

  /** A history ord of this station in its short form: "history:/station/x" becomes "history:^x". */
  public static BOrd convertToShorthand(BOrd ord, String stationName)
  {
    String s = ord.toString();
    String prefix = "history:/" + stationName + "/";
    return s.startsWith(prefix) ? BOrd.make("history:^" + s.substring(prefix.length())) : ord;
  }

  public static BOrd convertToShorthand(BOrd ord, String stationName, boolean convert)
  {
    return convert ? convertToShorthand(ord, stationName) : ord;
  }

  /** The mask the service's ord map holds for the ord, or the null mask. */
  public static BCategoryMask getOrdMapCategoryMask(BOrd ord, javax.baja.category.BCategoryService service)
  {
    BCategoryMask m = service.getOrdMap().getCategoryMask(BOrd.make(convertCaseForOrdToCategoryMap(ord.toString())));
    return m == null ? BCategoryMask.NULL : m;
  }
}
