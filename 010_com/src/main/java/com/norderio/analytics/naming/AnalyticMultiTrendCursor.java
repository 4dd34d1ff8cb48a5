/*
 * Extends the trend cursor for trends that combine several nodes under a MultiAnalyticContext.
 * Outside aggregation mode each trend value carries a list of per-node values, which are spread
 * into numbered columns value1, status1, tf1, value2 and so on. The first row is built once in
 * init and handed out by the first advanceCursor call, and later rows are built as the trend is
 * read. With no multi context, or in aggregation mode, both methods defer to the single-value
 * behaviour of the base cursor.
 */
package com.norderio.analytics.naming;

import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.data.Values;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.baja.collection.BITable;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.MultiAnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * A cursor class which can handle multiple node's analytic data in a table.
 */
public class AnalyticMultiTrendCursor extends AnalyticTrendCursor {
    /**
     * Create a cursor from the given data series and AnalyticContexts.
     */
    public AnalyticMultiTrendCursor(BITable<BAnalyticTrendRecord> series, AnalyticTrend trend, BFacets facets) {
        super(series, trend, facets, trend.getContext());
    }

    /**
     * Only the first facets of the list are passed on. An empty list falls back to the context's
     * own facets.
     */
    public AnalyticMultiTrendCursor(BITable<BAnalyticTrendRecord> series, AnalyticTrend trend, List<BFacets> facets, MultiAnalyticContext mcx) {
        super(series,
                trend,
                (facets.size() > 0) ? facets.get(0) : mcx.getFacets(),
                mcx);
    }

    @Override
    protected boolean advanceCursor() {
        if (!(context instanceof MultiAnalyticContext))
            return super.advanceCursor();

        MultiAnalyticContext mcx = (MultiAnalyticContext) context;

        // In aggregation mode the nodes are already combined into one value, so the single-value
        // record layout applies.
        if (mcx.getAggMode())
            return super.advanceCursor();

        // The record built in init during construction is returned first without reading the
        // trend. Without that step the first value would be lost.
        if (isFirstRecord && aVal != null) {
            isFirstRecord = false;
            return true;
        }

        if (trend.hasNext()) {
            AnalyticValue temp = trend.next();
            aVal = new BAnalyticTrendRecord();

            int counter = 1;
            aVal.setTimestamp(BAbsTime.make(temp.getTimestamp()));
            // In this mode each trend value must hold a List of values, one per node; any other
            // value type fails this cast.
            List<AnalyticValue> tempValueList = (List<AnalyticValue>) temp.getValue();

            // For a list of three values this adds value1 to value3, status1 to status3 and tf1 to
            // tf3. Each status and tf column copies the combined value's status and flags, not the
            // node value's own.
            for (AnalyticValue v : tempValueList) {
                aVal.add("value" + counter, Values.getSimple(v));

                aVal.add("status" + counter, BStatus.make(temp.getStatus()));
                aVal.add("tf" + counter, ((AbstractAnalyticValue) temp).getTrendFlags());
                counter++;
            }
            lastRecord = aVal;
            return true;
        }
        return false;
    }

    @Override
    protected void init(BFacets facets, AnalyticValue temp) {
        // Without a multi context the base cursor builds the first row from the trend.
        if (context == null || !(context instanceof MultiAnalyticContext)) {
            super.init(facets, temp);
            return;
        }

        MultiAnalyticContext mcx = (MultiAnalyticContext) context;

        if (!mcx.getAggMode()) {
            BAbsTime time = BAbsTime.make(temp.getTimestamp());
            BTimeZone timeZone = time.getTimeZone();

            aVal = new BAnalyticTrendRecord();
            aVal.setTimestamp(time);
            aVal.setStatus(BStatus.make(temp.getStatus()));
            aVal.setTrendFlags(((AbstractAnalyticValue) temp).getTrendFlags());
            // The timestamp slot carries the time zone of the first value as a facet, which is
            // what later readers of the cell facets see.
            aVal.setFacets(aVal.getSlot("timestamp"), BFacets.make("TimeZone", timeZone));

            BUnit inUnit = (BUnit) facets.get("units");
            int counter = 1;
            // Columns are matched to contexts by position. Because null parameters are dropped,
            // the n-th value pairs with the n-th non-null parameter, and the list must be at least
            // as long as the value list.
            List<AnalyticContext> contextList = getNodeContextList(mcx);

            List<AnalyticValue> tempValueList = (List<AnalyticValue>) temp.getValue();
            for (AnalyticValue val : tempValueList) {
                String v = "value" + counter;
                aVal.add(v, Values.getSimple(val));

                // Every value column gets the caller's facets plus units (BUnit.NULL when none is
                // given) and a precision of 2, then that node's series name.
                BFacets bFacets = BFacets.make(facets, BFacets.make("units", inUnit == null ? BUnit.NULL : inUnit,
                        "precision", BInteger.make(2)));
                BString seriesName = contextList.get(counter - 1).getSeriesName();
                bFacets = BFacets.make(bFacets, BFacets.make(SERIES_NAME_FACET, seriesName));
                aVal.setFacets(aVal.getSlot(v), bFacets);
                aVal.add("status" + counter, BStatus.make(temp.getStatus()));
                aVal.add("tf" + counter, ((AbstractAnalyticValue) temp).getTrendFlags());
                counter++;
            }
            firstRecord = aVal;
        } else {
            super.init(facets, temp);
        }
    }

    /**
     * Builds one AnalyticContext per non-null multi parameter, each with the multi context as
     * parent, in parameter order.
     */
    List<AnalyticContext> getNodeContextList(AnalyticContext cx) {
        MultiAnalyticContext mcx = (MultiAnalyticContext) cx;

        return mcx.getMultiParams().stream().filter(Objects::nonNull)
                .map(args -> AnalyticContext.make(args, mcx, Optional.of(mcx)))
                .collect(Collectors.toList());
    }
}
