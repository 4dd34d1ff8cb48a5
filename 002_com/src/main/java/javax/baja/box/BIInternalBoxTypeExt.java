package javax.baja.box;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Marker subtype of BIBoxTypeExt that declares no members of its own, so implementers only need
 * the parent's methods.
 */
@NiagaraType
public interface BIInternalBoxTypeExt extends BIBoxTypeExt
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BIInternalBoxTypeExt.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
