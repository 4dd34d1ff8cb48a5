package com.norderio.analytics.naming;

import com.norderio.analytics.history.BInterpolationTrendFlags;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Niagara component for one trend sample, used as a row of the trend table; the four properties
 * become its four columns in declaration order.
 */
@NiagaraType
@NiagaraProperties({
  // Timestamp defaults to BAbsTime.DEFAULT, so a record built with the no-argument constructor
  // carries that default time rather than a real sample time.
  @NiagaraProperty(
    name = "timestamp",
    type = "BAbsTime",
    defaultValue = "BAbsTime.DEFAULT"
  ),
  @NiagaraProperty(
    name = "value",
    type = "BValue",
    defaultValue = "BDouble.DEFAULT",
    facets = @Facet(name = "BFacets.PRECISION", value = "BInteger.make(2)")
  ),
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.DEFAULT"
  ),
  @NiagaraProperty(
    name = "trendFlags",
    type = "BInterpolationTrendFlags",
    defaultValue = "BInterpolationTrendFlags.DEFAULT"
  )
})
/**
 * Provides N tabular trend records 
 *
 */
public class BAnalyticTrendRecord 
  extends BComponent 
  implements BIObject
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "timestamp"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code timestamp} property.
   * This is the timestamp of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#getTimestamp
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#setTimestamp
   */
  public static final Property timestamp = newProperty(0, BAbsTime.DEFAULT, null);
  
  /**
   * Get the {@code timestamp} property.
   * This is the timestamp of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#timestamp
   */
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  
  /**
   * Set the {@code timestamp} property.
   * This is the timestamp of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#timestamp
   */
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "value"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code value} property.
   * This is the value of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#getValue
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#setValue
   */
  public static final Property value = newProperty(0, BDouble.DEFAULT, BFacets.make("precision", BInteger.make(2)));
  
  /**
   * Get the {@code value} property.
   * This is the value of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#value
   */
  public BValue getValue() { return get(value); }
  
  /**
   * Set the {@code value} property.
   * This is the value of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#value
   */
  public void setValue(BValue v) { set(value, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "status"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code status} property.
   * This is the status of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#getStatus
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#setStatus
   */
  public static final Property status = newProperty(0, BStatus.DEFAULT, null);
  
  /**
   * Get the {@code status} property.
   * This is the status of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#status
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  
  /**
   * Set the {@code status} property.
   * This is the status of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "trendFlags"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code trendFlags} property.
   * This is the trend flags of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#getTrendFlags
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#setTrendFlags
   */
  public static final Property trendFlags = newProperty(0, BInterpolationTrendFlags.DEFAULT, null);
  
  /**
   * Get the {@code trendFlags} property.
   * This is the trend flags of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#trendFlags
   */
  public BInterpolationTrendFlags getTrendFlags() { return (BInterpolationTrendFlags)get(trendFlags); }
  
  /**
   * Set the {@code trendFlags} property.
   * This is the trend flags of the sample
   * @see com.norderio.analytics.naming.BAnalyticTrendRecord#trendFlags
   */
  public void setTrendFlags(BInterpolationTrendFlags v) { set(trendFlags, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Registered with the type system; the no-argument constructor is needed so the framework can
  // create instances when decoding.
  public static final Type TYPE = Sys.loadType(BAnalyticTrendRecord.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * No argument constructor required for serialization
   */
  public BAnalyticTrendRecord() { 
    // Leaves every property at its slot default: a BDouble value shown with two decimals, default
    // status and default trend flags.
    super(); 
  }

  /**
   * Constructor
   */
  public BAnalyticTrendRecord(BAbsTime t, BSimple value, BStatus status, BInterpolationTrendFlags flags) { 
    // The value is typed BSimple here, but the property is BValue, so column type is taken from
    // the first record's actual value type.
    super(); 
    // Each setter goes through set(), so each assignment fires normal property change handling on
    // this component.
    setTimestamp(t);
    setValue(value);
    setStatus(status);
    setTrendFlags(flags); 
  }
  
}
