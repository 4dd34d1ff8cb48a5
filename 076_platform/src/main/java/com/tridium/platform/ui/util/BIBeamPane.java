/*
 * Lays out the edge children with top and bottom spanning the full width at their preferred
 * heights, then places the center at its preferred width (capped at the pane width), horizontally
 * centered in the remaining band. Left and right fill the space on either side of the center. If
 * the center is null or hidden, left and right each take half the width.
 */
package com.tridium.platform.ui.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;

/**  Provides a BEdgePane extension that lays out the center component
 *   to only be as wide as needed to fit within the space and takes up zero area when not
 *   displayed.
 *
 */
@NiagaraType
 public class BIBeamPane
        extends BEdgePane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIBeamPane.class);
  
  public void childCalledRelayout(BWidget child)
  {
    // Only top, bottom and center changes can move the band or the center edges, so a left or
    // right child asking to relayout does not trigger one.
    if ((child != getLeft()) && (child != getRight()))
    {
      this.relayout();
    }
  }
    
  public void doLayout(BWidget[] children)
  {
  
    double y, x, w, h;
    y = 0;
    x = 0;
    w = getWidth();
    h = getHeight();
    double min = y;
    double max = h;
    BWidget c;
    double cw, ch;
    double cleft = w / 2;
    double cright = cleft;

    if(!(c = getTop()).isNull() && c.isVisible())
    {
      c.computePreferredSize();
      ch = c.getPreferredHeight();
      ch = Math.min(max-min, ch);
      c.setBounds(x, min, w, ch);
      min += ch;
    }
    
    if(!(c = getBottom()).isNull() && c.isVisible())
    {
      c.computePreferredSize();
      ch = c.getPreferredHeight();
      ch = Math.min(max-min, ch);
      c.setBounds(x, max-ch, w, ch);
      max -= ch;
    }
    
    if(!(c = getCenter()).isNull() && c.isVisible())
    {
      c.computePreferredSize();
      cw = c.getPreferredWidth();
      cw = Math.min(w, cw);
      // For example, w = 400 and a center preferred width of 100 give cleft = 150 and cright =
      // 250, so left spans 0–150 and right spans 250–400.
      cleft -= cw/2;
      cright += cw/2;
      c.setBounds(cleft, min, cw, max-min);
    }
    if(!(c = getLeft()).isNull() && c.isVisible())
      c.setBounds(x, min, cleft, max-min);
    if(!(c = getRight()).isNull() && c.isVisible())
      c.setBounds(cright, min, w-cright, max-min);
  }
}
