package javax.baja.web;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWebProfileConfig holds a user's web profile settings.
 */
@NiagaraType
public class BWebProfileConfig
  extends BStruct
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebProfileConfig.class);
}
