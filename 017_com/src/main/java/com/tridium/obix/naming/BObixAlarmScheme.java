/*
 * Resolves an obix query against an alarm service or alarm class into an oBIX feed or query object
 * that wraps that source. Only the first segment of the query is inspected. The resolved target
 * keeps the base, so later resolution stays anchored to the alarm source. Any other base object or
 * segment name ends in BadUriErr.
 */
package com.tridium.obix.naming;

import com.tridium.obix.server.BAlarmServiceFeed;
import com.tridium.obix.server.BAlarmServiceQuery;
import com.tridium.obix.util.BadUriErr;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixAlarmScheme resolves the following on an alarm service or alarm class:
 *
 *   - alarmFeed - return a BAlarmServiceFeed
 *   - alarmQuery - return a BAlarmServiceQuery
 */
@NiagaraType
public class BObixAlarmScheme
  extends BObject
  implements BIObixScheme
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixAlarmScheme.class);

  @Override
  public boolean isCachable() { return true; }

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query) 
  {
    // The cast assumes the scheme is only handed ObixQuery instances; nameAt(0) parses the body on
    // first use.
    ObixQuery q = (ObixQuery)query;
    String s    = q.nameAt(0);
    BObject o   = base.get();

    if (o instanceof BAlarmService)
    {
      BAlarmService svc = (BAlarmService)o;
      if ("alarmFeed".equals(s))
        return new ObixTarget(base, new BAlarmServiceFeed(svc));
      if ("alarmQuery".equals(s))
        return new ObixTarget(base, new BAlarmServiceQuery(svc));
    }
    
    if (o instanceof BAlarmClass)
    {
      BAlarmClass ac = (BAlarmClass)o;
      if ("alarmFeed".equals(s))
        return new ObixTarget(base, new BAlarmServiceFeed(ac));
      if ("alarmQuery".equals(s))
        return new ObixTarget(base, new BAlarmServiceQuery(ac));
    }
        
    // Also reached for an unrecognized name when the base is an alarm service or alarm class.
    throw new BadUriErr();
  }
  
}
