// Stand-in for the host framework core's action failure (not yet in the core stand-in): ActionInvokeException, only the members the web UI parts call.
package javax.baja.sys;

public class ActionInvokeException
  extends BajaRuntimeException
{
  public ActionInvokeException(String msg, Throwable cause) { super(msg, cause); }
}
