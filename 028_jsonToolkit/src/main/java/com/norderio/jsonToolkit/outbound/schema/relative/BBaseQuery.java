/*
 * Turns a BQL ord into a stream of base items for the parent relative schema, and records how the
 * last run went. A publish resolves the ord against the station to a table, walks its rows and
 * hands each complex row to the schema's enqueueBase. It then writes the row count, the time, and
 * a status and fault cause. Runs are reached through changed, republish, or direct calls from the
 * schema's generate and execute actions. Every run is serialized on publishMutex, and getSchema
 * expects the parent to be a BRelativeJsonSchema.
 */
package com.norderio.jsonToolkit.outbound.schema.relative;

import com.norderio.jsonToolkit.outbound.schema.query.QueryFailException;
import com.norderio.jsonToolkit.util.LicenseLimit;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * A {@link javax.baja.bql.BqlQuery} satisfying query that resolves to a {@link javax.baja.collection.BITable} collection object<p>
 *
 * Each {@link BComplex} in the Table is an item from which relative schemas are generated.
 *
 */
@NiagaraType
@NiagaraProperty( 
  name = "status", 
  type = "BStatus", 
  defaultValue = "BStatus.ok", 
  flags = 1 
)
@NiagaraProperty( 
  name = "faultCause", 
  type = "String", 
  defaultValue = "BString.DEFAULT", 
  flags = 1 
)
@NiagaraProperty( 
  name = "baseQuery", 
  type = "BOrd", 
  defaultValue = "BOrd.DEFAULT", 
  flags = 8, 
  facets = @Facet( "BFacets.make(BFacets.TARGET_TYPE, \"bql:BqlScheme\")" ) 
)
@NiagaraProperty( 
  name = "publishInterval", 
  type = "BRelTime", 
  defaultValue = "BRelTime.makeHours(24)", 
  facets = { 
    @Facet( name = "BFacets.MIN", value = "BRelTime.DEFAULT" )} 
)
@NiagaraProperty(
    name="lastPublishCount",
    type="int",
    defaultValue="0",
    flags=65539
)
@NiagaraProperty(
    name="lastPublishTime",
    type="BAbsTime",
    defaultValue="BAbsTime.DEFAULT",
    flags=65539
)
public class BBaseQuery
    extends BComponent
{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    ////////////////////////////////////////////////////////////////
    // Property "status"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code status} property.
     * @see #getStatus
     * @see #setStatus
     */
    public static final Property status = newProperty(1, BStatus.ok, null);
    
    /**
     * Get the {@code status} property.
     * @see #status
     */
    public BStatus getStatus() { return (BStatus)get(status); }
    
    /**
     * Set the {@code status} property.
     * @see #status
     */
    public void setStatus(BStatus v) { set(status, v, null); }

    ////////////////////////////////////////////////////////////////
    // Property "faultCause"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code faultCause} property.
     * @see #getFaultCause
     * @see #setFaultCause
     */
    public static final Property faultCause = newProperty(1, BString.DEFAULT, null);
    
    /**
     * Get the {@code faultCause} property.
     * @see #faultCause
     */
    public String getFaultCause() { return getString(faultCause); }
    
    /**
     * Set the {@code faultCause} property.
     * @see #faultCause
     */
    public void setFaultCause(String v) { setString(faultCause, v, null); }

    ////////////////////////////////////////////////////////////////
    // Property "baseQuery"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code baseQuery} property.
     * @see #getBaseQuery
     * @see #setBaseQuery
     */
    public static final Property baseQuery = newProperty(8, BOrd.DEFAULT, BFacets.make("targetType","bql:BqlScheme"));
    
    /**
     * Get the {@code baseQuery} property.
     * @see #baseQuery
     */
    public BOrd getBaseQuery() { return (BOrd)get(baseQuery); }
    
    /**
     * Set the {@code baseQuery} property.
     * @see #baseQuery
     */
    public void setBaseQuery(BOrd v) { set(baseQuery, v, null); }

    ////////////////////////////////////////////////////////////////
    // Property "publishInterval"
    ////////////////////////////////////////////////////////////////
    
    /**
     * Slot for the {@code publishInterval} property.
     * @see #getPublishInterval
     * @see #setPublishInterval
     */
    public static final Property publishInterval = newProperty(0, BRelTime.makeHours(24), BFacets.make("min",BRelTime.DEFAULT));
    
    /**
     * Get the {@code publishInterval} property.
     * @see #publishInterval
     */
    public BRelTime getPublishInterval() { return (BRelTime)get(publishInterval); }
    
    /**
     * Set the {@code publishInterval} property.
     * @see #publishInterval
     */
    public void setPublishInterval(BRelTime v) { set(publishInterval, v, null); }

    ////////////////////////////////////////////////////////////////
    // Property "lastPublishCount"
    ////////////////////////////////////////////////////////////////

    public static final Property lastPublishCount = newProperty(65539, 0, null);

    public int getLastPublishCount() { return getInt(lastPublishCount); }

    public void setLastPublishCount(int v) { setInt(lastPublishCount, v, null); }

    ////////////////////////////////////////////////////////////////
    // Property "lastPublishTime"
    ////////////////////////////////////////////////////////////////

    public static final Property lastPublishTime = newProperty(65539, BAbsTime.DEFAULT, null);

    public BAbsTime getLastPublishTime() {  return (BAbsTime) get(lastPublishTime);  }

    public void setLastPublishTime(BAbsTime v) {  set(lastPublishTime, v, null);  }
    
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBaseQuery.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    @Override
    public void changed(Property property, Context context)
    {
        // Changes that arrive before the component is running, such as while the station loads,
        // are ignored so no query runs early.
        if (!isRunning()) return;
        // A new base query is only acted on while the parent schema is enabled; otherwise the ord
        // is stored and used by the next timed or forced publish.
        if (property.equals(baseQuery) && (getSchema()).getEnabled())
        {
          this.republish();
        }
        else if (property.equals(publishInterval)) {
          // The parent matches this property by name and resets its periodic base-query timer, so
          // a new interval takes effect without a restart.
          this.getSchema().changed(property, context);
        }
    }

    void republish()
    {
        if (!isRunning()) return;
        // Existing bindings were registered against earlier base items, so they are dropped before
        // the query is run again.
        getSchema().unregisterAndUnsubscribeAll();
        publish();
    }

    void publish()
    {
        if (!isRunning()) return;
        if (BRelativeJsonSchema.logger.isLoggable(Level.FINEST)) BRelativeJsonSchema.logger.finest(this.getName() + " Entering publish");
        // The license check runs on every publish and happens before the mutex is taken.
        LicenseLimit.checkExportLicensed();
        // Timer actions, property changes and forced generation can all call publish, so this lock
        // keeps two runs from walking cursors and writing counts at the same time.
        synchronized (publishMutex)
        {
            try
            {
                BITable<BComplex> result = resolveBaseQuery();
                enqueueBaseItems(result);
            }
            catch (QueryFailException qfe)
            {
                // On this path the status becomes fault, but lastPublishCount and lastPublishTime
                // keep the values from the previous successful resolution.
                failReport(qfe);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private BITable<BComplex> resolveBaseQuery() throws QueryFailException
    {
        // An unset query fails at once with the baseUndefined lexicon text, before any station
        // lookup.
        if (getBaseQuery() == null || getBaseQuery().equals(BOrd.NULL))
        {
            throw new QueryFailException(LEX.getText("baseUndefined"));
        }

        if (BRelativeJsonSchema.logger.isLoggable(Level.FINE))
        {
            BRelativeJsonSchema.logger.fine(String.format("Publishing base query %s for relative schema %s", getBaseQuery(), getSchema().getName()));
        }

        try
        {
            // The ord is resolved from the station root, and any BajaRuntimeException raised by
            // resolution is wrapped below as a QueryFailException.
            BObject candidate = getBaseQuery().get(Sys.getStation());
            // Only table results are accepted; for example, an ord naming a single component gives
            // a fault built from the schema name, type name, tableRequired text and the ord.
            if (!(candidate instanceof BITable))
            {
                throw new QueryFailException(
                        String.format("%s %s %s [%s]", getSchema().getName(),
                                TYPE.getTypeName(),
                                LEX.getText("tableRequired"),
                                getBaseQuery()
                        )
                );
            }
            // The cast is unchecked, so each row's real type is only tested later, row by row, in
            // enqueueBaseItems.
            return (BITable<BComplex>) candidate;
        } catch (BajaRuntimeException e)
        {
            throw new QueryFailException(String.format("%s %s", LEX.getText("baseQueryFailed"), e.getMessage()), e);
        }
    }

    private void enqueueBaseItems(BITable<BComplex> result)
    {
        int itemCount = 0;
        boolean nonBComplexEncountered = false;

        // Try-with-resources closes the cursor even if a row or an enqueue throws.
        try (TableCursor<BComplex> c = result.cursor())
        {
            while (c.next())
            {
                try
                {
                    // A row that is not a BComplex throws ClassCastException here; it is caught
                    // below, and the loop moves on to the next row.
                    BComplex base = (BComplex) c.get();

                    // The parent drops items already waiting in its queue, but the count here
                    // still includes them.
                    getSchema().enqueueBase(base);
                    itemCount++;
                }
                catch (ClassCastException cce)
                {
                    //give a warning that we didn't succeed in the base query
                    nonBComplexEncountered = true;
                    BRelativeJsonSchema.logger.log(Level.WARNING, 
                        String.format(
                            "Json Schema %s Query returned non BValue? %s for query %s", 
                            getSchema().getName(), 
                            cce.getMessage(), 
                            getBaseQuery()
                        )
                    );
                }
                catch (UnresolvedException ue)
                {
                    // This marks a fault for the failing row but keeps iterating; the status
                    // written after the loop, by the checks below, is the one left in place.
                    failReport(new QueryFailException(LEX.getText("baseInvalid"), ue));
                }
            }
        }

        // Count and time are written whatever the outcome. For example, 3 rows with one
        // non-complex row give a count of 2, a fresh time and a baseNonComplex fault.
        setLastPublishCount(itemCount);
        setLastPublishTime(BAbsTime.now());

        // Precedence is non-complex rows first, then an empty result; only a non-empty run with
        // every row complex sets ok.
        if (nonBComplexEncountered)
        {
            failReport(new QueryFailException(LEX.getText("baseNonComplex")));
        }
        else if (itemCount < 1)
        {
            failReport(new QueryFailException(LEX.getText("baseNoObjects")));    //caused by NO items found in Query
        }
        else {
            setStatus(BStatus.ok);
            // The fault cause is cleared so an earlier failure message does not linger beside an
            // ok status.
            setFaultCause("");
        }

        if (BRelativeJsonSchema.logger.isLoggable(Level.FINE))
        {
            BRelativeJsonSchema.logger.fine(getSchema().getName() + ": Base count: " + itemCount + ", with components only: " + nonBComplexEncountered);
        }

    }

    // Sets status fault, uses the exception's localized message as the fault cause, and logs a
    // warning with the stack trace.
    private void failReport(Exception e)
    {
        setStatus(BStatus.fault);
        setFaultCause(e.getLocalizedMessage());
        BRelativeJsonSchema.logger.log(Level.WARNING, getSchema().getName() + ' ' + e.getLocalizedMessage() + getBaseQuery(), e);
    }

    private BRelativeJsonSchema getSchema()
    {
        // The cast depends on isParentLegal keeping this component under a BRelativeJsonSchema;
        // under any other parent it throws ClassCastException.
        return (BRelativeJsonSchema) getParent();
    }

    @Override
    public boolean isParentLegal(BComponent parent)
    {
        // Placement is checked against BRelativeJsonSchema.TYPE, which every getSchema call relies
        // on.
        return ParentLegal.is(this, parent, BRelativeJsonSchema.TYPE);
    }

    @Override
    public BIcon getIcon()
    {
        return BIcon.std("animate.png");
    }

    // The lock belongs to each instance, so separate schemas can publish in parallel.
    private final Object publishMutex = new Object();

    // Supplies the fault texts looked up by key: baseUndefined, tableRequired, baseQueryFailed,
    // baseInvalid, baseNonComplex and baseNoObjects.
    private static final Lexicon LEX = Lexicon.make(BBaseQuery.class);
}
