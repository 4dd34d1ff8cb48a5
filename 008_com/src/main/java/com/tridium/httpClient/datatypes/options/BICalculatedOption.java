/*
 * Interface for option values computed on demand; prepare leaves out a slot of this kind when
 * calculate returns null.
 */
package com.tridium.httpClient.datatypes.options;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BICalculatedOption
    extends BInterface
{

  public static final Type TYPE = Sys.loadType(BICalculatedOption.class);

  String calculate();
}
