/*
 * Defines a data policy as a component whose id property names the data id it registers under with
 * the analytic service, along with missing-data and outlier settings. updateConfig validates the
 * id, checks that no other policy holds it, keeps the service registry in step with targetId and
 * sets config state 2 for a fault or 0 for ok. It runs on start and whenever id changes while
 * running. Stopping unregisters the id and clears targetId. Once running, the component accepts
 * only a BAnalyticDataFolder as parent.
 */
package com.norderio.analytics.data;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.algorithm.outlier.BOutlierHandling;
import com.norderio.analytics.util.Utils;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;

/**
 * Children of BAnalyticDataFolders can be defined to extend the
 * AnalyticDataPolicy by changing ID, aggregation and rollup behaviour.
 * This definition can also modify missingDataStrategy and outlier
 * properties to change how outliers and null values are handled.
 *
 */
@NiagaraType
  @NiagaraProperties( {
    @NiagaraProperty(
      name = "id",
      type = "String",
      defaultValue = "",
      facets = {
        @Facet(name = "BFacets.FIELD_EDITOR", value = "\"analytics:DataDefFe\"")
      }
    ),
    @NiagaraProperty(
            name = "missingDataStrategy",
            type = "BMissingDataStrategy",
            defaultValue = "BMissingDataStrategy.DEFAULT"
    ),
    @NiagaraProperty(
      name = "outlier",
      type = "BOutlierHandling",
      defaultValue = "BOutlierHandling.DEFAULT"
    )
})
public class BAnalyticDataDefinition
   extends BAnalyticDataPolicy
{
  // Empty by default, which updateConfig reports as an invalid id until a value is entered.
  public static final Property id = newProperty(0, "", BFacets.make("fieldEditor", "analytics:DataDefFe"));

  public String getId() {
    return getString(id);
  }

  public void setId(String v) {
    setString(id, v, null);
  }

  public static final Property missingDataStrategy = newProperty(0, BMissingDataStrategy.DEFAULT, null);

  public BMissingDataStrategy getMissingDataStrategy() {
    return (BMissingDataStrategy)get(missingDataStrategy);
  }

  public void setMissingDataStrategy(BMissingDataStrategy v) {
    set(missingDataStrategy, v, null);
  }

  public static final Property outlier = newProperty(0, BOutlierHandling.DEFAULT, null);

  public BOutlierHandling getOutlier() {
    return (BOutlierHandling)get(outlier);
  }

  public void setOutlier(BOutlierHandling v) {
    set(outlier, v, null);
  }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticDataDefinition.class);

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public void changed(Property property, Context cx)
  {
    // Only id edits made while running re-register; an id set before start is picked up by
    // started().
    if (isRunning() &&
        property.equals(id))
    {
      updateConfig();
    }
  }

  // Null while unregistered, faulted or stopped.
  public Id getDataId()
  {
    return targetId;
  }

  public boolean isParentLegal(BComponent parent)
  {
    // short circuit if not running
    if( !isRunning() )
      return true;

    // can only live as a child of a BAnalyticDataFolder
    return parent instanceof BAnalyticDataFolder;
  }
  
  @Override
  public void started() throws Exception
  {
    // If the station is already at steady state, the steady-state handling runs here before
    // registration.
    if (Sys.atSteadyState())
      atSteadyState();
    
    updateConfig();
    
    super.started();
  }

  @Override
  public void stopped() throws Exception
  {
    BAnalyticService svc = BAnalyticService.getInstance();
    // Unregisters only when the service exists and this definition holds an id.
    if( (svc != null) &&
        (targetId != null) )
    {
      svc.unregisterDataPolicy(targetId);
    }
    targetId = null;
    super.stopped();
  }

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  // config state 2 is a fault, 0 is ok
  @Override
  protected void updateConfig()
  {
    BAnalyticService svc = BAnalyticService.getInstance();
    String tmp = getId();
    // An empty id faults and drops any id registered earlier.
    if( tmp.length() == 0 )
    {
      updateConfig(2, Utils.lex("invalidId"));
      if( targetId != null )
      {
        svc.unregisterDataPolicy(targetId);
        targetId = null;
      }
      return;
    }

    Id tmpId = null;
    try
    {
      // Any exception thrown while parsing marks the id text as invalid.
      tmpId = Id.newId(tmp);
    }

    catch(Exception x)
    {
      updateConfig(2, Utils.lex("invalidId") + ": " + x.toString());
      if( targetId != null )
      {
        AnalyticDataPolicy tmpPolicy = svc.getDataPolicy(targetId, false);
        // Unregisters the old id only if this instance still owns it, so another policy registered
        // under that id is left in place.
        if( tmpPolicy == this )
        {
          svc.unregisterDataPolicy(targetId);
        }
      }
      return;
    }

    AnalyticDataPolicy tmpPolicy = svc.getDataPolicy(tmpId, false);
    // Another policy already holds this id: the fault names that policy's path, or its class and
    // text, and this definition gives up its own id.
    if( (tmpPolicy != null) && (tmpPolicy != this) )
    {
      String faultCause = null;
      if( tmpPolicy instanceof BComponent )
      faultCause = ((BComponent)tmpPolicy).toPathString();
      else
      faultCause = tmpPolicy.getClass().getName() + " - " + tmpPolicy.toString();

      faultCause = Utils.lex("duplicateOf")+' '+faultCause;
      if( targetId != null )
        svc.unregisterDataPolicy(targetId);
      targetId = null;
      updateConfig(2, faultCause);
      return;
    }

    // The first success registers; after that the definition re-registers only when the text
    // differs from the registered qualified name, e.g. a change from a to b unregisters a and then
    // registers b.
    if( targetId == null )
    {
      targetId = tmpId;
      svc.registerDataPolicy(targetId, this);
    }
    else
    {
      if( !tmp.equals(targetId.getQName()) )
      {
        svc.unregisterDataPolicy(targetId);
        targetId = tmpId;
        svc.registerDataPolicy(targetId, this);
      }
    }

    updateConfig(0, null);
  }

  // The id this definition is currently registered under, or null.
  protected Id targetId;
  
}
