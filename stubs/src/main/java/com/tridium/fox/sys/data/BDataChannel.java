// Stand-in for the host framework's fox data channel (fox module absent): would resolve an ord on the remote station; no station is reachable here.
package com.tridium.fox.sys.data;

import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataChannel
  extends com.tridium.fox.sys.BFoxChannel
{
  public BDataChannel() { super("data"); }

  /** No remote station sends requests here. */
  public com.tridium.fox.session.FoxResponse process(com.tridium.fox.session.FoxRequest request) throws Exception
  {
    throw new UnresolvedException("No remote station");
  }

  public BObject resolve(BOrd ord, String[] params) throws Exception { return resolve(ord); }

  public BObject resolve(BOrd ord) throws Exception
  {
    throw new UnresolvedException("No remote station: " + ord);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataChannel.class);
}
