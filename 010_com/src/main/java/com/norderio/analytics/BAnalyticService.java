/*
 * Runs the station's analytics service as a single registered instance. It keeps registries of
 * algorithms, data policies and pollers, and answers rollup, trend and value requests by resolving
 * a node's data source through NodeInfo, with a shared per-request result cache and unit
 * conversion. A delayed cache rebuild resolves targets for alerts and enabled proxy extensions,
 * and isSteady() makes requests return placeholder results until steady state, a passing licence
 * check and a built cache all hold. A daemon check thread calls validate() at most hourly to
 * recount alerts, algorithms, proxy extensions and tagged points against licence limits, and
 * updateStatus() turns the resulting subscription state into alarms. Thread pools are created in
 * started() and torn down in stopped(), and RequestContext holds per-thread request state that
 * each request path resets when it finishes.
 */
package com.norderio.analytics;

import com.tridium.util.ComponentTreeCursor;
import com.norderio.analytics.alert.AlertEntry;
import com.norderio.analytics.alert.BAlertFolder;
import com.norderio.analytics.alert.BAnalyticAlert;
import com.norderio.analytics.algorithm.Algorithm;
import com.norderio.analytics.algorithm.BAlgorithm;
import com.norderio.analytics.algorithm.BAlgorithmFolder;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.data.AnalyticDataPolicy;
import com.norderio.analytics.data.AnalyticDataSource;
import com.norderio.analytics.data.BAnalyticDataFolder;
import com.norderio.analytics.data.DefaultPolicy;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.data.UnitConverter;
import com.norderio.analytics.data.Values;
import com.norderio.analytics.license.BAnalyticsSubscription;
import com.norderio.analytics.license.NAFFeatureUtil;
import com.norderio.analytics.point.BAnalyticProxyExt;
import com.norderio.analytics.poll.BAnalyticPoller;
import com.norderio.analytics.poll.BPollerFolder;
import com.norderio.analytics.report.BAnalyticReportFolder;
import com.norderio.analytics.trend.EmptyTrend;
import com.norderio.analytics.trend.ExitTrend;
import com.norderio.analytics.trend.IntervalTrend;
import com.norderio.analytics.util.Alarms;
import com.norderio.analytics.util.CachedTrend;
import com.norderio.analytics.util.KeyedCache;
import com.norderio.analytics.util.NeqlPredicate;
import com.norderio.analytics.util.Strings;
import com.norderio.analytics.util.ThreadPool;
import com.norderio.analytics.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.alarm.BSourceState;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.PermissionException;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBlob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BComponentEventMask;
import javax.baja.sys.BFacets;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BMarker;
import javax.baja.sys.BModule;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeSubscriber;
import javax.baja.tag.DataPolicy;
import javax.baja.tag.Entity;
import javax.baja.tag.Id;
import javax.baja.tag.Tag;
import javax.baja.tag.TagDictionary;
import javax.baja.tag.TagDictionaryService;
import javax.baja.tag.TagInfo;
import javax.baja.tag.Taggable;
import javax.baja.tag.Tags;
import javax.baja.tagdictionary.BSimpleTagInfo;
import javax.baja.tagdictionary.BTagDictionary;
import javax.baja.tagdictionary.BTagDictionaryService;
import javax.baja.units.BUnit;
import javax.baja.user.BUser;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.virtual.BVirtualGateway;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BAbsStartEndTime;
import javax.bajax.analytics.data.Combiner;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.Interval;

/**
 * This is the main service for analytics. It provides several purposes:
 * <ol>
 * <li>It registers the analytic algorithms and data policies available on the <code>Analytics</code> accessor.
 * <li>It provides services to discover point definitions and do rollups and trends.
 * </ol>
 *
 */
