package com.tridium.platform.ui.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BBox is an empty widget of a fixed preferred size, used as a spacer.
 */
@NiagaraType
public class BBox
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBox.class);

  /**
   * With no size given the preferred size is 0 by 0.
   */
  public BBox() {}

  public BBox(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

  /**
   * Always the given size, whatever the box holds.
   */
  public void computePreferredSize() { setPreferredSize(width, height); }

  private double width;
  private double height;
}
