// Stand-in for the host runtime's event of a service added (id 0) or removed (id 1) (the framework core is absent).
package com.tridium.sys.service;

import javax.baja.sys.BIService;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BServiceEvent
  extends BObject
{
  public static final int ADDED = 0;
  public static final int REMOVED = 1;

  public BServiceEvent(int id, BIService service)
  {
    this.id = id;
    this.service = service;
  }

  public int getId() { return id; }
  public BIService getService() { return service; }
  public Type getServiceType() { return ((BObject)service).getType(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServiceEvent.class);

  private final int id;
  private final BIService service;
}
