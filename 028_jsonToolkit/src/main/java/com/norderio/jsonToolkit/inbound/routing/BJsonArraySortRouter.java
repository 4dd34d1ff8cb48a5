package com.norderio.jsonToolkit.inbound.routing;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

import org.jetbrains.annotations.NotNull;

/**
 * Array router which sorts the entries of the supplied json array before
 * routing them by index to output properties.
 */
@NiagaraType
@NiagaraProperties({
  // Sorting applies to the list passed to routing, so index0 holds the first entry after sorting,
  // not the first in the input.
  @NiagaraProperty(
    name = "sortField",
    type = "BString",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "sortOrder",
    type = "boolean",
    defaultValue = "true",
    facets = {
      @Facet(name = "BFacets.TRUE_TEXT", value = "\"%lexicon(jsonToolkit:ascending)%\""),
      @Facet(name = "BFacets.FALSE_TEXT", value = "\"%lexicon(jsonToolkit:descending)%\"")
    }
  ),
  @NiagaraProperty(
    name = "sortDate",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BJsonArraySortRouter
  extends BJsonArrayRouter {

  

  // sortOrder true means ascending, false descending, matching its TRUE_TEXT/FALSE_TEXT facets.
  private boolean isSortAscending() {
    return getSortOrder();
  }

  /*
  +------------------------------------------------------------------------
  |                             Properties
  +------------------------------------------------------------------------
   */
  //region Properties
  /**
   * The field of json object entries used to sort them.
   */
  public static final Property sortField = newProperty(0, BString.DEFAULT, null);

  /**
   * Sort order property.
   * This is used to sort the incoming array in ascending or descending order.
   */
  public static final Property sortOrder = newProperty(0, true,
    BFacets.make(BFacets.make(BFacets.TRUE_TEXT, "%lexicon(jsonToolkit:ascending)%"),
      BFacets.make(BFacets.FALSE_TEXT, "%lexicon(jsonToolkit:descending)%")));

  /**
   * SortDate property. Defines that incoming strings will be converted to dates with the dateFormat property.
   */
  public static final Property sortDate = newProperty(0, false, null);
  //endregion

  /*
  +------------------------------------------------------------------------
  |                                Set/Get
  +------------------------------------------------------------------------
   */
  //region Set/Get
  public String getSortField() { return getString(sortField); }

  public void setSortField(String v) { setString(sortField, v, null); }

  public boolean getSortOrder() { return getBoolean(sortOrder); }

  public void setSortOrder(boolean v) { setBoolean(sortOrder, v, null); }

  public boolean getSortDate() { return getBoolean(sortDate); }

  public void setSortDate(boolean v) { setBoolean(sortDate, v, null); }

  //endregion

  /*
  +------------------------------------------------------------------------
  |                        BJsonRouter Overrides
  +------------------------------------------------------------------------
   */

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BJsonArraySortRouter.class);

  /*
  +------------------------------------------------------------------------
  |                              Methods
  +------------------------------------------------------------------------
   */
  //region Methods


  /**
   * Returns the entries of the supplied Json array as a List sorted
   * according to the sort order.
   *
   * @param array the input json array used to extract values
   * @param sortField the subField to sort on
   * @return the list of objects
   * @throws RoutingFailedException any error.
   */
  @Override
  protected List<Object> arrayToList(JSONArray array, String sortField) throws RoutingFailedException {

    // Entries are normalised to comparable forms before sorting: null, strings for nested arrays,
    // ComparableJsonObject for objects, SortableDate for dates, or the raw value.
    List<Object> arrayList = new ArrayList<>(array.length());

    for (Object jsonValue : array) {
      if (jsonValue == null || JSONObject.NULL.equals(jsonValue)) {
        arrayList.add(null);
      } else {
        //parse the object according to its type
        if (jsonValue instanceof JSONArray) {

          //nested arrays are compared by their text
          arrayList.add(jsonValue.toString());
        } else if (jsonValue instanceof JSONObject) {
          //use get sortField as the comparison objects
          arrayList.add(new ComparableJsonObject(jsonValue.toString(), getSortField()));
        } else {
          // With sortDate on, every scalar entry, numbers and booleans included, is parsed with
          // dateFormat, and one failure aborts routing.
          if (getSortDate()) {
            //parse the date if supplied
            Date dateValue = stringToDate(jsonValue);
            //store dates as an inner class to support output as string values.
            arrayList.add(new SortableDate(dateValue, jsonValue.toString()));
          } else {
            //any other value is added as it is
            arrayList.add(jsonValue);
          }
        }
      }
    }

    // sort the arrayList and return
    arrayList.sort(isSortAscending() ?
        new JsonComparator() :
        new JsonComparator().reversed());

    // The returned list holds these wrapper types, so index slots receive their converted forms
    // rather than the original entries.
    return arrayList;
  }



  //endregion

  /*
  +------------------------------------------------------------------------
  |                              Variables
  +------------------------------------------------------------------------
   */
  private class JsonComparator
    implements Comparator<Object>
  {
    /**
     * Nulls sort after all values in ascending order; the reversed comparator puts them first in
     * descending order.
     */
    @Override
    public int compare(Object o1, Object o2) {
      //null is greater than non-null
      if (o1 == null)
      {
        if (o2 == null) {
          return 0;
        } else {
          return 1;
        }
      } else {
        if (o2 == null) {
          return -1;
        }
      }
      // Same-class values use their natural order; mixed classes fall back to text order, e.g. the
      // integer 10 against the string "9" compares "10" to "9" and sorts first.
      if (o1.getClass().equals(o2.getClass()))
      {
        return ((Comparable)o1).compareTo(o2);
      }
      else
      {
        // toString is used here, so a SortableDate mixed with another type compares by its object
        // text, not its input string.
        return o1.toString().compareTo(o2.toString());
      }
    }
  }

  private class ComparableJsonObject
    extends JSONObject
    implements Comparable {
    /**
     * Held only to choose between field and text comparison; the field read uses getSortField(),
     * the router's current value.
     */
    private final String sortField;

    private ComparableJsonObject(String source, String sortField)
    {
      super(source);
      this.sortField = sortField;
    }


    @Override
    public int compareTo(Object o)
    {
      try {
        //sort by the text equivalent if the objects are not JSON objects, or if no sort field is specified
        if (!(o instanceof JSONObject) || null == sortField || sortField.isEmpty()) {
          // Without a sort field, objects compare by their whole JSON text.
          return toString().compareTo(o.toString());
        } else {
          // get throws when the field is missing, which the catch below rethrows, failing the
          // sort.
          Object o1 = this.get(getSortField());
          Object o2 = ((JSONObject) o).get(getSortField());
          if (!(o1 instanceof Comparable)) {
            o1 = o1.toString();
          }
          if (!(o2 instanceof Comparable)) {
            o2 = o2.toString();
          }

          // Field values of different types (e.g. a number and a string) can throw
          // ClassCastException, also rethrown below.
          return ((Comparable) o1).compareTo(o2);
        }
      } catch (RuntimeException exception) {
        // Comparator failures are wrapped in an unchecked exception with a lexicon message,
        // because compareTo cannot throw RoutingFailedException.
        throw new RuntimeException(LEX.getText(
          "routingFailed",
          null,
          new Object[]{exception}));
      }
    }
  }

  // Pairs the parsed date used for ordering with the original string kept for output.
  public class SortableDate
    implements Comparable<SortableDate>
  {
    private final String inputString;
    private final Date inputDate;

    protected SortableDate(Date dateIn, String stringIn) {
      this.inputDate = dateIn;
      this.inputString = stringIn;
    }

    public String getInputString() {
      return inputString;
    }


    @Override
    public int compareTo(@NotNull SortableDate o) {
      // Ordering uses only the parsed date, so different strings for the same instant compare as
      // equal.
      return  this.inputDate.compareTo(o.inputDate);
    }
  }

  private static final LexiconModule LEX = LexiconModule.make(BJsonArraySortRouter.class);

}
