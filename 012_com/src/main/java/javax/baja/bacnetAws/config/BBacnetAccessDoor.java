/*
 * Subclasses the shared BACnet access door config class and adds no behaviour. Its only members
 * register and return its own Baja Type.
 */
package javax.baja.bacnetAws.config;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * @deprecated use javax.baja.bacnet.config.BBacnetAccessDoor
 */
@NiagaraType
@Deprecated
public class BBacnetAccessDoor
  extends javax.baja.bacnet.config.BBacnetAccessDoor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAccessDoor.class);
}
