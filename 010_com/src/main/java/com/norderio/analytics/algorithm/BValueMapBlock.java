package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.Values;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * ValueMapBlock maps one valueset to another.
 * 
 * 
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(name="in", type="BBlockPin", defaultValue="new BBlockPin()",  flags=8),
  @NiagaraProperty(name="unmappedMode", type="BValueMapMode", defaultValue="BValueMapMode.passThrough", flags=8),
  @NiagaraProperty(name="defaultKeyFacets", type="BFacets", defaultValue="facets()",
   facets=@Facet("BFacets.make(BFacets.FIELD_EDITOR,BString.make(\"analytics:AnalyticFacetsFe\"))")),
  @NiagaraProperty(name="defaultValueFacets", type="BFacets", defaultValue="facets()",
   facets=@Facet("BFacets.make(BFacets.FIELD_EDITOR,BString.make(\"analytics:AnalyticFacetsFe\"))")),
  @NiagaraProperty(name="defaultEntry", type="BValueMapEntry", defaultValue="BValueMapEntry.makeDefault()", flags=0)
})
@NiagaraActions
({
  @NiagaraAction(name="configureUnmappedMode", parameterType="BValueMapMode",
   defaultValue="BValueMapMode.passThrough", flags=0),
  @NiagaraAction(name="addEntry", flags=Flags.HIDDEN)
})
public class BValueMapBlock extends BOutputBlock
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "in"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code in} property.
   * @see #getIn
   * @see #setIn
   */
  public static final Property in = newProperty(Flags.SUMMARY, new BBlockPin(), null);

  /**
   * Get the {@code in} property.
   * @see #in
   */
  public BBlockPin getIn() { return (BBlockPin)get(in); }

  /**
   * Set the {@code in} property.
   * @see #in
   */
  public void setIn(BBlockPin v) { set(in, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "unmappedMode"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code unmappedMode} property.
   * @see #getUnmappedMode
   * @see #setUnmappedMode
   */
  public static final Property unmappedMode = newProperty(Flags.SUMMARY, BValueMapMode.passThrough, null);

  /**
   * Get the {@code unmappedMode} property.
   * @see #unmappedMode
   */
  public BValueMapMode getUnmappedMode() { return (BValueMapMode)get(unmappedMode); }

  /**
   * Set the {@code unmappedMode} property.
   * @see #unmappedMode
   */
  public void setUnmappedMode(BValueMapMode v) { set(unmappedMode, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "defaultKeyFacets"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code defaultKeyFacets} property.
   * @see #getDefaultKeyFacets
   * @see #setDefaultKeyFacets
   */
  public static final Property defaultKeyFacets = newProperty(0, facets(), BFacets.make(BFacets.FIELD_EDITOR,BString.make("analytics:AnalyticFacetsFe")));

  /**
   * Get the {@code defaultKeyFacets} property.
   * @see #defaultKeyFacets
   */
  public BFacets getDefaultKeyFacets() { return (BFacets)get(defaultKeyFacets); }

  /**
   * Set the {@code defaultKeyFacets} property.
   * @see #defaultKeyFacets
   */
  public void setDefaultKeyFacets(BFacets v) { set(defaultKeyFacets, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "defaultValueFacets"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code defaultValueFacets} property.
   * @see #getDefaultValueFacets
   * @see #setDefaultValueFacets
   */
  public static final Property defaultValueFacets = newProperty(0, facets(), BFacets.make(BFacets.FIELD_EDITOR,BString.make("analytics:AnalyticFacetsFe")));

  /**
   * Get the {@code defaultValueFacets} property.
   * @see #defaultValueFacets
   */
  public BFacets getDefaultValueFacets() { return (BFacets)get(defaultValueFacets); }

  /**
   * Set the {@code defaultValueFacets} property.
   * @see #defaultValueFacets
   */
  public void setDefaultValueFacets(BFacets v) { set(defaultValueFacets, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "defaultEntry"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code defaultEntry} property.
   * @see #getDefaultEntry
   * @see #setDefaultEntry
   */
  public static final Property defaultEntry = newProperty(0, BValueMapEntry.makeDefault(), null);

  /**
   * Get the {@code defaultEntry} property.
   * @see #defaultEntry
   */
  public BValueMapEntry getDefaultEntry() { return (BValueMapEntry)get(defaultEntry); }

  /**
   * Set the {@code defaultEntry} property.
   * @see #defaultEntry
   */
  public void setDefaultEntry(BValueMapEntry v) { set(defaultEntry, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "configureUnmappedMode"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code configureUnmappedMode} action.
   * @see #configureUnmappedMode(BValueMapMode parameter)
   */
  public static final Action configureUnmappedMode = newAction(0, BValueMapMode.passThrough, null);

  /** Invoke the {@code configureUnmappedMode} action. */
  public void configureUnmappedMode(BValueMapMode parameter) { invoke(configureUnmappedMode, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Action "addEntry"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code addEntry} action.
   * @see #addEntry()
   */
  public static final Action addEntry = newAction(Flags.HIDDEN, null);

  /** Invoke the {@code addEntry} action. */
  public void addEntry() { invoke(addEntry, null, null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /** The {@code Type} for this class. */
  public static final Type TYPE = Sys.loadType(BValueMapBlock.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/



  public void added(Property p, Context cx)
  {
    // dump the cached map
    myMap = null;
  }

  // The map is rebuilt only when an entry changes while the block is running; other property
  // changes leave the cache in place.
  public void changed(Property p, Context cx)
  {
    if (isRunning())
    {
      BValue v = get(p);
      if (v instanceof BValueMapEntry)
        myMap = null;
    }
    super.changed(p, cx);
  }

  public void doAddEntry(Context cx)
  {
    // The trailing "?" asks add to generate a unique slot name, so repeated calls each create a
    // new entry.
    add("entry?", new BValueMapEntry());
  }

  public void doConfigureUnmappedMode(BValueMapMode mode)
  {
    setUnmappedMode(mode);
  }

  public AnalyticValue getValue(AnalyticContext cx)
  {
    AnalyticValue key = getInput(0).getValue(cx);
    Map<BSimple, BSimple> map = getMap();

    // Keys are matched through MyComparator, so keys that compare equal under it map to the same
    // entry even when they are not equal objects.
    Object val = map.get(key);
    if (val == null)
      switch (getUnmappedMode().getOrdinal())
      {
        // Ordinal 0 passes the unmapped input through unchanged, including its timestamp and
        // status.
        case 0:
          return key;
        case 2:
          // Ordinal 2 returns the input itself with its status replaced by 64, not combined with
          // its existing bits.
          return key.setStatus(64);
        default:
          // Any other ordinal uses the value of the defaultEntry.
          val = getDefaultEntry().getValue();
          break;
      }
    // The mapped value takes the timestamp and status of the input row.
    return Values.make(val).copyTimestamp(key).copyStatus(key);
  }

  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return new MyTrend(this, cx);
  }

  public void removed(Property p, BValue old, Context cx)
  {
    // dump the cached map
    myMap = null;
  }

  private static BFacets facets()
  {
    BFacets ret = BFacets.makeEnum();
    ret = BFacets.make(ret, BFacets.PRECISION, BInteger.make(2));
    return ret;
  }

  private Map<BSimple, BSimple> getMap()
  {
    // build and cache the map; index 0 (the defaultEntry) is skipped
    if (myMap == null)
    {
      Map<BSimple, BSimple> tmp = new TreeMap<BSimple, BSimple>(new MyComparator());
      BValueMapEntry[] entries = (BValueMapEntry[])getChildren(BValueMapEntry.class);
      // If two entries share a key, the one with the lower child index is put last and wins.
      for (int i = entries.length; --i > 0;)
        tmp.put(entries[i].getKey(), entries[i].getValue());
      myMap = tmp;
    }
    return myMap;
  }

  /**
   * MyComparator determines quantization based on
   * value equality.  If the value is of the
   * same quantization, then the values match.
   */
  public static class MyComparator implements Comparator<Object>
  {
    public int compare(Object o1, Object o2)
    {
      if (o1 == o2)
        return 0;
      if (isNum(o1) && isNum(o2))
      {
        double n1 = Values.getNumeric(o1);
        double n2 = Values.getNumeric(o2);
        // NaN sorts after every other number and equals another NaN, which keeps the TreeMap
        // ordering consistent.
        if (Double.isNaN(n1))
        {
          if (Double.isNaN(n2))
            return 0;
          return 1;
        }
        if (Double.isNaN(n2))
          return -1;

        // Any two infinities compare equal whatever their sign, and infinities sort after finite
        // numbers.
        if (Double.isInfinite(n1))
        {
          if (Double.isInfinite(n2))
            return 0;
          return 1;
        }
        if (Double.isInfinite(n2))
          return -1;
        // Numbers are compared by their floor, so numbers within the same whole-number step compare
        // equal; for example 2.3 and 2.9 give 0, and both match a key of 2.
        return Double.compare(Math.floor(n1), Math.floor(n2));
      }
      else
      {
        // For non-numeric values the first object's own compareTo decides, and the string form is
        // used only when it is not Comparable.
        if (o1 instanceof Comparable)
          return ((Comparable)o1).compareTo(o2);
        return o1.toString().compareTo(o2.toString());
      }

    }

    private boolean isNum(Object o)
    {
      // Booleans and enums count as numeric, so they are compared through Values.getNumeric like
      // numbers.
      if (Values.isNumeric(o))
        return true;
      if (Values.isBoolean(o))
        return true;
      if (Values.isEnum(o))
        return true;
      return false;
    }
  }

  /**
   * MyTrend serves up the same output value for
   * all values within a given range.
   */
  private static class MyTrend extends BlockTrend
  {
    MyTrend(BValueMapBlock block, AnalyticContext cx)
    {
      super(block, cx);
      // The default value, map and mode are captured once, so changes to the block do not affect a
      // trend that is already running.
      defaultValue = block.getDefaultEntry().getValue();
      map = block.getMap();
      mode = block.getUnmappedMode();
    }

    public AnalyticValue getNext()
    {
      while (advance())
      {
        AnalyticValue key = getValue(0);
          Object val = map.get(key);
          if (val != null)
            return Values.make(val).copyTimestamp(key).copyStatus(key);
          // Any mode other than 0 or 1 produces no output for an unmapped row; the loop moves on
          // to the next row instead.
          switch (mode.getOrdinal())
          {
            case 0:
              return key;
            case 1:
              return Values.make(defaultValue).copyTimestamp(key).copyStatus(key);
        }
      }
      return null;
    }

    private BSimple defaultValue;
    private Map<BSimple, BSimple> map;
    private BValueMapMode mode;
  }

  // This cache is cleared whenever an entry is added, removed or changed, and getMap rebuilds it
  // lazily on the next call.
  private Map<BSimple, BSimple> myMap = null;
}
