/*
 * Builds a JSON document from this component's single root member, stores it in the output
 * property and controls when that happens. A generateJson request goes through
 * requestGenerateJson, which either generates at once or defers the request until the minWrite
 * timer fires and doMinWriteExpired fulfils it. Generation runs under one mutex and a thread-local
 * Context: it runs queries, writes the child members into a JSONStringer, sets output and
 * lastUpdated, restarts the minWrite timer and passes any failure to post processors. Query
 * timers, the deferred-request flag and the last seen user are shared state kept across calls.
 * Child members learn whether to subscribe or clear caches through schemaModified events.
 */
package com.norderio.jsonToolkit.outbound.schema;

import com.tridium.json.JSONException;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.util.IPrefixLoggable;
import com.tridium.util.PrefixLogUtil;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaTuningPolicy;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaUpdateStrategy;
import com.norderio.jsonToolkit.outbound.schema.config.folder.BJsonSchemaConfigFolder;
import com.norderio.jsonToolkit.outbound.schema.postprocess.BIPostProcessor;
import com.norderio.jsonToolkit.outbound.schema.postprocess.BJsonSchemaMetrics;
import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaPropertyList;
import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQuery;
import com.norderio.jsonToolkit.outbound.schema.query.BJsonSchemaQueryFolder;
import com.norderio.jsonToolkit.outbound.schema.query.QueryFailException;
import com.norderio.jsonToolkit.outbound.schema.query.QueryRunner;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaConfigException;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaSecurity;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.LicenseLimit;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PermissionException;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  // Holds the most recently generated JSON text; generateAndOutputJson writes it and doClearOutput
  // resets it.
  @NiagaraProperty(
    name = "output",
    type = "String",
    defaultValue = "BString.DEFAULT",
    flags = 11,
    facets = {
      @Facet(value = "BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"jsonToolkit:JsonOutputWidget\"))"),
      @Facet(value = "BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"jsonToolkit:JsonOutputEditor\"))")
    }
  ),
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.down",
    flags = 3
  ),
  @NiagaraProperty(
    name = "faultCause",
    type = "String",
    defaultValue = "",
    flags = 3
  ),
  @NiagaraProperty(
    name = "lastUpdated",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 11
  ),
  @NiagaraProperty(
    name = "config",
    type = "BJsonSchemaConfigFolder",
    defaultValue = "new BJsonSchemaConfigFolder()"
  ),
  @NiagaraProperty(
    name = "queries",
    type = "BJsonSchemaQueryFolder",
    defaultValue = "new BJsonSchemaQueryFolder()"
  )
})
@NiagaraActions({
  @NiagaraAction(name = "generateJson", flags = 2064),
  @NiagaraAction(name = "forceGenerateJson", flags = 2064),
  @NiagaraAction(name = "clearCache", flags = 16),
  @NiagaraAction(name = "clearOutput", flags = 16),
  @NiagaraAction(name = "executeQueries", flags = 16),
  @NiagaraAction(name = "minWriteExpired", flags = 4)
})
@NiagaraTopic(name = "schemaModified", eventType = "BSchemaEvent")
public class BJsonSchema
  extends BJsonSchemaMember
  implements LicenseLimit, IPrefixLoggable
{
  //region Property "output"

  /**
   * Slot for the {@code output} property.
   * @see #getOutput
   * @see #setOutput
   */
  public static final Property output = newProperty(
    11,
    BString.DEFAULT,
    BFacets.make(
      BFacets.make("fieldEditor", BString.make("jsonToolkit:JsonOutputWidget")),
      BFacets.make("uxFieldEditor", BString.make("jsonToolkit:JsonOutputEditor"))
    )
  );

  /**
   * Get the {@code output} property.
   * @see #output
   */
  public String getOutput() { return getString(output); }

  /**
   * Set the {@code output} property.
   * @see #output
   */
  public void setOutput(String v) { setString(output, v, null); }

  //endregion Property "output"

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(
    0, 
    true, 
    null
  );

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(
    3,
    BStatus.down,
    null
  );

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  @Override
  public void setStatus(BStatus v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(
    3,
    "",
    null
  );

  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  @Override
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  //endregion Property "faultCause"

  //region Property "lastUpdated"

  /**
   * Slot for the {@code lastUpdated} property.
   * @see #getLastUpdated
   * @see #setLastUpdated
   */
  public static final Property lastUpdated = newProperty(
    11,
    BAbsTime.NULL,
    null
  );

  /**
   * Get the {@code lastUpdated} property.
   * @see #lastUpdated
   */
  public BAbsTime getLastUpdated() { return (BAbsTime)get(lastUpdated); }

  /**
   * Set the {@code lastUpdated} property.
   * @see #lastUpdated
   */
  public void setLastUpdated(BAbsTime v) { set(lastUpdated, v, null); }

  //endregion Property "lastUpdated"

  //region Property "config"

  /**
   * Slot for the {@code config} property.
   * @see #getConfig
   * @see #setConfig
   */
  public static final Property config = newProperty(
    0, 
    new BJsonSchemaConfigFolder(), 
    null
  );

  /**
   * Get the {@code config} property.
   * @see #config
   */
  public BJsonSchemaConfigFolder getConfig() { return (BJsonSchemaConfigFolder)get(config); }

  /**
   * Set the {@code config} property.
   * @see #config
   */
  public void setConfig(BJsonSchemaConfigFolder v) { set(config, v, null); }

  //endregion Property "config"

  //region Property "queries"

  /**
   * Slot for the {@code queries} property.
   * @see #getQueries
   * @see #setQueries
   */
  public static final Property queries = newProperty(
    0, 
    new BJsonSchemaQueryFolder(), 
    null
  );

  /**
   * Get the {@code queries} property.
   * @see #queries
   */
  public BJsonSchemaQueryFolder getQueries() { return (BJsonSchemaQueryFolder)get(queries); }

  /**
   * Set the {@code queries} property.
   * @see #queries
   */
  public void setQueries(BJsonSchemaQueryFolder v) { set(queries, v, null); }

  //endregion Property "queries"

  //region Action "generateJson"

  /**
   * Slot for the {@code generateJson} action.
   * @see #generateJson()
   */
  public static final Action generateJson = newAction(2064, null);

  /** Invoke the {@code generateJson} action. */
  public void generateJson() { invoke(generateJson, null, null); }

  //endregion Action "generateJson"

  //region Action "forceGenerateJson"

  /**
   * Slot for the {@code forceGenerateJson} action.
   * @see #forceGenerateJson()
   */
  public static final Action forceGenerateJson = newAction(2064, null);

  /** Invoke the {@code forceGenerateJson} action. */
  public void forceGenerateJson() { invoke(forceGenerateJson, null, null); }

  //endregion Action "forceGenerateJson"

  //region Action "clearCache"

  /**
   * Slot for the {@code clearCache} action.
   * @see #clearCache()
   */
  public static final Action clearCache = newAction(16, null);

  /** Invoke the {@code clearCache} action. */
  public void clearCache() { invoke(clearCache, null, null); }

  //endregion Action "clearCache"

  //region Action "clearOutput"

  /**
   * Slot for the {@code clearOutput} action.
   * @see #clearOutput()
   */
  public static final Action clearOutput = newAction(16, null);

  /** Invoke the {@code clearOutput} action. */
  public void clearOutput() { invoke(clearOutput, null, null); }

  //endregion Action "clearOutput"

  //region Action "executeQueries"

  /**
   * Slot for the {@code executeQueries} action.
   * @see #executeQueries()
   */
  public static final Action executeQueries = newAction(16, null);

  /** Invoke the {@code executeQueries} action. */
  public void executeQueries() { invoke(executeQueries, null, null); }

  //endregion Action "executeQueries"

  //region Action "minWriteExpired"

  /**
   * Slot for the {@code minWriteExpired} action.
   * @see #minWriteExpired()
   */
  public static final Action minWriteExpired = newAction(4, null);

  /** Invoke the {@code minWriteExpired} action. */
  public void minWriteExpired() { invoke(minWriteExpired, null, null); }

  //endregion Action "minWriteExpired"

  //region Topic "schemaModified"

  /**
   * Slot for the {@code schemaModified} topic.
   * @see #fireSchemaModified
   */
  public static final Topic schemaModified = newTopic(0, null);

  /** Fire an event for the {@code schemaModified} topic. */
  public void fireSchemaModified(BSchemaEvent event) { fire(schemaModified, event, null); }

  //endregion Topic "schemaModified"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJsonSchema.class);

  //endregion Type

  //region overrides

  public void descendantsStarted()
  {
    // A disabled or stopped schema does no setup, so it fires no subscriptionsEnabled event and
    // schedules no queries.
    if (!getEnabled() || !isRunning())
    {
      return;
    }

    setup();

    // atSteadyState is called directly when Sys already reports steady state, so the writeOnStart
    // check also covers a schema that starts after that point.
    if (Sys.atSteadyState())
    {
      atSteadyState();
    }
  }

  public void atSteadyState()
  {
    // The first output on start is written only when the tuning policy's writeOnStart is set and
    // the schema is still running and enabled.
    if (isRunning() && getEnabled() && getConfig().getTuningPolicy().getWriteOnStart())
    {
      generateJson();
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);

    // Once super has handled the change, changes made while the component is not running trigger
    // nothing further here.
    if (!isRunning())
    {
      return;
    }

    // Enabling repeats the start-up setup and generates only if writeOnEnabled is set. Disabling
    // cancels both timers, fires subscriptionsDisabled and clears cached query results through
    // disableAll.
    if (property.equals(enabled))
    {
      if (getEnabled())
      {
        setup();

        if (getConfig().getTuningPolicy().getWriteOnEnabled())
        {
          generateJson();
        }
      }
      else
      {
        disableAll();
      }
    }
    else if (property.getName().equals(BJsonSchemaQueryFolder.queryInterval.getName())
      || property.getName().equals(BJsonSchemaTuningPolicy.updateStrategy.getName())
    )
    {
      // Cancelling first is required because startQueryExecutionTimer only schedules when the
      // ticket is expired; without it a new interval or strategy would keep the old timer. The
      // names are compared rather than the Property objects because these slots belong to the
      // query folder and tuning policy, not to this class.
      cancelQueryExecutionTimer();
      processQueries(context, false);
      cancelMinWritePublishTimer();
    }
    else if (property.equals(output))
    {
      // Feeds each new output into the debug metrics and logs it at FINE.
      getConfig().getDebug().getMetrics().outputChanged(getOutput());

      PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE,
        () -> String.format("Json schema [%s] new output [%s]", getName(), getOutput()), this);
    }

    // This is a separate if, not part of the chain, so an updateStrategy change both reschedules
    // queries and tells members whether to subscribe. For example, cov on a non-relative schema
    // gives subscriptionsEnabled, and any other strategy gives subscriptionsDisabled.
    if (property.getName().equals(BJsonSchemaTuningPolicy.updateStrategy.getName()))
    {
      fireSchemaModified(requiresMemberSubscriptions() ?
        BSchemaEvent.subscriptionsEnabled :
        BSchemaEvent.subscriptionsDisabled
      );
    }
  }

  private void setup()
  {
    // Members are told to subscribe only for the cov strategy on a non-relative schema. The
    // queries are then started asynchronously through the executeQueries action.
    if (requiresMemberSubscriptions())
    {
      fireSchemaModified(BSchemaEvent.subscriptionsEnabled);
    }
    processQueries(null, false);
  }

  @Override
  public void started()
  {
    // The license property is initialised before super.started runs.
    initLicenseProperty();

    super.started();
  }

  @Override
  public void stopped() throws Exception
  {
    super.stopped();
    // Runs after super.stopped. disableAll fires the subscriptionsDisabled event only if isRunning
    // still reports true at this point.
    disableAll();
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // A schema may not sit inside another schema. This throws instead of returning false, unless
    // ParentLegal.disableChecks is set.
    if (!ParentLegal.disableChecks &&
      parent instanceof BJsonSchema)
    {
      throw new IllegalParentException(TYPE.getModule().getModuleName(), "cannotNestSchema", null);
    }

    return true;
  }

  @Override
  public boolean isChildLegal(BComponent child)
  {
    // Schema members and post processors are allowed as children, except JSON properties and
    // property lists, which are schema members that cannot act as the root.
    boolean check = (
        child instanceof BIJsonSchemaMember ||
        child instanceof BIPostProcessor)
      && !(child instanceof BIJsonProperty)
      && !(child instanceof BJsonSchemaPropertyList);

    // With checks disabled every child is accepted, but a child that fails the check is still
    // logged as severe.
    if (ParentLegal.disableChecks)
    {
      if (!check)
      {
        JsonSchemaUtil.logger.severe("Child not allowed on Schema: " + child.toDebugString() + " @ " + toDebugString());
      }

      return true;
    }

    return check;
  }

  @Override
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context context)
  {
    super.checkAdd(name, value, flags, facets, context);
    // The single-root rule is enforced only while running, so a stopped schema accepts additions
    // here without the count check.
    if (!isRunning())
    {
      return;
    }

    // For example, with one object member already present, adding a second BIJsonSchemaMember
    // throws. Post processors are not counted and may be added freely.
    if (value.getType().is(BIJsonSchemaMember.TYPE)
      && getChildren(BIJsonSchemaMember.class).length >= 1)
    {
      throw new JsonSchemaConfigException(getName() + ": Only 1 root member permitted");
    }
  }

  @Override
  public String getJsonName()
  {
    // The schema itself has no key in the output; process writes the children straight into the
    // writer.
    return "";
  }

  @Override
  public void process(JSONWriter jsonWriter, boolean jsonKeysValid)
  {
    processChildJsonMembers(jsonWriter, jsonKeysValid);
  }

  public BJsonSchemaMember getRoot()
  {
    // Returns the first BJsonSchemaMember child, or null when there is none.
    BJsonSchemaMember[] children = getChildren(BJsonSchemaMember.class);
    return children.length > 0 ? children[0] : null;
  }

  protected void disableAll()
  {
    cancelMinWritePublishTimer();
    cancelQueryExecutionTimer();

    if (isRunning())
    {
      fireSchemaModified(BSchemaEvent.subscriptionsDisabled);
    }

    // Invokes the clearCache action, which clears each query's last result and fires cacheCleared
    // only while running.
    clearCache();
  }

  protected boolean startQueryExecutionTimer(Context context)
  {
    boolean timerStarted = false;
    // A periodic timer is used only for the cov strategy, only when no timer is already active,
    // and only when the interval is above zero. It returns true only when a new ticket was
    // scheduled, and processQueries uses that to run the queries once immediately.
    if (getEnabled() && isRunning()
      && getConfig().getTuningPolicy().getUpdateStrategy() == BJsonSchemaUpdateStrategy.cov
      && queryExecuteTicket.isExpired()
      && queryIntervalIsSet()
    )
    {
      queryExecuteTicket = Clock.schedulePeriodically(this, getQueries().getQueryInterval(), executeQueries, null);
      timerStarted = true;
    }
    return timerStarted;
  }

  private void cancelQueryExecutionTimer()
  {
    if (!queryExecuteTicket.isExpired())
    {
      queryExecuteTicket.cancel();
      // Resetting to the expired ticket lets startQueryExecutionTimer schedule again and keeps the
      // field from ever being null.
      queryExecuteTicket = Clock.expiredTicket;
    }
  }

  protected boolean shouldRunQueries()
  {
    // Under onDemandOnly there is no timer: queries run on every generation instead, but only if
    // an interval above zero is set.
    return isRunning() && getEnabled() && queryIntervalIsSet() &&
      getConfig().getTuningPolicy().getUpdateStrategy() == BJsonSchemaUpdateStrategy.onDemandOnly;
  }

  protected boolean queryIntervalIsSet()
  {
    // An interval of zero milliseconds turns off query execution for both strategies.
    return getQueries().getQueryInterval().getMillis() > 0;
  }

  protected void cancelMinWritePublishTimer()
  {
    if (!minWriteTicket.isExpired())
    {
      PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE,
        () -> "Cancelling minWrite timer for schema: " + schemaName(), this);

      minWriteTicket.cancel();
      minWriteTicket = Clock.expiredTicket;
    }
  }

  private void updateMinWriteTimer()
  {
    BRelTime minWrite = getConfig().getTuningPolicy().getMinWriteTime();

    // A DEFAULT minWrite means no throttling. Otherwise the one-shot timer is restarted after each
    // generation, so the window is measured from the last output.
    if (!minWrite.equals(BRelTime.DEFAULT))
    {
      cancelMinWritePublishTimer();
      PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE,
        () -> "Updating minWrite timer for schema: " + schemaName(), this);

      minWriteTicket = Clock.schedule(this, minWrite, minWriteExpired, null);
    }
  }

  public boolean requiresMemberSubscriptions()
  {
    return getConfig().getTuningPolicy().getUpdateStrategy() == BJsonSchemaUpdateStrategy.cov
      && !isRelative();
  }

  public final void requestGenerateJson(Context context)
  {
    PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE,
      () -> String.format("requestGenerateJson called for schema %s", getName()), this);
    getConfig().getDebug().getMetrics().incrementRequestCounter();

    BRelTime minWrite = getConfig().getTuningPolicy().getMinWriteTime();

    // Generates at once when no minWrite is set, or when maxWrite has passed since lastUpdated,
    // even inside an open window.
    if (minWrite.equals(BRelTime.DEFAULT) || maxWriteTimeExceeded())
    {
      generateAndOutputJson(context); //no minWrite configured or maxWrite exceeded, generate now
    }
    else if (!minWrite.equals(BRelTime.DEFAULT))
    {
      synchronized (mutex)
      {
        // The request is deferred while the window timer runs, or while an earlier deferred
        // request is still pending. Example with minWrite 5s: output at t=0 starts the timer; a
        // request at t=2 sets the flag; at t=5 doMinWriteExpired clears the flag and generates,
        // which starts a new window.
        if (minWriteTicket != null && (!minWriteTicket.isExpired() || requestDuringMinWritePeriod.get()))
        {
          PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE,
            () -> "Request during minWrite window, request deferred for schema: " + schemaName(), this);

          requestDuringMinWritePeriod.set(true); //defer generate
        }
        else
        {
          generateAndOutputJson(context);
        }
      }
    }
  }

  public String currentUser()
  {
    // Reads the Context bound to this thread by doWithContext and reports "system" when none is
    // bound.
    Context ctx = currentContext.get();
    return ctx == null ? "system" : ctx.getUser().getUsername();
  }

  public boolean userHasPermission(BValue value)
  {
    // Permission is checked against this thread's current Context.
    return JsonSchemaSecurity.userHasReadPermission(value, currentContext.get());
  }

  private boolean maxWriteTimeExceeded()
  {
    BRelTime maxWrite = getConfig().getTuningPolicy().getMaxWriteTime();
    // For example, with maxWrite 60s and lastUpdated 90s ago, the time is before now minus 60s, so
    // this returns true and the request bypasses the minWrite deferral.
    return maxWrite != BRelTime.DEFAULT && getLastUpdated().isBefore(BAbsTime.now().subtract(maxWrite));
  }

  public void doGenerateJson(Context context)
  {
    if (JsonSchemaUtil.logger.isLoggable(Level.FINEST))
    {
      JsonSchemaUtil.logger.finest(String.format("Json Schema %s doGenerateJson called", getName()));
    }
    // The action goes through the throttled path. forceGenerateJson skips throttling but still
    // needs the schema to be running and enabled.
    requestGenerateJson(context);
  }

  public void doForceGenerateJson(Context context)
  {
    generateAndOutputJson(context);
  }

  public void doMinWriteExpired(Context context)
  {
    // The expiry does nothing unless a request was deferred during the window. Clearing the flag
    // before generating stops that request from being served twice.
    if (requestDuringMinWritePeriod.get())
    {
      PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE,
        () -> "Request was made during minWrite window, generate now for schema: " + schemaName(), this);
      requestDuringMinWritePeriod.set(false);
      doForceGenerateJson(context);
    }
  }

  protected final void generateAndOutputJson(Context context)
  {
    if (!getEnabled() || !isRunning())
    {
      return;
    }

    // The export license is checked before the mutex is taken and before any work starts.
    LicenseLimit.checkExportLicensed();

    synchronized (mutex)
    {
      doWithContext(context, () ->
      {
        PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE,
          () -> String.format("doGenerateJson called for schema %s", getName()), this);

        // Queries run synchronously inside the lock and context, so their results are ready before
        // the members read them.
        processQueries(context);

        JSONStringer json = new JSONStringer();
        Exception schemaGenException = null;
        try
        {
          process(json, false);
        }
        catch (JSONException | PermissionException e)
        {
          // The exception is kept for the post processors. The writer is replaced so partial JSON
          // is never published, and that partial text only appears in the log at FINE.
          schemaGenException = e;

          String msg = getName() + " Failed to process json schema: " + e.getMessage();
          if (JsonSchemaUtil.logger.isLoggable(Level.FINE))
          {
            msg += '\n' + json.toString();
          }

          json = new JSONStringer();
          JsonSchemaUtil.logger.log(Level.SEVERE, msg, e);
        }

        // A JSONStringer that has written nothing returns null from toString, so after a failure
        // the output falls back to DEFAULT_OUTPUT.
        String output = json.toString();
        setOutput(output != null ? output : DEFAULT_OUTPUT);
        // maxWriteTimeExceeded measures from this timestamp, and restarting the minWrite timer
        // opens the next throttling window.
        setLastUpdated(BAbsTime.now());

        updateMinWriteTimer();

        // Post processors run after every generation and get the failure, or null when generation
        // succeeded.
        postProcessors(schemaGenException);
      });
    }

    PrefixLogUtil.logWithPrefix(JsonSchemaUtil.logger, Level.FINE,
      () -> String.format("doGenerateJson complete for schema %s", getName()), this);
  }

  protected void processQueries(Context context, boolean runSynchronously)
  {
    // A timer start is always tried first. Under cov, a freshly started timer also triggers one
    // immediate run below.
    boolean timerStarted = startQueryExecutionTimer(context); //starts timer if required

    if (shouldRunQueries() || timerStarted)
    {
      // A synchronous run calls doExecuteQueries directly on this thread; otherwise the
      // executeQueries action is invoked.
      if (runSynchronously)
        doExecuteQueries(context);
      else
        executeQueries();
    }
  }

  protected void processQueries(Context context)
  {
    // The generation path always runs the queries synchronously.
    processQueries(context, true);
  }

  public void doExecuteQueries(Context context)
  {
    if (!isRunning())
    {
      return;
    }

    doWithContext(context, () ->
    {
      try
      {
        // Queries resolve against the base object using this thread's Context. A
        // QueryFailException is logged, not rethrown, so generation continues with whatever
        // results the queries hold.
        queryRunner.executeQueries(getBaseObject(), currentContext.get());
      }
      catch (QueryFailException e)
      {
        JsonSchemaUtil.logger.severe(
          String.format("Json Schema [%s] query execution failed: [%s]", getName(), e.getMessage()));
      }
    });
  }

  public void doClearCache()
  {
    if (isRunning())
    {
      fireSchemaModified(BSchemaEvent.cacheCleared);
    }

    // Each query's last result is cleared even when not running; only the event depends on
    // isRunning.
    for (BJsonSchemaQuery query : getQueries().getChildren(BJsonSchemaQuery.class))
    {
      query.clearLastResult();
    }
  }

  public void doClearOutput()
  {
    // Resets both the output and the timestamp. A DEFAULT lastUpdated makes maxWriteTimeExceeded
    // compare against that value on the next request.
    setOutput(DEFAULT_OUTPUT);
    setLastUpdated(BAbsTime.DEFAULT);
  }

  //Query helper
  public OrdTarget getOrdTarget(BJsonSchemaBoundMember member, BObject overrideBase)
  {
    // Bindings resolve from overrideBase when one is given, otherwise from the station, with the
    // current thread's Context.
    return member.getBinding().resolve(overrideBase != null ? overrideBase : getBaseObject(),
      currentContext.get());
  }

  private void doWithContext(Context context, Runnable runnable)
  {
    // Calls can nest, for example doExecuteQueries inside generateAndOutputJson. Only the
    // outermost call binds the Context and removes it in finally, so an inner call never unbinds
    // its caller's Context.
    boolean contextAlreadySet = currentContext.get() != null;
    if (!contextAlreadySet)
    {
      setCurrentContext(context);
    }

    try
    {
      runnable.run();
    }
    finally
    {
      if (!contextAlreadySet)
      {
        currentContext.remove();
      }
    }
  }

  private void setCurrentContext(Context context)
  {
    if (context == null)
    {
      // Without a caller Context the work runs under a service context from JsonSchemaSecurity.
      context = JsonSchemaSecurity.createServiceContext();
    }

    currentContext.set(context);

    if (context != null && context.getUser() != null)
    {
      String user = context.getUser().getName();
      // When the user differs from the last one, a synchronous cacheCleared event stops one user's
      // cached values being served to another. lastUser starts as null, so the first user seen
      // also clears the cache.
      if (!user.equals(lastUser)) //dont maintain cache for different users
      {
        synchronousSchemaEvent(BSchemaEvent.cacheCleared);
        lastUser = user;
      }
    }
  }

  public boolean isRelative()
  {
    // Always false here; requiresMemberSubscriptions needs it to be false before cov subscriptions
    // are requested.
    return false;
  }

  public BJsonSchemaMetrics getMetrics()
  {
    return getConfig().getDebug().getMetrics();
  }

  public BComplex getBaseObject()
  {
    // Queries and bindings resolve from the running station.
    return Sys.getStation();
  }

  public String identifierForLogs()
  {
    return getName();
  }

  // The text of BString.DEFAULT, used when output is cleared or when generation produced nothing.
  private static final String DEFAULT_OUTPUT = BString.DEFAULT.toString();

  // Per thread, so concurrent invocations each carry their own user Context.
  protected final ThreadLocal<Context> currentContext = new ThreadLocal<>();
  protected final QueryRunner queryRunner = new QueryRunner(this);
  // Both tickets start expired, so the first schedule succeeds and the isExpired checks never meet
  // null.
  private Clock.Ticket queryExecuteTicket = Clock.expiredTicket;
  private Clock.Ticket minWriteTicket = Clock.expiredTicket;
  // Set by requestGenerateJson when a request falls inside the minWrite window; read and cleared
  // by doMinWriteExpired.
  private final AtomicBoolean requestDuringMinWritePeriod = new AtomicBoolean();

  private final Object mutex = new Object(); //Serialises json generation and publish for this schema
  // Name of the last user whose Context was bound; setCurrentContext compares against it to decide
  // when to clear caches.
  private String lastUser;
}
