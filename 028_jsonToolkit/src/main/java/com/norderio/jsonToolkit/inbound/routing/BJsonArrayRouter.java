package com.norderio.jsonToolkit.inbound.routing;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;
import com.norderio.jsonToolkit.inbound.BJsonInbound;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.outbound.schema.support.UnsupportedConversionTypeException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

/**
 * Parses the supplied json inputs which are arrays and extracts entries by index to output properties.
 * The maximum number of indexes created to be routed is defined by the maxSlots property.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "maxSlots",
    type = "int",
    defaultValue = "50",
    facets = @Facet("BFacets.make(BFacets.MIN, 1)")
  ),
  @NiagaraProperty(
    name = "createStatusValues",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "clearOutputsOnEachMessage",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "path",
    type = "String",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "createDate",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "dateFormat",
    type = "BString",
    defaultValue = "yyyy-MM-dd HH:mm:ss.SSSZ",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "learnMode",
    type = "boolean",
    defaultValue = "true",
    flags = Flags.HIDDEN | Flags.READONLY,
    override = true
  ),
})
public class BJsonArrayRouter
  extends BJsonRouter {

  
  // Cached parser built lazily by stringToDate from dateFormat and dropped by changed() when
  // dateFormat changes, so a new pattern takes effect on the next parse.
  protected SimpleDateFormat userInputDate;
  // Output slots are named by this prefix plus the zero-based array index, e.g. index0, index1 ...
  // index49 with the default maxSlots of 50.
  private static final String SLOT_NAME_PREFIX = "index";

  /*
  +------------------------------------------------------------------------
  |                             Properties
  +------------------------------------------------------------------------
   */
  //region Properties
  /**
   * Max Slots property. Defines the max number of slots that will be created to be routed.
   */
  public static final Property maxSlots = newProperty(0, 50, BFacets.make(BFacets.MIN, 1));
  
  /**
   * Create Status Values property. Creates status values on properties.
   */
  public static final Property createStatusValues = newProperty(0, false, null);

  /**
   * Clear Output Property on each message, will reset all output values at the start of parsing a new message.
   */
  public static final Property clearOutputsOnEachMessage = newProperty(0, true, null);

  /**
   * Path property. If not empty, the path query is run on each array entry before it is routed.
   */
  public static final Property path = newProperty(0, BString.DEFAULT, null);

  /**
   * Create Date Property.
   * If set to true, will create a BAbsTime using the dateFormatProperty as the format.
   */
  public static final Property createDate = newProperty(0, false, null);

  /**
   * dateFormat property. Define the simpleDateFormatPatterns to use to parse a date.
   * See JavaDoc for SimpleDateFormat for more detail on patterns.
   * Default format is: "yyyy-MM-dd HH:mm:ss.SSSZ"
   */
  public static final Property dateFormat = newProperty(Flags.HIDDEN, "yyyy-MM-dd HH:mm:ss.SSSZ", null);

  /**
   * The learn mode property for the Json array router.
   * When true learning mode creates the output properties on a Json input
   * which are extracted from the route extractor. When false the output
   * properties are created by the user (Note:that the user may still
   * create the output properties in learn mode and learn the extractor).
   */
  public static final Property learnMode = newProperty(Flags.HIDDEN | Flags.READONLY, true, null);
  //endregion

  /*
  +------------------------------------------------------------------------
  |                                Set/Get
  +------------------------------------------------------------------------
   */
  //region Set/Get
  public int getMaxSlots() { return getInt(maxSlots); }

  public void setMaxSlots(int v) { setInt(maxSlots, v, null); }

  public boolean getCreateStatusValues() { return getBoolean(createStatusValues); }

  public void setCreateStatusValues(boolean v) { setBoolean(createStatusValues, v, null); }

  public boolean getClearOutputsOnEachMessage() { return getBoolean(clearOutputsOnEachMessage); }

  public void setClearOutputsOnEachMessage(boolean v) { setBoolean(clearOutputsOnEachMessage, v, null); }

  public String getPath() { return getString(path); }

  public void setPath(String v) { setString(path, v, null); }

  public boolean getCreateDate() { return getBoolean(createDate); }

  public void setCreateDate(boolean v) { setBoolean(createDate, v, null); }

  public String getDateFormat() { return getString(dateFormat); }

  public void setDateFormat(String v) { setString(dateFormat, v, null); }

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

  public static final Type TYPE = Sys.loadType(BJsonArrayRouter.class);

  /*
  +------------------------------------------------------------------------
  |                              Methods
  +------------------------------------------------------------------------
   */
  //region Methods


  @Override
  protected void routeValue(BString message, Context cx) throws RoutingFailedException {
  
    // nextValue reads only the first JSON value in the message, so the top-level value must itself
    // be an array.
    JSONTokener jsonTokener = new JSONTokener(message.getString());
    Object json = jsonTokener.nextValue();
    if (!(json instanceof JSONArray))
    {
      throw new RoutingFailedException(LEX.getText("inputNotArray", cx));
    }

    JSONArray jsonArray = (JSONArray) json;
    //check if the json array is empty
    if (jsonArray.isEmpty())
    {
      // An empty array is rejected before any slot is touched, so outputs keep their previous
      // values and clearOutputsOnEachMessage is never applied in this case.
      throw new RoutingFailedException(LEX.getText("emptyArray", cx));
    }

    //check to see if the input has more entries than max slots
    // NOTE: this is not an error
    if (jsonArray.length() > getMaxSlots()) {
      // Entries past maxSlots are dropped and only logged, e.g. a 60-entry array with maxSlots 50
      // fills index0..index49 and ignores the last 10.
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Array entry exceeds max slots. Array Length: " +
          jsonArray.length() + " is > Max slots: " + getMaxSlots());
      }

    }

    // convert to list (subclasses may sort it)
    List<Object> arrayList = arrayToList(jsonArray, "");

    //loop and map each entry to its index output property
    for (int i = 0; i < getMaxSlots(); i++) {
      // The loop always runs maxSlots times, so slots beyond the array length are visited too and
      // handled by the branch below.
      String slotName = SLOT_NAME_PREFIX + i;

      //add an empty value to any slots that are larger than the queried array
      if (i >= jsonArray.length()) {

        // check if the slot exists
        Property slotNameProperty = getProperty(slotName);
        // Slots past the array length are never created here; only existing ones are cleared, and
        // only when clearOutputsOnEachMessage is true.
        if (slotNameProperty != null) {
          if (getClearOutputsOnEachMessage()) {
            set(slotNameProperty, BString.DEFAULT);
          }
        }
      } else {
        try {
          //add out the value at index i
          Object arrayEntry = arrayList.get(i);
          // JSON null is routed as an empty string, or as a null-status BStatusString when
          // createStatusValues is set, and skips path and date handling.
          if (arrayEntry == null || arrayEntry.equals(JSONObject.NULL)) {
            //if create status values is true, will create a 'status' null of type BString
            // value will be null status.
            setNewValueOnSlot(message.toString(), slotName, getCreateStatusValues() ?
              new BStatusString("", BStatus.nullStatus) : BString.DEFAULT);
          } else {
            //run a path query extractor predicate if present.
            if (!getPath().isEmpty()) {
              // The path query runs on the entry's text, so entries that are objects or arrays are
              // re-parsed from their string form.
              arrayEntry = runJsonPathQuery(arrayEntry.toString(), getPath(), Object.class);
              //pass the parent message for error logging
              arrayEntry = JsonSchemaUtil.jsonToString(arrayEntry, message);
            }

            //if creating a date pass in the extracted date object
            if (getCreateDate()) {
              //convert the supplied string in the json input to a date
              BAbsTime absTime = JsonSchemaUtil.toBAbsTime(stringToDate(
                JsonSchemaUtil.toBValue(arrayEntry)));
              // With createDate on, every non-null entry must parse with dateFormat; a
              // ParseException stops routing of this and all later entries.
              setNewValueOnSlot(message.toString(), slotName, absTime);
            } else {

              //create a status value if the option is true
              BValue bValue = getCreateStatusValues() ?
                JsonSchemaUtil.toStatusValue(arrayEntry) : JsonSchemaUtil.toBValue(arrayEntry);

              setNewValueOnSlot(message.toString(), slotName, bValue);
            }
          }
        } catch (UnsupportedConversionTypeException | IOException exception) {
          if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("The supplied JSON input contains objects that are not" +
              " supported for conversion by JsonSchemaUtil.toBValue: " + exception.getMessage()
              + ' ' + this.getSlotPath());
          }
          // One unconvertible entry aborts the whole message; slots already set for lower indexes
          // keep their new values.
          throw new RoutingFailedException(LEX.getText("unsupportedConversion", cx));
        }
      }
    }
  }

  // Only dateFormat is handled here; other property changes do not reach the superclass from this
  // override.
  @Override
  public void changed(Property p, Context cx)
  {
    //drop the cached date parser when the date format changes
    if (p.equals(dateFormat)) {
      userInputDate = null;
    }
  }


  /**
   * Returns the entries of the supplied Json array as a List.
   *
   * @param arrayInput the input json array used to extract values
   * @param sortField the subField to sort on
   * @return the list of objects
   * @throws RoutingFailedException any error.
   */
  protected List<Object> arrayToList(JSONArray arrayInput, String sortField) throws RoutingFailedException {

    List<Object> arrayList = new ArrayList<>();

    //return empty array if the supplied 'array' was empty
    if (arrayInput.isEmpty()) {
      // The empty case returns an immutable list, so callers must not add to the result.
      return Collections.emptyList();
    }

    for (Object arrayEntry : arrayInput) {
      arrayList.add(arrayEntry);
    }

    return arrayList;
  }

  /**
   * Parses supplied Date String to a Date Object according to the
   * timestamp expression supplied by the user.
   *
   * @param stringToConvert the date to be converted
   * @return the parsed Date
   * @throws RoutingFailedException exception parsing Date
   */
  protected Date stringToDate(Object stringToConvert) throws RoutingFailedException
  {
    try {
      Date formattedDate;
      if (userInputDate == null)
      {
        // Built on first use from the current dateFormat and reused across messages;
        // SimpleDateFormat keeps state while parsing, so concurrent calls share one instance.
        userInputDate = new SimpleDateFormat(getDateFormat());
      }
      formattedDate = userInputDate.parse(stringToConvert.toString());
      return formattedDate;
    } catch (ParseException exception) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Error parsing JSON input date to Date in " +
          "stringToDate. Check JSON input matches date format. " +
          exception.getMessage() + ' ' + "The supplied date is:" + stringToConvert
          + ' ' + "The Date format is: " + getDateFormat());
      }
      // The lexicon text receives the failing value and the pattern as its two arguments.
      throw new RoutingFailedException(LEX.getText("parseException",
        null, new Object[]{stringToConvert, getDateFormat()}));
    }
  }



  //endregion

  /*
  +------------------------------------------------------------------------
  |                              Variables
  +------------------------------------------------------------------------
   */
  protected static final Logger LOGGER = BJsonInbound.LOG;
  private static final LexiconModule LEX = LexiconModule.make(BJsonArrayRouter.class);

}
