package com.tridium.provisioningNiagara.component;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.search.BResultsRequest;
import javax.baja.search.BSearchParams;
import javax.baja.search.BSearchResult;
import javax.baja.search.BSearchResultSet;
import javax.baja.search.BSearchService;
import javax.baja.security.BIDeferOwnership;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPasswordCache;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BTypeConfig;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BUnrestrictedFolder;

@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "target",
    type = "BOrd",
    defaultValue = "BOrd.make(\"station:|slot:/\")"
  ),
  @NiagaraProperty(
    name = "propertyName",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "propertyType",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.make(BString.TYPE)"
  ),
  @NiagaraProperty(
    name = "value",
    type = "BValue",
    defaultValue = "BString.DEFAULT",
    flags = 32
  ),
  @NiagaraProperty(
    name = "addIfMissing",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "multiTarget",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "targetValueList",
    type = "BVector",
    defaultValue = "new BVector()"
  ),
  @NiagaraProperty(
    name = "useNeql",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "neqlPredicate",
    type = "String",
    defaultValue = ""
  )

})
public class BSetPropertyJobStep extends BDeviceJobStep
{
  public static final Property target = newProperty(0, BOrd.make("station:|slot:/"), null);

  public BOrd getTarget()
  {
    return (BOrd) get(target);
  }

  public void setTarget(BOrd v)
  {
    set(target, v, null);
  }

  public static final Property propertyName = newProperty(0, "", null);

  public String getPropertyName()
  {
    return getString(propertyName);
  }

  public void setPropertyName(String v)
  {
    setString(propertyName, v, null);
  }

  public static final Property propertyType = newProperty(0, BTypeSpec.make(BString.TYPE), null);

  public BTypeSpec getPropertyType()
  {
    return (BTypeSpec) get(propertyType);
  }

  public void setPropertyType(BTypeSpec v)
  {
    set(propertyType, v, null);
  }

  public static final Property value = newProperty(32, BString.DEFAULT, null);

  public BValue getValue()
  {
    return get(value);
  }

  public void setValue(BValue v)
  {
    set(value, v, null);
  }

  public static final Property addIfMissing = newProperty(0, false, null);

  public boolean getAddIfMissing()
  {
    return getBoolean(addIfMissing);
  }

  public void setAddIfMissing(boolean v)
  {
    setBoolean(addIfMissing, v, null);
  }

  public static final Property multiTarget = newProperty(0, false, null);

  public boolean getMultiTarget()
  {
    return getBoolean(multiTarget);
  }

  public void setMultiTarget(boolean v)
  {
    setBoolean(multiTarget, v, null);
  }

  public static final Property targetValueList = newProperty(0, new BVector(), null);

  public BVector getTargetValueList()
  {
    return (BVector) get(targetValueList);
  }

  public void setTargetValueList(BVector v)
  {
    set(targetValueList, v, null);
  }

  public static final Property useNeql = newProperty(0, false, null);

  public boolean getUseNeql()
  {
    return getBoolean(useNeql);
  }

  public void setUseNeql(boolean v)
  {
    setBoolean(useNeql, v, null);
  }

  public static final Property neqlPredicate = newProperty(0, "", null);

  public String getNeqlPredicate()
  {
    return getString(neqlPredicate);
  }

