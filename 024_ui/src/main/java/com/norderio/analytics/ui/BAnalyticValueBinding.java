/*
 * Binds a widget to a single analytic value by turning its configuration properties into an ord.
 * While the binding is running, any property change other than ord itself makes buildOrd run.
 * buildOrd reads the data and node cells, the data filter and whichever optional cells are
 * enabled, then sets ord to the node ord followed by an analyticValue query. started builds the
 * ord and registers the binding with BindingRefresher, and stopped removes it. refresh re-runs
 * only the base class start logic, and it is rate-limited by the timestamp kept in next.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.ui.utils.WbUtil;
import com.norderio.analytics.util.Strings;

import java.util.Map;
import java.util.TreeMap;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BValueBinding;
import javax.baja.units.BUnit;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BInterval;

/**
 * Analytic Value Binding.
 *
 */

@NiagaraType(
        agent = {
                @AgentOn(types = "bajaui:Widget"),
                @AgentOn(types = "baja:Component")
        }
)
@NiagaraProperties(
        {
                @NiagaraProperty(
                        name = "popupEnabled",
                        type = "boolean",
                        defaultValue = "false",
                        override = true
                ),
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
                        defaultValue = "new BCellValue(\"analytics:DataSelectionFe\",BString.make(\"n:point\"))"
                ),
                @NiagaraProperty(
                        name = "node",
                        type = "BCellValue",
                        defaultValue = "new BCellValue(\"analytics:NodeSelectionFe\",BString.make(\"slot:\"))"
                ),
                @NiagaraProperty(name = "dataFilter", type = "String", defaultValue = ""),

                @NiagaraProperty(name = "aggregation", type = "BCellValue", defaultValue = "new BOptionalCellValue(BCombination.first)"),
                @NiagaraProperty(name = "interval", type = "BCellValue", defaultValue = "new BOptionalCellValue(BInterval.fifteenMinutes)", flags = Flags.HIDDEN),
                @NiagaraProperty(name = "rollup", type = "BCellValue", defaultValue = "new BOptionalCellValue(BCombination.first)", flags = Flags.HIDDEN),
                @NiagaraProperty(name = "unit", type = "BCellValue", defaultValue = "new BOptionalCellValue(BUnit.NULL)")
        }
)
public class BAnalyticValueBinding extends BValueBinding
        implements AnalyticBinding, BindingRefresher.Refreshable {


    // ------------------------------------------------------------------------
    // Properties
    // ------------------------------------------------------------------------

    public static final Property popupEnabled = newProperty(0, false, null);
    
    // Hidden because buildOrd derives it from the other properties, so a hand-edited ord is
    // replaced on the next property change or start.
    public static final Property ord = newProperty(Flags.HIDDEN, BOrd.NULL, null);
    
    public BCellValue getData() {
        return (BCellValue) get(data);
    }
    
    public void setData(BCellValue v) {
        set(data, v, null);
    }
    // Default data selection is "n:point". An empty data string makes buildOrd set ord to
    // BOrd.NULL.
    public static final Property data = newProperty(0,
            new BCellValue("analytics:DataSelectionFe", BString.make("n:point")), null);
    
    @Override
    public BCellValue getNode() {
        return (BCellValue) get(node);
    }
    
    public void setNode(BCellValue v) {
        set(node, v, null);
    }
    // Default node is "slot:". buildOrd treats a null node cell as nothing to bind and clears the
    // ord.
    public static final Property node = newProperty(0,
            new BCellValue("analytics:NodeSelectionFe", BString.make("slot:")), null);
    
    
    /**
     * Data filter expression
     */
    public static final Property dataFilter = newProperty(0, "", null);
    
    public String getDataFilter() {
        return getString(dataFilter);
    }
    
    public void setDataFilter(String v){
        setString(dataFilter, v, null);
    }
    
    // Added to the query only when the cell is enabled. buildOrd casts its value to BEnum and
    // sends the tag, so it must hold an enum such as a BCombination.
    public static final Property aggregation = newProperty(0, new BOptionalCellValue(BCombination.first), null);

    public BCellValue getAggregation() {
        return (BCellValue) get(aggregation);
    }
    
    public void setAggregation(BCellValue v) {
        set(aggregation, v, null);
    }
    // Hidden from the property sheet, but it still adds an interval tag to the query whenever the
    // cell is enabled.
    public static final Property interval = newProperty(Flags.HIDDEN,
            new BOptionalCellValue(BInterval.fifteenMinutes), null);
    
    public BCellValue getInterval() {
        return (BCellValue) get(interval);
    }
    
    public void setInterval(BCellValue v) {
        set(interval, v, null);
    }
    public static final Property rollup = newProperty(Flags.HIDDEN,
            new BOptionalCellValue(BCombination.first), null);
    
    public BCellValue getRollup() {
        return (BCellValue) get(rollup);
    }
    
    public void setRollup(BCellValue v) {
        set(rollup, v, null);
    }
    // When enabled, the value is cast to BUnit and its unit name is sent. The default BUnit.NULL
    // cell sends whatever name that unit reports.
    public static final Property unit = newProperty(0, new BOptionalCellValue(BUnit.NULL), null);
    
    public BCellValue getUnit() {
        return (BCellValue) get(unit);
    }
    
    public void setUnit(BCellValue v) {
        set(unit, v, null);
    }

    // ------------------------------------------------------------------------
    // Binding overrides
    // ------------------------------------------------------------------------

    
    public Type getType() {
        return TYPE;
    }
    
    public static final Type TYPE = Sys.loadType(BAnalyticValueBinding.class);


    @Override
    public void changed(Property p, Context cx) {
        // Changes made before the binding runs are not turned into an ord here; started calls
        // buildOrd itself.
        if (isRunning()) {
            // buildOrd ends with setOrd, which reports a change to ord. Skipping ord keeps that
            // change from re-entering buildOrd over and over.
            if (!p.equals(ord)) {
                buildOrd();
            }
        }
        // Runs for every property, ord included, so the base binding sees the newly built ord.
        super.changed(p, cx);
    }


    @Override
    public void refresh() {
        if (!isRunning()) {
            return;
        }
        
        // tmp first holds the start time. Further down it is reused to hold how long this refresh
        // took.
        long tmp = System.currentTimeMillis();
        // next starts at 0, so the first refresh after start is never throttled.
        if (tmp < next) {
            return; // too soon for the next one
        }

        try {
            // don't update anything if ord is null
            if (getOrd().isNull()) {
                // Returning here leaves next unchanged, so a binding with a null ord checks again
                // on the very next refresh call.
                return;
            }

            // Calls the base class started directly, not the override in this class. That skips
            // rebuilding the ord and adding the binding to BindingRefresher again.
            super.started();

        } catch (Exception x) {
            // A failure is printed and ignored, and the throttle below still runs, so the next
            // attempt still waits.
            x.printStackTrace();
        }

        long now = System.currentTimeMillis();
        tmp = now - tmp;
        // The wait is the longer of the elapsed time and 3000 ms. A refresh taking 5000 ms sets
        // next 5000 ms after it finished; one taking 200 ms sets it 3000 ms later.
        tmp = Math.max(tmp, 3000L);
        next = now + tmp;
    }

    @Override
    public void started() {
        // The ord is built before super.started so the base binding starts with the current ord
        // and not a stale or null one.
        buildOrd();
        BindingRefresher.add(this);
        super.started();
    }

    @Override
    public void stopped() {
        // Removal happens before the base stop. refresh also returns early once isRunning is
        // false.
        BindingRefresher.remove(this);
        super.stopped();
    }

    private void buildOrd() {
        // Empty data or a null node yields BOrd.NULL, which refresh then skips.
        if (getData().toString(null).length() == 0 || getNode().isNull()) {
            setOrd(BOrd.NULL);
            return;
        }
        
        // TreeMap sorts its keys, so the query lists aggregation, data, dataFilter, interval,
        // rollup and unit in alphabetical order, whatever order they were put in.
        Map<String, String> args = new TreeMap<>();
        
        args.put("data", getData().toString(null));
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
        
        if (getUnit().getEnabled()) {
            args.put("unit", ((BUnit)getUnit().getValue()).getUnitName());
        }
        
        String nodeName = getNode().toString(null);
        StringBuffer buf = WbUtil.getStringBuffer(nodeName);
        
        buf.append(nodeName);
        // The result is the node ord, then the analyticValue scheme, then the encoded arguments.
        buf.append("|analyticValue:");
        buf.append(Strings.encodeQueryString( args ));
        setOrd(BOrd.make(buf.toString()));
    }
    
    
    
    // Earliest wall-clock time in ms at which refresh may run again. It is written only at the end
    // of a refresh that gets past the null-ord check.
    private long next = 0L;
}
