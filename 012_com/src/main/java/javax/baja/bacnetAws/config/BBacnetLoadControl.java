/*
 * Subclasses the shared BACnet load control config class and adds no behaviour. Its only members
 * register and return its own Baja Type.
 */
package javax.baja.bacnetAws.config;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * @deprecated use javax.baja.bacnet.config.BBacnetLoadControl
 */
@NiagaraType
@Deprecated
public class BBacnetLoadControl
  extends javax.baja.bacnet.config.BBacnetLoadControl
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetLoadControl.class);
}