  public void setNeqlPredicate(String v)
  {
    setString(neqlPredicate, v, null);
  }

  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      BFoxSession foxSession = util.getEngagedFoxSession();
      try
      {
        List<BObject> targetList = new ArrayList<>();
        if (this.getUseNeql())
        {
            //do NEQL search for object
            if (this.getAddIfMissing())
            {
              details.failed( "provisioningNiagara", "SetPropertyJobStep.failed.neqlAdd");
              details.complete( BJobState.failed);
              return;
            }
            else
            {
              BSearchService searchService = (BSearchService) foxSession.getService(BSearchService.TYPE);
              if (searchService == null)
              {
                details.failed( "provisioningNiagara", "SetPropertyJobStep.failed.noSearchService");
                details.complete( BJobState.failed);
                return;
              }
              else
              {
                Array<BComponent> neqlResults = findMatchingObjects(this.getNeqlPredicate(), searchService, details);
                if (neqlResults == null || neqlResults.isEmpty())
                {
                  details.failed("provisioningNiagara", "SetPropertyJobStep.failed.noSearchResults");
                  details.complete(BJobState.failed);
                  return;
                }
                else
                {
                  for (BComponent result : neqlResults)
                    targetList.add(result);
                }
              }
            }
        }
        else
        {
          //do normal ORD search for object
          BObject target = getTarget().get(foxSession);
          targetList.add(target);
        }
        //do loop for checks
        BValue value;
        // All targets are checked for being complex before any value is built or written, so a bad
        // target aborts with nothing changed.
        for (BObject target : targetList)
        {
          //do all checks
          if (!target.isComplex())
          {
            details.vaFailed( "SetPropertyJobStep.failed.notComplex", new String[] { getPropertyName() });
            details.complete( BJobState.failed);
            return;
          }
        }
        if (this.getMultiTarget()) //value construction if need be
        {
          String deviceName = device.getName();
          value = getByStationValue(deviceName);
          if (value == null)
          {
            details.vaFailed( "SetPropertyJobStep.failed.emptyMultiTargetValues", new String[] { getPropertyName() });
            details.complete( BJobState.failed);
            return;
          }
        }
        else
        {
          value = getInitializedValue();
          if (value == null)
          {
            details.failed( "provisioningNiagara","SetPropertyJobStep.failed.emptyValue", getPropertyName());
            details.complete( BJobState.failed);
            return;
          }
        }
        // Every target is checked and written in order; a failed check stops the step, leaving
        // earlier targets already updated.
        for (BObject target : targetList)//do single value checks and set values
        {
          if (!checkSingleValue(value,target,details))
            return;
          if (!setValueOnTarget(value.newCopy(true), target, details))
            return;
        }
      }
      catch (ServiceNotFoundException e)
      {
        details.failed( "provisioningNiagara", "SetPropertyJobStep.failed.noSearchService", e);
        details.complete( BJobState.failed);
        return;
      }
      catch (Exception e)
      {
        details.failed( "provisioningNiagara","SetPropertyJobStep.failed.couldNotResolve", e);
        details.complete( BJobState.failed);
        return;
      }
    } catch (Exception e)
    {
      details.failed( "provisioningNiagara","SetPropertyJobStep.failed",  getPropertyName(), e);
      details.complete( BJobState.failed);
    }
  }

  // Refuses to write a user's authenticator, a password authenticator's password, or a whole BUser
  // as the value; each refusal fails and completes the step.
  private boolean checkSingleValue(BValue value, BObject target, BDeviceStepDetails details)
  {
    if (target instanceof BUser && getPropertyName().equals(BUser.authenticator.getName()))
    {
      details.failed( "provisioningNiagara","SetPropertyJobStep.failed.userAuthenticator");
      details.complete( BJobState.failed);
      return false;
    }
    if (target instanceof BPasswordAuthenticator && getPropertyName().equals(BPasswordCache.password.getName()))
    {
      details.failed( "provisioningNiagara","SetPropertyJobStep.failed.userPassword");
      details.complete( BJobState.failed);
      return false;
    }
    if (value instanceof BUser)
    {
      details.failed( "provisioningNiagara","SetPropertyJobStep.failed.user");
      details.complete(BJobState.failed);
      return false;
    }
    return true;
  }

  private boolean setValueOnTarget(BValue value, BObject target, BDeviceStepDetails details)
  {
    // Re-create reversibly encoded passwords from their plain value
    if (value instanceof BPassword && ((BPassword)value).getPasswordEncoder().isReversible())
    {
      final BPassword pass = (BPassword)value;
      value = BPassword.make(AccessController.doPrivileged(new PrivilegedAction<String>()
      {
        @Override
        public String run()
        {
          return pass.getValue();
        }
      }));
    }
    // Re-create passwords nested in deferred-ownership values
    else if (value instanceof BIDeferOwnership && value instanceof BComplex)
    {
      makePasswordsSharable((BComplex)value);
    }
    String targetString = getTarget().toString();
    // The target component is leased before its slot path and properties are read so its slots are
    // loaded.
    if (target instanceof BComponent) ((BComponent) target).lease();
    if (target instanceof BComponent) targetString = ((BComponent) target).getSlotPath().toDisplayString();
    // The property name is slot-path escaped, so a name containing characters not allowed in slot
    // names still matches the stored slot.
    String escapedName = SlotPath.escape(getPropertyName());
    Property property = target.asComplex().getProperty(escapedName);
    if (property != null)
    {
      // Frozen properties keep their declared type, so a value of another type is rejected instead
      // of being set; dynamic properties accept any type.
      if (property.isFrozen() && !value.getType().is((property.getType())))
      {
        details.vaFailed( "SetPropertyJobStep.failed.wrongType", new String[]{getPropertyName(), property.getType().toString(), value.getType().toString()});
        details.complete( BJobState.failed);
        return false;
      } else
      {
        target.asComplex().set(property, value);
        details.vaMessage( "SetPropertyJobStep.set", new String[] { getPropertyName(), targetString, value.toString() });
        details.success();
        return true;
      }
    } else if (getAddIfMissing())
    {
      // Adding a missing property needs a component; a plain struct target fails.
      if (target.isComponent())
      {
        target.asComponent().add(escapedName, value);
        details.vaMessage( "SetPropertyJobStep.added", new String[] { getPropertyName(), targetString, value.toString() });
        details.success();
        return true;
      } else
      {
        details.vaFailed( "SetPropertyJobStep.failed.notComponent", new String[] { getPropertyName() });
        details.complete( BJobState.failed);
        return false;
      }
    } else
    {
      details.vaFailed( "SetPropertyJobStep.failed.missingProperty", new String[] { getPropertyName() });
      details.complete( BJobState.failed);
      return false;
    }
  }

  // Recurses through nested deferred-ownership complexes, replacing every BPassword property in
  // place with one rebuilt from its plain value.
  private static void makePasswordsSharable(BComplex value)
  {
    Property[] properties = value.getPropertiesArray();
    for (Property property : properties)
    {
      BValue propValue = value.get(property);
      if (propValue instanceof BPassword)
      {
        final BPassword pass = (BPassword)propValue;
        propValue = BPassword.make(AccessController.doPrivileged(new PrivilegedAction<String>()
        {
          @Override
          public String run()
          {
            return pass.getValue();
          }
        }));
        value.set(property, propValue);
      }
      else if (propValue instanceof BIDeferOwnership && propValue instanceof BComplex)
      {
        makePasswordsSharable((BComplex)propValue);
      }
    }
  }

  // Stores the type separately and copies a complex value's properties into an unrestricted
  // folder, since the live type may not be storable as this step's value; getInitializedValue
  // rebuilds the real type.
  public void initValue(BValue value)
  {
    BTypeSpec typeSpec = BTypeSpec.make(value.getType());
    setPropertyType(typeSpec);
    if (value instanceof BComplex)
    {
      BUnrestrictedFolder folder = new BUnrestrictedFolder();
      for (Property property : ((BComplex) value).getPropertiesArray())
      {
        folder.add(property.getName(), ((BComplex) value).get(property).newCopy(true));
      }
      setValue(folder);
    }
    else
      setValue(value);
  }

  // Creates a new instance of the stored type and copies the saved properties into it; non-complex
  // types return the stored value itself.
  public BValue getInitializedValue()
  {
    BTypeSpec propertyType = getPropertyType();
    if (propertyType.getResolvedType().is(BComplex.TYPE))
    {
      BComplex value = (BComplex) propertyType.getResolvedType().getInstance();
      BComplex storedValue = (BComplex) getValue();
      for (Property property : storedValue.getPropertiesArray())
      {
        try
        {
          value.set(property.getName(), storedValue.get(property).newCopy(true));
        }
        catch(NoSuchSlotException e)
        {
          if (value.getType().is(BTypeConfig.TYPE))
          {
            BTypeConfig typeConfigValue = (BTypeConfig) value;
            BObject typeSpecObject = typeConfigValue.getTypeSpec().getInstance();
            if (typeSpecObject instanceof BTypeConfig.IConfigurable)
            {
              for (String key : ((BTypeConfig.IConfigurable) typeSpecObject).listConfig())
              {
                if (SlotPath.escape(key).equals(property.getName()))
                {
                  typeConfigValue.add(SlotPath.escape(key), storedValue.get(property).newCopy(true), 1, ((BTypeConfig.IConfigurable) typeSpecObject).getConfigFacets(key), null);
                }
              }
            }
            else
              throw e;
          }
        }
      }
      return value;
    }
    return getValue();
  }

  // Per-device values are keyed by device name in targetValueList; the shared propertyType is
  // overwritten by each call, so all device values should be of one type.
  public void addByStationValue(String deviceName, BValue byStationValue)
  {
    BTypeSpec typeSpec = BTypeSpec.make(byStationValue.getType());
    setPropertyType(typeSpec);
    if (byStationValue instanceof BComplex)
    {
      BUnrestrictedFolder folder = new BUnrestrictedFolder();
      for (Property property : ((BComplex) byStationValue).getPropertiesArray())
      {
        folder.add(property.getName(), ((BComplex) byStationValue).get(property).newCopy(true));
      }
      getTargetValueList().add(deviceName, folder);
    }
    else
      getTargetValueList().add(deviceName, byStationValue);
  }

  // Returns null when the list is empty or no entry matches the device name; otherwise a fresh
  // copy, rebuilt into the resolved type if complex.
  public BValue getByStationValue(String deviceName)
  {
    BTypeSpec propertyType = getPropertyType();
    Property[] byStationProperties = getTargetValueList().getPropertiesArray();
    if (byStationProperties == null || byStationProperties.length == 0)
      return null;
    for (Property p : byStationProperties)
    {
      if (p.getName().contentEquals(deviceName))
      {
        //from initialize
        if (propertyType.getResolvedType().is(BComplex.TYPE))
        {
          BComplex value = (BComplex) propertyType.getResolvedType().getInstance();
          BComplex storedValue = (BComplex) getTargetValueList().get(p);
          for (Property property : storedValue.getPropertiesArray())
          {
            value.set(property.getName(), storedValue.get(property).newCopy(true));
          }
          return value;
        }
        BValue value = getTargetValueList().get(p);
        return value.newCopy(true);
      }
    }
    return null;
  }

  /**
   * returns Array of BComponents found
   *
   * @param neqlPredicate
   * @param searchService
   * @param details
   * @return components
   */
  public static Array<BComponent> findMatchingObjects(String neqlPredicate, BSearchService searchService, BDeviceStepDetails details)
  {
    // An unavailable or invalid search service fails the step and returns null; callers treat null
    // like an empty result.
    if (searchService == null || !searchService.getStatus().isValid())
    {
      details.failed( "provisioningNiagara", "SetPropertyJobStep.failed.noSearchService");
      details.complete( BJobState.failed);
      return null;
    }
    // default to searching the station's root, could be variable
    BComponent rootComponent = searchService.getComponentSpace().getRootComponent();
    BSearchParams bSearchParams = new BSearchParams("neql:"+neqlPredicate, rootComponent);
    BOrd searchTask = searchService.search(bSearchParams).relativizeToSession();
    try
    {
      // The component space is synced after the search is started and before results are read, so
      // the resolved components reflect current remote state.
      searchService.getComponentSpace().sync();
    }
    catch (Exception e)
    {
      details.failed( "provisioningNiagara", "SetPropertyJobStep.failed.spaceSync", (e.getLocalizedMessage()), e);
      details.complete( BJobState.failed);
      return null;
    }
    BSearchResultSet results = null;
    boolean resultsComplete = false;
    int startItem = 0;
    int maxItems = 10;
    Array<BComponent> matchingObjects = new Array<>(BComponent.class);
    long now = Clock.ticks();
    // Set up a timeout of 1 minute in case something goes wrong
    long maxTicks = now + 60000L;
    // The loop ends only when a retrieve saw the previous page already complete, or after 60000
    // ticks; completeness is read before fetching, so one extra page is always requested after the
    // search finishes.
    while (!resultsComplete && Clock.ticks() < maxTicks)
    {
      // results is null on the first pass, so the first request is always made regardless of
      // completeness.
      resultsComplete = results != null && results.getResultsComplete();
      BResultsRequest resultsRequest = BResultsRequest.make(searchTask, startItem, maxItems);
      results = searchService.retrieveResults(resultsRequest);
      // startItem advances by the rows actually returned, so a short page of 3 out of 10 continues
      // paging at the next unread row rather than skipping ahead by maxItems.
      startItem += results.getResultCount();

      SlotCursor<Property> props = results.getResults().getProperties();
      while (props.next())
      {
        BSearchResult result = (BSearchResult)props.get();
        BOrd ord = result.getOrd().relativizeToSession();
        // Results are resolved against the search service's space after relativizing, so ords from
        // the remote session resolve locally; non-component hits are dropped.
        BObject object = ord.get(searchService);
        // Only return components
        if (object instanceof BComponent)
        {
          BComponent comp = (BComponent) object;
          matchingObjects.add(comp);
        }
      }
      // Transfer time to other threads
      try
      {
        // Without this pause the loop would poll the search service continuously until the results
        // are complete or the minute runs out.
        Thread.sleep(50);
      }
      catch (Exception e)
      {
        details.failed( "provisioningNiagara","SetPropertyJobStep.failed.idlingThread", (e.getLocalizedMessage()), e);
        details.complete( BJobState.failed);
        return null;
      }
    }
    return matchingObjects;
  }

  @Override
  public BIcon getIcon() { return icon; }

  @Override
  public String toString(Context context)
  {
    String targetType = (this.getUseNeql()) ? "NEQL" : "ORD";
    String targetString = (this.getUseNeql()) ? this.getNeqlPredicate() : this.getTarget().toString();
    // Building the display string instantiates the value, so a stored value that cannot be rebuilt
    // makes toString throw.
    String valueString = (this.getMultiTarget()) ? "Unique per device" : this.getInitializedValue().toString();
    String propertyNameString = this.getPropertyName();
    Boolean addIfMissingBoolean = this.getAddIfMissing();
    Boolean multiTargetBoolean = this.getMultiTarget();

    return getLexicon().getText( "SetPropertyJobStep.display", new Object[] { targetType, targetString, propertyNameString, valueString, addIfMissingBoolean, multiTargetBoolean });
  }

  // Conflicting only with its own device lets this step run on different devices in parallel.
  public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc, BDevice device, Set<BDevice> allDevices, DeviceNetworkJobOp op)
  {
    return Collections.singleton(device);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetPropertyJobStep.class);

  private static final BIcon icon = BIcon.std("property.png");
}
