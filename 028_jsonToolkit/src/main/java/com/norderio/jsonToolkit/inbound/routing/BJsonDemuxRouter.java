package com.norderio.jsonToolkit.inbound.routing;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotTypeEnum;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.outbound.schema.support.UnsupportedConversionTypeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Routes each top-level key of a JSON object to the output slot of the same name.
 */
@NiagaraType
@NiagaraProperty(
  name = "defaultMissing",
  type = "boolean",
  defaultValue = "true"
)
public class BJsonDemuxRouter
  extends BJsonRouter
  
{

  /*
  +------------------------------------------------------------------------
  |                             Properties
  +------------------------------------------------------------------------
   */
  //region Properties
  /**
   * Default the missing or fill in missing values
   */
  public static final Property defaultMissing = newProperty(0, true, null);
  //endregion

  /*
  +------------------------------------------------------------------------
  |                                Set/Get
  +------------------------------------------------------------------------
   */
  //region Set/Get
  public boolean getDefaultMissing() { return getBoolean(defaultMissing); }

  public void setDefaultMissing(boolean v) { setBoolean(defaultMissing, v, null); }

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

  public static final Type TYPE = Sys.loadType(BJsonDemuxRouter.class);

  /*
  +------------------------------------------------------------------------
  |                              Methods
  +------------------------------------------------------------------------
   */
  //region Methods

  @Override
  protected void routeValue(BString message, Context cx) throws RoutingFailedException
  {
    String in = message.toString();

    if (log.isLoggable(Level.FINE)) {
      log.fine(getName() + " routing message " + loggableJson(message.toString()));
    }
    // Messages are ignored while the component is stopped or disabled.
    if (isRunning() && getEnabled()) {

      // build an array of known keys
      Property[] props = getDynamicPropertiesArray();
      List<String> knownKeys = new ArrayList<>(props.length);
      // Only dynamic slots of types supported for adding count as known keys; others are never
      // defaulted below.
      Arrays.stream(props)
        .filter(BAddSlotTypeEnum::isSupportedType)
        .forEach(prop -> knownKeys.add(prop.getName()));

      // pre-check required slots in non-learn mode
      if (knownKeys.size() < 1 && !getLearnMode()) {
        // Without learn mode nothing can be created, so at least one supported slot must already
        // exist.
        throw new RoutingFailedException(in, getName() + " demux requires added slots to extract data when not in learn mode");
      }

      Map<String, Object> values = lookupKeyValues(in);
      for (Map.Entry<String, Object> value : values.entrySet()) {
        final String jsonKey = value.getKey();
        Object jsonValue = value.getValue();
        if (log.isLoggable(Level.FINEST)) {
          log.finest("Parsing " + jsonKey + " : " + jsonValue);
        }
        // Checked before objects and arrays become strings, since after that the value can no
        // longer be JSONObject.NULL.
        boolean isNull = jsonValue == null || jsonValue == JSONObject.NULL;
        try {
          if (jsonValue instanceof JSONObject ||
              jsonValue instanceof JSONArray) {
            // Nested objects and arrays are routed as their JSON text.
            jsonValue = jsonValue.toString();
          }
          Property property = getProperty(SlotPath.escape(jsonKey));

          // unknown keys are skipped unless in learnMode, and learnMode
          //  never creates slots from null values.
          if (property == null && (getLearnMode() == false || isNull)) {
            // Skipped keys stay in knownKeys only if they were known; an unknown key never was.
            continue;
          }

          // detect bstatusvalue types
          BValue existingValueForProperty = property != null ? get(property) : null;
          boolean statusValue = (property != null && property.getType().is(BStatusValue.TYPE)) ? true : false;
          // A null for an existing status slot keeps the slot's last value and only sets its null
          // status.
          if (isNull && existingValueForProperty != null && statusValue) {
            // if we have a nulled message and an existing status value, we "null" that value
            //  and forego resetting the dynamic property
            nullifyStatusValue(property);
          } else {
            BValue bValue = statusValue ? JsonSchemaUtil.toStatusValue(jsonValue) : JsonSchemaUtil.toBValue(jsonValue);
            // Slot names are escaped here, as for lookup and removal, so keys needing escaping
            // are matched to existing slots.
            setNewValueOnSlot(message.toString(), SlotPath.escape(jsonKey), bValue);
          }
          knownKeys.remove(SlotPath.escape(jsonKey));
        } catch (UnsupportedConversionTypeException unsup) {
          throw new RoutingFailedException(
            in,
            // literalized message is ok since we're exceptioning back
            "Could not convert to BValue k:" + jsonKey + " v:" + jsonValue,
            unsup);
        }
      }

      // Known slots missing from the message are reset to their default and, for status values,
      // marked null, when defaultMissing is true.
      if (!knownKeys.isEmpty() && getDefaultMissing()) {
        /*
        if we have knownKeys left after processing the inbound message, put
         placeholder values in those remaining properties
        */
        knownKeys.forEach(knownKey -> {
          // nullify any status values
          Property property = getProperty(knownKey);
          resetDynamicProperty(this, property);
          nullifyStatusValue(property);
        });
      }

    }

  }

  /**
   * Sets the status of the property's value to null if it is a status value
   *
   * @param property the property whose value is updated
   */
  private void nullifyStatusValue(Property property)
  {
    // Non-status values are left unchanged.
    BValue value = get(property);
    if (value instanceof BStatusValue)
    {
      ((BStatusValue)value.as(BStatusValue.class)).setStatusNull(true);
    }
  }


  //endregion

  /*
  +------------------------------------------------------------------------
  |                              Variables
  +------------------------------------------------------------------------
   */
  private static final Logger log = BJsonSchemaService.childLogger(BJsonDemuxRouter.TYPE.getTypeName());
}