@NiagaraType
@NiagaraProperties({
	// The service itself writes the version, count and caching slots. started() fills the three
	// version strings from the module's vendor versions, validate() sets the alert, algorithm,
	// proxy-extension and point counts, and doRefreshCache() toggles caching and cacheBuilt.
	// atSteadyState() reads cachingStartupDelay in minutes, the two NEQL strings feed the lazily
	// built COV and totalization predicates, and threadPriority and triggeredPollerConcurrency are
	// read only when threads or pools are created.
	@NiagaraProperty(
		name = "rtVersion",
		type = "String",
		defaultValue = "",
		flags = 3
	),
	@NiagaraProperty(
		name = "wbVersion",
		type = "String",
		defaultValue = "",
		flags = 3
	),
	@NiagaraProperty(
		name = "uxVersion",
		type = "String",
		defaultValue = "",
		flags = 3
	),
	@NiagaraProperty(
		name = "alertCount",
		type = "int",
		defaultValue = "0",
		flags = 3
	),
	@NiagaraProperty(
		name = "algorithmCount",
		type = "int",
		defaultValue = "0",
		flags = 3
	),
	@NiagaraProperty(
		name = "pointCount",
		type = "long",
		defaultValue = "0",
		flags = 3
	),
	@NiagaraProperty(
		name = "proxyExtCount",
		type = "int",
		defaultValue = "0",
		flags = 3
	),
	@NiagaraProperty(
		name = "caching",
		type = "boolean",
		defaultValue = "false",
		flags = 3
	),
	@NiagaraProperty(
		name = "cacheBuilt",
		type = "boolean",
		defaultValue = "false",
		flags = 3
	), 
	@NiagaraProperty(
		name = "cachingStartupDelay",
		type = "int",
		defaultValue = "1"
	),
	@NiagaraProperty(
		name = "autoTagAnalyticPoint",
		type = "boolean",
		defaultValue = "false"
	),
	@NiagaraProperty(
		name = "limitAutoTagging",
		type = "boolean",
		defaultValue = "true",
		flags = 4
	),
	@NiagaraProperty(
		name = "testCovNeql",
		type = "String",
		defaultValue = "hs:hisInterpolate = 'cov'"
	), 
	@NiagaraProperty(
		name = "testTotalizationNeql",
		type = "String",
		defaultValue = "hs:hisTotalized"
	),
	@NiagaraProperty(
		name = "useHierarchyCache",
		type = "boolean",
		defaultValue = "false",
		flags = 5
	),
	@NiagaraProperty(
		name = "areaTag",
		type = "String",
		defaultValue = "hs:area",
		facets = { @Facet(name = "BFacets.FIELD_EDITOR", value ="BString.make(\"analytics:DataFe\")") }
	),
	@NiagaraProperty(
		name = "oatTag",
		type = "String",
		defaultValue = "hs:outsideAirTempSensor",
		facets = { @Facet(name = "BFacets.FIELD_EDITOR", value ="BString.make(\"analytics:DataFe\")") }
	),
	@NiagaraProperty(
		name = "alerts",
		type = "BAlertFolder",
		defaultValue = "new BAlertFolder()"
	),
	@NiagaraProperty(
		name = "algorithms",
		type = "BAlgorithmFolder",
		defaultValue = "new BAlgorithmFolder()"
	),
	@NiagaraProperty(
		name = "definitions",
		type = "BAnalyticDataFolder",
		defaultValue = "new BAnalyticDataFolder()"
	),
	@NiagaraProperty(
		name = "pollers",
		type = "BPollerFolder",
		defaultValue = "new BPollerFolder()"
	),
	@NiagaraProperty(
		name = "hierCache",
		type = "BComponent",
		defaultValue = "new BComponent()",
		flags = 4
	),
	@NiagaraProperty(
	  name = "threadPriority",
	  type = "int",
	  defaultValue = "4",
	  flags = 4,
	  facets = { @Facet(name = "BFacets.MIN", value = "1"), @Facet(name = "BFacets.MAX", value = "5") }
	),
	@NiagaraProperty(
	  name = "triggeredPollerConcurrency",
	  type = "int",
	  defaultValue = "2",
	  flags = 4,
	  facets = { @Facet(name = "BFacets.MIN", value = "1"), @Facet(name = "BFacets.MAX", value = "15") }
	),
	@NiagaraProperty(
	  name = "skipDataSourceCache",
	  type = "boolean",
	  defaultValue = "false"
	), 
	@NiagaraProperty(
		name = "subscriptionAlarm",
		type = "BAnalyticsSubscription",
		defaultValue = "new BAnalyticsSubscription()"
	),
	@NiagaraProperty(
		name = "debugMode",
		type = "boolean",
		defaultValue = "false",
		flags = 4
	), 
	@NiagaraProperty(
		name = "reports",
		type = "BAnalyticReportFolder",
		defaultValue = "new BAnalyticReportFolder()"
	),
	@NiagaraProperty(
		name = "missingDataStrategy",
		type = "BMissingDataStrategy",
		defaultValue = "new BMissingDataStrategy().enable()"
	), 
	@NiagaraProperty(
		name = "chartRenderCapacity",
		type = "BChartRenderLimitConfiguration",
		defaultValue = "new BChartRenderLimitConfiguration()",
		flags = 4
	)
})
@NiagaraActions({
	// Each action slot runs the matching doXxx method below. findData returns a gzip blob of tag
	// and algorithm ids, listPollers returns a CSV of registered poller names, refreshCache and
	// stopCaching start and interrupt the cache rebuild, houseKeeping runs the periodic check,
	// getStartEndTimes resolves a time range string, and ackAlarm acknowledges a subscription
	// alarm.
	@NiagaraAction(
		name = "findData",
		parameterType = "BOrd",
		defaultValue = "BOrd.NULL",
		returnType = "BBlob",
		flags = 2052
		),
	@NiagaraAction(
		name = "listPollers",
		returnType = "BString",
		flags = 2052
		),
	@NiagaraAction(
		name = "refreshCache",
		flags = 16
		),
	@NiagaraAction(
		name = "stopCaching"
		),
	@NiagaraAction(
		name = "houseKeeping",
		flags = 2068
		),
	@NiagaraAction(
		name = "getStartEndTimes",
		parameterType = "BString",
		defaultValue = "BString.DEFAULT",
		returnType = "BAbsStartEndTime",
		flags = 260
		),
	@NiagaraAction(
		name = "ackAlarm",
		parameterType = "BAlarmRecord",
		defaultValue = "new BAlarmRecord()",
		returnType = "BBoolean",
		flags = 5
	)
})
public final class BAnalyticService extends BAbstractService
	implements AnalyticConstants, Analytics.Provider, BIAlarmSource {
  
	//region Properties
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	//@formatter:off

	////////////////////////////////////////////////////////////////
	// Property "rtVersion"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code rtVersion} property.
	 * @see #getRtVersion
	 * @see #setRtVersion
	 */
	public static final Property rtVersion = newProperty(3, "", null);
	
	/**
	 * Get the {@code rtVersion} property.
	 * @see #rtVersion
	 */
	public String getRtVersion() { return getString(rtVersion); }
	
	/**
	 * Set the {@code rtVersion} property.
	 * @see #rtVersion
	 */
	public void setRtVersion(String v) { setString(rtVersion, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "wbVersion"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code wbVersion} property.
	 * @see #getWbVersion
	 * @see #setWbVersion
	 */
	public static final Property wbVersion = newProperty(3, "", null);
	
	/**
	 * Get the {@code wbVersion} property.
	 * @see #wbVersion
	 */
	public String getWbVersion() { return getString(wbVersion); }
	
	/**
	 * Set the {@code wbVersion} property.
	 * @see #wbVersion
	 */
	public void setWbVersion(String v) { setString(wbVersion, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "uxVersion"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code uxVersion} property.
	 * @see #getUxVersion
	 * @see #setUxVersion
	 */
	public static final Property uxVersion = newProperty(3, "", null);
	
	/**
	 * Get the {@code uxVersion} property.
	 * @see #uxVersion
	 */
	public String getUxVersion() { return getString(uxVersion); }
	
	/**
	 * Set the {@code uxVersion} property.
	 * @see #uxVersion
	 */
	public void setUxVersion(String v) { setString(uxVersion, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "alertCount"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code alertCount} property.
	 * @see #getAlertCount
	 * @see #setAlertCount
	 */
	public static final Property alertCount = newProperty(3, 0, null);
	
	/**
	 * Get the {@code alertCount} property.
	 * @see #alertCount
	 */
	public int getAlertCount() { return getInt(alertCount); }
	
	/**
	 * Set the {@code alertCount} property.
	 * @see #alertCount
	 */
	public void setAlertCount(int v) { setInt(alertCount, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "algorithmCount"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code algorithmCount} property.
	 * @see #getAlgorithmCount
	 * @see #setAlgorithmCount
	 */
	public static final Property algorithmCount = newProperty(3, 0, null);
	
	/**
	 * Get the {@code algorithmCount} property.
	 * @see #algorithmCount
	 */
	public int getAlgorithmCount() { return getInt(algorithmCount); }
	
	/**
	 * Set the {@code algorithmCount} property.
	 * @see #algorithmCount
	 */
	public void setAlgorithmCount(int v) { setInt(algorithmCount, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "pointCount"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code pointCount} property.
	 * @see #getPointCount
	 * @see #setPointCount
	 */
	public static final Property pointCount = newProperty(3, 0, null);
	
	/**
	 * Get the {@code pointCount} property.
	 * @see #pointCount
	 */
	public long getPointCount() { return getLong(pointCount); }
	
	/**
	 * Set the {@code pointCount} property.
	 * @see #pointCount
	 */
	public void setPointCount(long v) { setLong(pointCount, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "proxyExtCount"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code proxyExtCount} property.
	 * @see #getProxyExtCount
	 * @see #setProxyExtCount
	 */
	public static final Property proxyExtCount = newProperty(3, 0, null);
	
	/**
	 * Get the {@code proxyExtCount} property.
	 * @see #proxyExtCount
	 */
	public int getProxyExtCount() { return getInt(proxyExtCount); }
	
	/**
	 * Set the {@code proxyExtCount} property.
	 * @see #proxyExtCount
	 */
	public void setProxyExtCount(int v) { setInt(proxyExtCount, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "caching"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code caching} property.
	 * @see #getCaching
	 * @see #setCaching
	 */
	public static final Property caching = newProperty(3, false, null);
	
	/**
	 * Get the {@code caching} property.
	 * @see #caching
	 */
	public boolean getCaching() { return getBoolean(caching); }
	
	/**
	 * Set the {@code caching} property.
	 * @see #caching
	 */
	public void setCaching(boolean v) { setBoolean(caching, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "cacheBuilt"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code cacheBuilt} property.
	 * @see #getCacheBuilt
	 * @see #setCacheBuilt
	 */
	public static final Property cacheBuilt = newProperty(3, false, null);
	
	/**
	 * Get the {@code cacheBuilt} property.
	 * @see #cacheBuilt
	 */
	public boolean getCacheBuilt() { return getBoolean(cacheBuilt); }
	
	/**
	 * Set the {@code cacheBuilt} property.
	 * @see #cacheBuilt
	 */
	public void setCacheBuilt(boolean v) { setBoolean(cacheBuilt, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "cachingStartupDelay"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code cachingStartupDelay} property.
	 * @see #getCachingStartupDelay
	 * @see #setCachingStartupDelay
	 */
	public static final Property cachingStartupDelay = newProperty(0, 1, null);
	
	/**
	 * Get the {@code cachingStartupDelay} property.
	 * @see #cachingStartupDelay
	 */
	public int getCachingStartupDelay() { return getInt(cachingStartupDelay); }
	
	/**
	 * Set the {@code cachingStartupDelay} property.
	 * @see #cachingStartupDelay
	 */
	public void setCachingStartupDelay(int v) { setInt(cachingStartupDelay, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "autoTagAnalyticPoint"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code autoTagAnalyticPoint} property.
	 * @see #getAutoTagAnalyticPoint
	 * @see #setAutoTagAnalyticPoint
	 */
	public static final Property autoTagAnalyticPoint = newProperty(0, false, null);
	
	/**
	 * Get the {@code autoTagAnalyticPoint} property.
	 * @see #autoTagAnalyticPoint
	 */
	public boolean getAutoTagAnalyticPoint() { return getBoolean(autoTagAnalyticPoint); }
	
	/**
	 * Set the {@code autoTagAnalyticPoint} property.
	 * @see #autoTagAnalyticPoint
	 */
	public void setAutoTagAnalyticPoint(boolean v) { setBoolean(autoTagAnalyticPoint, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "limitAutoTagging"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code limitAutoTagging} property.
	 * @see #getLimitAutoTagging
	 * @see #setLimitAutoTagging
	 */
	public static final Property limitAutoTagging = newProperty(4, true, null);
	
	/**
	 * Get the {@code limitAutoTagging} property.
	 * @see #limitAutoTagging
	 */
	public boolean getLimitAutoTagging() { return getBoolean(limitAutoTagging); }
	
	/**
	 * Set the {@code limitAutoTagging} property.
	 * @see #limitAutoTagging
	 */
	public void setLimitAutoTagging(boolean v) { setBoolean(limitAutoTagging, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "testCovNeql"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code testCovNeql} property.
	 * @see #getTestCovNeql
	 * @see #setTestCovNeql
	 */
	public static final Property testCovNeql = newProperty(0, "hs:hisInterpolate = 'cov'", null);
	
	/**
	 * Get the {@code testCovNeql} property.
	 * @see #testCovNeql
	 */
	public String getTestCovNeql() { return getString(testCovNeql); }
	
	/**
	 * Set the {@code testCovNeql} property.
	 * @see #testCovNeql
	 */
	public void setTestCovNeql(String v) { setString(testCovNeql, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "testTotalizationNeql"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code testTotalizationNeql} property.
	 * @see #getTestTotalizationNeql
	 * @see #setTestTotalizationNeql
	 */
	public static final Property testTotalizationNeql = newProperty(0, "hs:hisTotalized", null);
	
	/**
	 * Get the {@code testTotalizationNeql} property.
	 * @see #testTotalizationNeql
	 */
	public String getTestTotalizationNeql() { return getString(testTotalizationNeql); }
	
	/**
	 * Set the {@code testTotalizationNeql} property.
	 * @see #testTotalizationNeql
	 */
	public void setTestTotalizationNeql(String v) { setString(testTotalizationNeql, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "useHierarchyCache"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code useHierarchyCache} property.
	 * @see #getUseHierarchyCache
	 * @see #setUseHierarchyCache
	 */
	public static final Property useHierarchyCache = newProperty(5, false, null);
	
	/**
	 * Get the {@code useHierarchyCache} property.
	 * @see #useHierarchyCache
	 */
	public boolean getUseHierarchyCache() { return getBoolean(useHierarchyCache); }
	
	/**
	 * Set the {@code useHierarchyCache} property.
	 * @see #useHierarchyCache
	 */
	public void setUseHierarchyCache(boolean v) { setBoolean(useHierarchyCache, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "areaTag"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code areaTag} property.
	 * @see #getAreaTag
	 * @see #setAreaTag
	 */
	public static final Property areaTag = newProperty(0, "hs:area", BFacets.make("fieldEditor", BString.make("analytics:DataFe")));
	
	/**
	 * Get the {@code areaTag} property.
	 * @see #areaTag
	 */
	public String getAreaTag() { return getString(areaTag); }
	
	/**
	 * Set the {@code areaTag} property.
	 * @see #areaTag
	 */
	public void setAreaTag(String v) { setString(areaTag, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "oatTag"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code oatTag} property.
	 * @see #getOatTag
	 * @see #setOatTag
	 */
	public static final Property oatTag = newProperty(0, "hs:outsideAirTempSensor", BFacets.make("fieldEditor", BString.make("analytics:DataFe")));
	
	/**
	 * Get the {@code oatTag} property.
	 * @see #oatTag
	 */
	public String getOatTag() { return getString(oatTag); }
	
	/**
	 * Set the {@code oatTag} property.
	 * @see #oatTag
	 */
	public void setOatTag(String v) { setString(oatTag, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "alerts"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code alerts} property.
	 * @see #getAlerts
	 * @see #setAlerts
	 */
	public static final Property alerts = newProperty(0, new BAlertFolder(), null);
	
	/**
	 * Get the {@code alerts} property.
	 * @see #alerts
	 */
	public BAlertFolder getAlerts() { return (BAlertFolder)get(alerts); }
	
	/**
	 * Set the {@code alerts} property.
	 * @see #alerts
	 */
	public void setAlerts(BAlertFolder v) { set(alerts, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "algorithms"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code algorithms} property.
	 * @see #getAlgorithms
	 * @see #setAlgorithms
	 */
	public static final Property algorithms = newProperty(0, new BAlgorithmFolder(), null);
	
	/**
	 * Get the {@code algorithms} property.
	 * @see #algorithms
	 */
	public BAlgorithmFolder getAlgorithms() { return (BAlgorithmFolder)get(algorithms); }
	
	/**
	 * Set the {@code algorithms} property.
	 * @see #algorithms
	 */
	public void setAlgorithms(BAlgorithmFolder v) { set(algorithms, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "definitions"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code definitions} property.
	 * @see #getDefinitions
	 * @see #setDefinitions
	 */
	public static final Property definitions = newProperty(0, new BAnalyticDataFolder(), null);
	
	/**
	 * Get the {@code definitions} property.
	 * @see #definitions
	 */
	public BAnalyticDataFolder getDefinitions() { return (BAnalyticDataFolder)get(definitions); }
	
	/**
	 * Set the {@code definitions} property.
	 * @see #definitions
	 */
	public void setDefinitions(BAnalyticDataFolder v) { set(definitions, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "pollers"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code pollers} property.
	 * @see #getPollers
	 * @see #setPollers
	 */
	public static final Property pollers = newProperty(0, new BPollerFolder(), null);
	
	/**
	 * Get the {@code pollers} property.
	 * @see #pollers
	 */
	public BPollerFolder getPollers() { return (BPollerFolder)get(pollers); }
	
	/**
	 * Set the {@code pollers} property.
	 * @see #pollers
	 */
	public void setPollers(BPollerFolder v) { set(pollers, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "hierCache"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code hierCache} property.
	 * @see #getHierCache
	 * @see #setHierCache
	 */
	public static final Property hierCache = newProperty(4, new BComponent(), null);
	
	/**
	 * Get the {@code hierCache} property.
	 * @see #hierCache
	 */
	public BComponent getHierCache() { return (BComponent)get(hierCache); }
	
	/**
	 * Set the {@code hierCache} property.
	 * @see #hierCache
	 */
	public void setHierCache(BComponent v) { set(hierCache, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "threadPriority"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code threadPriority} property.
	 * @see #getThreadPriority
	 * @see #setThreadPriority
	 */
	public static final Property threadPriority = newProperty(4, 4, BFacets.make(BFacets.make("min", 1), BFacets.make("max", 5)));
	
	/**
	 * Get the {@code threadPriority} property.
	 * @see #threadPriority
	 */
	public int getThreadPriority() { return getInt(threadPriority); }
	
	/**
	 * Set the {@code threadPriority} property.
	 * @see #threadPriority
	 */
	public void setThreadPriority(int v) { setInt(threadPriority, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "triggeredPollerConcurrency"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code triggeredPollerConcurrency} property.
	 * @see #getTriggeredPollerConcurrency
	 * @see #setTriggeredPollerConcurrency
	 */
	public static final Property triggeredPollerConcurrency = newProperty(4, 2, BFacets.make(BFacets.make("min", 1), BFacets.make("max", 15)));
	
	/**
	 * Get the {@code triggeredPollerConcurrency} property.
	 * @see #triggeredPollerConcurrency
	 */
	public int getTriggeredPollerConcurrency() { return getInt(triggeredPollerConcurrency); }
	
	/**
	 * Set the {@code triggeredPollerConcurrency} property.
	 * @see #triggeredPollerConcurrency
	 */
	public void setTriggeredPollerConcurrency(int v) { setInt(triggeredPollerConcurrency, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "skipDataSourceCache"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code skipDataSourceCache} property.
	 * @see #getSkipDataSourceCache
	 * @see #setSkipDataSourceCache
	 */
	public static final Property skipDataSourceCache = newProperty(0, false, null);
	
	/**
	 * Get the {@code skipDataSourceCache} property.
	 * @see #skipDataSourceCache
	 */
	public boolean getSkipDataSourceCache() { return getBoolean(skipDataSourceCache); }
	
	/**
	 * Set the {@code skipDataSourceCache} property.
	 * @see #skipDataSourceCache
	 */
	public void setSkipDataSourceCache(boolean v) { setBoolean(skipDataSourceCache, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "subscriptionAlarm"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code subscriptionAlarm} property.
	 * @see #getSubscriptionAlarm
	 * @see #setSubscriptionAlarm
	 */
	public static final Property subscriptionAlarm = newProperty(0, new BAnalyticsSubscription(), null);
	
	/**
	 * Get the {@code subscriptionAlarm} property.
	 * @see #subscriptionAlarm
	 */
	public BAnalyticsSubscription getSubscriptionAlarm() { return (BAnalyticsSubscription)get(subscriptionAlarm); }
	
	/**
	 * Set the {@code subscriptionAlarm} property.
	 * @see #subscriptionAlarm
	 */
	public void setSubscriptionAlarm(BAnalyticsSubscription v) { set(subscriptionAlarm, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "debugMode"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code debugMode} property.
	 * @see #getDebugMode
	 * @see #setDebugMode
	 */
	public static final Property debugMode = newProperty(4, false, null);
	
	/**
	 * Get the {@code debugMode} property.
	 * @see #debugMode
	 */
	public boolean getDebugMode() { return getBoolean(debugMode); }
	
	/**
	 * Set the {@code debugMode} property.
	 * @see #debugMode
	 */
	public void setDebugMode(boolean v) { setBoolean(debugMode, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "reports"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code reports} property.
	 * @see #getReports
	 * @see #setReports
	 */
	public static final Property reports = newProperty(0, new BAnalyticReportFolder(), null);
	
	/**
	 * Get the {@code reports} property.
	 * @see #reports
	 */
	public BAnalyticReportFolder getReports() { return (BAnalyticReportFolder)get(reports); }
	
	/**
	 * Set the {@code reports} property.
	 * @see #reports
	 */
	public void setReports(BAnalyticReportFolder v) { set(reports, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "missingDataStrategy"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code missingDataStrategy} property.
	 * @see #getMissingDataStrategy
	 * @see #setMissingDataStrategy
	 */
	public static final Property missingDataStrategy = newProperty(0, new BMissingDataStrategy().enable(), null);
	
	/**
	 * Get the {@code missingDataStrategy} property.
	 * @see #missingDataStrategy
	 */
	public BMissingDataStrategy getMissingDataStrategy() { return (BMissingDataStrategy)get(missingDataStrategy); }
	
	/**
	 * Set the {@code missingDataStrategy} property.
	 * @see #missingDataStrategy
	 */
	public void setMissingDataStrategy(BMissingDataStrategy v) { set(missingDataStrategy, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "chartRenderCapacity"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code chartRenderCapacity} property.
	 * @see #getChartRenderCapacity
	 * @see #setChartRenderCapacity
	 */
	public static final Property chartRenderCapacity = newProperty(4, new BChartRenderLimitConfiguration(), null);
	
	/**
	 * Get the {@code chartRenderCapacity} property.
	 * @see #chartRenderCapacity
	 */
	public BChartRenderLimitConfiguration getChartRenderCapacity() { return (BChartRenderLimitConfiguration)get(chartRenderCapacity); }
	
	/**
	 * Set the {@code chartRenderCapacity} property.
	 * @see #chartRenderCapacity
	 */
	public void setChartRenderCapacity(BChartRenderLimitConfiguration v) { set(chartRenderCapacity, v, null); }
	
	//endregion Property "chartRenderCapacity"
	
	//region Action "findData"
	
	/**
	 * Slot for the {@code findData} action.
	 * @see #findData(BOrd parameter)
	 */
	public static final Action findData = newAction(2052, BOrd.NULL, null);
	
	/**
	 * Invoke the {@code findData} action.
	 * @see #findData
	 */
	public BBlob findData(BOrd parameter) { return (BBlob)invoke(findData, parameter, null); }
	
	//endregion Action "findData"
	
	//region Action "listPollers"
	
	/**
	 * Slot for the {@code listPollers} action.
	 * @see #listPollers()
	 */
	public static final Action listPollers = newAction(2052, null);
	
	/**
	 * Invoke the {@code listPollers} action.
	 * @see #listPollers
	 */
	public BString listPollers() { return (BString)invoke(listPollers, null, null); }
	
	//endregion Action "listPollers"
	
	//region Action "refreshCache"
	
	/**
	 * Slot for the {@code refreshCache} action.
	 * @see #refreshCache()
	 */
	public static final Action refreshCache = newAction(16, null);
	
	/**
	 * Invoke the {@code refreshCache} action.
	 * @see #refreshCache
	 */
	public void refreshCache() { invoke(refreshCache, null, null); }
	
	//endregion Action "refreshCache"
	
	//region Action "stopCaching"
	
	/**
	 * Slot for the {@code stopCaching} action.
	 * @see #stopCaching()
	 */
	public static final Action stopCaching = newAction(0, null);
	
	/**
	 * Invoke the {@code stopCaching} action.
	 * @see #stopCaching
	 */
	public void stopCaching() { invoke(stopCaching, null, null); }
	
	//endregion Action "stopCaching"
	
	//region Action "houseKeeping"
	
	/**
	 * Slot for the {@code houseKeeping} action.
	 * @see #houseKeeping()
	 */
	public static final Action houseKeeping = newAction(2068, null);
	
	/**
	 * Invoke the {@code houseKeeping} action.
	 * @see #houseKeeping
	 */
	public void houseKeeping() { invoke(houseKeeping, null, null); }
	
	//endregion Action "houseKeeping"
	
	//region Action "getStartEndTimes"
	
	/**
	 * Slot for the {@code getStartEndTimes} action.
	 * @see #getStartEndTimes(BString parameter)
	 */
	public static final Action getStartEndTimes = newAction(260, BString.DEFAULT, null);
	
	/**
	 * Invoke the {@code getStartEndTimes} action.
	 * @see #getStartEndTimes
	 */
	public BAbsStartEndTime getStartEndTimes(BString parameter) { return (BAbsStartEndTime)invoke(getStartEndTimes, parameter, null); }
	
	//endregion Action "getStartEndTimes"
	
	//region Action "ackAlarm"
	
	/**
	 * Slot for the {@code ackAlarm} action.
	 * @see #ackAlarm(BAlarmRecord parameter)
	 */
	public static final Action ackAlarm = newAction(5, new BAlarmRecord(), null);
	
	/**
	 * Invoke the {@code ackAlarm} action.
	 * @see #ackAlarm
	 */
	public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean)invoke(ackAlarm, parameter, null); }
	
	//endregion Action "ackAlarm"
	
	//region Type

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAnalyticService.class);


	//@formatter:on
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	//endregion Properties 
	
  private Lexicon lex = Lexicon.make(BAnalyticService.class);
  
  // Builds facets for a multi-line text field 100 columns wide; the second make call layers
  // fieldWidth onto the facets that already hold multiLine, so both keys end up in the result.
  private static BFacets makeTextFacets()
  {
      BFacets ret = BFacets.make("multiLine", BBoolean.TRUE);
                 ret = BFacets.make(ret, "fieldWidth",  BInteger.make(100));
      return ret;
  }

  /**
   * Overridden atSteadyState.
   */
  public final void atSteadyState() throws Exception {
    // Only the registered singleton does steady-state work; an instance rejected as a duplicate in
    // started() falls straight through to the superclass. When the service is disabled it logs and
    // returns without calling super.atSteadyState().
    if (instance == this) {
      if (!getEnabled()) {
        Utils.log().log(Level.INFO, Utils.lex("cachingWithServiceDisabled"));
        
        return;
      }
      
      // Setting steady lets isSteady() report readiness, but isSteady() also requires cachesBuilt,
      // which doRefreshCache() holds false until the scheduled rebuild finishes.
      steady = true;

      // Start the initial check.
      new Check("Analytics-check").start();

      // The refreshCache action is scheduled on the single-thread executor after
      // cachingStartupDelay minutes; for example, the default of 1 starts the first rebuild one
      // minute after steady state.
      Utils.log().log(Level.INFO, Utils.lex("cachingTriggered"), getCachingStartupDelay());
      
      // build the cache after the configured delay
      executor.schedule(() -> {refreshCache();}, getCachingStartupDelay(), TimeUnit.MINUTES);
      
      // Subscribes to events on control points across the station, so an event on the slot named
      // a$3aa of any point bumps the point count at once rather than waiting for the next recount
      // in validate().
      subscriber = new EventTypeSubscriber(Sys.getStation().getComponentSpace());
      subscriber.subscribe(BControlPoint.TYPE, null);
      
      // Copies the licence expiry, taken as epoch milliseconds, into the subscription alarm
      // component's expiration date.
      getSubscriptionAlarm().setDateOfExpiration(BAbsTime.make(NAFFeatureUtil.getExpiry()));
    }
    
    super.atSteadyState();
  }

	// Acknowledges the given subscription alarm through AlarmSupport. On success it clears bit
	// 0x80 in the cached alarmBits and bit 128 in the live status, so the next updateStatus() does
	// not OR it back in. An exception during the acknowledgement is swallowed and yields FALSE.
	// The result is also FALSE when the service is not running or when serviceStarted() has not
	// yet created alarmSupport.
	public BBoolean doAckAlarm(BAlarmRecord record) {
	  if (isRunning() && alarmSupport != null) {
      BBoolean res = BBoolean.FALSE;
      try {
        res = (BBoolean.make(alarmSupport.ackAlarm(record)));
        if (res.getBoolean()) {
            alarmBits &= ~0x80;
            setStatus(BStatus.make(getStatus(), 128, false));
        }
      } catch (Exception e) {
      }
      return res;
    }
    return BBoolean.FALSE;
	}


	 /**
	   * This thread can only be launched after steady state.
	   */
	  private final class Check extends Thread {
	    /**
	     * The priority is read from the threadPriority slot when the thread is built, so later
	     * edits do not affect a running check thread; as a daemon it does not keep the VM alive.
	     */
	    public Check(String tName) {
	      setName(tName);
	      setPriority(getThreadPriority());
	      setDaemon(true);
	    }

	    /**
	     * Loops while the service runs, calling doHouseKeeping() and then sleeping 10 s.
	     * Exceptions, including an interrupt during the sleep, are swallowed so a single failure
	     * does not end the loop. The running check happens once per pass, so the thread exits
	     * within one sleep after the service stops.
	     */
	    public void run() {
	      while (isRunning()) {
	        try {
	          doHouseKeeping();

	          // Sleep for 10s so we don't consume CPU
	          sleep(10 * 1000L);
	        } catch (Exception e) {
	        }
	      }
	    }
	  }
	  
	 
	  // Creates AlarmSupport from the subscription alarm's source info; until this runs,
	  // updateStatus() and doAckAlarm() skip all alarm handling.
	  public void serviceStarted() throws Exception { 
	    this.alarmSupport = new AlarmSupport(this, getSubscriptionAlarm().getAlarmSourceInfo());
	  }

	  // Folds the subscription alarm state into the status the superclass computed; validate()
	  // sets alarmState. FAULT raises a fault alarm unless the last fault is still in alarm. ALERT
	  // raises an expiry alert at most once a day, as isUpdateDue() decides. NONE returns to
	  // normal only while some last alert, fault or offnormal record is still in alarm. Each
	  // branch recomputes alarmBits and adds 0x80 when that alarm class needs acknowledgement.
	  public void updateStatus()
	  {
	    super.updateStatus();
	    
	    if (alarmSupport == null)
	    {
	      return;
	    }
	    
	    // The captured status is the base that alarmBits are ORed into at the end, and its fault
	    // flag gates the return-to-normal branch.
	    BStatus status = getStatus();
	    
	    if (alarmState == AlarmState.FAULT && (alarmSupport.getLastFault() == null || !alarmSupport.getLastFault().isAlarm()))
	    {
	      alarmBits = 8;
	      
	      if (alarmSupport.isAckRequired(BSourceState.fault))
	      {
	        alarmBits |= 0x80;
	      }
	      
	      try {
          alarmSupport.newFaultAlarm(BFacets.DEFAULT);
        }
        catch (Exception e) {
          Utils.log().log(Level.SEVERE, "Unable to create fault alarm", e);
        }
	      
	      // Stamping the send time feeds isUpdateDue(); the NONE branch resets it to 0 so a later
	      // expiry alert is not held back.
	      lastUpdatedTime = Clock.millis();
	    }
	    else if (alarmState == AlarmState.ALERT && isUpdateDue())
	    {
	      alarmBits = 8;
	      
	      // The expiry is formatted as a date string through the lexicon's subscription.expiring
	      // pattern and sent as the msgText alarm facet.
	      long expiry = NAFFeatureUtil.getExpiry();
	      
	      String message = Utils.lex("subscription.expiring", new String[] { BAbsTime.make(expiry).toDateString(null) });
	      BFacets alarmData = BFacets.make("msgText", BString.make(message));
	      
	      if (alarmSupport.isAckRequired(BSourceState.alert))
        {
          alarmBits |= 0x80;
        }
	      
	      try {
	        alarmSupport.newAlert(alarmData);
	      } catch (Exception e) {
	        Utils.log().log(Level.SEVERE, "Unable to create fault alarm", e);
	      }
	      
	      lastUpdatedTime = Clock.millis();
	    }
	    else if (alarmState == AlarmState.NONE && !status.isFault() && (alarmSupport.getLastAlert() != null && alarmSupport.getLastAlert().isAlarm() || (alarmSupport.getLastFault() != null && alarmSupport.getLastFault().isAlarm()) || (alarmSupport.getLastOffnormal() != null && alarmSupport.getLastOffnormal().isAlarm())))
	    {
	      // alarmBits drops to 0 here, so after a return to normal only the acknowledgement bit
	      // can still be added.
	      alarmBits = 0;
	      
	      if (alarmSupport.isAckRequired(BSourceState.normal))
        {
          alarmBits |= 0x80;
        }
	      
	      try {
          alarmSupport.toNormal((Context) null);
        }
        catch (Exception e) {
          Utils.log().log(Level.SEVERE, "Unable to create fault alarm", e);
        }
	      
	      // A value of 0 makes isUpdateDue() true, so a later ALERT state raises its alert without
	      // waiting a day.
	      lastUpdatedTime = 0;
	    }
	    
	    // When no branch ran, alarmBits keeps its previous value, so bits from an earlier alarm
	    // stay ORed into each status update until a normal transition or an acknowledgement
	    // changes them.
	    setStatus(BStatus.make(status.getBits() | alarmBits));
	  }
	  
	  // Clearing the cached predicate makes getCovTest() or getTotalizationTest() rebuild it from
	  // the edited NEQL text on the next call.
	  public void changed(Property p, Context cx) {
	    if (isRunning()) { 
	      if (p.equals(testCovNeql)) {
	        testCov = null;
	      } else if (p.equals(testTotalizationNeql)) {
	        testTotalization = null;
	      }
	    }
	    
	    super.changed(p, cx);
	  }
	
	  /**
	   * Implementation of the findData action.
	   */
	  public BBlob doFindData(BOrd node)
			  throws Exception {
		  // ids stays null when no node is given or resolving it fails. That selects the
		  // station-wide list: every tag and tag group of the enabled dictionaries plus every
		  // registered algorithm's data id.
		  HashSet<Id> ids = null;
		  
		  if ((node != null) && !node.isNull()) {
			  try {
				  // The ord is resolved relative to this service and must name a nav node; a
				  // failed lookup or cast prints its stack trace and falls back to the full list.
				  BINavNode nn = (BINavNode)node.get(this);
				  ids = getAvailableData(nn);
			  } catch(Exception x) {
				  x.printStackTrace();
			  }
		  }

		  if (ids == null) {
			  ids = new HashSet<Id>();
			  getAllTags(ids);
			  getAllAlgorithms(ids);
		  }

		  // Blob layout is a gzip-compressed DataOutputStream holding an int count followed by
		  // that many modified-UTF qualified names. For example, two ids give writeInt(2) and then
		  // two writeUTF strings. Closing the outer stream finishes the gzip trailer before the
		  // bytes are taken.
		  ByteArrayOutputStream baos = new ByteArrayOutputStream(20000);
		  GZIPOutputStream gzos = new GZIPOutputStream(baos);
		  DataOutputStream out = new DataOutputStream(gzos);
		  out.writeInt(ids.size());
		  for(Id i : ids) {
			  out.writeUTF(i.getQName());
		  }
		  out.close();

		  return BBlob.make(baos.toByteArray());
	  }
	  
	  // Box RPC entry point. It calls the findData action with a null ord so the full station-wide
	  // list comes back, then unpacks the gzip blob in the order doFindData() wrote it. An
	  // IOException prints its stack trace, and the method returns the names read up to that
	  // point.
	  @NiagaraRpc(
	      permissions = "i",
	      transports = {
	        @Transport(type = TransportType.box)
	      }
	    )
	  public List<String> getTagDataForBox(Map<?,?> map, Context ctx) {
	    BBlob blob = findData(BOrd.NULL);
	       
      List<String> data = new ArrayList<String>();
              
      ByteArrayInputStream bin = new ByteArrayInputStream(blob.copyBytes());
      GZIPInputStream gin = null;
      
      try {
          gin = new GZIPInputStream(bin);
          DataInputStream in = new DataInputStream(gin);
          
          // The pre-decrement loop reads exactly size strings; a count of 0 reads none.
          int size = in.readInt();
          while(--size >= 0) {
              String s = in.readUTF();
              data.add(s);
          }
          
          in.close();
      } catch (IOException e) {
          e.printStackTrace();
      }
            
      return data;
	  }
	  
	  // The names are copied under the pollerMap lock so the CSV encoding runs without holding it;
	  // their order follows the HashMap's key iteration and is not sorted.
	  public BString doListPollers() {
	    ArrayList<String> pollers = new ArrayList<String>();
	    
	    synchronized (pollerMap) {
	      pollers.addAll(pollerMap.keySet());
	    }
	    
	    return BString.make(Strings.encodeCsvRow(pollers));
	  }

	  // Rebuilds all analytic caches. The isCaching compare-and-set lets only one rebuild run at a
	  // time; a second call logs cachingInProgress and returns. The steps are: mark the cache
	  // unbuilt, clear the caches, force a validate, and reload targets for each alert and each
	  // enabled proxy extension. It then either clears the caches again or marks them built and
	  // validates once more. The finally block resets the caching flags, any stop request and the
	  // request thread-locals, even when a step throws.
	  public void doRefreshCache() {
	    if (!getEnabled()) {
	      Utils.log().log(Level.INFO, Utils.lex("cachingWithServiceDisabled"));
	      
	      return;
	    }
	    
	    if (!isCaching.compareAndSet(false, true)) {
	      Utils.log().log(Level.WARNING, Utils.lex("cachingInProgress"));
	      
	      return;
	    }
	    
	    setCaching(true);
	    
	    try {
	      Utils.log().log(Level.INFO, Utils.lex("cachingStarted"));
	      long start = System.currentTimeMillis();
	      
	      setCacheBuilt(false);
	    
	      // With cachesBuilt false, isSteady() is false for the whole rebuild, so getRollup(),
	      // getTrend() and getValue() return their not-steady results instead of reading
	      // half-built data.
	      cachesBuilt = false;
	      clearCache();
	      
	      // A forced validate reruns the licence and count checks before any targets are resolved,
	      // bypassing the one-hour throttle.
	      validate(true);

	      // rebuild or touch all alerts together with their targets
	      AlertEntry.loadOpenAlarms();
	      // The alert walk ends early once doStopCaching() sets the flag;
	      // AlertEntry.loadOpenAlarms() before it and clearRemainingAlarms() after the proxy scan
	      // bracket both target scans.
	      ComponentTreeCursor alertCursor = new ComponentTreeCursor(getAlerts(), null);
	      while(!stopCachingRequested.get() && alertCursor.next(BAnalyticAlert.class)) {
	        BAnalyticAlert alert = (BAnalyticAlert)alertCursor.get();
	        alert.findTargets();
	      }
	      
	      // The BQL query returns only enabled proxy extensions, and each one re-resolves its
	      // targets; the stop flag is checked before every row.
	      BITable<BAnalyticProxyExt> table = (BITable<BAnalyticProxyExt>) BOrd.make("station:|slot:/|bql:select * from analytics:AnalyticProxyExt where enabled = 'true'").get(Sys.getStation());
	      TableCursor<BAnalyticProxyExt> tc = table.cursor();
	        
	      while(!stopCachingRequested.get() && tc.next()) {          
	        BAnalyticProxyExt ext = (BAnalyticProxyExt)tc.get();
	        ext.findTargets();
	      }
	      tc.close();
	      AlertEntry.clearRemainingAlarms();

	      if(stopCachingRequested.get() && alertCursor.next(BAnalyticAlert.class)) {
	        // 'Refresh' was interrupted by 'Stop' request. Clear the caches...
	        clearCache();
	        Utils.log().log(Level.WARNING, Utils.lex("cachingInterrupted"), (System.currentTimeMillis()-start)/1000);
	      }else {
	        // In this branch cachesBuilt and the cacheBuilt slot flip together, so isSteady() can
	        // become true, and the second forced validate recomputes steady now that the caches
	        // are in place.
	        cachesBuilt = true;
	        setCacheBuilt(true);

	        validate(true);
	        if(Utils.log().isLoggable(Level.FINEST)) {
	          // At FINEST, the messages gathered in this thread's request context during target
	          // resolution are logged as one err.dataNotAvailable entry.
	          String reqLogs = RequestContext.reqMessagesAsString();
	          if(reqLogs!=null && !reqLogs.isEmpty()) {
	            Utils.log().log(Level.FINEST, Utils.lex("err.dataNotAvailable")+reqLogs);
	          }
	        }
	        Utils.log().log(Level.INFO, Utils.lex("cachingFinished"), (System.currentTimeMillis()-start)/1000);
	      }
	    }
	    finally {
	    	isCaching.set(false);
	    	setCaching(false);
	    	stopCachingRequested.set(false);
	    	RequestContext.resetRequestLocals();
	    }
	  }
	  
	// Drops the cached tag dictionary service, calls NodeInfo.clear(), empties the request cache
	// and clears each alert's resolved targets, so later lookups resolve everything afresh.
	private void clearCache() {
		  tagService = null;
		  NodeInfo.clear();
		  requestCache.clear();
		  ComponentTreeCursor cur = new ComponentTreeCursor(getAlerts(), null);
		  while(cur.next(BAnalyticAlert.class)) {
		    BAnalyticAlert alert = (BAnalyticAlert)cur.get();
		    alert.clearTargets();
		  }
	}

	  // Only sets the stop flag; the running doRefreshCache() checks it between alerts and between
	  // proxy extensions, and its finally block resets it. With no rebuild in progress the request
	  // is logged and ignored, so it cannot cancel a later refresh in advance.
	  public void doStopCaching() {
	    if (!getEnabled()) {
	      Utils.log().log(Level.INFO, Utils.lex("cachingWithServiceDisabled"));
	      
	      return;
	    }
	    
	    if (isCaching.get()) {
	      Utils.log().log(Level.INFO, Utils.lex("requestStopCaching"));

	      stopCachingRequested.set(true);
	    }else {
	      Utils.log().log(Level.WARNING, Utils.lex("requestStopCachingIgnored"));
	    }
	  }
	  
	  // Runs every 10 s from the Check thread and also from the houseKeeping action. It cleans the
	  // request cache and then calls validate(false), which does real work at most once an hour.
	  public final void doHouseKeeping() {
	    requestCache.clean();
	    validate(false);
	  }

	  // Turns an escaped time-range string into absolute start and end times. The format comes
	  // from the calling user's timeFormat facet, or D MMM YY HH:mm when that facet is missing or
	  // blank. With no context the format is left unset. current is stamped with the present time
	  // in milliseconds.
	  public final BAbsStartEndTime doGetStartEndTimes(BString parameter, Context context) {
	    BAnalyticTimeRange timeRange = BAnalyticTimeRange.make(SlotPath.unescape(parameter.getString()));
	    BAbsStartEndTime startEndTime = new BAbsStartEndTime();
	    
	    startEndTime.setStartTime(BAbsTime.make(timeRange.getStart()));
	    startEndTime.setEndTime(BAbsTime.make(timeRange.getEnd()));
	    if (context != null) {
	      BUser currentUser = context.getUser();
	      BString timeFormat = (BString) currentUser.getFacets().get("timeFormat");

	      if (timeFormat == null || "".equals(timeFormat.getString().trim()))
	        startEndTime.setFormat("D MMM YY HH:mm");
	      else
	        startEndTime.setFormat(timeFormat.getString());
	    }
	    	    
	    long now = BAbsTime.now().getMillis();
	    startEndTime.setCurrent(now);
	    
	    return startEndTime;
	  }

	  /**
	   * Enqueue the arg in the thread pool.
	   */
	  public void enqueue(Runnable arg) {
	    // threads is created by initThreadPools() during started() and set to null in stopped(),
	    // so work can be queued only while the service is running.
	    threads.enqueue(arg);
	  }
	  
	  /**
	   * Enqueue the arg in the thread pool
	   * Used for triggered pollers.
	   */
	  public void enqueuePoller(Runnable arg) 
	  {
	    // Runs on the poller executor, which has one core thread and a bounded queue. Extra
	    // threads, up to triggeredPollerConcurrency, start only once the queue is full. When both
	    // are exhausted, SimpleDiscardPolicy logs queueFull and the task is dropped rather than
	    // run or thrown.
	    pollerThreads.execute(arg);
	  }

	  // Returns the algorithm registered under id, or null for a null or unknown id.
	  public Algorithm getAlgorithm(Id id) {
	    synchronized(algoMap) {
	      if(id == null) {
	        return null;
	      }
	  
	      return algoMap.get(id);
	    }
	  }
	  
	  // Combines the tag ids found in the node's subtree with the algorithm ids whose data source
	  // resolves on that node.
	  public HashSet<Id> getAvailableData(BINavNode node)
	  {
	    HashSet<Id> ret = new HashSet<Id>();
	    getAvailableTags(node, ret);
	    getAvailableAlgorithms(node, ret);
	    return ret;
	  }

	  // The predicate is parsed from testCovNeql on first use and reused until changed() clears
	  // it.
	  public Predicate<Entity> getCovTest() {
	    if(testCov == null) {
	      testCov = new NeqlPredicate(getTestCovNeql());
	    }
	    return testCov;
	  }

	  // Resolves a data policy for id in this order: explicitly registered policies, then
	  // registered algorithms for ids in the alg dictionary, then the tag dictionary service's
	  // policy for that tag. With create set, a tag whose policy is a plain component becomes a
	  // DefaultPolicy built from its defFacets or facets, and anything still unresolved becomes
	  // DefaultPolicy(id). Without create the result may be null. Tag lookup errors print a stack
	  // trace and count as unresolved.
	  public AnalyticDataPolicy getDataPolicy(Id id, boolean create) {
	    AnalyticDataPolicy ret;
	    
	    synchronized(policyMap)
	    {
	      if (id == null) return null;
	      ret = policyMap.get(id);
	      
	      if (ret != null) return ret;
	    }
	    
	    // Handle algorithms.
	    if(id.hasDictionary() && id.getDictionary().equals("alg")) {
	      synchronized(algoMap) {
	        ret = (AnalyticDataPolicy)algoMap.get(id);
	        if(ret != null) {
	          return ret;
	        }
	      }
	    }
	    
	    // Resolve via tags
	    try {
	      if (tagService == null) {
	        // The tag service is fetched once and kept in a static field; clearCache() sets it to
	        // null so the next call fetches it again.
	        tagService = (BTagDictionaryService)Sys.getService(BTagDictionaryService.TYPE);
	      }
	      Optional<DataPolicy> odp = tagService.getDataPolicyForTag(id);
	      if (odp.isPresent()) {
	        DataPolicy dp = odp.get();
	        if (dp instanceof AnalyticDataPolicy) {
	          return (AnalyticDataPolicy)dp;
	        } else if (create && dp instanceof BComponent){
	          BComponent comp = (BComponent)dp;
	          BFacets f = (BFacets)comp.get("defFacets");
	          if (f == null) f = (BFacets)comp.get("facets");
	          if (f != null) {
	            ret = new DefaultPolicy(id, f);
	          }
	        }
	      }
	    } catch (Exception x) {
	      x.printStackTrace();
	    }
	      
	    if (create && ret == null) {
	      return new DefaultPolicy(id);
	    }
	    return ret;
	  }

	  public BIcon getIcon() {
	    return icon;
	  }

	  // The singleton set in started() and cleared in stopped(); null while no service is running.
	  public static BAnalyticService getInstance() {
	    return instance;
	  }
	  
	  public BAnalyticPoller getPoller(String name) 
	  {
	    // Before steady state no poller is returned, even one already registered.
	    if (!steady) return null;
	    
	    synchronized (pollerMap) 
	    {
	      return pollerMap.get(name);
	    }
	  }

	  // Computes one aggregated value for cx. The caller's unit is saved and the context's unit
	  // set to null before the data source runs, and convert() reapplies a unit at the end. A
	  // result may come from requestCache under an r_ key built from cx.toString(). Otherwise the
	  // node's data source produces a trend, wrapped in ExitTrend, and the context's rollup
	  // combiner folds its rows. The finally block resets this thread's request locals on every
	  // exit, including the early not-steady return.
	  public AnalyticValue getRollup(AnalyticContext cx)
	  {
	    try{
	      if (!getInstance().isSteady())
	      {
	        // Before the service is steady, a value with status bit 64 set is returned instead of
	        // any data.
	        return Values.make(cx).setStatus(64);
	      }

	      // Prepare Request local variables
	      RequestContext.getReqAnalyticContext().set(cx);

	      // Null this out with the expectation that time range chances aggregation level.
	      // Call this in this place rather than in algorithm to avoid newCopy in cx
	      BUnit origUnit = cx.getUnit(false);
	      cx.setUnit(null);
	      
	      AnalyticValue ret = null;

	      OrdTarget ot = cx.getNodeTarget();
	      
	      // Read permission is checked before the cache lookup, so a cached result is not returned
	      // to a user who cannot read the node.
	      if (!ot.canRead())
	        throw new PermissionException(Utils.lex("cannotRead")+": " + ot.getOrd().toString(null));

	      String requestId = null;
	      if (cx.getUseCache()) {
	        // The r_ prefix keeps rollup entries apart from the t_ trend and v_ value entries that
	        // share requestCache; otherwise the key depends only on cx.toString().
	        requestId = "r_" + cx.toString();
	        ret = (AnalyticValue)requestCache.get(requestId);
	        if (ret != null) {
	          return convert(ret, origUnit, cx);
	        }
	      }
	      
	      BINavNode node = cx.getNode();
	      // Missing node info and data sources are created on demand. A null source is logged by
	      // dataAvailabilityExceptionHandling() and leaves trend null before it is wrapped.
	      NodeInfo info = NodeInfo.get(node, true);
	      AnalyticDataSource source = info.getAnalyticDataSource(cx.getData(), true, cx);
	      dataAvailabilityExceptionHandling(source, cx);

	      long time = Clock.nanoTicks();
	      
	      AnalyticTrend trend = null;
	      if (source != null) {
	        trend = source.getTrend(cx);
	      } 
	      
	      // make sure Context exit method is called
	      trend = new ExitTrend(trend, cx);

	      // makeCombiner() supplies the aggregation chosen by the context's rollup, and
	      // forEachRemaining feeds it each row of the wrapped trend.
	      Combiner roll = cx.getRollup(true).makeCombiner();
	      trend.forEachRemaining(roll);
	      ret = roll.getValue();
	      
	      if (requestId != null) {
	        time = time - Clock.nanoTicks();

	        if (time > 200000000L) {
	          
	          // cache for at least 30 seconds.
	          time = time * 10;
	          time = Math.max(time, 30000000000L);
	          
	          requestCache.put(requestId, ret, time);
	        }
	      }
	      return convert(ret, origUnit, cx);
	    }finally {
	      RequestContext.resetRequestLocals();
	    }
	  }

	  public Type[] getServiceTypes() {
	    return new Type[] {TYPE};
	  }

	  // Built from testTotalizationNeql on first use and reused until changed() clears it, like
	  // getCovTest().
	  public Predicate<Entity> getTotalizationTest() {
	    if(testTotalization == null) {
	      testTotalization = new NeqlPredicate(getTestTotalizationNeql());
	    }
	    return testTotalization;
	  }

	  // Returns a trend for cx. Like getRollup(), it saves the unit and sets it to null. Here the
	  // unit is not converted; setUnit(origUnit) restores it onto cx as the ExitTrend is built.
	  // When cx is an AnalyticContextWrapper whose interval differs from its inner context's, the
	  // result is wrapped in an IntervalTrend over the inner context. Request locals are reset in
	  // finally, so they are already cleared before the caller iterates the returned trend.
	  public AnalyticTrend getTrend(AnalyticContext cx)
	  {
	    try {
	      if (!getInstance().isSteady())
	      {
	        return new EmptyTrend(cx);
	      }
	      
	      // Prepare Request local variables
	      RequestContext.getReqAnalyticContext().set(cx);
	      
	      // Null this out with the expectation that time range chances aggregation level.
	      // Call this in this place rather than in algorithm to avoid newCopy in cx
	      BUnit origUnit = cx.getUnit(false);
	      cx.setUnit(null);
	      
	      AnalyticTrend ret = getTrendInternal(cx);
	            
	      // check if inner AnalyticContext has set different interval than this one 
	      if(cx instanceof AnalyticContextWrapper) {
	        AnalyticContextWrapper wrapperCx = (AnalyticContextWrapper)cx;
	        // "interval" of outer cx has changed - add IntervalTrend
	        if(wrapperCx.getInner()!=null && wrapperCx.getInterval(false)!=wrapperCx.getInner().getInterval(false)) {
	          ret = new IntervalTrend(ret, wrapperCx.getInner());
	        }
	      }
	                        
	      // make sure Context exit methods are called
	      return new ExitTrend(ret, cx.setUnit(origUnit));
	      
	    }finally {
	      RequestContext.resetRequestLocals();
	    }
	  }
	  
	  // Runs getTrend() on CompletableFuture's default async pool. Any exception becomes an empty
	  // Optional rather than a failed future, so a caller cannot tell a permission error from a
	  // missing trend.
	  public CompletableFuture<Optional<AnalyticTrend>> getTrendAsync(AnalyticContext cx) {
	    return CompletableFuture.supplyAsync(() -> {    
	      try {
	        return Optional.of(getTrend(cx));
	      } catch (Exception e) {
	        return Optional.empty();
	      }
	    });
	  }
	  
	  // Same as getTrendAsync() but for getRollup(); every exception, PermissionException
	  // included, becomes Optional.empty().
	  public CompletableFuture<Optional<AnalyticValue>> getRollupAsync(AnalyticContext cx) {
	    return CompletableFuture.supplyAsync(() -> {
	      
	      try {
	        return Optional.of(getRollup(cx));
	      }catch(Exception e) {
	        return Optional.empty();
	      }
	      
	    });
	  }

	  // Shared body of getTrend(): read check, t_ cache lookup, then the node's data source or an
	  // EmptyTrend. Each new trend gets cx.newCopy(), so the source works on its own context. A
	  // cached CachedTrend produces a fresh trend through newTrend(), so repeated requests never
	  // share one iterator.
	  private AnalyticTrend getTrendInternal(AnalyticContext cx) {
	    AnalyticTrend ret = null;
	    OrdTarget ot = cx.getNodeTarget();
	    
      if (!ot.canRead())
        throw new PermissionException(Utils.lex("cannotRead")+": " + ot.getOrd().toString(null));

	    String requestId = null;
	    if (cx.getUseCache()) {
	      requestId = "t_" + cx.toString();
	      CachedTrend tmp = (CachedTrend)requestCache.get(requestId);
	      if (tmp != null) {
	        return tmp.newTrend();
	      }
	    }
	      
	    BINavNode node = cx.getNode();
	    NodeInfo info = NodeInfo.get(node, true);
	    AnalyticDataSource source = info.getAnalyticDataSource(cx.getData(), true, cx);
	    dataAvailabilityExceptionHandling(source, cx);
	    
	    long time = Clock.nanoTicks();

	    if (source != null) {
	      ret = source.getTrend(cx.newCopy());
	    } else {
	      ret = new EmptyTrend(cx.newCopy());
	    }

	    if (requestId != null) {
	      time = time - Clock.nanoTicks();
	      if (time > 200000000L) {
	        Interval ivl = ret.getContext().getInterval(true);
	        int rowCount = ivl.count(cx.getStartTime(), cx.getEndTime());
	        
	        if (rowCount > 0 && rowCount <= 500) {
	          
	          // cache for at least 30 seconds.
	          time = time * 10;
  	        time = Math.max(time, 30000000000L);
  	        
	          CachedTrend tmp = CachedTrend.make(ret);
	          requestCache.put(requestId, tmp, time);
	          ret = tmp.newTrend();
	        }
	      }
	    }
	    
	    return ret;
	  }

	  // Returns a single value for cx, with the same read check, unit handling and request-local
	  // reset as getRollup() and a v_ cache key. A missing data source yields
	  // AnalyticValue.makeString() rather than null.
	  public AnalyticValue getValue(AnalyticContext cx)
	  {
	    try {
	      if (!getInstance().isSteady())
	      {
	        return Values.make(cx).setStatus(64);
	      }
	      
	      // Prepare Request local variables
	      RequestContext.getReqAnalyticContext().set(cx);
	      
	      // Null this out with the expectation that time range chances aggregation level.
	      // Call this in this place rather than in algorithm to avoid newCopy in cx
	      BUnit origUnit = cx.getUnit(false);
	      cx.setUnit(null);
	      
	      AnalyticValue ret = null;

	      OrdTarget ot = cx.getNodeTarget();
	      
	      if (!ot.canRead())
	        throw new PermissionException(Utils.lex("cannotRead")+": " + ot.getOrd().toString(null));

	      String requestId = null;
	      if (cx.getUseCache()) {
	        requestId = "v_" + cx.toString();
	        ret = (AnalyticValue)requestCache.get(requestId);
	        if (ret != null) {
	          return convert(ret, origUnit, cx);
	        }
	      }

	      
	      BINavNode node = cx.getNode();
	      NodeInfo info = NodeInfo.get(node, true);
	      AnalyticDataSource source = info.getAnalyticDataSource(cx.getData(), true, cx);
	      dataAvailabilityExceptionHandling(source, cx);

	      
	      long time = Clock.nanoTicks();

	      if (source != null) {
	        ret = source.getValue(cx);
	      } else {
	        ret = AnalyticValue.makeString(); // empty value 
	      }

	      if (requestId != null) {
	        time = time - Clock.nanoTicks();
	        if (time > 200000000L) {

	          // cache for at least 5 seconds.
	          time = time * 10;
            time = Math.max(time, 5000000000L);
            
	          requestCache.put(requestId, ret, time);
	        }
	      }
	      return convert(ret, origUnit, cx);
	      
	    } finally {
	      // clean up request local variables
	      RequestContext.resetRequestLocals();
	    }
	  }
	  
	  // Logs a warning only when source is null, naming the request origin, data id, node ord and
	  // user. The request messages are collected at FINEST, or at FINER when the source is
	  // missing, and are then appended to the warning. Node, user and data may each be null and
	  // are passed on as null to prepareDebugMessage().
	  public static final void dataAvailabilityExceptionHandling(AnalyticDataSource source, AnalyticContext cx) {
	    String msg = null;

	    if(Utils.log().isLoggable(Level.FINEST) || (source == null && Utils.log().isLoggable(Level.FINER)))
	      msg = RequestContext.reqMessagesAsString();
	    
	    if (source == null)
	    {
	      String nodeName = null;
	      String username = null;
	      String dataStr = null;
  	    if(cx.getNode()!=null && cx.getNode().getNavOrd()!=null) {
  	      nodeName = cx.getNode().getNavOrd().toString();
  	    }

  	    if(cx.getUser()!=null) {
  	      username = cx.getUser().getUsername();
  	    }

  	    if(cx.getData()!=null) {
  	      dataStr = cx.getData().getQName();
  	    }

  	    String debugTrace = Utils.prepareDebugMessage(RequestContext.getReqOrigin().get(), dataStr, nodeName, null, username);
  	    if(msg!=null && !msg.isEmpty()) {
  	      debugTrace += msg;
  	    }

  	    Utils.log().warning(Utils.lex("err.dataNotAvailable")+debugTrace);
	    }
	  }

	  // True only when steady is set, cachesBuilt is true and the service is enabled; if any of
	  // these is false, the request methods return their not-steady results.
	  public final boolean isSteady() {
	    return steady && cachesBuilt && getEnabled();
	  }

	  // A posted action is wrapped as an Invocation and run on the service thread pool instead of
	  // the caller's thread; when the service is not running it is dropped. Both paths return
	  // null, so callers get no future to wait on.
	  public IFuture post(Action a, BValue arg, Context cx) {
	    if (isRunning()) {
	      enqueue(new Invocation(this, a, arg, cx));
	    }
	    
	    return null;
	  }

	  // Creates each pool only when it is absent, so on restart it rebuilds just the pools that
	  // stopped() set to null or shut down. threads is the general work pool and executor the
	  // single-thread scheduler for the delayed cache build. pollerThreads serves triggered
	  // pollers and is sized from triggeredPollerConcurrency; for example, the default 2 gives at
	  // most 2 threads and a queue of 9.
	  private final void initThreadPools()
	  {
	    if (threads == null) 
	    {
	      threads = new ThreadPool(ASERVICE_TPOOL_NAME, 1, 10, getThreadPriority(), 2000);
	    }
	    
	    if (executor == null || executor.isShutdown())
	    {
	      executor = new ScheduledThreadPoolExecutor(1);
	    }
	    
	    if (pollerThreads == null)
	    {
	      BlockingQueue<Runnable> pollerThreadQueue = new ArrayBlockingQueue<>(triggeredPoolCapacity());
	      pollerThreads = new ThreadPoolExecutor(1,
	                                             getTriggeredPollerConcurrency(),
	                                             30L, TimeUnit.SECONDS,
	                                             pollerThreadQueue,
	                                             new SimpleThreadFactory(POLLER_TPOOL_NAME),
	                                             new SimpleDiscardPolicy(triggeredPoolCapacity(), POLLER_TPOOL_NAME)
	                                             );
	    }
	  }
	  
	  // Startup reads the point licence limit, ensures the a marker tag exists and creates the
	  // pools. It then claims the singleton under the class lock. A second service fails
	  // configuration and returns before version stamping and super.started(). requestCache, sized
	  // 10000, is created before the instance and provider are published.
	  public final void started() throws Exception {
	    // Instantiate the pointLimit
	    aPointLimitGL = aPointLimit = NAFFeatureUtil.getLimit("point.limit");
	    setupMarkerATag();
	    
	    initThreadPools();
	    
      synchronized (BAnalyticService.class) {
        if ((instance != null) && (instance != this)) {
          configFail("Duplicate service: " + instance.toPathString());
          return;
        }

        requestCache = new KeyedCache<String, Object>(10000);
        instance = this;
        // configOk() and the provider registration run inside the same lock that sets instance, so
        // the provider is registered only for the instance that owns the singleton.
        configOk();
        Analytics.setProvider(this);
      }

      // A failed version lookup is ignored and leaves the version strings as they were.
      try {
        BModule mod = Sys.getModuleForClass(BAnalyticService.class);
        Version v = mod.getVendorVersion(RuntimeProfile.rt);
        setRtVersion(v.toString());
        v = mod.getVendorVersion(RuntimeProfile.wb);
        setWbVersion(v.toString());
        v = mod.getVendorVersion(RuntimeProfile.ux);
        setUxVersion(v.toString());        
      } catch (Exception ignore) {}
      
      // When the station is already at steady state, the steady-state work is started here
      // directly.
      if (Sys.atSteadyState())
      {
        atSteadyState();
      }
      
      
      super.started();
	  }
    
  
  /**
   * Register "a" tag to the tagdictionary for the ProxyTag slot. 
   * Otherwise the point initialization is referencing a non existing tag
   */
  private void setupMarkerATag(){
    // Ensures the tag dictionary service has an a dictionary, adding one in a slot named analytics
    // if it is missing, and that this dictionary defines the marker tag a:a. A missing service
    // logs a warning and returns. Any failure is logged as aTagCreationError without stopping
    // startup.
    try {
      TagDictionaryService tagDictionaryService = Sys.getStation().getTagDictionaryService();
      if(tagDictionaryService == null) {
        Utils.log().warning(Utils.lex("tagDictServMissing"));
        return;
      }
            
      // Verify that tag dictionary "a" exists. Create it if missing.
      Optional<TagDictionary> aOTagDictionary = Sys.getStation().getTagDictionaryService().getTagDictionary("a");
      TagDictionary aTagDictionary;

      if(!aOTagDictionary.isPresent()) {
        Utils.log().warning(Utils.lex("aTagDictMissing"));
        
        aTagDictionary = new BTagDictionary("a");

        ((BComponent)Sys.getStation().getTagDictionaryService()).add("analytics", (BTagDictionary)aTagDictionary);
        
        Utils.log().info(Utils.lex("aTagDictCreated"));
      }else {
        aTagDictionary = aOTagDictionary.get();
      }
      
      // Verify that "a" tag exists. Add it if missing.
      boolean found = false;
      Iterator<TagInfo> infoIter = aTagDictionary.getTags();
      while(infoIter.hasNext()) {
        TagInfo tagInfo = infoIter.next();
        // Each tag id is compared with equals against a freshly built a:a id, and the search stops
        // at the first match.
        if(tagInfo.getTagId().equals(Id.newId("a", "a"))) {
          found = true;
          break;
        }
      }
      
      if(!found) {
        Utils.log().info(Utils.lex("aTagMissing"));
         
        // add tag "a"
        ((BTagDictionary)aTagDictionary).getTagDefinitions().add("a", new BSimpleTagInfo(BMarker.MARKER));
      }
    }catch(Exception e) {
      Utils.log().warning(Utils.lex("aTagCreationError"));
    }
  }

	  // Registers arg under id in algoMap and also as a data policy. It returns false for null
	  // input or when a different algorithm already owns id. Registering the same instance again
	  // returns true and re-adds the policy. The policy registration runs outside the algoMap
	  // lock.
	  public boolean registerAlgorithm(Id id, Algorithm arg)
	  {
	    if (id == null || arg == null) return false;
	    
	    synchronized (algoMap)
	    {
	      Algorithm cur = algoMap.get(id);
	      if (cur != null) {
	        if (cur != arg) {
	          return false;
	        }
	      } else {
	        algoMap.put(id, arg);
	      }
	    }
	    
	    registerDataPolicy(id, arg);
	    
	    return true;
	  }

	  // Replaces any policy already under id; a null id is ignored.
	  public void registerDataPolicy(Id id, AnalyticDataPolicy policy)
	  {
	    synchronized(policyMap) {
	  		 if (id == null) return;
	  		 policyMap.put(id, policy);
	    }
	  }

	  // Replaces any poller already registered under name; getPoller() returns nothing before
	  // steady state.
	  public void registerPoller(String name, BAnalyticPoller poller) 
	  {
	    synchronized (pollerMap) 
	    {
	      pollerMap.put(name, poller);
	    }
	  }

	  // Releases the singleton and provider first, then asks a running rebuild to stop. It shuts
	  // down the scheduler and the poller pool immediately, stops the work pool, clears and drops
	  // the request cache, removes the control-point subscription and marks the service not
	  // steady. initThreadPools() rebuilds the pools set to null here on the next start.
	  public void stopped() throws Exception {
		  if (instance == this) {
			  instance = null;
        Analytics.setProvider(null);
		  }
		  
      // While a rebuild runs this only sets the stop flag; on a disabled service it just logs.
      doStopCaching();
      
		  if (executor != null) {
	      executor.shutdownNow();
		  }
		  
		  if (pollerThreads != null)
      {
        pollerThreads.shutdownNow();
      }
		  pollerThreads = null;

      if (threads != null) {
        threads.stop();
  		}
      threads = null;
		  
		  if (requestCache != null) {
			  requestCache.clear();
		  }
		  
		  if (subscriber != null) {
		    subscriber.unsubscribe(BControlPoint.TYPE, null);
        subscriber = null;
		  }
		  
		  requestCache = null;
		  
		  steady = false;
		  
		  Alarms.closeConnection();
		  super.stopped();
		}

	  // Removes id only when it maps to arg; when a different algorithm is registered it returns
	  // false and changes neither map. When nothing was registered under id, it still removes any
	  // data policy for id and returns true.
	  public boolean unregisterAlgorithm(Id id, Algorithm arg)
	  {
	    if (id == null || arg == null) return false;
	    
	    synchronized (algoMap)
	    {
	      Algorithm cur = algoMap.get(id);
	      if (cur != null) {
	        if (cur != arg) {
	          return false;
	        }
	        algoMap.remove(id);
	      }
	    }
	    
	    unregisterDataPolicy(id);
	    
	    return true;
	  }

	  public void unregisterDataPolicy(Id id)
	  {
	    if(id == null) return;
	    
  	  synchronized (policyMap)
  	  {
  	    policyMap.remove(id);
  	  }
	  }

	  public void unregisterPoller(String name) 
	  {
	    if (name == null) return;
	    
	    synchronized (pollerMap) 
	    {
	      pollerMap.remove(name);
	    }
	  }

	  // The algorithms are copied under the lock and their data ids collected outside it; the
	  // unlocked size read only sets the initial capacity.
	  protected void getAllAlgorithms(HashSet<Id> ids)
	  {
	    HashSet<Algorithm> tmp = new HashSet<Algorithm>(algoMap.size());
	    synchronized(algoMap) {
	      tmp.addAll(algoMap.values());
	    }
	    for(Algorithm a : tmp) {
	      ids.add(a.getDataId());
	    }
	  }

	  // Keeps only the algorithms whose data source resolves on the node, passing a null context
	  // to getAnalyticDataSource(); NodeInfo is fetched once for all of them.
	  protected void getAvailableAlgorithms(BINavNode node, HashSet<Id> ids) {
	    HashSet<Algorithm> tmp = new HashSet<Algorithm>(algoMap.size());
	    synchronized(algoMap) {
	      tmp.addAll(algoMap.values());
	    }
	    NodeInfo info = NodeInfo.get(node, true);
	    for(Algorithm a : tmp) {
	      AnalyticDataSource src = info.getAnalyticDataSource(a.getDataId(), true, null);
	      if(src != null) {
	        ids.add(a.getDataId());
	      }
	    }
	  }

	  // Collects tag and tag group ids from every enabled dictionary of the tag dictionary
	  // service, which is found by an ord resolved relative to this component.
	  protected void getAllTags(HashSet<Id> ids) {
	    TagDictionaryService svc = (TagDictionaryService)BOrd.make("service:tagdictionary:TagDictionaryService").get(this);
	    for(TagDictionary td : svc.getTagDictionaries()) {
	      if(td.getEnabled()) {
	        td.getTags().forEachRemaining(p -> ids.add(p.getTagId()));
	        td.getTagGroups().forEachRemaining(p -> ids.add(p.getGroupId()));
	      }
	    }
	  }

	  // Walks the nav tree depth-first from node, adding the tags of each node's proxy target when
	  // that target is taggable. Children are visited last to first, which does not matter for a
	  // set. The recursion goes one call deeper per tree level.
	  protected void getAvailableTags(BINavNode node, HashSet<Id> ids) {
	    BINavNode actual = Utils.getProxyTarget(node);
	    if (actual instanceof Taggable) {
	      Tags tags = ((Taggable)actual).tags();
	      if (tags.isEmpty() == false) {
	        for(Tag t : tags) {
	          ids.add(t.getId());
	        }
	      }
	    }
	    if (node.hasNavChildren() == false) return;
	    BINavNode[] kids = node.getNavChildren();
	    int len = kids.length;
	    while(--len >= 0) {
	      getAvailableTags(kids[len], ids);
	    }
	    return;
	  }

	  // Rejects null nodes, virtual gateways and missing-data strategy components; any other node
	  // counts as valid.
	  public final boolean isValidNodeType(BINavNode node)
	  {
	    if (node == null || node instanceof BVirtualGateway || node instanceof BMissingDataStrategy) 
	    {
	      return false;
	    }
	    
	    return true;
	  }

	  /**
	   * convert value before returning
	   */
	  private AnalyticValue convert(AnalyticValue val, BUnit to, AnalyticContext cx) {
	    // from is the unit the data source left on cx, and to starts as the caller's original
	    // unit. UnitConverter picks the conversion target. When it returns one, the value is
	    // converted and cx carries that unit; otherwise cx goes back to the source unit and the
	    // value is unchanged.
	    BUnit from = cx.getUnit(true);
	    to = UnitConverter.getConversionUnit(from, to, cx);

	    if (to != null) {
	      val = UnitConverter.convert(val, from, to);
	      cx.setUnit(to);
	    } else {
	      cx.setUnit(from);
	    }
	    return val;
	  }
	  
		// True when no expiry alert has gone out since the last normal transition (time 0), or
		// when the last one is more than 86,400,000 ms (24 hours) old.
		private boolean isUpdateDue() {
			return lastUpdatedTime == 0 || lastUpdatedTime + 86400000L < Clock.millis();
		}

		// True when the licence expires before now plus alarmBeforeDays days. For example, with 30
		// days and an expiry 10 days away it is true; an expiry already in the past is also in
		// range.
		private boolean withinNotificationRange() {
			long expiry = NAFFeatureUtil.getExpiry();
			return expiry < Clock.millis() + getSubscriptionAlarm().getAlarmBeforeDays() * 86400000L;
		}
	  
	  // Licence and inventory check, run at most hourly unless forced; a compare-and-set guard
	  // makes concurrent calls skip. It first fails on a fatal licence fault or an inactive
	  // subscription, then sets alarmState from the expiry reminder. It recounts enabled alerts,
	  // enabled algorithms, enabled proxy extensions and control points carrying the a$3aa slot,
	  // and compares each count with its licence limit. The first exceeded limit fails
	  // configuration and clears steady; passing every limit sets steady from the station state.
	  private final void validate(boolean force) {
	    long now = System.currentTimeMillis();

	    // Check at most once an hour unless forced
	    if (!force && ((now - lastCheck) < 3600000L)) {
	      return;
	    }
	    
	    // Check for reentrancy
	    if (!checking.compareAndSet(false, true)) {
	      Utils.log().finest(Utils.lex("checkingInProgress"));
	      
	      return;
	    }

	    try {
	      // lastCheck is stamped before the work, so even a failing check holds off the next
	      // unforced one for an hour.
	      lastCheck = now;

	      if (isFatalFault()) {
	        steady = false;
	        configFail(Utils.lex("unlicensed"));

        return;
	      }
	      
	      if (!NAFFeatureUtil.isSubscriptionActive()) {
	        steady = false;
	          
	        String msg = Utils.lex("subscription.expired");
          // An expired subscription is a fatal configuration fault, and FAULT makes updateStatus()
          // raise the fault alarm.
          alarmState = AlarmState.FAULT;
          configFatal(msg);
          Utils.log().severe(msg);
	          
          return;
        } else if (getSubscriptionAlarm().getAlarmExpiryReminder() && withinNotificationRange()) {
          // The two remaining conditions are exact opposites, so each pass that gets this far sets
          // alarmState to ALERT or NONE.
          alarmState = AlarmState.ALERT;
        } else if (!(getSubscriptionAlarm().getAlarmExpiryReminder() && withinNotificationRange())) {
          alarmState = AlarmState.NONE;
        }

	      // Count Alerts
	      ComponentTreeCursor cur = new ComponentTreeCursor(getAlerts(), null);
	      int alertCount = 0;
	      BAnalyticAlert alert = null;
	      while (cur.next(BAnalyticAlert.class)) {
	        alert = (BAnalyticAlert)cur.get();
	        if (alert.getEnabled()) {
	          alertCount += 1;
	        }
	      }
	      setAlertCount(alertCount);
	      Thread.yield();

	      // Count algorithms
	      int algoCount = 0;
	      // Only enabled BAlgorithm components are counted; other Algorithm implementations are
	      // skipped.
	      for(Algorithm algo : algoMap.values()) {
          if (algo instanceof BAlgorithm)
          {
            if (((BAlgorithm)algo).getEnabled())
            {
              algoCount++;
            }
          }
	      }
	      setAlgorithmCount(algoCount);
	      Thread.yield();
	      
	      // Count Proxy Extensions
	      int proxyExtCount = 0;
	      // count(*) yields one row whose first column is read as a number; an empty result leaves
	      // the count at 0.
	      BITable<?> table = (BITable<?>) BOrd.make("station:|slot:/|bql:select count(*) from analytics:AnalyticProxyExt where enabled = 'true'").get(Sys.getStation());
	      TableCursor<?> tc = table.cursor();
	          
        if(tc.next()) {
          ColumnList columns = table.getColumns();
            
          Column valueColumn = columns.get(0);
          proxyExtCount = (int) ((BINumeric) tc.cell(valueColumn)).getNumeric();
        }
        tc.close();
	      
	      setProxyExtCount(proxyExtCount);
	      
	      // Count points
	      long ptCount = 0;
	      // The escaped name goes into the BQL slotExists test, which counts the control points
	      // that carry that slot.
	      String slotName = SlotPath.escape("a$3aa");
	      
        table = (BITable<?>) BOrd.make("station:|slot:/|bql:select count(*) from control:ControlPoint where slotExists('" + slotName + "') = true").get(Sys.getStation());
        tc = table.cursor();
          
        if(tc.next()) {
          ColumnList columns = table.getColumns();
            
          Column valueColumn = columns.get(0);
          ptCount = (long) ((BINumeric) tc.cell(valueColumn)).getNumeric();
        }
        tc.close();
	      
	      // The same count goes to the instance counter used by aPointAdded(), to the pointCount
	      // slot and to the static aPointCountGL, which replaces any increments made since the
	      // last check.
	      aPointCount.set(ptCount);
	      setPointCount(ptCount);
	      aPointCountGL.set(ptCount);

	      // Check License Limits
	      long algoLimit = NAFFeatureUtil.getLimit("algorithm.limit");
	      // Limits are checked in the order algorithms, alerts, proxy extensions, points, and each
	      // pass reports only the first one exceeded.
	      if (algoCount > algoLimit) {
	        String msg = MessageFormat.format(Utils.lex("algoLimitExceeded"),algoCount,algoLimit);
	        configFail(msg);
	        steady = false;
	        Utils.log().severe(msg);
	        
	        return;
	      }

	      long alertLimit = NAFFeatureUtil.getLimit("alert.limit");
        if (alertCount > alertLimit) {
          String msg = MessageFormat.format(Utils.lex("alertLimitExceeded"),alertCount,alertLimit);
          configFail(msg);
          steady = false;
          Utils.log().severe(msg);

          return;
        }
        
        long proxyExtLimit = NAFFeatureUtil.getLimit("proxyext.limit");
        if (proxyExtCount > proxyExtLimit) {
          String msg = MessageFormat.format(Utils.lex("proxyLimitExceeded"),proxyExtCount,proxyExtLimit);
          configFail(msg);
          steady = false;
          Utils.log().severe(msg);

          return;
        }
        
        long pointLimit = NAFFeatureUtil.getLimit("point.limit");
        if (ptCount > pointLimit) {
          String msg = MessageFormat.format(Utils.lex("pointLimitExceeded"),ptCount,pointLimit);
          configFail(msg);
          steady = false;
          Utils.log().severe(msg);

          return;
        }

        // All is good.
        steady = Sys.atSteadyState();
        // steady follows Sys.atSteadyState(), so a check that passes before station steady state
        // does not mark the service steady early.
        configOk();
        
      } catch (Exception e) {
        // Any exception in the check is logged and clears steady, which stays false until a later
        // check succeeds.
        Utils.log().severe(Utils.lex("unknownExceptionCheck") + ": " + e.getLocalizedMessage());
        steady = false;
        
        return;
        
      } finally {
        checking.set(false);
      }
	  }
	  
	  // Compares the live counter with the limit read in started() rather than a fresh licence
	  // read. Going over fails configuration but leaves steady unchanged until the next
	  // validate().
	  private final boolean pointLimitCheck() {
	    long ptCount = aPointCount.get();
	    
	    if (ptCount > aPointLimit ) {
	      String msg = MessageFormat.format(Utils.lex("pointLimitExceeded"),ptCount,aPointLimit);
	      configFail(msg);
	      Utils.log().log(Level.SEVERE, msg);
	      
	      return false;
	    }
	    
	    return true;
	  }
	  
	  // Each call adds one to the live count and the slot; the next validate() replaces the total
	  // with a fresh BQL count.
	  private final void aPointAdded() {
	    aPointCount.incrementAndGet();
	    setPointCount(aPointCount.get());
	    
	    pointLimitCheck();
	  }
	  
	  private final class EventTypeSubscriber extends TypeSubscriber
	  {
	    /**
	     * Only events whose kind is in this mask pass the check in event().
	     */
	    private final BComponentEventMask mask = BComponentEventMask.make(10);
	        
	    BComponentEventMask getEvents() {
	      return mask;
	    }
	    
	    public EventTypeSubscriber(BComponentSpace space) {
	      super(space);
	      setMask(mask);
	    }
	    
	    /**
	     * An event whose slot is named a$3aa calls aPointAdded(); events without a slot are
	     * ignored.
	     */
	    public final void event(BComponentEvent componentEvent) {
	      if (getEvents().includes(componentEvent.getId())) {
	        Slot s = componentEvent.getSlot();
	        if (s != null) {
	          if (s.getName().equals("a$3aa")) {
	            aPointAdded();
	          }
	        }
	      }
	    }
	  };
	  
	  // Queue capacity for the poller pool is twice the concurrency plus 5; for example, the
	  // default 2 gives 9 and the maximum 15 gives 35.
	  private final int triggeredPoolCapacity() {
	    return (getTriggeredPollerConcurrency() * 2) + 5;
	  }
	  
	  // Rejection handler that only logs the pool name, the capacity and the task; the rejected
	  // task is never run and no exception reaches callers of enqueuePoller().
	  public final class SimpleDiscardPolicy implements RejectedExecutionHandler 
	  {
	    int triggeredPoolCapacity;
	    String poolName;
	    
	    public SimpleDiscardPolicy(int triggeredPoolCapacity, String poolName) 
	    {
	      this.triggeredPoolCapacity = triggeredPoolCapacity;
	      this.poolName = poolName;
	    }
	    
	    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) 
	    {
	      Utils.log().log(Level.WARNING, Utils.lex("queueFull"), new Object[] { poolName, triggeredPoolCapacity, r });
	    }
	  }
	  
	  private final class SimpleThreadFactory implements ThreadFactory
	  {
	    String tName;
	    
	    public SimpleThreadFactory(String tName) 
	    {
        this.tName = tName;
      }
	    
	    /**
	     * Every poller thread gets the same name, runs as a daemon and takes the threadPriority
	     * value in force when it is created.
	     */
	    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, tName);
        t.setDaemon(true);
        t.setPriority(getThreadPriority());
        
        return t;
      }
    }
	  
	  // Only testTotalizationNeql takes its display name from this module's lexicon; every other
	  // slot uses the default.
	  @Override
	  public String getDisplayName(Slot slot, Context cx)
	  {
	    if (testTotalizationNeql.getName().equals(slot.getName())) {
	      return lex.get("AnalyticService.testTotalizationNeql");
	    }
	    
	    return super.getDisplayName(slot, cx);
	  }

	  // Static copy of the latest point count, shared across the class and updated together with
	  // the instance counter in validate().
	  public static final AtomicLong aPointCountGL = new AtomicLong(0);

  // Subscription alarm level that validate() sets and updateStatus() acts on.
  private enum AlarmState
  {
    NONE, ALERT, FAULT
  }


  private AlarmSupport alarmSupport;  
  private HashMap<Id, Algorithm> algoMap = new HashMap<Id, Algorithm>();
  // Starts true, so before the first rebuild isSteady() depends only on steady and the enabled
  // flag; doRefreshCache() holds it false while it runs.
  private boolean cachesBuilt = true;
  // isCaching blocks concurrent rebuilds, and stopCachingRequested carries a stop request into the
  // running rebuild.
  private AtomicBoolean isCaching = new AtomicBoolean(false);
  private AtomicBoolean stopCachingRequested = new AtomicBoolean(false);
  private static BIcon icon = BIcon.std("calculator.png");
  // The one running service; started() refuses a second instance while this is set.
  private static BAnalyticService instance;  
  private volatile AlarmState alarmState;
  // Bits that updateStatus() ORs into the status; doAckAlarm() clears bit 0x80.
  private volatile int alarmBits;
  private volatile long lastCheck;
  private volatile long lastUpdatedTime;
  // policyMap, algoMap and pollerMap are plain HashMaps that the register and lookup methods guard
  // by synchronizing on the map itself.
  private HashMap<Id, AnalyticDataPolicy> policyMap = new HashMap<Id, AnalyticDataPolicy>();
  private HashMap<String, BAnalyticPoller> pollerMap = new HashMap<>();
  // Shared cache for r_, t_ and v_ request results; it is created in started() and set to null in
  // stopped().
  private KeyedCache<String, Object> requestCache;
  private boolean steady = false;
  // Looked up lazily by getDataPolicy() and reset by clearCache(); being static and volatile, one
  // lookup serves all threads.
  private static volatile BTagDictionaryService tagService;
  private Predicate<Entity> testCov;
  private Predicate<Entity> testTotalization;
  private ThreadPool threads = null;
  private ExecutorService pollerThreads = null;
  private static final String POLLER_TPOOL_NAME = "triggered-poller";
  private static final String ASERVICE_TPOOL_NAME = "Analytics";
  // Single-thread scheduler for the delayed cache build; stopped() shuts it down and
  // initThreadPools() replaces it.
  private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
  private final AtomicBoolean checking = new AtomicBoolean(false);
  private TypeSubscriber subscriber = null;
  // Live point count raised by aPointAdded() and reset by validate(); aPointLimit is the licence
  // limit read at start.
  private final AtomicLong aPointCount = new AtomicLong(0);
  private long aPointLimit = 0;
  
  // Static copy of the point licence limit, set together with aPointLimit in started().
  public static long aPointLimitGL = 0;

  public static final String DEFAULT_REQUEST_ORIGIN = "user request";
  
  // Per-thread request state: the current AnalyticContext, an origin label for debugging and a
  // list of collected messages. Pool threads are reused, so resetRequestLocals() has to run after
  // each request; getRollup(), getTrend(), getValue() and doRefreshCache() do this in finally
  // blocks.
  public static final class RequestContext {
    
    /**
     * The AnalyticContext for the current request in an individual thread in the tpool.
     */
    private static final ThreadLocal<AnalyticContext> reqContext = new ThreadLocal<AnalyticContext>() {
      // No context is set until a request method stores one.
      protected AnalyticContext initialValue() {
        return null;
      }
    };

    /**
     * Holds shared state data regarding origin of request used for debugging and troubleshooting.
     */
    private static final ThreadLocal<String> reqOrigin = new ThreadLocal<String>() {
      // The origin reads as DEFAULT_REQUEST_ORIGIN until a caller labels the request.
      protected String initialValue() {
        return DEFAULT_REQUEST_ORIGIN;
      }
    };
    
    /**
     * Place to hold messages that arise during analytics request processing.
     * Used to collect detailed error messages and misc debugging data that may be useful
     * during troubleshooting.
     */
    private static final ThreadLocal<List<String>> reqMessages = new ThreadLocal<List<String>>() {
      // Each thread gets its own LinkedList, which a reset empties rather than replaces.
      protected List<String> initialValue() {
        return new LinkedList<>();
      }
    };

    public static final ThreadLocal<AnalyticContext> getReqAnalyticContext() {
      return reqContext;
    }

    public static final ThreadLocal<String> getReqOrigin() {
      return reqOrigin;
    }

    public static final ThreadLocal<List<String>> getReqMessages() {
      return reqMessages;
    }

    /**
     * Affects only the calling thread: the origin goes back to the default, the message list is
     * emptied in place and the context is cleared.
     */
    public static final void resetRequestLocals() {
      getReqOrigin().set(DEFAULT_REQUEST_ORIGIN);
      getReqMessages().get().clear();
      getReqAnalyticContext().set(null);
    }
    
    /**
     * Joins the messages with newlines; an empty list gives an empty string, which callers treat
     * as nothing to log.
     */
    private static final String reqMessagesAsString() {
      return String.join("\n", getReqMessages().get());
    }
  }
}
