package com.tridium.ace.point;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point discovery preferences of an ACE device: its leaves are ACE point leaves.
 */
@NiagaraType
public class BAcePointDiscoveryPreferences
  extends BNDiscoveryPreferences
{
  /**
   * Tells discovery to build its leaves as BAcePointDiscoveryLeaf.
   */
  public Type getDiscoveryLeafType() { return BAcePointDiscoveryLeaf.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAcePointDiscoveryPreferences.class);
}
