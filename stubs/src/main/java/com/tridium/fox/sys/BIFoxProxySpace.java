// Stand-in for the fox module's interface of a remote station's space reached over a fox session (fox module absent).
package com.tridium.fox.sys;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFoxProxySpace
  extends BInterface
{
  Type TYPE = Sys.loadType(BIFoxProxySpace.class);

  void init(BFoxSession session) throws Exception;

  void cleanup(BFoxSession session) throws Exception;
}
