// Stand-in for the host framework's error of a missing agent (the framework core is absent).
package javax.baja.agent;

import javax.baja.sys.BajaRuntimeException;

public class NoSuchAgentException
  extends BajaRuntimeException
{
  public NoSuchAgentException(String msg) { super(msg); }
}
