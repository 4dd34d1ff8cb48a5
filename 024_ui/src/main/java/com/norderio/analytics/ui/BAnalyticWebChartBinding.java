/*
 * Binds a web chart widget to an analytic baseline trend query by building an ord from its
 * configuration properties. buildOrd runs at start and, while running, on every property change
 * other than ord. It collects data, time range, the enabled optional cells, days of week, baseline
 * details, series name, the totalize flag, a random key and the missing-data settings into a
 * sorted map. That map is encoded after the node ord and "|analyticBaselineTrend:". The binding
 * also copies timeRange into baselineValue's chart time range, and at start stores the widget's
 * chart type there. Since each build adds a new UUID, every rebuild produces a different ord even
 * when nothing else changed.
 */
package com.norderio.analytics.ui;

import com.tridium.workbench.web.browser.BWebWidget;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.chart.ux.configuration.BAnalyticsChartBaselineDetails;
import com.norderio.analytics.ui.utils.WbUtil;
import com.norderio.analytics.util.Strings;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;

import javax.baja.gx.BBrush;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BDaysOfWeekBits;
import javax.baja.util.BFormat;
import javax.baja.workbench.view.BWbViewBinding;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.BInterval;

/**
 * This binding is used for the Analytic Baseline Trend View
 */

@NiagaraType(
        agent = @AgentOn(
                types = {
                        "bajaui:Widget",
                        "baja:Component"
                }
        )
)
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "ord",
                        type = "BOrd",
                        defaultValue = "BOrd.NULL",
                        override = true,
                        flags = Flags.HIDDEN
                ),
                @NiagaraProperty(
                        name = "data",
                        type = "BCellValue",
                        defaultValue = "new BCellValue(\"analytics:DataSelectionFe\", BString.make(\"n:history\"))"
                ),
                @NiagaraProperty(
                        name = "node",
                        type = "BCellValue",
                        defaultValue = "new BCellValue(\"analytics:NodeSelectionFe\", BString.make(\"slot:\"))"
                ),
                @NiagaraProperty(name = "dataFilter", type = "String", defaultValue = ""),
                @NiagaraProperty(name = "timeRange", type = "BAnalyticTimeRange", defaultValue = "BAnalyticTimeRange.today"),
                @NiagaraProperty(name = "interval", type = "BCellValue", defaultValue = "new BOptionalCellValue(BInterval.fifteenMinutes)"),
                @NiagaraProperty(name = "aggregation", type = "BCellValue", defaultValue = "new BOptionalCellValue(BCombination.first)"),
                @NiagaraProperty(name = "rollup", type = "BCellValue", defaultValue = "new BOptionalCellValue(BCombination.first)"),
                @NiagaraProperty(name = "unit", type = "BCellValue", defaultValue = "new BOptionalCellValue(BUnit.NULL)"),
                @NiagaraProperty(name = "brush", type = "BCellValue", defaultValue = "new BOptionalCellValue(BBrush.DEFAULT)", flags = Flags.HIDDEN),
                @NiagaraProperty(name = "seriesName", type = "BFormat", defaultValue = "BFormat.make(\"%node.navDisplayName%-%data.name%\")"),
                @NiagaraProperty(name = "daysOfWeek", type = "BCellValue", defaultValue = "new BCellValue(\"workbench:DaysOfWeekBitsFE\",BDaysOfWeekBits.DEFAULT)"),
                @NiagaraProperty(name = "totalize", type = "boolean", defaultValue = "true"),
                @NiagaraProperty(name = "missingDataStrategy", type = "BCellValue", defaultValue = "new BCellValue(new BMissingDataStrategy())"),
                @NiagaraProperty(name = "baselineValue", type = "BAnalyticsChartBaselineDetails", defaultValue = "BAnalyticsChartBaselineDetails.DEFAULT")
        }
)
public class BAnalyticWebChartBinding extends BWbViewBinding implements AnalyticBinding,AnalyticConstants {


    // Hidden because buildOrd derives it; a manual value is overwritten on the next change or
    // start.
    public static final Property ord = newProperty(Flags.HIDDEN, BOrd.NULL, null);

    // Default data selection is "n:history". An empty data string makes buildOrd clear the ord to
    // BOrd.NULL.
    public static final Property data = newProperty(0,
            new BCellValue("analytics:DataSelectionFe", BString.make("n:history")), null);

    public BCellValue getData() {
        return (BCellValue) get(data);
    }

    public void setData(BCellValue v) {
        set(data, v, null);
    }

    // A null node cell clears the ord the same way an empty data string does.
    public static final Property node = newProperty(0,
            new BCellValue("analytics:NodeSelectionFe", BString.make("slot:")), null);

