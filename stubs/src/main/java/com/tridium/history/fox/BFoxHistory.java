// Stand-in for the history module's history of a remote station over fox (fox module absent): no remote station is reachable.
package com.tridium.history.fox;

import com.tridium.history.BHistory;

import javax.baja.history.BHistoryConfig;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxHistory
  extends BHistory
{
  public BFoxHistory(BFoxHistorySpace space, BHistoryConfig config)
  {
    super(space, config);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxHistory.class);
}
