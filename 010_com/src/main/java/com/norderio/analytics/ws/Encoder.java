/*
 * Converts station data into Amap and Alist trees: single values, trends, alarm records,
 * navigation nodes with their readable slots and actions, query results and whole component
 * graphs. Every public entry point writes into a map the caller passes in, and the class keeps no
 * state between calls. getPrimitiveType sorts an object into a type label, and getValue turns it
 * into one Aobj cell. getFacets finds the facets that drive rounding, enum text and metadata, and
 * encodeMeta writes that metadata next to the type.
 */
package com.norderio.analytics.ws;

import com.norderio.analytics.aon.Alist;
import com.norderio.analytics.aon.Amap;
import com.norderio.analytics.aon.Aobj;
import com.norderio.analytics.aon.Aon;
import com.norderio.analytics.data.AbstractAnalyticValue;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.time.TimeBinding;
import com.norderio.analytics.util.StatusUtils;
import com.norderio.analytics.util.WrapperException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.TreeSet;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.history.BIHistory;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

class Encoder {
	
	/**
	 * encodeMeta compares types with ==, so only these constants match, as returned by
	 * getPrimitiveType; a type name built from a BSimple's Type matches none of them and gets no
	 * metadata.
	 */
	private static final String TYPE_NUM = "numeric";
	private static final String TYPE_BOOL = "boolean";
	private static final String TYPE_ENUM = "enum";
	private static final String TYPE_STR = "string";
	private static final String TYPE_TIME = "time";
	private static final String TYPE_STS = "status";
	
	private Encoder() {}
	
	/**
	 * Removing the key, rather than just skipping it, means a map that already held a unit loses
	 * it when the context has none.
	 */
	public static void encodeUnit(AnalyticContext cx, Amap map) {
		BUnit u = cx.getUnit(true);
		if (u == null || u.isNull()) {
			map.remove("unit");
			return;
		}
		
		Amap units = map.putMap("unit");
		units.put("name", u.getUnitName());
		units.put("symbol", u.getSymbol());
	}
	
	/**
	 * The raw value goes through getValue with the context facets, while "display" is the object's
	 * own facet-formatted text; a unit is added only for NumericValue results.
	 */
	public static void encodeValue(Object val, AnalyticContext cx, Amap map) {
		BFacets f = cx.getFacets();
		addValue(map, "value", val, f);
		
		StatusUtils.getBits(val);
		
		map.put("status", StatusUtils.toString(val));
		map.put("seriesName", cx.getSeriesName().toString());

		if (val instanceof BObject) {
			map.put("display", ((BObject) val).toString(f));
		}
		
		if (val instanceof NumericValue) {
			encodeUnit(cx, map);
		}
	}
	
	/**
	 * Each row is [timestamp text, value, status text], plus a fourth trend-flags cell only for
	 * AbstractAnalyticValue rows. "seriesName" is written inside the loop, so an empty trend gets
	 * "rows" and maybe "unit" but no series name.
	 */
	public static void encodeTrend(AnalyticTrend trend, AnalyticContext cx, Amap map) {

		BFacets f = cx.getFacets();
		Alist rows = map.putList("rows");
		
		BStatus sts = BStatus.ok;
		while (trend.hasNext()) {
			AnalyticValue val = trend.next();
			// The trend's millisecond timestamp is wrapped so it goes through the same TimeBinding
			// formatting as other times.
			BAbsTime ts = BAbsTime.make(val.getTimestamp());
			Object value = val.getValue();
			Alist row = rows.addList();
			row.add(toString(ts));
			addValue(row, value, f);
			sts = BStatus.make(val.getStatus());
			row.add(toString(sts));
			if (val instanceof AbstractAnalyticValue) {
				row.add(((AbstractAnalyticValue) val).getTrendFlags().toString());	
			}
			
			map.put("seriesName", cx.getSeriesName().toString());
		}
		
		encodeUnit(cx, map);
	}
	