    @Override
    public BCellValue getNode() {
        return (BCellValue) get(node);
    }

    public void setNode(BCellValue v) {
        set(node, v, null);
    }

    /**
     * Data filter expression
     */
    public static final Property dataFilter = newProperty(0, "", null);

    public String getDataFilter() {
        return getString(dataFilter);
    }

    public void setDataFilter(String v) {
        setString(dataFilter, v, null);
    }

    /**
     * Time range
     */
    public static final Property timeRange = newProperty(0, BAnalyticTimeRange.today, null);

    public BAnalyticTimeRange getTimeRange() {
        return (BAnalyticTimeRange) get(timeRange);
    }

    public void setTimeRange(BAnalyticTimeRange v) {
        set(timeRange, v, null);
    }


    // Unlike the other optional cells, interval is visible here. Its value is cast to BEnum and
    // its tag is sent when enabled.
    public static final Property interval = newProperty(0, new BOptionalCellValue(BInterval.fifteenMinutes), null);

    public BCellValue getInterval() {
        return (BCellValue) get(interval);
    }

    public void setInterval(BCellValue v) {
        set(interval, v, null);
    }

    public static final Property aggregation = newProperty(0, new BOptionalCellValue(BCombination.first), null);

    public BCellValue getAggregation() {
        return (BCellValue) get(aggregation);
    }

    public void setAggregation(BCellValue v) {
        set(aggregation, v, null);
    }

    public static final Property rollup = newProperty(0, new BOptionalCellValue(BCombination.first), null);

    public BCellValue getRollup() {
        return (BCellValue) get(rollup);
    }

    public void setRollup(BCellValue v) {
        set(rollup, v, null);
    }

    public static final Property unit = newProperty(0, new BOptionalCellValue(BUnit.NULL), null);

    public BCellValue getUnit() {
        return (BCellValue) get(unit);
    }

    public void setUnit(BCellValue v) {
        set(unit, v, null);
    }

    // Hidden. When enabled, the brush is sent in its encoded string form; if encoding throws an
    // IOException, the brush key is left out of the query.
    public static final Property brush = newProperty(Flags.HIDDEN, new BOptionalCellValue(BBrush.DEFAULT), null);

    public BCellValue getBrush() {
        return (BCellValue) get(brush);
    }

    public void setBrush(BCellValue v) {
        set(brush, v, null);
    }

    // Sent as the raw format text from toString; the %...% fields are not filled in by this class.
    public static final Property seriesName = newProperty(0, BFormat.make("%node.navDisplayName%-%data.name%"), null);

    public BFormat getSeriesName() {
        return (BFormat) get(seriesName);
    }

    public void setSeriesName(BFormat v) {
        set(seriesName, v, null);
    }

    // Sent under the key "dow" only when the cell is enabled. The value is cast to
    // BDaysOfWeekBits.
    public static final Property daysOfWeek = newProperty(0, new BCellValue("workbench:DaysOfWeekBitsFE",BDaysOfWeekBits.DEFAULT), null);

    public BCellValue getDaysOfWeek() {
        return (BCellValue) get(daysOfWeek);
    }

    public void setDaysOfWeek(BCellValue v) {
        set(daysOfWeek, v, null);
    }

    // Always sent, as "true" or "false", under the key hisTotEnabled.
    public static final Property totalize = newProperty(0, true, null);

    public boolean getTotalize() {
        return getBoolean(totalize);
    }

    public void setTotalize(boolean v) {
        setBoolean(totalize, v, null);
    }

    // When this cell is disabled, buildOrd falls back to BMissingDataStrategy.DEFAULT and does not
    // ignore missing-data handling altogether.
    public static final Property missingDataStrategy = newProperty(0,new BCellValue(new BMissingDataStrategy()),null);

    public BCellValue getMissingDataStrategy(){
        return (BCellValue) get(missingDataStrategy);
    }

    public void setMissingDataStrategy(BCellValue v){
        set(missingDataStrategy,v,null);
    }

    // Holds baseline settings sent only when enabled, plus the chart time range and chart type
    // that this binding writes into it.
    public static final Property baselineValue = newProperty(0,BAnalyticsChartBaselineDetails.DEFAULT,null);

    public BAnalyticsChartBaselineDetails getBaselineValue(){
        return (BAnalyticsChartBaselineDetails) get(baselineValue);
    }

    public void setBaselineValue(BAnalyticsChartBaselineDetails v){
        set(baselineValue,v,null);
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BAnalyticWebChartBinding.class);

