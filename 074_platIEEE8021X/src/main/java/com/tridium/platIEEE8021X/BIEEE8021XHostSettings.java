package com.tridium.platIEEE8021X;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIEEE8021XHostSettings is the 802.1X setup of a host: a settings component
 * per network adapter, by adapter name, and whether the host lets it be changed.
 */
@NiagaraType
public class BIEEE8021XHostSettings
  extends BComponent
{
  /**
   * The vector's children are adapter settings named by their escaped adapter names.
   */
  public static final Property adapterSettings = newProperty(0, new BVector(), null);
  public BVector getAdapterSettings() { return (BVector)get(adapterSettings); }

  /**
   * Host-wide, apart from the per-adapter flag of the same name.
   */
  public static final Property ieee8021XReadonly = newProperty(0, false, null);
  public boolean getIeee8021XReadonly() { return getBoolean(ieee8021XReadonly); }
  public void setIeee8021XReadonly(boolean v) { setBoolean(ieee8021XReadonly, v, null); }

  /** The settings of the adapter of that (escaped) name, made when missing. */
  public BIEEE8021XAdapterSettings getOrMakeAdapter(String name)
  {
    // The name must already be escaped, as loadFromSession does, or the lookup misses and a second
    // child is added.
    BIEEE8021XAdapterSettings a = (BIEEE8021XAdapterSettings)getAdapterSettings().get(name);
    // A new adapter starts with every setting at its default.
    if (a == null) getAdapterSettings().add(name, a = new BIEEE8021XAdapterSettings());
    return a;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIEEE8021XHostSettings.class);
}