	/**
	 * Acknowledgement fields appear only when the ack time is set, and "normalTime" only when set.
	 * Message, instructions and notes are taken from the alarm data and formatted with BFormat
	 * against the alarm record itself.
	 */
	public static void encodeAlarm(BAlarmRecord alarm, Amap map, Context cx) {
		try {
			map.put("uuid", alarm.getUuid().encodeToString());
			map.put("timestamp", alarm.getTimestamp().encodeToString());
			map.put("lastUpdated", alarm.getLastUpdate().encodeToString());
			map.put("priority", alarm.getPriority());
			map.put("alarmClass", alarm.getAlarmClass());
			map.put("ackState", alarm.getAckState().getDisplayTag(cx));
			if (!alarm.getAckTime().isNull()) {
				map.put("ackTime", alarm.getAckTime().encodeToString());
				map.put("ackUser", String.valueOf(alarm.getUser()));
			}

			if (!alarm.getNormalTime().isNull()) {
				map.put("normalTime", alarm.getNormalTime().encodeToString());
			}

			map.put("alarmTransition", alarm.getAlarmTransition().getDisplayTag(cx));

			BOrdList list = alarm.getSource();
			if (list.size() > 0) {
				// A failure here is swallowed, so "source" can be present without "sourceState",
				// and the rest of the alarm is still encoded.
				try {
					map.put("source", list.encodeToString());
					map.put("sourceState", alarm.getSourceState().getDisplayTag(cx));
				} catch (Exception e) {}
			}
			

			BFacets data = alarm.getAlarmData();
			BObject tmp = data.get("msgText");
			if (tmp != null) { map.put("message", BFormat.format(tmp.toString(cx), alarm, cx)); }
			
			tmp = data.get("instructions");
			if (tmp != null) { map.put("instructions", BFormat.format(tmp.toString(cx), alarm, cx)); }
			
			tmp = data.get("notes");
			if (tmp != null) { map.put("notes", BFormat.format(tmp.toString(cx), alarm, cx)); }
				
		} catch (Exception x) {
			// Checked exceptions from any step above are rethrown unchecked through
			// WrapperException.
			WrapperException.throwRuntime(x);
		}
	}
	
	// Construct map for a point in ord-tree format..
	public static void encodeNode(OrdTarget cx, Amap map) {
		// The OrdTarget is also passed as the Context for the display name and icon text, and
		// again for resolving and checking slots in encodeNiagaraNode.
		BComplex comp = cx.get().asComplex();
		map.put("name", comp.getDisplayName(cx));
		map.put("icon", "/ord?" + comp.getIcon().toString(cx));
		encodeNiagaraNode(comp, cx, map);
	}
	
	/**
	 * Walks the properties recursively: each becomes a child map keyed by property name, carrying
	 * its display name and, for complex or simple values, a nested graph.
	 */
	static void encodeGraph(Amap map, BComplex cpx, BFacets facets) {
		String type = cpx.getType().toString();
		map.put("type", type);
		map.put("icon", "/ord?" + cpx.getIcon().toString(facets));
		SlotCursor<Property> cur = cpx.getProperties();
		BObject obj = null;
		BFacets base = facets;
		// A null argument is replaced by BFacets.NULL so BFacets.make always has a base to merge
		// onto.
		if (base == null)
			base = BFacets.NULL;
		while (cur.next()) {
			obj = cur.get();
			Property p = cur.property();
			Amap kid = map.putMap(p.getName());
			// The merge always starts from the fixed base, not the previous property's result, so
			// sibling slots never inherit each other's slot facets, while nested children do
			// inherit this slot's facets.
			facets = BFacets.make(base, cpx.getSlotFacets(p));
			kid.put("display", cpx.getDisplayName(p, facets));
			if (obj instanceof BComplex) {
				encodeGraph(kid, (BComplex) obj, facets);
			} else if (obj instanceof BSimple) {
				encodeGraph(kid, (BSimple) obj, facets);
			}
		}
	}
	
	
	/**
	 * A table result becomes columns and rows; any other result becomes a single row holding a
	 * single cell.
	 */
	public static void encodeQuery(OrdTarget result, Amap map) {
		BObject obj = result.get();
		if (obj instanceof BITable<?>) {
			encodeQuery((BITable<?>) obj, map);	
		} else {
			addValue(map.putList("rows").addList(), obj, getFacets(result));
		}
		
	}
	
