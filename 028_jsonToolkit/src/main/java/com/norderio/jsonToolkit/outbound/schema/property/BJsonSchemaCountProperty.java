package com.norderio.jsonToolkit.outbound.schema.property;

import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Property which counts each time it is output in a schema. Counting continues from the value of
 * the count property when the component is started, and can be restarted from 0 by the reset action.
 * <br><br>
 * Properties of the BJsonSchemaCountProperty are as follows: <br>
 * <ul>
 *   <li>count : int - The current count value of this component, each time it is output in a schema the
 *   value is incremented.</li>
 * </ul>
 * <br><br>
 * Actions of the BJsonSchemaCountProperty are as follows:
 * <ul>
 *   <li>reset : Resets the internal counter back to 0.</li>
 * </ul>
 */
@NiagaraType
@NiagaraProperty(name="count", type = "int", defaultValue = "BInteger.DEFAULT")
@NiagaraAction(name = "reset")
public class BJsonSchemaCountProperty extends BJsonSchemaProperty<Integer>
{
//region Properties
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaCountProperty.count(3766725558)1.0$ @*/

  //region Property "count"

  /**
   * Slot for the {@code count} property.
   * @see #getCount
   * @see #setCount
   */
  public static final Property count = newProperty(0, BInteger.DEFAULT, null);

  /**
   * Get the {@code count} property.
   * @see #count
   */
  public int getCount() { return getInt(count); }

  /**
   * Set the {@code count} property.
   * @see #count
   */
  public void setCount(int v) { setInt(count, v, null); }

  //endregion Property "count"

//endregion Properties

//region Actions
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaCountProperty.reset(33792333)1.0$ @*/

  //region Action "reset"

  /**
   * Slot for the {@code reset} action.
   * @see #reset()
   */
  public static final Action reset = newAction(0, null);

  /** Invoke the {@code reset} action. */
  public void reset() { invoke(reset, null, null); }

  //endregion Action "reset"

//endregion Actions

//region Type
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaCountProperty.type(1014815558)1.0$ @*/



  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaCountProperty.class);
  ///*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Type

  @Override
  public void started()
  {
    // Counting resumes from the saved count, e.g. a saved 41 means the next output is 42.
    counter = new AtomicInteger(getCount());
  }

  /**
   * Called each time this component appears in a schema. Increments the count value and outputs this.
   * Also sets the count property of this component to the new count.
   *
   * @return the new count
   */
  @Override
  public Integer getJsonValue()
  {
    // The atomic counter gives the number; the property only mirrors it, so editing count while
    // running has no effect until restart.
    int newCount = counter.incrementAndGet();
    setCount(newCount);

    return newCount;
  }

  private AtomicInteger counter;

  /**
   * Set counter value to 0, does not modify counting property. Use carefully.
   */
  public void doReset()
  {
    // Only the internal counter is reset, so the count property keeps its old value until the next
    // output overwrites it with 1.
    counter.set(0);
  }
}
