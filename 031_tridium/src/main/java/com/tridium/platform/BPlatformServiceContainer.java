package com.tridium.platform;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPlatformServiceContainer holds the platform services of a host.
 */
@NiagaraType
public class BPlatformServiceContainer
  extends BComponent
{
  /**
   * Every instance reports the one Type loaded for this class when the class is initialized.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformServiceContainer.class);

  /** The platform services it holds. */
  public BPlatformService[] getPlatformServices() { return getChildren(BPlatformService.class); }
}