	/**
	 * Column metadata comes from the first row only. The first column whose display name is "ord",
	 * ignoring case, is treated as an ord column, and each of its cells is resolved so that
	 * components can be leased.
	 */
	static void encodeQuery(BITable<?> table, Amap res) {
		long start = System.currentTimeMillis();

		// Create a cache of columns
		Alist columns = res.putList("columns");
		Column[] cols = table.getColumns().list();
		int len = cols.length;

		BObject val = null;

		TableCursor<?> cur = table.cursor();
		// The cursor is advanced once here so the first row's cells can give column types; the row
		// loop below starts on that same row.
		boolean hasRow = cur.next();
		
		BFacets[] facets = new BFacets[len];
		int ordIdx = -1;
		
		for (int i = 0; i < len; i++) {
			Amap col = columns.addMap();
			String tmp = cols[i].getDisplayName(null);
			col.put("name", tmp);
			if (ordIdx < 0) {
				tmp = tmp.toLowerCase();
				if (tmp.equals("ord")) {
					ordIdx = i;
				}
			}
			
			// For an empty table the columns get only a name, and no rows are written.
			if (hasRow) {
				val = (BObject) cur.cell(cols[i]);
				tmp = getPrimitiveType(val);
				// Cells with no primitive type are labelled string, matching getValue's fallback
				// to text for them.
				if (tmp == null) {
					tmp = TYPE_STR;
				}
				col.put("type", tmp);
				facets[i] = BFacets.make(table.getTableFacets(), cols[i].getFacets());
				encodeMeta(tmp, col, facets[i]);
			}
		}
		
		Alist rows = res.putList("rows");
		
		int count = 0;
		BStation station = Sys.getStation();
		BObject toSubscribe = null;
		while (hasRow) {
			Alist row = rows.addList();
			
			for (int i = 0; i < len; i++) {
				try {
					val = (BObject) cur.cell(cols[i]);
					if (i == ordIdx) {
						try {
							toSubscribe = null;
							if (val instanceof BOrd) {
								// Ord cells may be a BOrd or its text form; empty text resolves
								// nothing.
								toSubscribe = ((BOrd) val).get(station);
							} else {
								String tmp = val.toString(null);
								if (tmp.length() > 0) {
									toSubscribe = BOrd.make(tmp).get(station);
								}
							}
							
							if (toSubscribe instanceof BComponent) {
								// Don't bother subscribing for slots.
								if (!toSubscribe.asComponent().isSubscribed()) {
									toSubscribe.asComponent().lease();
								}
								
							}
						} catch (Exception weTried) {
							// After one failed resolve, ord handling stops for the rest of the
							// query; the cell itself is still written below.
							ordIdx = -1;
						}
					}
					
					addValue(row, val, facets[i]);
					
				} catch (Exception x) {
					// A bad cell is logged and written as null, so later cells keep their columns.
					x.printStackTrace();
					row.add((Aobj) null);
				}
			}
			
			// Keep the queries from hurting us for too long...
			count++;
			// Elapsed time is checked only on every hundredth row (100, 200, …). Breaking leaves
			// the rows written so far as the whole result, with nothing added to mark it as cut
			// short.
			if (count % 100 == 0) {
				if (System.currentTimeMillis() - start > 300_000) {
					// Stop queries after ~5 minutes
					break;
				}
				Thread.yield();	
			}
			
			hasRow = cur.next();
		}		
	}
	
