package com.norderio.entsecHx.orionToolsHx;

import com.norderio.entsecHx.orionHx.BHxRefFE;

import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxSmartRefFE edits a BRef within a smart table's dialogs: the choice among the objects of the
 * ref's target type, as BHxRefFE.
 */
@NiagaraType
@NiagaraSingleton
public class BHxSmartRefFE
  extends BHxRefFE
{
  /**
   * The one instance callers use; the protected constructor leaves further instances to
   * subclasses.
   */
  public static final BHxSmartRefFE INSTANCE = new BHxSmartRefFE();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxSmartRefFE.class);

  protected BHxSmartRefFE() {}
}
