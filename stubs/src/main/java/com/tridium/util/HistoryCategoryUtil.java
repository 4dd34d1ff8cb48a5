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
}
