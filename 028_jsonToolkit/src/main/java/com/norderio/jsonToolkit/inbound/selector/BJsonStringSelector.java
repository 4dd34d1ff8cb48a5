package com.norderio.jsonToolkit.inbound.selector;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A selector whose selected value is text. */
@NiagaraType
public abstract class BJsonStringSelector
  extends BJsonSelector
{
  /**
   * Transient, so the selected text is not saved and starts empty after a restart.
   */
  public static final Property out = newProperty(Flags.TRANSIENT | Flags.READONLY | Flags.SUMMARY, BString.DEFAULT, null);
  public String getOut() { return getString(out); }
  public void setOut(String v) { setString(out, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonStringSelector.class);

  @Override
  public Property getOutProperty() { return out; }

  /** Sets the selected text; null (a JSON null) empties the output and marks the status null. */
  protected void setOutValue(String value)
  {
    // An empty output with a null status tells a JSON null apart from an empty string, which
    // leaves the status non-null.
    setOut(value == null ? "" : value);
    setStatus(BStatus.makeNull(getStatus(), value == null));
  }
}
