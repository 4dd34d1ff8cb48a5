package com.norderio.jsonToolkit.inbound.selector;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONTokener;
import com.tridium.json.JSONUtil;
import com.tridium.util.EngineCycleUtil;
import com.norderio.jsonToolkit.inbound.routing.RoutingFailedException;
import com.norderio.jsonToolkit.util.BEngineCycleMessageQueue;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.QueueFullException;

/**
 * Deserialize the string into a JSONArray and allow the value to be selected with an action so that a value can be explicitly selected.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "numericOut",
    type = "double",
    defaultValue = "BDouble.DEFAULT",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "booleanOut",
    type = "boolean",
    defaultValue = "BBoolean.DEFAULT",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "defaultBetweenItems",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "queue",
    type = "BEngineCycleMessageQueue",
    defaultValue = "new BEngineCycleMessageQueue()"
  ),
})
@NiagaraAction(
  name = "selectValue",
  parameterType = "BString",
  defaultValue = "BString.DEFAULT",
  flags = Flags.HIDDEN
)
public class BJsonArrayForEachSelector
  extends BJsonStringSelector
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "numericOut"

  /**
   * Slot for the {@code numericOut} property.
   * The value of the property in numeric form, if the text is a number.
   * @see #getNumericOut
   * @see #setNumericOut
   */
  public static final Property numericOut = newProperty(Flags.READONLY, BDouble.DEFAULT, null);

  /**
   * Get the {@code numericOut} property.
   * The value of the property in numeric form, if the text is a number.
   * @see #numericOut
   */
  public double getNumericOut() { return getDouble(numericOut); }

  /**
   * Set the {@code numericOut} property.
   * The value of the property in numeric form, if the text is a number.
   * @see #numericOut
   */
  public void setNumericOut(double v) { setDouble(numericOut, v, null); }

  //endregion Property "numericOut"

  //region Property "booleanOut"

  /**
   * Slot for the {@code booleanOut} property.
   * The value of the property in boolean form, if the text is a boolean.
   * @see #getBooleanOut
   * @see #setBooleanOut
   */
  public static final Property booleanOut = newProperty(Flags.READONLY, BBoolean.DEFAULT, null);

  /**
   * Get the {@code booleanOut} property.
   * The value of the property in boolean form, if the text is a boolean.
   * @see #booleanOut
   */
  public boolean getBooleanOut() { return getBoolean(booleanOut); }

  /**
   * Set the {@code booleanOut} property.
   * The value of the property in boolean form, if the text is a boolean.
   * @see #booleanOut
   */
  public void setBooleanOut(boolean v) { setBoolean(booleanOut, v, null); }

  //endregion Property "booleanOut"

  //region Property "defaultBetweenItems"

  /**
   * Slot for the {@code defaultBetweenItems} property.
   * When processing multiple array items to be routed, whether each value exposed is set to its default before the next value is exposed,
   * in effect guaranteeing change of value for h-sub, boolean, integer, and real outputs
   * @see #getDefaultBetweenItems
   * @see #setDefaultBetweenItems
   */
  public static final Property defaultBetweenItems = newProperty(0, false, null);

  /**
   * Get the {@code defaultBetweenItems} property.
   * When processing multiple array items to be routed, whether each value exposed is set to its default before the next value is exposed,
   * in effect guaranteeing change of value for h-sub, boolean, integer, and real outputs
   * @see #defaultBetweenItems
   */
  public boolean getDefaultBetweenItems() { return getBoolean(defaultBetweenItems); }

  /**
   * Set the {@code defaultBetweenItems} property.
   * When processing multiple array items to be routed, whether each value exposed is set to its default before the next value is exposed,
   * in effect guaranteeing change of value for h-sub, boolean, integer, and real outputs
   * @see #defaultBetweenItems
   */
  public void setDefaultBetweenItems(boolean v) { setBoolean(defaultBetweenItems, v, null); }

  //endregion Property "defaultBetweenItems"

  //region Property "queue"

  /**
   * Slot for the {@code queue} property.
   * The queue to process items from.  See also {@link #selectValue}.
   * @see #getQueue
   * @see #setQueue
   */
  public static final Property queue = newProperty(0, new BEngineCycleMessageQueue(), null);

  /**
   * Get the {@code queue} property.
   * The queue to process items from.  See also {@link #selectValue}.
   * @see #queue
   */
  public BEngineCycleMessageQueue getQueue() { return (BEngineCycleMessageQueue)get(queue); }

  /**
   * Set the {@code queue} property.
   * The queue to process items from.  See also {@link #selectValue}.
   * @see #queue
   */
  public void setQueue(BEngineCycleMessageQueue v) { set(queue, v, null); }

  //endregion Property "queue"

  //region Action "selectValue"

  /**
   * Slot for the {@code selectValue} action.
   * Set the item as output, using the String input value
   * @see #selectValue(BString parameter)
   */
  public static final Action selectValue = newAction(Flags.HIDDEN, BString.DEFAULT, null);

  /**
   * Invoke the {@code selectValue} action.
   * Set the item as output, using the String input value
   * @see #selectValue
   */
  public void selectValue(BString parameter) { invoke(selectValue, parameter, null); }

  //endregion Action "selectValue"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BJsonArrayForEachSelector.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void started()
  {
    // Each item leaving the queue reaches doSelectValue through this link. Without the link, items
    // would be queued but never exposed. It is made once a run and is not saved.
    if (getLinks(selectValue).length == 0)
      setFlags(linkTo(getQueue(), BEngineCycleMessageQueue.out, selectValue).getPropertyInParent(), Flags.TRANSIENT);
  }

  @Override
  protected void routeValue(BString message, Context cx)
   throws RoutingFailedException
  {
    // Only a JSON array is routed. Objects, strings and numbers fall through to the else branch
    // and fail routing.
    Object json = new JSONTokener(message.getString()).nextValue();
    if (json instanceof JSONArray )
    {
      JSONArray array = (JSONArray)json;
      // An empty array is treated as a routing failure, not a silent no-op, so the caller learns
      // that nothing was routed.
      if (array.length() == 0)
      { throw new RoutingFailedException("No values routed, empty JSON array"); }

      if (log.isLoggable(Level.FINE))
      { log.fine(String.format("%s attempting to queue %s new array items", getSlotPath(), array.length())); }

      // Items are queued in array order, and each one later becomes one selectValue call. A full
      // queue stops the loop, and the items queued before it stay queued.
      for(int i = 0; i < array.length(); i++)
      {
        // JSON null is queued as a placeholder string. setNewValue maps it back to a null out
        // value.
        if (array.isNull(i))
        {
          enqueueArrayItem(NULL_JSON_LITERAL);
        }
        else
        {
          enqueueArrayItem(JSONUtil.getString(array, i));
        }
      }
    }
    else
    {
      throw new RoutingFailedException(getClass().getSimpleName() + " only supports JSON array input");
    }
  }

  private void enqueueArrayItem(String valueToQueue)
    throws RoutingFailedException
  {
    try
    {
      getQueue().doEnqueue(BString.make(valueToQueue));
    }
    catch (QueueFullException e)
    {
      // The item that could not be queued becomes the exception payload.
      throw new RoutingFailedException(valueToQueue, "Failed to queue array item", e);
    }
  }

  // The action fed by the queue. With defaultBetweenItems set, the outputs are first cleared, and
  // the value is written on a later engine cycle. This way two equal items in a row still appear
  // as a change of value.
  public void doSelectValue(BString value) throws Exception
  {
    if (getDefaultBetweenItems())
    {
      setDefaults();
      EngineCycleUtil.runOnFutureEngineCycle(() -> setNewValue(value.getString()));
    }
    else
    {
      setNewValue(value.getString());
    }
  }

  private void setNewValue(String value)
  {
    // out always receives the item. numericOut changes only when the text parses as a double, and
    // otherwise keeps its previous value. For example, "12.5" sets numericOut to 12.5 and
    // booleanOut to false.
    setOutValue(NULL_JSON_LITERAL.equals(value) ? null : value);
    try
    {
      // Double.parseDouble also accepts forms such as "1e3", which gives 1000.0, and "NaN". The
      // null placeholder throws here, so numericOut is left as it was.
      setNumericOut(Double.parseDouble(value));
    }
    catch (NumberFormatException e)
    {
      if (log.isLoggable(Level.FINEST))
      { log.finest(getClass().getSimpleName() + " not passing value to numericOut: " + value); }
    }
    // parseBoolean returns true only for "true" in any letter case. Every other value, including
    // "1" and the null placeholder, sets false.
    setBooleanOut(Boolean.parseBoolean(value));
  }

  private void setDefaults()
  {
    // Resets out, numericOut and booleanOut to their slot defaults.
    propertiesToClear.forEach(property -> set(property, property.getDefaultValue()));
  }

  @Override
  protected List<Property> implOutputsToClear()
  {
    // This is the same list setDefaults uses, so the base-class clear and the clear between items
    // cover the same outputs.
    return propertiesToClear;
  }

  private static final List<Property> propertiesToClear = Arrays.asList(out, numericOut, booleanOut);
  // Queued in place of JSON null and turned back into null in setNewValue.
  private static final String NULL_JSON_LITERAL = "jsonNullPlaceholder";
}
