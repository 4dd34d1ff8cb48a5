package com.tridium.workbench.px;

import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.px.BPxMedia;

/**
 * A single shared instance exists because the constructor is private.
 */
@NiagaraType
@NiagaraSingleton
public class BWbPxMedia
  extends BPxMedia
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.workbench.px.BWbPxMedia(2144809998)1.0$ @*/

  /** INSTANCE constant */
  public static final BWbPxMedia INSTANCE = new BWbPxMedia();

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbPxMedia.class);

//endregion Type

//region Constructor

  /**
   * Private constructor to prevent outside instantiation.
   */
  private BWbPxMedia()
  {
  }

//endregion Constructor

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
