/*
 * Static helpers for the analytics code. Some scan an AnalyticTrend once to count false-to-true
 * edges, to total the time spent true or to roll the values up with the context's combiner. Others
 * resolve ords to nav nodes, preferring hierarchy level elements for hierarchy queries, and map
 * proxy nodes (level elements and hier nodes) to their target components for permission checks and
 * ord building. The rest give lexicon text with readable fallbacks, a shared logger, float
 * comparison with a tolerance and baseline time ranges of the same length, shifted back by a week,
 * month or year, with optional weekday alignment.
 */
package com.norderio.analytics.util;

import com.tridium.data.BDataTable;
import com.norderio.analytics.data.Values;
import com.norderio.analytics.hier.BHierNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.hierarchy.BHierarchyService;
import javax.baja.hierarchy.BHierarchySpace;
import javax.baja.hierarchy.BLevelElem;
import javax.baja.hierarchy.HierarchyQuery;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BAbsStartEndTime;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.data.Combiner;

public class Utils
{
	/* ------------------------------------------------------------
	 *  count
	 * ------------------------------------------------------------ */

	public static int countToTrue(AnalyticTrend trend)
	{
		// Counts rising edges, with values of invalid status treated as false; e.g. T,T,F,T gives
		// 2, and a trend that starts true counts 1 because lastVal starts false.
		boolean curVal = false;
		boolean lastVal = false;
		int count = 0;

		while (trend.hasNext())
		{
			AnalyticValue val = trend.next();
			curVal = false;
			
			if(val.toBoolean() && Values.isValid(val.getStatus()))
				curVal = true;

			if (curVal && !lastVal)
				count++;
			lastVal = curVal;
		}

		return count;
	}
	
	public static BOrd getNodeOrd(BObject node)
	{
		if(node instanceof BINavNode)
			return getNodeOrd((BINavNode)node);

		// Objects that are not nav nodes get BOrd.NULL instead of an ord.
		return BOrd.NULL;
	}