	/**
	 * getPrimitiveType never returns null for a BSimple, so "type" is always set; metadata is
	 * added only when facets exist and the type is numeric, boolean or enum.
	 */
	static void encodeGraph(Amap map, BSimple simple, BFacets facets) {
		String type = getPrimitiveType(simple);
		map.put("type", type);
		map.put("icon", "/ord?" + simple.getIcon().toString(facets));
		if (facets != null) {			
			encodeMeta(type, map, facets);
		}
		addValue(map, "value", simple, facets);
	}
	
	/**
	 * Types other than the three handled here get no metadata.
	 */
	static void encodeMeta(String type, Amap map, BFacets facets) {
		if (type == TYPE_NUM) {
			BUnit u = (BUnit) facets.get("units", null);
			if (u != null && !u.isNull()) {
				Amap units = map.putMap("unit");
				units.put("name", u.getUnitName());
				units.put("symbol", u.getSymbol());				
			}
			// An infinite default marks an absent bound, so a facet that is itself set to infinity
			// is omitted too; for example min=0 with no max writes only "min": 0.0.
			double d = facets.getd("min", Double.NEGATIVE_INFINITY);
			if (!Double.isInfinite(d)) {
				map.put("min", d);
			}
			
			d = facets.getd("max", Double.POSITIVE_INFINITY);
			if (!Double.isInfinite(d)) {
				map.put("max", d);
			}
		} else if (type == TYPE_BOOL) {
			if (facets.get("trueText", null) != null) {
				map.put("trueText", facets.get("trueText").toString(null));
			}
			if (facets.get("falseText", null) != null) {
				map.put("falseText", facets.get("falseText").toString(null));
			}
			
		} else if (type == TYPE_ENUM) {
			BEnumRange r = (BEnumRange) facets.get("range", null);
			if (r != null) {
				Alist rangeList = map.putList("range");
				int[] ints = r.getOrdinals();
				// Range tags are listed in getOrdinals order, not indexed by ordinal.
				for (int i = 0; i < ints.length; i++) {
					rangeList.add(r.getDisplayTag(ints[i], null));
				}
			}

		}
	}
	
	/**
	 * Sets "hasChildren" and lists each readable, non-hidden property with a primitive type under
	 * "data", then lists the invokable actions. "data" and "actions" are created only when at
	 * least one entry qualifies.
	 */
	static void encodeNiagaraNode(BComplex node, OrdTarget cx, Amap map) {
		if (node instanceof  BINavNode) {
			BINavNode nav = (BINavNode) node;
			map.put("hasChildren", nav.getNavChildren().length > 0);
		} else {
			map.put("hasChildren", false);
		}
		
		Property[] props = node.getPropertiesArray();
		Alist dataList = null;
		for (int i = 0; i < props.length; i++) {
			BObject obj = node.get(props[i]);
			if (Flags.isHidden(node, props[i])) {
				continue;
			}
			BOrd ord = BOrd.make("slot:" + props[i].getName());
			// Resolving "slot:name" against the node, with the target as context, lets canRead
			// apply the permission check to that single slot.
			OrdTarget target = ord.resolve(node, cx);
			if (target.canRead()) {
				String s = getPrimitiveType(obj);
				if (s == null) {
					continue;
				}
				if (dataList == null) {
					dataList = map.putList("data");
				}
				String path = "slot:" + props[i].getName();
				Amap dataMap = dataList.addMap();
				dataMap.put("data", path);
				dataMap.put("name", node.getDisplayName(props[i], cx));
				dataMap.put("type", s);
				dataMap.put("icon", "/ord?" + obj.getIcon().toString(cx));
				// True when the value is a history itself or a component with a BHistoryExt child.
				dataMap.put("hasTrend", getHistory(obj) != null);
				encodeMeta(s, dataMap, getFacets(target));
			}
		}
		
		// Actions come from a TreeSet ordered by name, so they are listed alphabetically and only
		// one spec per name is kept.
		ActionSpec[] actions = getActions(cx);
		int len = 0;
		Alist actionList = null;
		if (actions != null && actions.length > 0) {
			len = actions.length;
			actionList = map.putList("actions");
		}
		
		for (int i = 0; i < len; i++) {
			Amap action = actionList.addMap();
			action.put("action", actions[i].getName());
			action.put("display", actions[i].getDisplay());
			if (actions[i].hasParameter()) {
				Amap param = action.putMap("parameter");
				BObject arg = actions[i].getParameter();
				if (arg.isSimple()) {
					encodeGraph(param, (BSimple) arg, actions[i].getFacets());
				} else if (arg.isComplex()) {
					encodeGraph(param, (BComplex) arg, actions[i].getFacets());
				}
			}
			if (actions[i].hasReturn()) {
				action.put("resultType", actions[i].getReturnType());
			}
		}
	}
	
