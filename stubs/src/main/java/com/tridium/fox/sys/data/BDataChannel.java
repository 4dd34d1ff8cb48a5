// Stand-in for the host framework's fox data channel (fox module absent): would resolve an ord on the remote station; no station is reachable here.
package com.tridium.fox.sys.data;

import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataChannel
  extends BObject
{
  public BObject resolve(BOrd ord) throws Exception
  {
    throw new UnresolvedException("No remote station: " + ord);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataChannel.class);
}