    public static final boolean hasOperatorRead(BINavNode node, Context cx)
    {
        try
        {
            // Without a context or a user every node is allowed; level elements and hier nodes are
            // checked through their target components.
            if( ( cx == null ) || ( cx.getUser() == null ) )
                 return true;

            BComponent tgt = null;
            if( node instanceof BLevelElem )
                tgt = ((BLevelElem) node).getTargetComponent();
            else if( node instanceof BHierNode )
                tgt = ((BHierNode) node).getTarget();
            if( tgt != null )
                node = tgt;

            if( !( node instanceof BIProtected ) )
                 return true;

			BPermissions p = ((BIProtected) node).getPermissions( cx );

            if( !p.has( 1 ) )
                 return false;
            else
                 return true;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        // Reached only when the check throws, in which case the node is denied.
        return false;
	}

    public static final BINavNode[] filter( BINavNode[] nodes, Context cx )
    {
        try
        {
            if( ( cx == null ) || ( cx.getUser() == null ) )
                 return nodes;

            // Applies the same test as hasOperatorRead to each node but keeps the original proxy
            // node, not its target, in the original order; a node whose check throws is dropped.
            List<BINavNode> acc = new ArrayList<BINavNode>( nodes.length );
            for( int i = 0; i < nodes.length; i++ )
            {
                BINavNode node = nodes[i];

                try
                {
                    BComponent tgt = null;
                    if( node instanceof BLevelElem )
                        tgt = ( (BLevelElem)node ).getTargetComponent();
                    else if( node instanceof BHierNode )
                        tgt = ( (BHierNode)node ).getTarget();
                    if( tgt != null )
                        node = tgt;

                    BPermissions p;
                    // Short-circuits, so permissions are fetched only for protected nodes.
                    if( !( node instanceof BIProtected ) || ( p = ( (BIProtected)node ).getPermissions( cx ) ).has( 1 ) )
                        acc.add( nodes[i] );
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
            }


            return acc.toArray( new BINavNode[0] );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        // Returned when the outer block throws; e.g. a null array with a user present gives an
        // empty array.
        return new BINavNode[0];
    }
	
	public static BOrd getFriendlyName(BINavNode node)
	{
		BOrd friendlyName = null;
		
		if(node instanceof BLevelElem)
		{
			BOrd targetOrd = ((BLevelElem)node).getTargetOrd();
			if(targetOrd!=null)
			{
				String targetOrdString = targetOrd.toString();
				// The name keeps its leading slash; e.g. target "slot:/A/B" and hierarchy ord
				// "hierarchy:/h/x" give "hierarchy:/h/B". Both ords must contain a '/', or
				// substring throws.
				String targetName = targetOrdString.substring(targetOrdString.lastIndexOf('/'));
				
				String hierarchyOrd = ((BLevelElem)node).getHierarchyOrd().toString();
				String ordExcludingName = hierarchyOrd.substring(0,hierarchyOrd.lastIndexOf('/'));
				
				friendlyName = BOrd.make(ordExcludingName + targetName); 
				if(!friendlyName.isNull())
					return friendlyName;
			}
		}
		
		if(node instanceof BHierNode)
		{
			friendlyName = node.getNavOrd();
			
			if(!friendlyName.isNull())
				return friendlyName;
		}
		
		if(node instanceof BHierarchySpace)
		{
			friendlyName = ((BHierarchySpace)node).getOrdInSession();
			
			if(!friendlyName.isNull())
				return friendlyName;
		}

		if(node instanceof BComponent)
		{
			friendlyName = node.getNavOrd().relativizeToSession();
			
			if(!friendlyName.isNull())
				return friendlyName;
		}
		
		// Null when the node matches none of the branches; otherwise it is the null ord from the
		// last branch tried.
		return friendlyName;
	}

	public static BOrd getNodeOrd(BINavNode node)
	{
		BOrd ord = null;
		
		if(node instanceof BLevelElem)
		{
			// Unlike getFriendlyName, a level element gives its own hierarchy ord, and a node that
			// matches no branch falls back to its nav ord.
			ord = ((BLevelElem)node).getHierarchyOrd();
			if(!ord.isNull())
				return ord;
		}
		
		if(node instanceof BHierNode)
		{
			ord = node.getNavOrd();
			
			if(!ord.isNull())
				return ord;
		}
		
		if(node instanceof BHierarchySpace)
		{
			ord = ((BHierarchySpace)node).getOrdInSession();
			
			if(!ord.isNull())
				return ord;
		}

		if(node instanceof BComponent)
		{
			ord = node.getNavOrd().relativizeToSession();
			
			if(!ord.isNull())
				return ord;
		}
		
		return node.getNavOrd();
	}

	public static BINavNode getProxyTarget(BINavNode node)
	{
		if(node instanceof BLevelElem)
		{
			BINavNode tmp = ((BLevelElem)node).getTargetComponent();
			if(tmp != null)
				return tmp;
		}
		
		if(node instanceof BHierNode)
		{
			BINavNode tmp = ((BHierNode)node).getTarget();
			if(tmp != null)
				return tmp;
		}

		// A proxy without a target is returned unchanged.
		return node;
	}
	
	public static boolean isEnded(long ts, long end)
	{
		// A negative end means the range is open, so no timestamp ends it.
		if(end < 0)
			return false;

		return ts >= end;
	}
	
	public static boolean isProxyNode(BObject node)
	{
		if((Object)node instanceof BLevelElem)
			return true;
		if(node instanceof BHierNode)
			return true;
		return false;
	}

	public static String lex(String key)
	{
		// Lexicon text is used only when it is non-empty and differs from the key; otherwise the
		// part after the last dot goes through TextUtil.toFriendly, e.g. "alg.maxValue" gives a
		// friendly form of "maxValue". A key that starts with a dot is kept whole.
		String ret = lex.getText(key);
		
		if(ret != null && ret.length() != 0 && !ret.equals(key))
			return ret;
		
		int idx = key.lastIndexOf('.');
		if(idx > 0)
			key = key.substring(idx+1);
			
		return TextUtil.toFriendly(key);
	}

	public static String lex(String key, Object[] args)
	{
		// Same fallback as lex(String), where the arguments are not used.
		String ret = lex.getText(key, args);
		
		if(ret != null && ret.length() != 0 && !ret.equals(key))
			return ret;

		int idx = key.lastIndexOf('.');
		if(idx > 0)
			key = key.substring(idx+1);

		return TextUtil.toFriendly(key);
	}
	
	public static Logger log()
	{
		return log;
	}

	public static AnalyticValue rollup(AnalyticTrend trend)
	{
		long end = trend.getContext().getEndTime();
		Combiner rollup = trend.getContext().getRollup(true).makeCombiner();

		while(trend.hasNext())
		{
			AnalyticValue val = trend.next();
			// Values at or after the end time are excluded, and scanning stops at the first such
			// value.
			if(Utils.isEnded(val.getTimestamp(), end))
				break;
			
			rollup.update(val);
		}
		
		return rollup.getValue();
	}
	
	public static BINavNode resolveNode(OrdTarget ot)
	{
		BObject ret = ot.get();
		
		try
		{
			OrdQuery[] q = ot.getOrdQueries();
			if(q==null || q.length == 0)
				return (BINavNode)ret;
			
			OrdQuery query = q[q.length-1];
			// Only a trailing hierarchy query is handled: a level element or space is returned as
			// resolved, and anything else is looked up through the hierarchy service by the query
			// body.
			if(query.getScheme().equals("hierarchy"))
			{
				if((Object)ret instanceof BLevelElem)
					return (BINavNode)ret;
				if((Object)ret instanceof BHierarchySpace)
					return (BINavNode)ret;

				BLevelElem e = resolveElem(query.getBody());
				if(e != null)
					return e;
			}
		}
		catch(Exception x)
		{
			// Failures are logged and the resolved object is returned as is.
			x.printStackTrace();
		}
		
		return (BINavNode)ret;
	}
	
	public static String resolveNode(OrdTarget ot, String refScheme)
	{
		OrdQuery targetQuery = null;
		try
		{
			OrdQuery[] qList = ot.getOrdQueries();
			// Keeps the query just before the first one in refScheme; e.g. station:, slot:/a,
			// analytic:x with refScheme "analytic" give "slot:/a". If refScheme never appears, the
			// last query is kept.
			for(OrdQuery q:qList)
			{
				if(refScheme.equals(q.getScheme()))
					break;
				targetQuery = q;
			}
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}
		if(targetQuery!=null)
		{
			return targetQuery.toString();
		}
		
		// Thrown when refScheme is the first query, the list is empty or reading it failed before
		// any query was kept.
		throw new IllegalArgumentException("Base improper for analytic ord scheme : " + refScheme);
	}
	
	public static BINavNode resolveNode(String str, BObject base)
	{
		BOrd o = BOrd.make(str);
		
		if(base == null)
			base = Sys.getStation();
		
		OrdTarget ot = o.resolve(base);
		
		return resolveNode(ot);
	}
	
	public static long runtimeMillis(AnalyticTrend trend)
	{
		boolean curVal = false;
		long lastTs = -1;
		boolean lastVal = false;
		long runtime = 0;
		long end = trend.getContext().getEndTime();
		
		while(trend.hasNext())
		{
			AnalyticValue val = trend.next();
			long curTs = val.getTimestamp();
			
			// Values after the end stop the scan, and a value exactly at the end still closes the
			// last interval.
			if(end >= 0 && curTs > end)
				break;
			
			curVal = false;
			if(val.toBoolean() && Values.isValid(val.getStatus()))
				curVal = true;
			
			// Each interval that starts at a valid true sample lasts until the next sample; e.g.
			// true@1000, false@4000, true@6000 give 3000, and the last true sample adds nothing.
			if(lastTs > 0 && lastVal)
				runtime += curTs - lastTs;
			lastTs = curTs;
			lastVal = curVal;
		}
		
		return runtime;
	}
	
	private static BLevelElem resolveElem(String path)
	{
		// The service is fetched on first use and cached in hierSvc.
		if(hierSvc == null)
			hierSvc = (BHierarchyService)Sys.getService(BHierarchyService.TYPE);
		
		return hierSvc.resolveHierarchyLevelElem(new HierarchyQuery(path));
	}
    public static final String prepareDebugMessage( String origin, String data, String node, String alg, String user )
    {
        StringBuilder debugTrace = new StringBuilder();

        // Each non-empty part goes on its own line after a newline, and only origin is trimmed; if
        // no part is given the result is the empty string, with no trailing newline.
        if( origin != null && !origin.isEmpty() )
             debugTrace.append( "\norigin - " + origin.trim() );
        if( data != null && !data.isEmpty() )
            debugTrace.append( "\ndata - " + data );
        if( node != null && !node.isEmpty() )
            debugTrace.append( "\nnode - " + node );
        if( alg != null && !alg.isEmpty() )
            debugTrace.append( "\nalgorithm - " + alg );
        if( user != null && !user.isEmpty() )
            debugTrace.append( "\nuser - " + user );

        if( debugTrace.length() > 0 )
             debugTrace.append( "\n" );

        debugTrace.trimToSize();

        return debugTrace.toString();
    }

    public static BFacets adjustUnits( AnalyticContext cx, BUnit unit, BFacets facets )
    {
        if( facets != null )
        {
            // Units are removed when the given unit is the null unit, or when aggregation or
            // rollup is count; null facets are returned as they are. cx is used only when the unit
            // is not the null unit.
            if( ( unit != null ) && unit.isNull() )
                facets = BFacets.makeRemove( facets, "units" );
            else if( cx.getAggregation(false) == BCombination.count )
                facets = BFacets.makeRemove( facets, "units" );
            else if( cx.getRollup(false) == BCombination.count )
                facets = BFacets.makeRemove( facets, "units" );
        }

        return facets;
    }
    
    // Adds the timestamp, value and status columns to the given table.
    public static BObject dummyTable(BDataTable ret, BFacets facets)
    {
	// The timestamp column uses timeFacets, and the value column takes the data-value type of a
	// double.
	ret.addColumn("timestamp", "Timestamp", BAbsTime.DEFAULT.getType(), 0, timeFacets);
	
	BSimple bval = BDouble.DEFAULT;
	
	ret.addColumn("value", "Value", bval.toDataValue().getType(), 0, facets);
	ret.addColumn("status", "Status", BStatus.ok.toDataValue().getType(), 0, BFacets.NULL);
	
	return ret;
    }
    
    public static boolean isEqualTo(double doubleValue1, double doubleValue2) {
    	// Strict comparison against EPSILON; e.g. 1.0 and 1.0000001 are equal, 1.0 and 1.00001 are
    	// not.
    	return Math.abs(doubleValue1 - doubleValue2) < EPSILON;
	}
    
    public static boolean isEqualTo(double doubleValue1, double doubleValue2, double toleranceValue) {
    	return Math.abs(doubleValue1 - doubleValue2) < toleranceValue;
	}
    
    public static BAbsStartEndTime evaluateCustomRange(BAbsTime startTime, BAbsTime endTime, BAbsTime baselineStartTime)
	{
		BAbsStartEndTime baselineStartEndTime = new BAbsStartEndTime();
		// The baseline has the same length as the given range; e.g. a 3 day range gives the
		// baseline start plus 3 days.
		long diff = endTime.getMillis() - startTime.getMillis();
		baselineStartEndTime.setStartTime(baselineStartTime);
		baselineStartEndTime.setEndTime(baselineStartTime.add(BRelTime.make(diff)));
		return baselineStartEndTime;
	}

	public static BAbsStartEndTime evaluatePrevYearRange(BAbsTime startTime, BAbsTime endTime, boolean alignDOW)
	{
		BAbsStartEndTime baselineStartEndTime = new BAbsStartEndTime();
		long diff = endTime.getMillis() - startTime.getMillis();
		
		int dayOfWeek = startTime.getWeekday().getOrdinal(); 
		int dayOfYear = startTime.getDayOfYear();
		// e.g. day of year 10 with weekday ordinal 3 gives 2 + 7/7 = 3.
		int weekOfYear = 2 + (dayOfYear - dayOfWeek) / 7;

		BAbsTime baselineStartTime = startTime.prevYear();
		if(alignDOW)
		{
			BAbsTime prevYearStart = BAbsTime.make(baselineStartTime.getYear(), BMonth.january, 1);
			int prevYearStartDayOfWeek = prevYearStart.getWeekday().getOrdinal();
			
			// Continuing the example with ordinal 5 for January 1 of the previous year: (3-1)*7 +
			// 3 - 5 + 1 = 13. The time of day comes from prevYear.
			int startTimeDayOfYear = (weekOfYear - 1)*7 + dayOfWeek - prevYearStartDayOfWeek + 1;
			baselineStartTime = BAbsTime.makeDayOfYear(baselineStartTime.getYear(), startTimeDayOfYear, baselineStartTime.getHour(), baselineStartTime.getMinute(), baselineStartTime.getSecond(), baselineStartTime.getMillisecond(), baselineStartTime.getTimeZone());
		}

		baselineStartEndTime.setStartTime(baselineStartTime);
		baselineStartEndTime.setEndTime(baselineStartTime.add(BRelTime.make(diff)));
		return baselineStartEndTime;
	}

	public static BAbsStartEndTime evaluatePrevMonthRange(BAbsTime startTime, BAbsTime endTime, boolean alignDOW)
	{
		BAbsStartEndTime baselineStartEndTime = new BAbsStartEndTime();
		long diff = endTime.getMillis() - startTime.getMillis();

		int dayOfWeek = startTime.getWeekday().getOrdinal();
		int dayOfMonth = startTime.getDay();

		BAbsTime baselineStartTime = startTime.prevMonth();
		
		if(alignDOW)
		{
			// Zero-based: days 1 to 7 give 0, days 8 to 14 give 1.
			int weekOfMonth = (dayOfMonth - 1) / 7;

			BAbsTime firstDayOfMonth = BAbsTime.make(baselineStartTime.getYear(), baselineStartTime.getMonth(), 1);
			BAbsTime lastDayOfMonth = BAbsTime.make(baselineStartTime.getYear(), baselineStartTime.getMonth(), BAbsTime.getDaysInMonth(baselineStartTime.getYear(), baselineStartTime.getMonth()));

			// Moves to the 1st of the previous month at the same time of day, then forward by
			// whole weeks; e.g. a start on the 15th with weekday ordinal 3 lands on the 15th, and
			// if that day has ordinal 5 it moves forward 5 days to the 20th.
			baselineStartTime = BAbsTime.make(firstDayOfMonth, baselineStartTime.getTime());
			BAbsTime refTime = BAbsTime.make(lastDayOfMonth, baselineStartTime.getTime());

			baselineStartTime = baselineStartTime.add(BRelTime.makeDays(7 * weekOfMonth));

			int startDayOfWeek = baselineStartTime.getWeekday().getOrdinal();

			// Moves forward to the same weekday; when the weekdays match, it stays in place.
			if(dayOfWeek >= startDayOfWeek)
				baselineStartTime = baselineStartTime.add(BRelTime.makeDays(dayOfWeek - startDayOfWeek));
			else
				baselineStartTime = baselineStartTime.add(BRelTime.makeDays(7 - (startDayOfWeek - dayOfWeek)));

			// A date pushed past the month's last day, as a fifth week can be, is moved back one
			// week.
			if(baselineStartTime.isAfter(refTime))
				baselineStartTime = baselineStartTime.subtract(BRelTime.WEEK);
		}

		baselineStartEndTime.setStartTime(baselineStartTime);
		baselineStartEndTime.setEndTime(baselineStartTime.add(BRelTime.make(diff)));
		return baselineStartEndTime;
	}

	public static BAbsStartEndTime evaluatePrevWeekRange(BAbsTime startTime, BAbsTime endTime)
	{
		BAbsStartEndTime baselineStartEndTime = new BAbsStartEndTime();
		long diff = endTime.getMillis() - startTime.getMillis();
		// Exactly seven days earlier, with the same length as the given range.
		BAbsTime baselineStartTime = startTime.subtract(BRelTime.WEEK);

		baselineStartEndTime.setStartTime(baselineStartTime);
		baselineStartEndTime.setEndTime(baselineStartTime.add(BRelTime.make(diff)));
		return baselineStartEndTime;
	}
	
	/* ------------------------------------------------------------
	 *  Status Strings
	 * ------------------------------------------------------------ */

	public static final List<String> STATUS_LIST = Arrays.asList(new String[] {"active","Active","on","On","true","True","1"});
	
	public static final BIcon iconAlert=BIcon.std("warning.png");
	public static final BIcon iconAlgorithm=BIcon.std("gears.png");
	public static final BIcon iconDefinition=BIcon.std("library.png");
	public static final BIcon iconPoller=BIcon.std("clock.png");
	
	private static final double EPSILON = 1.0e-6;
	/**
	 * Used by dummyTable for its timestamp column.
	 */
	public static final BFacets timeFacets = BFacets.make("showSeconds", BBoolean.TRUE);
	private static BHierarchyService hierSvc;
	
	private static Lexicon lex = Lexicon.make(Utils.class);
	/**
	 * Logger named "analytics", handed out by log() and used by ThreadPool for its queue-full
	 * warnings.
	 */
	private static Logger log = Logger.getLogger("analytics");
}