	/**
	 * compareTo compares toString, which is the name, so two specs with the same name count as
	 * equal and a TreeSet keeps only one of them.
	 */
	static class ActionSpec implements Comparable<Object> {
		String name, display;
		BFacets facets;
		BObject in;
		String out;
		
		public ActionSpec(String name, String display, BObject in, String out, BFacets facets) {
			this.name = name;
			this.display = display;
			this.in = in;
			this.out = out;
			this.facets = facets;
		}
		
		@Override
		public int compareTo(Object o) {
			return this.toString().compareTo(o.toString());
		}
		
		public String getDisplay() {
			return display;
		}
		
		public BFacets getFacets() {
			return facets;
		}
		
		public String getName() {
			return name;
		}
		
		public BObject getParameter() {
			return in;
		}
		
		/**
		 * The parameter must be non-null; call this only when hasParameter is true.
		 */
		public String getParameterType() {
			String s = getPrimitiveType(in);
			if (s == null) {
				s = in.getType().toString();
			}
			return s;
		}
		
		public String getReturnType() {
			return out;
		}
		
		public boolean hasParameter() {
			return in != null;
		}
		
		public boolean hasReturn() {
			return out != null;
		}
		
		public String toString() {
			return name;
		}
	}
	
	/**
	 * Tries three sources in turn: the component's default, the action's default, then a new
	 * instance of the parameter type. Each failure is ignored, and null comes back when all three
	 * give nothing; ActionSpec reads that null as no parameter.
	 */
	static BValue getActionParameter(BComponent comp, Action action) {
		BValue parm = null;
		
		try {
			parm = comp.getActionParameterDefault(action);
		} catch (Exception e) { }
		
		try {
			if (parm == null) {
				parm = action.getParameterDefault();
			}
		} catch (Exception e) { }
		
		try {
			if (parm == null) {
				parm = (BValue) action.getParameterType().getInstance();
			}
		} catch (Exception e) { }
		
		return parm;
	}
	
	/**
	 * Status values are unwrapped to their inner value first, and branches are tested in order, so
	 * an object with several interfaces gets the first match. BRelTime counts as numeric because
	 * getValue writes its milliseconds.
	 */
	static String getPrimitiveType(Object o) {
		if (o == null) { return null; }
		if (o instanceof BIStatusValue) {
			o = ((BIStatusValue) o).getStatusValue().getValueValue();
		}
		
		if (o instanceof BINumeric) {
			return TYPE_NUM;
		} else if (o instanceof BIBoolean) {
			return TYPE_BOOL;
		} else if (o instanceof BIEnum) {
			return TYPE_ENUM;
		} else if (o instanceof BString) {
			return TYPE_STR;
		} else if (o instanceof BAbsTime) {
			return TYPE_TIME;
		} else if (o instanceof BRelTime) {
			return TYPE_NUM;
		} else if (o instanceof BStatus) {
			return TYPE_STS;
		} else if (o instanceof BSimple) {
			return ((BSimple) o).getType().toString();
		}
		
		return null;
	}
	
