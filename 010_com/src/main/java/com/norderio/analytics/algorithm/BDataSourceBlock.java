/*
 * Mirrors one data item, named by the data property, for the request's nav node, and does no
 * calculation of its own. The item is looked up through NodeInfo, and its value or trend is read
 * through a wrapped context built by prepare. That context applies the relation, data filter,
 * aggregation, rollup, unit and totalize settings, each taken from the block or from the request.
 * When the source is missing or its current status is null, the fallback input is used; with no
 * fallback there is an empty trend or a zero value. The parsed Id is cached in a field that
 * changed clears whenever data is edited, so every lookup goes through getDataId. With FINER
 * logging and no fallback, a debug trace may be added to the request's message list.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.AnalyticDataSource;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.data.UnitConverter;
import com.norderio.analytics.data.Values;
import com.norderio.analytics.trend.EmptyTrend;
import com.norderio.analytics.trend.FunctionTrend;
import com.norderio.analytics.util.BOptionalSimple;
import com.norderio.analytics.util.Utils;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Relation;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BCombination;

/**
 * This block controls which data stream data will be processed by downstream algorithm blocks.
 * It will only mirror data from the stream. It does not do any calculation by itself.
 * <p>
 * It has one input used in the case the specified data is not available. When it is available it will be used.
 * In case the data is required but does not resolve the value {@code 0} is used with the null status flag set.
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "fallbackIn",
                type = "BBlockPin",
                defaultValue = "new BBlockPin()",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "data",
                type = "String",
                defaultValue = "",
                flags = (Flags.SUMMARY),
                facets = {
                        @Facet(value = "BFacets.make(BFacets.FIELD_EDITOR,BString.make(\"analytics:DataFe\"))")
                }
        ),
        @NiagaraProperty(
                name = "useRequestAggregation",
                type = "boolean",
                defaultValue = "false",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "useRequestDataFilter",
                type = "boolean",
                defaultValue = "false",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "useRequestRollup",
                type = "boolean",
                defaultValue = "false",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "useRequestTotalize",
                type = "boolean",
                defaultValue = "false",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "aggregation",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BCombination.first)",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "dataFilter",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BString.DEFAULT)",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "relationId",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BString.DEFAULT)",
                flags = (Flags.HIDDEN)
        ),
        @NiagaraProperty(
                name = "rollup",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BCombination.first)",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "totalize",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BBoolean.TRUE)",
                flags = (Flags.SUMMARY)
        ),
        @NiagaraProperty(
                name = "unitConversion",
                type = "BOptionalSimple",
                defaultValue = "new BOptionalSimple(false,BUnit.NULL)",
                flags = (Flags.SUMMARY)
        )
})
public class BDataSourceBlock extends BOutputBlock {

    // The fallback pin; getTrend, getValue and isAvailable read it through getInput(0) and use it
    // only when the data source cannot serve the request.
    public BBlockPin getFallbackIn()                 { return (BBlockPin)get(fallbackIn); }
    public void      setFallbackIn(BBlockPin v)      { set(fallbackIn,v,null); }
    /**
     * Convenience for {@link #getFallbackIn fallbackIn}.
     * This input will be used when the corresponding data is not available.
     */
    public static final Property fallbackIn = newProperty(Flags.SUMMARY, new BBlockPin(), null);

    // Turned into an Id lazily by getDataId; editing it clears the cached Id, so the next lookup
    // parses the new text.
    public String  getData()              { return getString(data); }
    public void    setData(String v)      { setString(data,v,null); }
    /**
     * Convenience for {@link #getData data}.
     * This is the id of the data to be subscribed to.
     */
    public static final Property data = newProperty(Flags.SUMMARY, "", BFacets.make("fieldEditor", BString.make("analytics:DataFe")));

    // When true, prepare copies the request's aggregation from the incoming context and ignores
    // the aggregation property entirely.
    public boolean getUseRequestAggregation()       { return getBoolean(useRequestAggregation); }
    public void    setUseRequestAggregation(boolean v) { setBoolean(useRequestAggregation,v,null); }
    /**
     * Convenience for {@link #getUseRequestAggregation useRequestAggregation}.
     * Use the aggregation of the request or the configured one.
     */
    public static final Property useRequestAggregation = newProperty(Flags.SUMMARY, false, null);

    // When true, prepare sets no filter at all, so the wrapper keeps whatever filter it inherits
    // from the incoming context; when false the block's own filter or the accept-all predicate is
    // applied.
    public boolean getUseRequestDataFilter()           { return getBoolean(useRequestDataFilter); }
    public void    setUseRequestDataFilter(boolean v)  { setBoolean(useRequestDataFilter,v,null); }
    /**
     * Convenience for {@link #getUseRequestDataFilter useRequestDataFilter}.
     * Use the data filter of the request or the configured one.
     */
    public static final Property useRequestDataFilter = newProperty(Flags.SUMMARY, false, null);

    // When true, prepare copies the request's rollup and ignores the rollup property.
    public boolean getUseRequestRollup()           { return getBoolean(useRequestRollup); }
    public void    setUseRequestRollup(boolean v)  { setBoolean(useRequestRollup,v,null); }
    /**
     * Convenience for {@link #getUseRequestRollup useRequestRollup}.
     * Use the rollup of the request or the configured one.
     */
    public static final Property useRequestRollup = newProperty(Flags.SUMMARY, false, null);

    // When true, prepare copies the request's totalize flag and ignores the totalize property.
    public boolean getUseRequestTotalize()           { return getBoolean(useRequestTotalize); }
    public void    setUseRequestTotalize(boolean v)  { setBoolean(useRequestTotalize,v,null); }
    /**
     * Convenience for {@link #getUseRequestTotalize useRequestTotalize}.
     * Use the totalize flag of the request or the configured one.
     */
    public static final Property useRequestTotalize = newProperty(Flags.SUMMARY, false, null);

    // Used only when useRequestAggregation is false; if it has no value, the wrapper's data policy
    // supplies the default aggregation.
    public BOptionalSimple getAggregation()          { return (BOptionalSimple)get(aggregation); }
    public void            setAggregation(BOptionalSimple v) { set(aggregation,v,null); }
    /**
     * Convenience for {@link #getAggregation aggregation}.
     * Optionally configure the aggregation of the subscription.
     */
    public static final Property aggregation = newProperty(Flags.SUMMARY, new BOptionalSimple(false, BCombination.first), null);

    // Used only when useRequestDataFilter is false; an absent value or a value whose text has
    // length zero both install the shared accept-all predicate instead of a filter string.
    public BOptionalSimple getDataFilter()          { return (BOptionalSimple)get(dataFilter); }
    public void            setDataFilter(BOptionalSimple v) { set(dataFilter,v,null); }
    /**
     * Convenience for {@link #getDataFilter dataFilter}.
     * Optionally configure a data filter for the subscription.
     */
    public static final Property dataFilter = newProperty(Flags.SUMMARY, new BOptionalSimple(false, BString.DEFAULT), null);

    // If it holds non-empty text and the request node is an Entity with a relation of that id,
    // prepare redirects the query to the relation's endpoint, provided the endpoint is also a nav
    // node; otherwise the request node is kept.
    public BOptionalSimple getRelationId()          { return (BOptionalSimple)get(relationId); }
    public void            setRelationId(BOptionalSimple v) { set(relationId,v,null); }
    /**
     * Convenience for {@link #getRelationId relationId}.
     * Optionally configure a relation id to control the source of the data.
     */
    public static final Property relationId = newProperty(Flags.HIDDEN, new BOptionalSimple(false, BString.DEFAULT), null);

    public BOptionalSimple getRollup()          { return (BOptionalSimple)get(rollup); }
    public void            setRollup(BOptionalSimple v) { set(rollup,v,null); }
    /**
     * Convenience for {@link #getRollup rollup}.
     * Optionally configure the rollup.
     */
    public static final Property rollup = newProperty(Flags.SUMMARY, new BOptionalSimple(false, BCombination.first), null);

    // Used only when useRequestTotalize is false; with no value, prepare enables totalizing,
    // matching the TRUE default held here.
    public BOptionalSimple getTotalize()          { return (BOptionalSimple)get(totalize); }
    public void            setTotalize(BOptionalSimple v) { set(totalize,v,null); }
    /**
     * Convenience for {@link #getTotalize totalize}.
     * Optionally configure the totalize flag.
     */
    public static final Property totalize = newProperty(Flags.SUMMARY, new BOptionalSimple(false, BBoolean.TRUE), null);

    // When set, prepare writes this unit into the wrapper, and getConverter builds a converter
    // from the context's unit to it; when unset, values pass through unconverted.
    public BOptionalSimple getUnitConversion()          { return (BOptionalSimple)get(unitConversion); }
    public void            setUnitConversion(BOptionalSimple v) { set(unitConversion,v,null); }
    /**
     * Convenience for {@link #getUnitConversion unitConversion}.
     * Optionally convert the units of the values fetched.
     */
    public static final Property unitConversion = newProperty(Flags.SUMMARY, new BOptionalSimple(false, BUnit.NULL), null);

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDataSourceBlock.class);

    // Resetting the cached Id here keeps getDataId in step with the data property; the super call
    // must still run so the base block handles the change too.
    @Override
    public void changed(Property property, Context cx) {
        if (property.equals(data)) {
            id = null;
        }
        super.changed(property, cx);
    }

    // Parses the data string once and reuses the Id until changed clears it.
    public Id getDataId() {
        if (id == null) {
            id = Id.newId(getData());
        }
        return id;
    }

    // The source is used only if it exists, reports a trend for the incoming context and its
    // current value does not have a null status. The trend itself is fetched with the prepared
    // context. The converter is built from that trend's own context, and when one exists each
    // value is passed through it by a FunctionTrend.
    @Override
    public AnalyticTrend getTrend(AnalyticContext cx) {
        BINavNode node = cx.getNode();
        NodeInfo info = NodeInfo.get(node, true);
        AnalyticDataSource source = info.getAnalyticDataSource(getDataId(), true, cx);
        if ((source != null) && source.hasTrend(cx) && !Values.isNull(source.getValue(cx).getStatus())) {
            AnalyticTrend trend = source.getTrend(prepare(cx));
            UnitConverter conv = getConverter(trend.getContext());
            if (conv == null) {
                return trend;
            }
            return new FunctionTrend(conv, trend);
        } else {
            AlgorithmBlock fb = getInput(0); // get fallback.
            // The trace is built only when FINER is enabled and there is no fallback;
            // prepareLogMessage returns null unless the request's own node is this node, so nested
            // lookups add nothing.
            if (Utils.log().isLoggable(Level.FINER) && fb == null) { //There is also no fallback
                BINavNode parent = getNavParent();
                String debugTrace = prepareLogMessage(node, getDataId(), parent);
                if (debugTrace != null && !debugTrace.isEmpty()) {
                    ((List) BAnalyticService.RequestContext.getReqMessages().get()).add(debugTrace);
                }
            }
            if (fb != null) {
                // Logged at INFO on every request that falls back, naming the data string that
                // could not be served.
                Utils.log().log(Level.INFO, "Using Fallback for trend request as data source "+getData()+" is not available");
                return fb.getTrend(cx);
            } else {
                // Neither the source nor a fallback can serve the request, so callers get an empty
                // trend rather than null.
                return new EmptyTrend(cx);
            }
        }
    }

    // Collects the parent's nav name, the node's ord text, the id's qualified name and the request
    // origin, tolerating null for each. A message is returned only when the analytic context
    // stored for the current request refers to this same node; in every other case the result is
    // null.
    protected static String prepareLogMessage(BINavNode node, Id id, BINavNode parent) {
        String nodeName = null;
        String dataStr = null;
        String algName = null;
        String aSource =  null;
        if (parent != null) {
            algName = parent.getNavName();
        }
        if (node != null && node.getNavOrd() != null) {
            nodeName = node.getNavOrd().toString();
        }
        if (id != null) {
            dataStr = id.getQName();
        }
        if (BAnalyticService.RequestContext.getReqOrigin() != null) {
            aSource = BAnalyticService.RequestContext.getReqOrigin().get();
        }
        AnalyticContext oCx = BAnalyticService.RequestContext.getReqAnalyticContext().get();
        if (oCx != null && oCx.getNode() != null && oCx.getNode().equals(node)) {
            return Utils.prepareDebugMessage(aSource, dataStr, nodeName, algName, null);
        }
        return null;
    }

    // Uses the same source check as getTrend, but without asking for a trend. The source value is
    // read once with the incoming context to test its status. It is then read again with the
    // prepared context, which also supplies the unit the converter starts from.
    @Override
    public AnalyticValue getValue(AnalyticContext cx) {
        BINavNode node = cx.getNode();
        NodeInfo info = NodeInfo.get(node, true);
        AnalyticDataSource source = info.getAnalyticDataSource(getDataId(), true, cx);
        if ((source != null) && !Values.isNull(source.getValue(cx).getStatus())) {
            cx = prepare(cx);
            UnitConverter conv = getConverter(cx);
            if (conv != null) {
                return conv.apply(source.getValue(cx));
            }
            return source.getValue(cx);
        } else {
            AlgorithmBlock fb = getInput(0); // get fallback.
            if (Utils.log().isLoggable(Level.FINER) && fb == null) { //There is also no fallback
                BINavNode parent = getNavParent();
                String debugTrace = prepareLogMessage(node, getDataId(), parent);
                if (debugTrace != null && !debugTrace.isEmpty()) {
                    ((List) BAnalyticService.RequestContext.getReqMessages().get()).add(debugTrace);
                }
            }
            if (fb != null) {
                Utils.log().log(Level.INFO, "Using Fallback for value request as data source "+getData()+" is not available");
                return fb.getValue(cx);
            } else {
                // With no source and no fallback, the result is a numeric zero carrying the
                // constant status 64, so callers always receive a value.
                return new NumericValue(0.0, 64);
            }
        }
    }

    // Unlike getTrend, this ignores the source's current status. It answers true if the source has
    // a trend under the prepared context, or if any connected input has one under that same
    // prepared context.
    @Override
    public boolean hasTrend(AnalyticContext cx) {
        BINavNode node = cx.getNode();
        NodeInfo info = NodeInfo.get(node, true);
        AnalyticDataSource source = info.getAnalyticDataSource(getDataId(), true, cx);
        cx = prepare(cx);
        if ((source != null) && source.hasTrend(cx)) {
            return true;
        }
        int len = getInputCount();
        for (int i=0; i<len; i++) {
            AlgorithmBlock input = getInput(i);
            if ((input != null) && input.hasTrend(cx)) {
                return true;
            }
        }
        return false;
    }

    // Only the existence of a source matters here; its status is not checked, and the lookup
    // passes no context. Without a source, availability is decided by the fallback, and only if
    // there is no fallback is a trace recorded and false returned.
    @Override
    public boolean isAvailable(BINavNode node) {
        Id id = getDataId();
        NodeInfo info = NodeInfo.get(node, true);
        AnalyticDataSource source = info.getAnalyticDataSource(id, true, null);
        if (source != null) {
            return true;
        }
        AlgorithmBlock fb = getInput(0); // get fallback.
        if (fb != null) {
            return fb.isAvailable(node);
        }
        if (Utils.log().isLoggable(Level.FINER)) {
            BINavNode parent = getNavParent();
            String debugTrace = prepareLogMessage(node, getDataId(), parent);
            if (debugTrace != null && !debugTrace.isEmpty()) {
                ((List) BAnalyticService.RequestContext.getReqMessages().get()).add(debugTrace);
            }
        }
        return false;
    }

    // No input is required, because the fallback is optional and the block can always return an
    // empty trend or a zero value.
    @Override
    public boolean isInputRequired(int idx) {
        return false;
    }

    // Builds a fresh wrapper for each call, so settings never leak back into the caller's context.
    // The relation lookup starts from the original request node. Aggregation and rollup each
    // follow the same precedence: request first, then the configured value, then the wrapper's
    // data policy default. For example, with useRequestRollup false and rollup unset, the rollup
    // comes from getDefaultRollup.
    protected AnalyticContext prepare(AnalyticContext cx) {
        AnalyticContextWrapper ret = new AnalyticContextWrapper(cx);

        ret.setData(getDataId());
        if (getRelationId().getHasValue()) {
            String idStr = getRelationId().getValue().toString(null);
            if (idStr.length() > 0) {
                Id id = Id.newId(idStr);
                BINavNode node = cx.getNode();
                if (node instanceof Entity) {
                    Optional<Relation> rel = ((Entity)node).relations().get(id);
                    if (rel.isPresent()) {
                        Entity tmp = rel.get().getEndpoint();
                        if (tmp instanceof BINavNode) {
                            ret.setNode((BINavNode)tmp);
                        }
                    }
                }
            }
        }
        // Skipping this block when the request filter is wanted leaves the wrapper's inherited
        // filter in place.
        if (!getUseRequestDataFilter()) {
            if (getDataFilter().getHasValue()) {
                String neql = getDataFilter().getValue().toString(null);
                if (neql.length() > 0) {
                    ret.setDataFilter(neql);
                } else {
                    ret.setDataFilter(acceptAll);
                }
            } else {
                ret.setDataFilter(acceptAll);
            }
        }
        if (getUseRequestAggregation()) {
            ret.setAggregation(cx.getAggregation(true));
        } else if (getAggregation().getHasValue()) {
            ret.setAggregation((BCombination)getAggregation().getValue());
        } else {
            // Taken from the wrapper rather than the incoming context, after setData has already
            // been applied to it.
            ret.setAggregation(ret.getDataPolicy().getDefaultAggregation());
        }
        if  (getUseRequestRollup()) {
            ret.setRollup(cx.getRollup(true));
        } else if (getRollup().getHasValue()) {
            ret.setRollup((BCombination)getRollup().getValue());
        } else {
            ret.setRollup(ret.getDataPolicy().getDefaultRollup());
        }

        // No cache support.
        ret.setUseCache(false);

        // The target unit is written into the wrapper so the source query knows the requested
        // unit; any conversion of values happens separately through getConverter.
        if (getUnitConversion().getHasValue()) {
            ret.setUnit((BUnit)getUnitConversion().getValue());
        }
        // Same precedence as aggregation: the request's flag first, then the configured flag, and
        // true when neither is given.
        if  (getUseRequestTotalize()) {
            ret.setHisTotEnabled(cx.getHisTotEnabled());
        } else if (getTotalize().getHasValue()) {
            ret.setHisTotEnabled(((BBoolean)getTotalize().getValue()).getBoolean());
        } else {
            ret.setHisTotEnabled(true);
        }

        return ret;
    }

    // Returns null when no conversion is configured, which callers take as "pass values through".
    // Otherwise it converts from the given context's unit, asked for with the true flag, to the
    // configured target unit.
    private UnitConverter getConverter(AnalyticContext cx) {
        if (!getUnitConversion().getHasValue()) return null;
        BUnit to = (BUnit)getUnitConversion().getValue();
        return UnitConverter.make(cx.getUnit(true), to);
    }

    // A predicate that accepts every entity, installed by prepare when no usable filter string is
    // configured.
    private static class AcceptAll implements Predicate<Entity> {
        public boolean test(Entity e) { return true; }
        public String toString() { return ""; }
    }

    // A single shared instance, reused for both the absent and the empty filter cases.
    private static AcceptAll acceptAll = new AcceptAll();

    // Cached result of parsing the data property; null until first use and again after each edit
    // of data.
    private Id id;

}
