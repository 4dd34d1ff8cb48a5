package com.tridium.nd.sysdef;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.util.BRetryableAction;

import javax.baja.nd.BStationRole;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Retries persisting the parent station's SysDef data. The first run is after delay (default 2 s,
 * at least 1 s), and retries are spaced by retryInterval (default 30 s, at least 15 s).
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "delay",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(2)",
    override = true,
    facets = @Facet(name="BFacets.MIN", value="BRelTime.makeSeconds(1)")
  ),
  @NiagaraProperty(
    name = "retryInterval",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(30)",
    override = true,
    facets = @Facet(name="BFacets.MIN", value="BRelTime.makeSeconds(15)")
  )
})
public class BPersistTask
  extends BRetryableAction
{

/*-
class BPersistTask
{
  properties
  {
    delay : BRelTime
      default { [BRelTime.makeSeconds(2)] }
      facets { [BFacets.MIN, BRelTime.makeSeconds(1)] }
      override = true;
    retryInterval : BRelTime
      default { [BRelTime.makeSeconds(30)] }
      facets { [BFacets.MIN, BRelTime.makeSeconds(15)] }
      override = true;
  }
}

-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "delay"

  /**
   * Slot for the {@code delay} property.
   */
  public static final Property delay = newProperty(0, BRelTime.makeSeconds(2), BFacets.make(BFacets.MIN, BRelTime.makeSeconds(1)));

  //endregion Property "delay"

  //region Property "retryInterval"

  /**
   * Slot for the {@code retryInterval} property.
   */
  public static final Property retryInterval = newProperty(0, BRelTime.makeSeconds(30), BFacets.make(BFacets.MIN, BRelTime.makeSeconds(15)));

  //endregion Property "retryInterval"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPersistTask.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  protected void doExecution() throws Exception
  {
    ProviderSession session = null; 
    try
    {
      // The task must be a property of a BProviderStation that sits directly under a
      // BNiagaraNetwork; otherwise these casts fail.
      BNiagaraNetwork network = (BNiagaraNetwork)getParent().getParent();

      session = network.getSysDefProvider().createSession("persist", null);
      // NONE means nothing was written, so no sync is scheduled.
      BResolveBits updated = session.persist((BProviderStation)getParent());
      
      // now safe to reflect the network change
      if (!updated.equals(BResolveBits.NONE))
      {
        network.scheduleSync(BStationRole.subordinate);
        network.scheduleSync(BStationRole.supervisor);
      }
    }
    finally
    {
      // Closed on every path. A failure in persist propagates out of doExecution after the close.
      if (session != null) session.close();
    }
  }

}
