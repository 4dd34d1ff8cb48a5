package com.tridium.nSnmp.table;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One row of a polled SNMP table: its index and one status value per sequence element.
 */
@NiagaraType
public class BSnmpTableRow
  extends BComponent
{
  /**
   * Flagged READONLY, so users cannot edit it. Code sets it through setIndex().
   */
  public static final Property index = newProperty(Flags.READONLY, "", null);
  public String getIndex() { return getString(index); }
  public void setIndex(String v) { setString(index, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpTableRow.class);
}
