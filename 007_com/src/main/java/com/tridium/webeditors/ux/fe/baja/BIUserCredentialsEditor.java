/*
 * Declares a Niagara interface type that adds no methods to BInterface.
 */
package com.tridium.webeditors.ux.fe.baja;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface for a typical userName/password credentials editor
 */
@NiagaraType
public interface BIUserCredentialsEditor
  extends BInterface
{
  /**
   * Loaded through Sys when the interface initializes, so the type can be looked up.
   */
  public static final Type TYPE = Sys.loadType(BIUserCredentialsEditor.class);
}
