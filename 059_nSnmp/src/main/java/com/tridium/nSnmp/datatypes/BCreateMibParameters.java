package com.tridium.nSnmp.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a generated MIB is named, its SMI version and the enterprise number it sits under.
 */
@NiagaraType
public class BCreateMibParameters
  extends BStruct
{
  /**
   * The name the generated MIB is written under; empty by default.
   */
  public static final Property fileName = newProperty(0, "", null);
  public String getFileName() { return getString(fileName); }
  public void setFileName(String v) { setString(fileName, v, null); }

  /**
   * SMIv1 unless set otherwise.
   */
  public static final Property version = newProperty(0, BSnmpVersions.v1, null);
  public BSnmpVersions getVersion() { return (BSnmpVersions)get(version); }
  public void setVersion(BSnmpVersions v) { set(version, v, null); }

  /** The enterprise number; 0 takes the network's enterprise OID. */
  public static final Property enterprise = newProperty(0, 0, null);
  public int getEnterprise() { return getInt(enterprise); }
  public void setEnterprise(int v) { setInt(enterprise, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCreateMibParameters.class);
}
