// Stand-in for the host framework's ord-to-category map of the category service (category module absent): the station's category service's ord map, for a history ord in its full or shorthand form.
package com.tridium.util;

import javax.baja.category.BCategoryMask;
import javax.baja.naming.BOrd;

public final class HistoryCategoryUtil
{
  private HistoryCategoryUtil() {}

  /** The mask the category service's ord map holds for the ord, or the null mask. */
  public static BCategoryMask getCategoryMask(BOrd ord, String stationName)
  {
    return mask(ord, stationName, false);
  }

  /** The mask of the ord in the ord map, else of its nearest mapped ancestor, or the null mask. */
  public static BCategoryMask getAppliedCategoryMask(BOrd ord, String stationName)
  {
    return mask(ord, stationName, true);
  }

  private static BCategoryMask mask(BOrd ord, String stationName, boolean applied)
  {
    javax.baja.sys.BIService s = javax.baja.sys.Sys.findService(javax.baja.category.BCategoryService.TYPE).orElse(null);
    if (s == null) return BCategoryMask.NULL;
    javax.baja.category.BOrdToCategoryMap map = ((javax.baja.category.BCategoryService)s).getOrdMap();
    for (BOrd o : new BOrd[] { ord, convertToShorthand(ord, stationName) })
    {
      BOrd key = BOrd.make(convertCaseForOrdToCategoryMap(o.toString()));
      BCategoryMask m = applied ? map.getAppliedCategoryMask(key) : map.getCategoryMask(key);
      if (m != null) return m;
    }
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
