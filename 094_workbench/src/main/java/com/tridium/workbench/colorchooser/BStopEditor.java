package com.tridium.workbench.colorchooser;

import javax.baja.gx.BBrush;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbEditor;

/**
 * BStopEditor edits the color stops of a gradient; each edit sets it modified.
 */
@NiagaraType
public class BStopEditor
  extends BWbEditor
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStopEditor.class);

  public BStopEditor() { this(new BBrush.Stop[0]); }

  /**
   * The stops are copied in and out, so callers never hold the editor's array. The copy is
   * shallow, so the Stop objects themselves are shared.
   */
  public BStopEditor(BBrush.Stop[] stops) { this.stops = stops.clone(); }

  public BBrush.Stop[] getStops() { return stops.clone(); }

  /** Replaces the stops and sets the editor modified. */
  public void setStops(BBrush.Stop[] stops)
  {
    this.stops = stops.clone();
    // Marked modified on every call, even when the stops are the same.
    setModified();
  }

  private BBrush.Stop[] stops;
}