	/**
	 * A null value still takes a cell, so row positions stay aligned with the columns.
	 */
	private static Alist addValue(Alist list, Object obj, BFacets f) {
	  if(obj == null)
	  {
	     return list.add((Aobj)null);
	  }
		return list.add(getValue(obj, f));
	}
	
	public static Amap addValue(Amap map, String key, Object obj, BFacets f) {
	  if(obj == null)
	  {
	     return map.put(key, (Aobj)null);
	  }
		return map.put(key, getValue(obj, f));
	}
	
	/**
	 * Only components have actions; any other object gives an empty array.
	 */
	private static ActionSpec[] getActions(OrdTarget target) {
		BObject o = target.get();

		TreeSet<ActionSpec> ret = null;
		if (o instanceof BComponent) {
			ret = getActions(o.asComponent(), target);
		}
		
		if (ret == null) {
			ret = new TreeSet<>();
		}
		
		if (ret == null || ret.size() == 0) {
			return new ActionSpec[0];
		}
		
		return ret.toArray(new ActionSpec[0]);
	}
	
	private static TreeSet<ActionSpec> getActions(BComponent comp, OrdTarget target) {
		// Get ready
		TreeSet<ActionSpec> ret = new TreeSet<ActionSpec>();
		// Without invoke permission no actions are listed at all; hidden actions are skipped
		// below.
		if (!target.canInvoke()) {
			return ret;
		}
		
		Action[] ary = comp.getActionsArray();
		for (int i = 0; i < ary.length; i++) {
			if (!Flags.isHidden(comp, ary[i])) {
				BValue parm = getActionParameter(comp, ary[i]);
				ret.add(makeActionSpec(comp, ary[i], parm));
			}
		}
		
		return ret;
	}
	
	/**
	 * Looks in this order: history valueFacets; boolean facets only when trueText or falseText
	 * differs from the default, ignoring case (so "On" counts and "TRUE" does not); enum facets
	 * only when they carry a non-null range; numeric facets; status-value facets; otherwise
	 * BFacets.NULL.
	 */
	static BFacets getFacets(BObject o) {
		// Check history first!
		
		if (o instanceof  BIHistory) {
			BIHistory h = (BIHistory) o;
			BFacets ret = (BFacets) h.getConfig().get("valueFacets");
			if (ret != null) {
				return ret;
			}
		}
		
		if (o instanceof BIBoolean) {
			BFacets tmp  = ((BIBoolean) o).getBooleanFacets();
			if (tmp != null && !tmp.isNull()) {
				// Only use the facets when their text differs from the defaults
				if (!tmp.gets("trueText", "true").equalsIgnoreCase("true") || !tmp.gets("falseText", "false").equalsIgnoreCase("false")) {
					return tmp;
				}
			}
			
		} else if (o instanceof  BIEnum) {
			BFacets tmp = ((BIEnum) o).getEnumFacets();
			if (tmp != null) {
				BEnumRange r = (BEnumRange) tmp.get("range",  null);
				if (r != null && !r.isNull()) {
					return tmp;
				}
			}
		}
		
		if (o instanceof BINumeric) {
			BFacets tmp = ((BINumeric) o).getNumericFacets();
			if (!tmp.isNull()) {
				return tmp;
			}
		}
		
		if (o instanceof BIStatusValue) {
			BFacets tmp = ((BIStatusValue) o).getStatusValueFacets();
			if (!tmp.isNull()) {
				return tmp;
			}
		}
		
		return BFacets.NULL;
	}
	
	/**
	 * Falls back step by step: the object's own facets, the facets of its property in the parent,
	 * the facets of the slot in its component, then the target's facets.
	 */
	private static BFacets getFacets(OrdTarget target) {
		BFacets f = getFacets(target.get());
		if (!f.isNull()) {
			return f;
		}
		
		Slot slot = target.getPropertyInParent();
		BComplex parent = target.getParent();
		if (parent != null && slot != null) {
			f = parent.getSlotFacets(slot);
			if (!f.isNull()) {
				return f;
			}
		}
		
		slot = target.getSlotInComponent();
		parent = target.getComponent();
		if (parent != null && slot != null) {
			f = parent.getSlotFacets(slot);
			if (!f.isNull()) {
				return f;
			}
		}
		
		return target.getFacets();		
	}

