// Stand-in for the host framework's not-connected error (the framework core is absent).
package javax.baja.net;

public class NotConnectedException
  extends java.io.IOException
{
  public NotConnectedException() { super("Not connected"); }
  public NotConnectedException(String msg) { super(msg); }
}
