package javax.baja.web;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The port a web service listens on: the number that clients use and whether the server binds
 * to the loopback interface only.
 */
@NiagaraType
@NiagaraProperty(name = "publicServerPort", type = "int", defaultValue = "80")
@NiagaraProperty(name = "bindToLoopback", type = "boolean", defaultValue = "false")
public final class BServerPort
  extends javax.baja.firewall.BServerPort
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the {@code bindToLoopback} property. */
  public static final Property bindToLoopback = newProperty(0, false, null);

  /** Get the {@code bindToLoopback} property. */
  public boolean getBindToLoopback() { return getBoolean(bindToLoopback); }

  /** Set the {@code bindToLoopback} property. */
  public void setBindToLoopback(boolean v) { setBoolean(bindToLoopback, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServerPort.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BServerPort() { setPublicServerPort(80); }

  /**
   * The web service uses this for its property defaults: 80 for httpPort and 443 for httpsPort.
   * The no-argument constructor also sets 80, matching the annotation's default.
   */
  public BServerPort(int port)
  {
    setPublicServerPort(port);
  }

  /** The port the server socket binds to: the public port, as no forwarding is set up here. */
  public int getBindingPort()
  {
    return getPublicServerPort();
  }
}
