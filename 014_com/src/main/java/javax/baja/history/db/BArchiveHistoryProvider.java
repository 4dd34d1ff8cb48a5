package javax.baja.history.db;

import java.util.Optional;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.HistoryQuery;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.Lexicon;

/**
 * BArchiveHistoryProvider represents a provider of archived history
 * data.  A provider's job is primarily to respond to time queries,
 * i.e. to return archived history data for a time range.
 *
 */
@NiagaraType
@NiagaraProperties(
{
  // Flag values are kept equal to the newProperty flags on the slot below.
  @NiagaraProperty(name="status", type="BStatus", defaultValue = "BStatus.DEFAULT", flags = 75),
  @NiagaraProperty(name="enabled", type="boolean", defaultValue = "false"),
  @NiagaraProperty(
    name = "faultCause", 
    type = "String",
    defaultValue = "BString.DEFAULT",
    flags = 67,
    facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")),
  @NiagaraProperty(
    name = "maxArchiveResultsPerQuery", 
    type = "int", 
    defaultValue = "50000",
    facets = @Facet(name = "BFacets.MIN", value = "1")),
  @NiagaraProperty(
    name = "archiveLimitNotifications", 
    type = "BArchiveLimitNotificationBehavior", 
    defaultValue = "BArchiveLimitNotificationBehavior.notifyOncePerQueryRangePerSession")
})
public abstract class BArchiveHistoryProvider
  extends BComponent
  implements BIRestrictedComponent
{
  public BStatus getStatus()
  {
    return (BStatus)get(status);
  }

  /**
   * Set the status.
   */
  public void setStatus(BStatus v)
  {
    set(status, v, null);
  }

  /**
   * Slot for the read-only <code>status</code> property.
   */
  public static final Property status = newProperty(75, BStatus.DEFAULT, null);

  public boolean getEnabled()
  {
    return getBoolean(enabled);
  }

  public void setEnabled(boolean v)
  {
    setBoolean(enabled, v, null);
  }

  /**
   * Slot for the <code>enabled</code> property.
   */
  public static final Property enabled = newProperty(0, false, null);

  public String getFaultCause()
  {
    return getString(faultCause);
  }

  /**
   * Set the faultCause - read only for external agents
   */
  public void setFaultCause(String v)
  {
    setString(faultCause, v, null);
  }

  /**
   * Slot for the read-only <code>faultCause</code> property.
   *
   * @see javax.baja.history.db.BArchiveHistoryProvider#getFaultCause
   * @see javax.baja.history.db.BArchiveHistoryProvider#setFaultCause
   */
  public static final Property faultCause =
    newProperty(67, BString.DEFAULT,
      BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));

  public int getMaxArchiveResultsPerQuery()
  {
    return getInt(maxArchiveResultsPerQuery);
  }

  public void setMaxArchiveResultsPerQuery(int v)
  {
    setInt(maxArchiveResultsPerQuery, v, null);
  }

  /**
   * Slot for the <code>maxArchiveResultsPerQuery</code> property.
   */
  public static final Property maxArchiveResultsPerQuery = newProperty(0, 50000, BFacets.make("min", 1));

  /**
   * Get the archiveLimitNotifications property.
   * This property defines when providers will emit
   * notifications that a query result set returned by this provider
   * may have been truncated because the limit specified by the
   * {@link #getMaxArchiveResultsPerQuery() maxArchiveResultsPerQuery} property was
   * reached.
   */
  public BArchiveLimitNotificationBehavior getArchiveLimitNotifications()
  {
    return (BArchiveLimitNotificationBehavior)get(archiveLimitNotifications);
  }

  /**
   * Set the archiveLimitNotifications property.
   */
  public void setArchiveLimitNotifications(BArchiveLimitNotificationBehavior v)
  {
    set(archiveLimitNotifications, v, null);
  }

  /**
   * Slot for the <code>archiveLimitNotifications</code> property.
   */
  public static final Property archiveLimitNotifications =
    newProperty(0, BArchiveLimitNotificationBehavior.notifyOncePerQueryRangePerSession, null);

  @Override
  public Type getType() { return TYPE; }

  /**
   * Returns true if the provider is likely to contain archived history
   * data matching the specified history config and context.
   * <p>
   * A return value of true guarantees that it will return a valid
   * result for a time query for the history with the specified config.
   * A return value of false indicates that the provider is not
   * likely to contain history data for the specified config.
   *
   * @param historyConfig the history to look for
   * @param cx            the context that the query is running in
   * @return true if archive history data is likely to be found
   */
  public abstract boolean isLikelyToContainArchivedHistory(BHistoryConfig historyConfig, Context cx);

  /**
   * Perform a history time query request for the given history between
   * startTime (inclusive) and endTime (exclusive).
   * <p>
   * This method enforces that the provider is operational, and
   * applies the maxArchiveResultsPerQuery limit as specified by the
   * context or the provider's property if the context doesn't
   * override.
   *
   * @param historyConfig The history config to query.
   * @param startTime The start time (inclusive).
   * @param endTime The end time (exclusive).
   * @param newestFirst Specifies the order of the results.  If true, the results begin
   * with those closest to endTime.  If false, the results begin with those
   * closest to startTime.
   * @param context The Context for the query.
   * @return Optional history result or empty.
   * @throws NotRunningException if the provider is not running or is not operational.
   */
  public final Optional<Cursor<BHistoryRecord>> timeQuery(
      BHistoryConfig historyConfig, BAbsTime startTime, BAbsTime endTime,
      boolean newestFirst, Context context)
  {
    // The provider must be running, enabled and free of config and fatal faults before a query is
    // passed to subclasses.
    if (!isOperational())
      throw new NotRunningException("A time query cannot be executed when the archive history provider is not operational.");

    // The limit passed to doTimeQuery is always between 1 and maxArchiveResultsPerQuery.
    int archiveQueryLimit = computeArchiveQueryLimit(context);
    return doTimeQuery(historyConfig, startTime, endTime, newestFirst, archiveQueryLimit, context);
  }

  /**
   * Subclasses should override this method to implement time query
   * behavior.
   *
   * @param historyConfig The history config to query.
   * @param startTime The start time (inclusive).
   * @param endTime The end time (exclusive).
   * @param newestFirst Specifies the order of the results.  If true, the results begin
   * with those closest to endTime.  If false, the results begin with those
   * closest to startTime.
   * @param archiveQueryLimit The archive query limit for the specified context (cannot exceed the limit specified by the
   * maxArchiveResultsPerQuery property).
   * @param context The Context for the query.
   * @return Optional history result or empty.
   */
  protected abstract Optional<Cursor<BHistoryRecord>> doTimeQuery(
      BHistoryConfig historyConfig, BAbsTime startTime, BAbsTime endTime,
      boolean newestFirst, int archiveQueryLimit, Context context);

  /**
   * Check if the provider is licensed.
   */
  private void checkLicense()
    throws FeatureNotLicensedException
  {
    // Ensure we are licensed
    Feature feature = null;
    try
    {
      // Every failure, including a missing feature, is reported as the same unlicensed error,
      // using the lexicon text.
      feature = Sys.getLicenseManager().getFeature("tridium", "historyArchive");
      if(feature == null)
        throw new FeatureNotLicensedException(UNLICENSED);
      
      feature.check();
    }
    catch (Exception e)
    {
      throw new FeatureNotLicensedException(UNLICENSED);
    }

    // Runs only after the base feature check has passed.
    checkProviderLicense();
  }

  /**
   * Provider specific license checks should be performed by overriding this method.
   */
  protected void checkProviderLicense()
    throws FeatureNotLicensedException
  {
    // Default is no additional checks.
  }

  public final boolean isOperational() { return isRunning() && getEnabled() && !configFault && !fatalFault; }

  /////////////////////////////////////////////////////////////////////////
  // Helper Methods
  /////////////////////////////////////////////////////////////////////////

  /**
   * Updates the component status.
   */
  protected final void updateStatus()
  {
    // Bit 1 marks disabled and bit 2 marks fault. Status is written only when it changes, avoiding
    // a property-changed event on every call.
    int newStatus = 0;
    if (!getEnabled())
      newStatus |= 1; // disabled
    if (fatalFault || configFault)
      newStatus |= 2; // fault
    if (getStatus().getBits() == newStatus) return;
    setStatus(BStatus.make(newStatus));
  }

  /**
   * Specifies that the config is ok and the provider can proceed with
   * starting up if it hasn't run into a fatal error.
   */
  protected final void configOk()
  {
    configFault = false;
    // A fatal fault takes precedence: its cause and status are kept, but the config flag is still
    // cleared for isOperational.
    if (fatalFault) return;
    setFaultCause("");
    updateStatus();
  }

  /**
   * Marks a config fault and sets the fault cause to the specified cause.
   * This method will not change the status if the provider has already
   * encountered a fatal error.
   *
   * @param cause Text description of the fault.
   */
  protected final void configFail(String cause)
  {
    configFault = true;
    // The flag is set even while a fatal fault is shown, so the provider stays non-operational if
    // that fault is ever cleared.
    if (fatalFault) return;
    setFaultCause(cause);
    updateStatus();
  }

  /**
   * Marks a fatal fault and sets the fault cause to the specified cause.
   *
   * @param cause Text description of the fault.
   */
  protected final void configFatal(String cause)
  {
    // Nothing in this class clears fatalFault, so the provider stays non-operational once this is
    // called.
    fatalFault = true;
    setFaultCause(cause);
    updateStatus();
  }

  /**
   * Computes the history archive query limit for the specified context,
   * using the maxArchiveResultsPerQuery property as the max limit.
   * If the resulting limit is below 1, the property's default value
   * is used instead.
   */
  public final int computeArchiveQueryLimit(Context context)
  {
    int maxLimit = getMaxArchiveResultsPerQuery();
    int limit = HistoryQuery.getArchiveQueryLimit(context, maxLimit);
    // A context limit over the maximum is capped. For example, a context limit of 80000 with a
    // property value of 50000 gives 50000. A result below 1 falls back to the slot default, 50000.
    if (limit < 1)
    {
      limit = ((BInteger)maxArchiveResultsPerQuery.getDefaultValue().as(BInteger.class)).getInt();
    }
    else if (limit > maxLimit)
    {
      limit = maxLimit;
    }
    return limit;
  }
  
  
////////////////////////////////////////////////////////////////
// Parent Space Test
////////////////////////////////////////////////////////////////

  @Override
  public final void checkParentForRestrictedComponent(BComponent parent, Context context)
  {
    // Providers may only live under a BArchiveHistoryProviders container.
    if (!(parent instanceof BArchiveHistoryProviders))
      throw new IllegalParentException("baja", "IllegalParentException.parentAndChild", new Object[] { parent.getType(), getType() });
  }


////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////
  
  @Override
  public final Object fw(int code, Object arg, Object a2, Object a3, Object a4)
  {
    switch (code)
    {
      case 11: // started
        fwStarted();
        break;
      case 2: // property changed
        if (isRunning())
        {
          // Status-changed events are forwarded to the parent, using this component's slot in the
          // parent, so the container can react to them.
          if (enabled.equals(arg))
          {
            updateStatus();
          }
          else if (status.equals(arg))
          {
            BComplex parent = getParent();
            if (parent != null)
            {
              parent.fw(code, getPropertyInParent(), a2, a3, a4);
            }
          }
        }
        break;
    }
    // The framework default runs for every code, including the ones handled above.
    return super.fw(code, arg, a2, a3, a4);
  }

  private void fwStarted()
  {
    try
    {
      checkLicense();
      updateStatus();
    }
    catch (Exception e)
    {
      // A license failure is fatal and leaves the provider non-operational.
      configFatal(e.getMessage());
    }
  }
  
  /**
   * BComponent getIcon override
   */
  public BIcon getIcon()
  {
    // A dynamic "icon" slot holding a BIcon overrides the default icon.
    BValue dynamic = get("icon");
    if (dynamic instanceof BIcon) return (BIcon)dynamic;
    return ICON;
  }

  private static final BIcon ICON = BIcon.make(BIcon.std("database.png"),
      BIcon.std("badges/history.png"));

  private boolean fatalFault;

  private boolean configFault;

  private static final Lexicon LEXICON = Lexicon.make("history");
  private static final String UNLICENSED = LEXICON.getText("archiveHistoryProvider.unlicensed");
  
//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////  

  public static final Type TYPE = Sys.loadType(BArchiveHistoryProvider.class);
}
