/*
 * Holds trend records as a generic table with optional facets for the table as a whole, and builds
 * its column lists. defaultColumnList gives four fixed columns named after BAnalyticTrendRecord's
 * properties and labelled from the analytics lexicon. make instead derives the columns from the
 * first record's property slots, and uses the default list when there are no records. The trend
 * resolver reuses defaultColumnList for its own columns.
 */
package com.norderio.analytics.naming;

import com.tridium.collection.BGenericTable;
import com.tridium.collection.GenericColumn;
import com.tridium.collection.GenericColumnList;
import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFacetsMap;
import javax.baja.util.Lexicon;
import javax.bajax.analytics.AnalyticContext;

@NiagaraType
/**
 * Data component provides resource table
 *
 */
public class BAnalyticTrendTable<T extends BAnalyticTrendRecord> 
extends BGenericTable<T>
{

  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAnalyticTrendTable.class);

  /**
   * No argument constructor required for serialization
   */
  public BAnalyticTrendTable() { super(); }

  /**
   * Construct a new instance
   */
  public BAnalyticTrendTable(T[] items, GenericColumnList columnList) {
    this(items, columnList, null);
  }

  /**
   * Construct a new instance with facets for the entire table as a whole
   */
  public BAnalyticTrendTable(T[] items, GenericColumnList columnList, BFacets tableFacets) {
    super(items,columnList);
    this.tableFacets = tableFacets;
  }

  /**
   * Gets the table facets.
   * @return the table facets.
   */
  public BFacets getTableFacets()
  {
    return tableFacets;
  }

  /**
   * Facets for the table as a whole.
   */
  private BFacets tableFacets = null;

  static GenericColumnList defaultColumnList(Type valueType, AnalyticContext cx) {
    // A default column list whose column names are the property names
    Lexicon lex = Lexicon.make("analytics",cx);
    // Column names must match the record's property names so that each column reads the matching
    // property. The status and trend flags columns take the type of their data-value form, not the
    // component type.
    GenericColumn[] cols = new GenericColumn[4];
    cols[0] = new GenericColumn("timestamp", lex.get("trendTable.timestamp"), BAbsTime.DEFAULT.getType(), 0, BFacets.NULL);
    // Only the value column carries the context's facets.
    cols[1] = new GenericColumn("value", lex.get("trendTable.value"), valueType, 0, cx.getFacets());
    cols[2] = new GenericColumn("status", lex.get("trendTable.status"), BStatus.ok.toDataValue().getType(), 0, BFacets.NULL);
    cols[3] = new GenericColumn("trendFlags", lex.get("trendTable.interpolationTrendFlags"), BInterpolationTrendFlags.DEFAULT.toDataValue().getType(), 0, BFacets.NULL);

    return new GenericColumnList(cols);
  }

  public static <T extends BAnalyticTrendRecord> BAnalyticTrendTable<T> make(T[] items, BFacets tableFacets, AnalyticContext cx) {
    GenericColumnList columnList;

    // With no record to inspect, a zero-length array is returned with default columns whose value
    // column is typed BValue.
    if (items == null || items.length < 1) {
      BAnalyticTrendRecord[] items1 = new BAnalyticTrendRecord[0];
      return new BAnalyticTrendTable<T>((T[])items1, defaultColumnList(BValue.TYPE, cx), tableFacets);
    }

    T item1 = items[0];
    Slot[] slots = item1.getSlotsArray();
    // The array is sized as the property count minus what getSlotCount reports for BFacetsMap. For
    // example, five properties with one facets map give four columns.
    int colToIgnore = item1.getSlotCount(BFacetsMap.class);
    GenericColumn[] columns = new GenericColumn[item1.getPropertyCount()-colToIgnore];
    for (int i = 0; i < slots.length; i++) {
      if (! slots[i].isProperty()) {
        continue;
      }
      // Do not include the slot facets map property in the columns.
      if (slots[i].getName().equals("slotFacets_") && slots[i].asProperty().getType().is(BFacetsMap.TYPE)) {
        continue;
      }
      // The type comes from the first record's actual value, so a value property declared BValue
      // but holding a BDouble gives a BDouble column; later records are not consulted.
      Type type = item1.get(slots[i].getName()).getType();

      // The display name is resolved for the context; flags and slot facets are copied from the
      // first record.
      GenericColumn c = new GenericColumn(slots[i].getName(), slots[i].getDefaultDisplayName(cx), type, item1.getFlags(slots[i]), item1.getSlotFacets(slots[i]));
      columns[i] = c;
    }
    columnList = new GenericColumnList(columns);
    return new BAnalyticTrendTable<T>(items, columnList, tableFacets);
  }
}
