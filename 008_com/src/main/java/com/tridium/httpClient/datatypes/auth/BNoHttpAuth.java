package com.tridium.httpClient.datatypes.auth;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Class for not using any Authorization
 */
@NiagaraType
public class BNoHttpAuth extends BAbstractHttpAuth
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * This type adds no headers or parameters; it registers the no-authorization choice with the
   * type system.
   */
  public static final Type TYPE = Sys.loadType(BNoHttpAuth.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
