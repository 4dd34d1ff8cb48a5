/*
 * Holds the editable bus timing settings (retry count, delay between messages, response timeout
 * and start-up pause) as a Niagara struct with defaults and editor facets. getMBusTxTimings copies
 * the current property values into a new MBusTxTimings object. Two static factories return fixed
 * "standard" and "slow" presets that do not depend on any instance. The inter-message delay is
 * handed over as a plain millisecond count, while the timeout and start-up pause stay BRelTime
 * values.
 */
package com.tridium.mbus.jobs;

import com.tridium.mbus.comm.MBusTxTimings;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  // These annotation defaults match the newProperty calls below: a 200 ms delay limited to 0..1 s
  // in the editor, a 12 s timeout (1000 ms × 12 = 12000 ms) with no min or max facet, and a 1 s
  // start-up pause limited to 0..100000 ms.
  @NiagaraProperty(
    name = "retryCount",
    type = "int",
    defaultValue = "2"
  ),
  @NiagaraProperty(
    name = "interMessageDelay",
    type = "BRelTime",
    defaultValue = "BRelTime.make(200)",
    facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(0), BFacets.MAX, BRelTime.SECOND)")
  ),
  @NiagaraProperty(
    name = "responseTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.make(BRelTime.SECOND.getMillis() * 12)",
    facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE)")
  ),
  @NiagaraProperty(
    name = "initialisationDelay",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(1)",
    facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(0), BFacets.MAX, BRelTime.make(100000))")
  )
})
public class BMbusTxRxProfile
  extends BStruct
{
//region Properties
  /*
   * Property retryCount<br>
   * The number of times to retry a message when no response has been received.
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray" } )
  public final static Property retryCount = newProperty(0, 2, null);
  public int getRetryCount() { return getInt(retryCount); }
  public void setRetryCount(int v) { setInt(retryCount, v, null); }

  /**
   * Property interMessageDelay<br>
   * The delay between messages.
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray" } )
  public final static Property interMessageDelay =
    newProperty(0, BRelTime.make(200L),
      BFacets.make("showMilliseconds", BBoolean.TRUE, "min", BRelTime.make(0L), "max", BRelTime.SECOND));
  public BRelTime getInterMessageDelay() { return (BRelTime) get(interMessageDelay); }
  public void setInterMessageDelay(BRelTime v) { set(interMessageDelay, v, null); }

  /**
   * Property responseTimeout<br>
   * The acceptable response timeout after sending a message.
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray" } )
  public final static Property responseTimeout =
    newProperty(0, BRelTime.make(BRelTime.SECOND.getMillis() * 12L),
      BFacets.make("showMilliseconds", BBoolean.TRUE));
  public BRelTime getResponseTimeout() { return (BRelTime) get(responseTimeout); }
  public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }

  /**
   * Property initialisationDelay<br>
   * Pause before communication starts.
   */
  @SuppressWarnings( {"FieldCanBeLocal", "PackageVisibleField", "MismatchedReadAndWriteOfArray" } )
  public final static Property initialisationDelay = newProperty(0, BRelTime.makeSeconds(1),
    BFacets.make("showMilliseconds", BBoolean.TRUE, "min", BRelTime.make(0L), "max",
      BRelTime.make(100000L)));
  public BRelTime getInitialisationDelay() { return (BRelTime) get(initialisationDelay); }
  public void setInitialisationDelay(BRelTime v) { set(initialisationDelay, v, null); }
//endregion Properties

//region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusTxRxProfile.class);
//endregion Type

//region Timings
  // Convert to a MBusTxTimings config object
  public MBusTxTimings getMBusTxTimings()
  {
    // A fresh object is built on each call, so callers can change the one they get without
    // touching other callers' copies.
    MBusTxTimings nonSerializableTimings = new MBusTxTimings();

    // The delay is reduced to a long millisecond count, so the default BRelTime.make(200) becomes
    // 200; the timeout and start-up pause below are passed as BRelTime.
    nonSerializableTimings.intermessageDelay = getInterMessageDelay().getMillis();
    // The retryCount property fills the retryTransmission field.
    nonSerializableTimings.retryTransmission = getRetryCount();
    nonSerializableTimings.responseTimeout = getResponseTimeout();
    nonSerializableTimings.initialisationDelay = getInitialisationDelay();

    return nonSerializableTimings;
  }

  // This standard preset uses a 300 ms delay, 2 retries, a 2 s timeout and a 1 s start-up pause,
  // which are not the property defaults of 200 ms and 12 s.
  public static MBusTxTimings getStandardMBusTxTimings()
  {
    MBusTxTimings nonSerializableTimings = new MBusTxTimings();
    nonSerializableTimings.intermessageDelay = 300;
    nonSerializableTimings.retryTransmission = 2;
    nonSerializableTimings.responseTimeout = BRelTime.makeSeconds(2);
    nonSerializableTimings.initialisationDelay = BRelTime.SECOND;
    return nonSerializableTimings;

  }

  // This slow preset keeps the standard delay and retry count but allows a 10 s timeout and a 5 s
  // start-up pause.
  public static MBusTxTimings getSlowMBusTxTimings()
  {
    MBusTxTimings nonSerializableTimings = new MBusTxTimings();
    nonSerializableTimings.intermessageDelay = 300;
    nonSerializableTimings.retryTransmission = 2;
    nonSerializableTimings.responseTimeout = BRelTime.makeSeconds(10);
    nonSerializableTimings.initialisationDelay = BRelTime.makeSeconds(5);
    return nonSerializableTimings;

  }
//endregion Timings
}
