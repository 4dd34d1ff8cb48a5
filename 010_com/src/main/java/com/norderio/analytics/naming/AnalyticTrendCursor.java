/*
 * Reads an AnalyticTrend one value at a time and presents each value as a BAnalyticTrendRecord row
 * of a table cursor. The constructor takes the first value and init builds a first record that
 * also carries the time zone, unit, precision and series name facets. advanceCursor then returns
 * that record once before building plain records from the values that remain. Subclasses override
 * init and advanceCursor and share the protected fields aVal, firstRecord, lastRecord, trend,
 * context and isFirstRecord.
 */
package com.norderio.analytics.naming;

import com.tridium.seriestransform.IntervalSeriesCursor;
import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.data.Values;

import javax.baja.collection.AbstractRow;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.Row;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BInteger;
import javax.baja.sys.Slot;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * An AnalyticTrendCursor reads its records from an underlying analytic trend.
 */
public class AnalyticTrendCursor
        extends IntervalSeriesCursor<BAnalyticTrendRecord> {
    /**
     * Facet key under which the series name is attached to the value slot.
     */
    public static final String SERIES_NAME_FACET = "seriesName";

    /**
     * Create a cursor from the given data series.
     */
    protected AnalyticTrendCursor(BITable<BAnalyticTrendRecord> series, AnalyticTrend trend, BFacets facets, AnalyticContext ctx) {
        super(series);
        this.trend = trend;
        this.context = ctx;
        // The overridden init of a subclass runs here, during construction, so it can rely only on
        // trend and context set above. On an empty trend init is never called, aVal stays null and
        // the cursor yields no rows.
        if (trend.hasNext()) {
            AnalyticValue temp = trend.next();
            init(facets, temp);
        }
    }

    protected AnalyticTrendCursor(BITable<BAnalyticTrendRecord> series, AnalyticTrend trend, BFacets facets) {
        this(series, trend, facets, trend.getContext());
    }

    /**
     * Advance to the next record/row.
     *
     * @return true if we successfully advanced to the next record/row
     */
    protected boolean advanceCursor() {
        // Hands out the record prepared in init before consuming anything more from the trend.
        if (isFirstRecord && aVal != null) {
            isFirstRecord = false;
            return true;
        }
        if (trend.hasNext()) {
            AnalyticValue temp = trend.next();
            // Records built here carry no slot facets. Only the first record, built in init, has
            // the time zone and value facets.
            aVal = new BAnalyticTrendRecord(
                    BAbsTime.make(temp.getTimestamp()),
                    Values.getSimple(temp),
                    BStatus.make(temp.getStatus()),
                    ((AbstractAnalyticValue) temp).getTrendFlags());
            // lastRecord follows the most recent record built here, so after a full read it holds
            // the final trend value.
            lastRecord = aVal;
            return true;
        }
        return false;
    }

    /**
     * Return a Row object which provides access to the current record.
     */
    public Row<BAnalyticTrendRecord> row() {

        class AnalyticRow<T extends BAnalyticTrendRecord> extends AbstractRow<T> {

            protected AnalyticRow(BITable<T> table, T rowObject) {
                super(table, rowObject);
            }

            public BIObject cell(Column column) {
                BAnalyticTrendRecord record = rowObject();
                // A row over a cursor with no current record has null cells and BFacets.NULL
                // facets.
                if (null == record) {
                    return null;
                }
                return record.get(column.getName());
            }

            public BFacets getCellFacets(Column column) {
                BAnalyticTrendRecord currentRecord = rowObject();
                if (null == currentRecord) {
                    return BFacets.NULL;
                }
                String name = column.getName();
                Slot slot = currentRecord.getSlot(name);
                return currentRecord.getSlotFacets(slot);
            }

            @SuppressWarnings("unchecked")
            public Row<T> safeCopy() {
                // The copy is independent of the current record, so a row kept after the cursor
                // moves on is unaffected by changes to the record.
                T newCopy = (T) rowObject().newCopy().asComplex();
                return new AnalyticRow<>(getTable(), newCopy);
            }
        }
        // The row wraps whichever record is current when row() is called.
        return new AnalyticRow<>(getTable(), aVal);
    }


    protected BTimeZone getTimeZone() {
        return timeZone;
    }

    protected void init(BFacets facets, AnalyticValue temp) {
        if (temp != null) {
            BAbsTime time = BAbsTime.make(temp.getTimestamp());
            // Kept from the first value's timestamp and returned by getTimeZone.
            timeZone = time.getTimeZone();
            aVal = new BAnalyticTrendRecord(
                    time, Values.getSimple(temp), BStatus.make(temp.getStatus()),
                    ((AbstractAnalyticValue) temp).getTrendFlags());
            aVal.setFacets(aVal.getSlot("timestamp"), BFacets.make("TimeZone", timeZone));
            BFacets valueFacets = BFacets.DEFAULT;
            // A facets argument without a "units" entry gives BUnit.NULL, and precision is always
            // 2.
            BUnit inUnit = (BUnit) facets.get("units");
            valueFacets = BFacets.make(valueFacets,
                    BFacets.make("units", inUnit == null ? BUnit.NULL : inUnit, "precision", BInteger.make(2)));
            // String.valueOf turns a missing series-name facet into the text "null".
            String seriesName = String.valueOf(facets.get(SERIES_NAME_FACET));
            // The caller's facets and the series name as text are merged into the value facets.
            valueFacets = BFacets.make(valueFacets, BFacets.make(facets, BFacets.make(SERIES_NAME_FACET, seriesName)));
            aVal.setFacets(aVal.getSlot("value"), valueFacets);
            firstRecord = aVal;
        }
    }

    public final BAnalyticTrendRecord getFirstRecord() {
        return firstRecord;
    }

    public final BAnalyticTrendRecord getLastRecord() {
        return lastRecord;
    }

    private BTimeZone timeZone;
    protected BAnalyticTrendRecord aVal;
    protected BAnalyticTrendRecord firstRecord;
    protected BAnalyticTrendRecord lastRecord;
    protected AnalyticTrend trend;
    protected AnalyticContext context;
    /**
     * Set true until the prebuilt first record has been returned once.
     */
    protected boolean isFirstRecord = true;
}
