package com.tridium.email.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

/**
 * BEmailCssResource is a CSS Resource for the email backend.
 *
 */
@NiagaraType
@NiagaraSingleton
public class BEmailCssResource
  extends BCssResource
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>static</code> singleton instance of this class.
   */
  public static final BEmailCssResource INSTANCE = new BEmailCssResource();

  /**
   * INSTANCE is created before TYPE is assigned, so the constructor must not call getType, which
   * would return null at that point.
   */
  @Override
  public Type getType() { return TYPE; }

  /**
   * Slot for the <code>static</code> type of this class.
   */
  public static final Type TYPE = Sys.loadType(BEmailCssResource.class);

  //region Constructor
  private BEmailCssResource()
  {
    // The stylesheet list holds exactly one ord; BEmailJsBuild lists this type as a dependency, so
    // the CSS loads with the email scripts.
    super(new BOrd[] {BOrd.make("module://email/rc/email.css")});
  }
  //endregion
}
