// Stand-in for the history module's audit history service (audit history absent): the station's audit trail service, kept out of exports.
package com.tridium.history.audit;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAuditHistoryService
  extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuditHistoryService.class);
}
