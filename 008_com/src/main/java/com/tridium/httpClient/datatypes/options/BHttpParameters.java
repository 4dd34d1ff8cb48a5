/*
 * Parameter options component with no behaviour of its own. Its distinct type keeps merge from
 * mixing it with a supplier's header options.
 */
package com.tridium.httpClient.datatypes.options;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHttpParameters
    extends BAbstractHttpOptions
{

  /**
   * Get the type.
   */
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BHttpParameters.class);

}