    /**
     * Rebuilds the ord on changes and keeps the baseline's chart time range in sync with timeRange.
     */
    @Override
    public void changed(Property p, Context cx) {

        if (isRunning()) {
            // setOrd inside buildOrd reports a change to ord; skipping ord avoids rebuilding again
            // in response to that.
            if (!p.equals(ord)) {
                buildOrd();
            }
        }
        // Runs whether or not the binding is running, unlike the rebuild above, so the baseline's
        // chart range follows timeRange at all times.
        if (p.equals(timeRange)) {
            getBaselineValue().setChartTimeRange(getTimeRange().encodeToString());
        }
        super.changed(p, cx);
    }

    @Override
    public void started() {
        buildOrd();

        // Synced again at start so the baseline reflects the time range in effect when the binding
        // begins.
        getBaselineValue().setChartTimeRange(getTimeRange().encodeToString());
        //setting the chart type when loading the binding.
        Optional<TypeInfo> chartType = ((BWebWidget) getWidget()).getTypeInfoFromJs();
        // The widget is cast to BWebWidget. When its JavaScript reports no type info, the stored
        // chart type is left as it was.
        chartType.ifPresent(typeInfo -> getBaselineValue().setChartType(typeInfo.toString()));
        super.started();
    }

    private void buildOrd() {
        if (getData().toString(null).length() == 0 || getNode().isNull()) {
            setOrd(BOrd.NULL);
            return;
        }

        // TreeMap keeps the keys sorted, so the encoded query lists its arguments alphabetically,
        // whatever order they were put in.
        Map<String, String> args = new TreeMap<>();

        args.put("data", getData().toString(null));

        // Always sent, unlike the optional cells. It uses the time range's string form.
        args.put("timeRange", getTimeRange().toString(null));

        if (getUnit().getEnabled()) {
            args.put("unit", ((BUnit) getUnit().getValue()).getUnitName());
        }

        if (getDataFilter().length() > 0) {
            args.put("dataFilter", getDataFilter());
        }

        if (getAggregation().getEnabled()) {
            args.put("aggregation", ((BEnum) getAggregation().getValue()).getTag());
        }

        if (getInterval().getEnabled()) {
            args.put("interval", ((BEnum) getInterval().getValue()).getTag());
        }

        if (getRollup().getEnabled()) {
            args.put("rollup", ((BEnum) getRollup().getValue()).getTag());
        }

        if (getBrush().getEnabled()) {
            try {
                args.put("brush", ((BBrush) getBrush().getValue()).encodeToString());
            } catch (IOException e) {
            }
        }

        if(getDaysOfWeek().getEnabled()){
            args.put("dow", ((BDaysOfWeekBits)getDaysOfWeek().getValue()).encodeToString());
        }

        if(getBaselineValue().getEnabled()) {
            // Four baseline keys are added together. baselineTimeRange holds the encoded start and
            // end times joined by ";".
            args.put("baselineTimeRangeEnum",getBaselineValue().getTimeRange().getTag());
            args.put("baselineTimeRange",getBaselineValue().getStartTime().encodeToString()+";"+getBaselineValue().getEndTime().encodeToString());
            args.put("baselineEndTimeEnabled",String.valueOf(getBaselineValue().getEndTimeEnabled()));
            args.put("baselineAlignDOW",String.valueOf(getBaselineValue().getAlignDOW()));
        }

        args.put("seriesName", getSeriesName().toString());

        // The flag sent is totalize itself: totalize true sends "true".
        args.put("hisTotEnabled",Boolean.toString(getTotalize()));

        // A fresh random key on every build, so two builds with identical settings still produce
        // unequal ords.
        args.put("uniqueKey", UUID.randomUUID().toString());

        BCellValue cv = getMissingDataStrategy();

        // The fallback covers a disabled cell; an enabled cell must hold a BMissingDataStrategy.
        BMissingDataStrategy mds = cv.getEnabled() ? (BMissingDataStrategy) cv.getValue() : BMissingDataStrategy.DEFAULT;

        // Whether the strategy comes from the cell or from DEFAULT, its three keys are sent only
        // when that strategy's own enabled flag is true.
        if(mds.getEnabled()) {

            args.put("aggStrategy", mds.getAggregationStrategy().getTag());

            args.put("intpAlgorithm", mds.getInterpolationAlgorithm().getTag());

            // The K value is sent as a decimal integer string.
            args.put("knnValue", Integer.toString(mds.getKValue()));
        }

        String nodeName = getNode().toString(null);

        StringBuffer buf = WbUtil.getStringBuffer(nodeName);

        buf.append(nodeName);
        // The result is the node ord followed by the analyticBaselineTrend scheme and the encoded
        // arguments.
        buf.append("|analyticBaselineTrend:");
        buf.append(Strings.encodeQueryString(args));
        setOrd(BOrd.make(buf.toString()));
    }
}