	private static BIHistory getHistory(BObject obj) {
		if (obj instanceof BIHistory) {
			return (BIHistory) obj;
		}
		
		if (obj instanceof BComponent) {
			BComponent comp = obj.asComponent();
			// Only the first BHistoryExt child is used.
			Object[] ary = comp.getChildren(BHistoryExt.class);
			if (ary != null && ary.length > 0) {
				return ((BHistoryExt) ary[0]).getHistory();
			}
		}
		return null;
	}
	
	/**
	 * Numerics are rounded HALF_UP only when a "precision" facet exists and the value is finite.
	 * For example 2.25 with precision 1 gives 2.3; BigDecimal.valueOf rounds the decimal text of
	 * the double, not its binary expansion. Status values that are also numeric take this branch
	 * before any unwrapping.
	 */
	private static Aobj getValue(Object o, BFacets cx) {
		if (o instanceof BINumeric) {
			double d = ((BINumeric) o).getNumeric();
			if (cx != null && cx.get("precision", null) != null && !Double.isNaN(d) && !Double.isInfinite(d)) {
				int pr = cx.geti("precision", 2);
				BigDecimal bd = BigDecimal.valueOf(d);
				
				d = bd.setScale(pr, RoundingMode.HALF_UP).doubleValue();
			}
			return Aon.make(d);
		}
		
		if (o instanceof BIStatusValue) {
			o = ((BIStatusValue) o).getStatusValue().getValueValue();
		}
		
		
		if (o instanceof BIBoolean) { return Aon.make(((BIBoolean) o).getBoolean()); }
		if (o instanceof BIEnum) { 
			BEnum e = ((BIEnum) o).getEnum();
			int ord = e.getOrdinal();
			BEnumRange r = cx == null ? null : (BEnumRange) cx.getFacets().get("range");
			// The range from the facets wins only when it contains this ordinal; otherwise the
			// enum's own tag is used.
			if (r != null && r.isOrdinal(ord)) {
				return Aon.make(r.getDisplayTag(ord, null));
			}
			return Aon.make(((BIEnum) o).getEnum().getDisplayTag(null)); 
		}
		
		if (o instanceof BAbsTime) { return Aon.make(toString((BAbsTime) o)); }
		if (o instanceof BRelTime) { return Aon.make(((BRelTime) o).getMillis()); }
		if (o instanceof BStatus) {	return Aon.make(toString((BStatus) o)); }
		if (o instanceof BSimple) {
			try {
				// If encoding fails, the value falls through to its toString text.
				return Aon.make(((BSimple) o).encodeToString());						
			} catch (Exception e) {}
		}
		
		if (o instanceof BObject) {
			return Aon.make(((BObject) o).toString(null));
		}
		return Aon.make(o.toString());
	}
	
	/**
	 * The return type is described by the primitive type of a new instance, falling back to the
	 * type name when there is none or instantiation fails.
	 */
	private static ActionSpec makeActionSpec(BComponent comp, Action a, BValue arg) {
		String name = a.getName();
		String display = comp.getDisplayName(a, null);
		String ret = null;
		Type t = a.getReturnType();
		if (t != null) {
			try {
				ret = getPrimitiveType(t.getInstance());
				if (ret == null) {
					ret = t.toString();
				}
			} catch (Exception x) {
				ret = t.toString();
			}
		}
		return new ActionSpec(name, display, arg, ret, comp.getSlotFacets(a));
	}
	
	private static String toString(BAbsTime time) {
		return TimeBinding.toString(time.getMillis());
	}
	
	private static String toString(BStatus status) {
		return StatusUtils.toString(status.getBits());
	}
	
	private static final byte skipBits = 6;
}
