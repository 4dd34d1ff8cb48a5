// Stand-in for the security application's history consolidator (entsec module absent): an app table of history records that purges the expired ones.
package com.norderio.entsec.orionTools.history;

import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.query.util.Predicates;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOrionHistoryConsolidator
  extends com.norderio.entsec.orionTools.BAppTable
{
  public static final Property enabled = newProperty(0, true, null);
  /** How long a record is kept. */
  public static final Property dataExpiration = newProperty(0, BRelTime.makeHours(24 * 365), null);
  /** When the expired records are purged. */
  public static final Property autoPurge = newProperty(0, new BTimeTrigger(), null);
  /** Deletes the records whose timestamp is older than the expiration. */
  public static final Action purgeExpiredData = newAction(0, null);

  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public BRelTime getDataExpiration() { return (BRelTime)get(dataExpiration); }
  public BTimeTrigger getAutoPurge() { return (BTimeTrigger)get(autoPurge); }
  public void setAutoPurge(BTimeTrigger v) { set(autoPurge, v, null); }
  /** True for a consolidator shown within another's report. */
  public boolean isSubReport() { return getParent() instanceof BOrionHistoryConsolidator; }

  public void doPurgeExpiredData()
  {
    OrionType type = (OrionType)getRowType().getResolvedType();
    try (OrionSession session = getOrionDatabase().createSession(null))
    {
      session.delete(type, Predicates.le(type.getProperty("timestamp"), BAbsTime.make(BAbsTime.now().getMillis() - getDataExpiration().getMillis())));
    }
  }

  public static final Type TYPE = Sys.loadType(BOrionHistoryConsolidator.class);
  @Override public Type getType() { return TYPE; }
}
