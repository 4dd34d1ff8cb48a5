/*
 * Subclasses the shared BACnet command config class and adds no behaviour. Its only members
 * register and return its own Baja Type.
 */
package javax.baja.bacnetAws.config;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * @deprecated use javax.baja.bacnet.config.BBacnetCommand
 */
@NiagaraType
@Deprecated
public class BBacnetCommand
  extends javax.baja.bacnet.config.BBacnetCommand
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetCommand.class);
}
