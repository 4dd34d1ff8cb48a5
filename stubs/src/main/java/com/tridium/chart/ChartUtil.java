// Stand-in for the chart module's drawing helpers (chart module absent): gradients for bar fills.
package com.tridium.chart;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;

public final class ChartUtil
{
  private ChartUtil() {}

  /** A solid brush becomes a vertical gradient from a lighter shade to its colour; other brushes stay as they are. */
  public static BBrush makeGradient(BBrush brush)
  {
    if (brush == null || !(brush.getPaint() instanceof BBrush.Solid)) return brush;
    BColor c = ((BBrush.Solid)brush.getPaint()).getColor();
    BColor light = BColor.make((c.getRed() + 255) / 2, (c.getGreen() + 255) / 2, (c.getBlue() + 255) / 2, c.getAlpha());
    return BBrush.makeLinearGradient(new BBrush.Stop[] { new BBrush.Stop(0, light), new BBrush.Stop(1, c) }, 0, 90);
  }
}
