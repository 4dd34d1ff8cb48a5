package com.tridium.email.ux;

import javax.baja.converters.ux.BConvertersJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * BEmailJsBuild models a minified set of JavaScript for the Email Backend.
 *
 */
@NiagaraType
@NiagaraSingleton
public final class BEmailJsBuild
  extends BJsBuild
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>static</code> singleton instance of this class.
   */
  public static final BEmailJsBuild INSTANCE = new BEmailJsBuild();

  /**
   * INSTANCE is built before TYPE is set, so the constructor runs while TYPE is still null and
   * must not depend on getType.
   */
  @Override
  public Type getType() { return TYPE; }

  /**
   * Slot for the <code>static</code> type of this class.
   */
  public static final Type TYPE = Sys.loadType(BEmailJsBuild.class);

  //region Constructor
  private BEmailJsBuild()
  {
    // Dependencies are given as types: the web editors and converters builds, plus
    // BEmailCssResource so the email stylesheet is pulled in alongside the minified bundle.
    super("email",
          BOrd.make("module://email/rc/email.built.min.js"),
          new Type[] {BWebEditorsJsBuild.TYPE,
                      BConvertersJsBuild.TYPE,
                      BEmailCssResource.TYPE
                     }
    );
  }
  //endregion


}
