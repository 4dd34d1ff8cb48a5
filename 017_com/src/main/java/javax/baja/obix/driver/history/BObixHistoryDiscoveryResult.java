package javax.baja.obix.driver.history;

import java.util.Vector;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixHistoryDiscoveryResult wraps a history discovery result.
 */
@NiagaraType

@NiagaraProperties({
        @NiagaraProperty(
                name = "obixName",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "href",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "query",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "start",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "end",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "count",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "kids",
                type = "BComponent",
                defaultValue = "new BComponent()"
        )
})
public class BObixHistoryDiscoveryResult
        extends BComponent
{

    ////////////////////////////////////////////////////////////////
    // BObject
    ////////////////////////////////////////////////////////////////

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Property "obixName"

    /**
     * Slot for the {@code obixName} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#getObixName
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#setObixName
     */
    public static final Property obixName = newProperty(0, "", null);

    /**
     * Get the {@code obixName} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#obixName
     */
    public String getObixName() {
        return getString(obixName);
    }

    /**
     * Set the {@code obixName} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#obixName
     */
    public void setObixName(String v) {
        setString(obixName, v, null);
    }

    //endregion Property "obixName"

    //region Property "href"

    /**
     * Slot for the {@code href} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#getHref
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#setHref
     */
    public static final Property href = newProperty(0, "", null);

    /**
     * Get the {@code href} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#href
     */
    public String getHref() {
        return getString(href);
    }

    /**
     * Set the {@code href} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#href
     */
    public void setHref(String v) {
        setString(href, v, null);
    }

    //endregion Property "href"

    //region Property "query"

    /**
     * Slot for the {@code query} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#getQuery
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#setQuery
     */
    public static final Property query = newProperty(0, "", null);

    /**
     * Get the {@code query} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#query
     */
    public String getQuery() {
        return getString(query);
    }

    /**
     * Set the {@code query} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#query
     */
    public void setQuery(String v) {
        setString(query, v, null);
    }

    //endregion Property "query"

    //region Property "start"

    /**
     * Slot for the {@code start} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#getStart
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#setStart
     */
    public static final Property start = newProperty(0, "", null);

    /**
     * Get the {@code start} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#start
     */
    public String getStart() {
        return getString(start);
    }

    /**
     * Set the {@code start} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#start
     */
    public void setStart(String v) {
        setString(start, v, null);
    }

    //endregion Property "start"

    //region Property "end"

    /**
     * Slot for the {@code end} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#getEnd
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#setEnd
     */
    public static final Property end = newProperty(0, "", null);

    /**
     * Get the {@code end} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#end
     */
    public String getEnd() {
        return getString(end);
    }

    /**
     * Set the {@code end} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#end
     */
    public void setEnd(String v) {
        setString(end, v, null);
    }

    //endregion Property "end"

    //region Property "count"

    /**
     * Slot for the {@code count} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#getCount
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#setCount
     */
    public static final Property count = newProperty(0, "", null);

    /**
     * Get the {@code count} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#count
     */
    public String getCount() {
        return getString(count);
    }

    /**
     * Set the {@code count} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#count
     */
    public void setCount(String v) {
        setString(count, v, null);
    }

    //endregion Property "count"

    //region Property "kids"

    /**
     * Slot for the {@code kids} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#getKids
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#setKids
     */
    public static final Property kids = newProperty(0, new BComponent(), null);

    /**
     * Get the {@code kids} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#kids
     */
    public BComponent getKids() {
        return (BComponent) get(kids);
    }

    /**
     * Set the {@code kids} property.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryResult#kids
     */
    public void setKids(BComponent v) {
        set(kids, v, null);
    }

    //endregion Property "kids"

    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BObixHistoryDiscoveryResult.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


    public BObixHistoryDiscoveryResult[] getChildren(BObixHistoryDiscoveryJob job)
    {
        // Children are resolved once and cached; later calls ignore the job argument.
        if (children != null) return children;

        BComponent kids = getKids();

        int len = kids.getSlotCount();
        Vector<BObixHistoryDiscoveryResult> v = new Vector<BObixHistoryDiscoveryResult>(len);
        SlotCursor<Property> c = kids.getProperties();
        for (int i = 0; i < len; ++i)
        {
            c.next();
            BObixHistoryDiscoveryResult res;
            // unresolved children are stored as href strings and fetched on demand
            if (c.get() instanceof BString) res = job.fetch((BString) c.get());
            else res = (BObixHistoryDiscoveryResult) c.get();

            if (res != null)
            {
                v.addElement(res);
                // A child without an oBIX name takes its slot name, which carries the escaped form
                // and trailing '?'.
                if( res.getObixName().isEmpty() )
                    res.setObixName(c.slot().getName());
            }
        }

        children = new BObixHistoryDiscoveryResult[v.size()];
        v.copyInto(children);
        return children;
    }

    public boolean isHistory() {
        // A result is a history only when discovery found a query href for it.
        return !getQuery().isEmpty();
    }

    ////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////

    private BObixHistoryDiscoveryResult[] children;
}
