package com.tridium.provisioningNiagara.component;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.search.BSearchService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A job step for removing properties from Niagara objects.
 */
@NiagaraType
@NiagaraProperty(
    name="target",
    type="BOrd",
    defaultValue="BOrd.make(\"station:|slot:/\")"
)
@NiagaraProperty(
    name="propertyName",
    type="String",
    defaultValue=""
)
@NiagaraProperty(
    name="useNeql",
    type="boolean",
    defaultValue="false"
)
@NiagaraProperty(
    name="neqlPredicate", 
    type="String", 
    defaultValue=""
)
public class BRemovePropertyJobStep extends BDeviceJobStep
{
  // Slots
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
  //region Property "target"
  
  /**
   * Slot for the {@code target} property.
   * @see #getTarget
   * @see #setTarget
   */
  public static final Property target = newProperty(0, BOrd.make("station:|slot:/"), null);
  
  /**
   * Get the {@code target} property.
   * @see #target
   */
  public BOrd getTarget() { return (BOrd)get(target); }
  
  /**
   * Set the {@code target} property.
   * @see #target
   */
  public void setTarget(BOrd v) { set(target, v, null); }
  
  //endregion Property "target"
  
  //region Property "propertyName"
  
  /**
   * Slot for the {@code propertyName} property.
   * @see #getPropertyName
   * @see #setPropertyName
   */
  public static final Property propertyName = newProperty(0, "", null);
  
  /**
   * Get the {@code propertyName} property.
   * @see #propertyName
   */
  public String getPropertyName() { return getString(propertyName); }
  
  /**
   * Set the {@code propertyName} property.
   * @see #propertyName
   */
  public void setPropertyName(String v) { setString(propertyName, v, null); }
  
  //endregion Property "propertyName"
  
  //region Property "useNeql"
  
  /**
   * Slot for the {@code useNeql} property.
   * @see #getUseNeql
   * @see #setUseNeql
   */
  public static final Property useNeql = newProperty(0, false, null);
  
  /**
   * Get the {@code useNeql} property.
   * @see #useNeql
   */
  public boolean getUseNeql() { return getBoolean(useNeql); }
  
  /**
   * Set the {@code useNeql} property.
   * @see #useNeql
   */
  public void setUseNeql(boolean v) { setBoolean(useNeql, v, null); }
  
  //endregion Property "useNeql"
  
  //region Property "neqlPredicate"
  
  /**
   * Slot for the {@code neqlPredicate} property.
   * @see #getNeqlPredicate
   * @see #setNeqlPredicate
   */
  public static final Property neqlPredicate = newProperty(0, "", null);
  
  /**
   * Get the {@code neqlPredicate} property.
   * @see #neqlPredicate
   */
  public String getNeqlPredicate() { return getString(neqlPredicate); }
  
  /**
   * Set the {@code neqlPredicate} property.
   * @see #neqlPredicate
   */
  public void setNeqlPredicate(String v) { setString(neqlPredicate, v, null); }
  
  //endregion Property "neqlPredicate"
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BRemovePropertyJobStep.class);
  
  //endregion Type
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  
  @Override
  protected void doRun(BBatchJobService service, BDeviceStepDetails sd,
    BDevice device, DeviceNetworkJobOp op) throws Exception
  {
    // The connection is opened in try-with-resources so the station session is closed on every
    // exit path, including the early returns below.
    try (ProvisioningConnectionUtil conUtil = new ProvisioningConnectionUtil(device, sd))
    {
      BFoxSession fox = conUtil.getEngagedFoxSession();
      List<BComponent> targets = new ArrayList<>();
      if(getUseNeql())
      {
        BSearchService searchService = (BSearchService)fox.getService(BSearchService.TYPE);
        if (searchService == null)
        {
          // A missing search service on the remote station fails the step, because the predicate
          // cannot be evaluated.
          sd.failed("provisioningNiagara", "SetPropertyJobStep.failed.noSearchService");
          sd.complete(BJobState.failed);
          return;
        }
        // Matching is delegated to the set-property step, so both steps resolve the predicate the
        // same way; a null result is treated like an empty one.
        Array<BComponent> neqls = BSetPropertyJobStep.findMatchingObjects(getNeqlPredicate(), searchService, sd);
        // No match is recorded as a failure message, yet the step completes as success, so an
        // empty search does not fail the job.
        if(neqls == null || neqls.isEmpty())
        {
          sd.failed("provisioningNiagara", "SetPropertyJobStep.failed.noSearchResults");
          sd.complete(BJobState.success);
          return;
        } else
        {
          for(BComponent neql : neqls)
          {
            targets.add(neql);
          }
        }
      }
      else
      {
        BObject target = getTarget().get(fox);
        if(target instanceof BComponent)
        {
          targets.add(target.asComponent());
        } else
        {
          // Only components carry dynamic properties, so any other resolved object fails the step
          // before anything is removed.
          sd.failed("provisioningNiagara", "RemovePropertyJobStep.failed.notComponent", getPropertyName());
          sd.complete(BJobState.failed);
          return;
        }
      }
      
      for(BComponent target : targets)
      {
        String ordDisplay = getTarget().toString();
        // The target is leased before its slot path and properties are read, so they reflect the
        // remote component.
        target.lease();
        // The display string starts as the configured ord and is replaced by the target's own slot
        // path, which names the actual object when NEQL finds several.
        ordDisplay = target.getSlotPath().toDisplayString();
        
        // The name is escaped because slot names are stored escaped; a name with special
        // characters would otherwise not be found.
        String propertyName = SlotPath.escape( getPropertyName() );
        Property previous = target.getProperty(propertyName);
        // A target without the property is skipped silently and records neither success nor
        // failure.
        if ( previous != null )
        {
          // Frozen properties are part of the type and cannot be removed, so only dynamic ones are
          // deleted.
          if (!previous.isFrozen())
          {
            target.remove(previous);
            sd.vaMessage("RemovePropertyJobStep.propertyRemoved", new String[] {getPropertyName(), ordDisplay});
            sd.success();
          }
          else
          {
            sd.vaFailed("RemovePropertyJobStep.failed.isFrozen", new String[] {getPropertyName()});
            // A frozen match marks the step failed, but the loop keeps processing the remaining
            // targets.
            sd.complete(BJobState.failed);
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any exception, including a failed connection or remove, ends the whole step as failed.
      sd.failed("provisioningNiagara", "RemovePropertyJobStep.failed", getPropertyName(), e);
      sd.complete(BJobState.failed);
    }
  }
  
  /**
   * Summarizes the step by selection mode: the predicate text in NEQL mode, otherwise the target
   * ord, followed by the property name.
   */
  @Override
  public String toString(Context cx)
  {
    String type;
    String targetStr;
    String propName;
    if(getUseNeql())
    {
      type = "NEQL";
      targetStr = getNeqlPredicate();
    } else
    {
      type = "ORD";
      targetStr = getTarget().toString();
    }
    propName = getPropertyName();
    return getLexicon().getText("RemovePropertyJobStep.display", new Object[] { type, targetStr, propName });
  }
}
