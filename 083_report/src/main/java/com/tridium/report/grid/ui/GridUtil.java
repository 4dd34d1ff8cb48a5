/*
 * Static helpers shared by the grid views that turn grid cells into display text, status-line
 * summaries, hyperlink ords and status colours. Each method reads only from the GridModel and
 * arguments it is given.
 */
package com.tridium.report.grid.ui;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.naming.BOrd;
import javax.baja.report.grid.GridModel;
import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatus;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.util.BFormat;

public class GridUtil
{
  /**
   * A null cell gives "-". Otherwise the column's BFormat is applied with cx, or toString is used
   * when the column has no format.
   */
  public static String getString(GridModel grid, int row, int col, Context cx)
  {
    BObject obj = grid.getObjectAt(row, col);
    if (obj == null) return "-";
    BFormat format = grid.getColumnFormat(col);
    return format == null ? obj.toString() : format.format(obj, cx);
  }

  /**
   * For example, column "Temp" holding 72 with a non-null link in column 0 gives "Link to <ord> |
   * Temp = 72". A null value gives "Temp = ". With linkFirstColOnly true and col 2, the link part
   * is left out.
   */
  public static String getSummary(GridModel grid, int row, int col, BOrd hyperlink, boolean linkFirstColOnly, Context cx)
  {
    BObject obj = grid.getObjectAt(row, col);
    String text = grid.getColumnName(col) + " = " + (obj == null ? "" : obj.toString());
    if (!hyperlink.isNull() && (!linkFirstColOnly || col == 0))
    {
      hyperlink = makeHyperlink(grid, row, hyperlink);
      text = "Link to " + hyperlink + " | " + text;
    }
    return text;
  }

  /**
   * The link is made relative to the row's first-column component. That component's
   * session-relative nav ord is combined with hyperlink and normalized. A null hyperlink gives
   * BOrd.NULL, and a non-component or null first cell gives hyperlink unchanged.
   */
  public static BOrd makeHyperlink(GridModel grid, int row, BOrd hyperlink)
  {
    if (hyperlink.isNull()) return BOrd.NULL;
    BObject base = grid.getObjectAt(row, 0);
    if (base == null || !base.isComponent()) return hyperlink;
    BOrd baseOrd = base.asComponent().getNavOrd().relativizeToSession();
    return BOrd.make(baseOrd, hyperlink).normalize();
  }

  /**
   * Flags are tested in a fixed order, disabled, fault, down, alarm, stale, overridden, so a
   * status that is both fault and alarm gets the fault colour. Null is returned for non-status
   * objects and for statuses with none of these flags.
   */
  public static BBrush getStatusFg(BObject obj)
  {
    if (obj instanceof BIStatusValue)
    {
      BStatus s = ((BIStatusValue)obj).getStatusValue().getStatus();
      if      (s.isDisabled())   return b(BStatus.disabledFg);
      else if (s.isFault())      return b(BStatus.faultFg);
      else if (s.isDown())       return b(BStatus.downFg);
      else if (s.isAlarm())      return b(BStatus.alarmFg);
      else if (s.isStale())      return b(BStatus.staleFg);
      else if (s.isOverridden()) return b(BStatus.overriddenFg);
    }
    return null;
  }

  /**
   * Uses the same order of flags as getStatusFg, so the foreground and background of one cell
   * always come from the same flag.
   */
  public static BBrush getStatusBg(BObject obj)
  {
    if (obj instanceof BIStatusValue)
    {
      BStatus s = ((BIStatusValue)obj).getStatusValue().getStatus();
      if      (s.isDisabled())   return b(BStatus.disabledBg);
      else if (s.isFault())      return b(BStatus.faultBg);
      else if (s.isDown())       return b(BStatus.downBg);
      else if (s.isAlarm())      return b(BStatus.alarmBg);
      else if (s.isStale())      return b(BStatus.staleBg);
      else if (s.isOverridden()) return b(BStatus.overriddenBg);
    }
    return null;
  }

  /**
   * The cast requires each BStatus colour constant passed here to be a BColor.
   */
  private static BBrush b(BSimple s) { return ((BColor)s).toBrush(); }

}
