package com.norderio.analytics.algorithm.outlier;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOutlierHandling includes all parameters necessary to handle the detection of outliers.
 */
@NiagaraType
@NiagaraProperties({
  // The status, the raw data filter and the delta limits are kept together, so one component
  // carries every outlier setting.
  @NiagaraProperty(
    name="status",
    type="BStatus",
    defaultValue="BStatus.make(87, BFacets.NULL)"
  ),
  @NiagaraProperty(
    name="RawDataFilter",
    type="BRawDataFilter",
    defaultValue="new BRawDataFilter()"
  ),
  @NiagaraProperty(
    name="DeltaValues",
    type="BDeltaValues",
    defaultValue="new BDeltaValues()"
  )
})
public class BOutlierHandling extends BComponent
{

////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////
  
  /** Slot for the 'status' property. */
  public static final Property status = newProperty(0, BStatus.make(87, BFacets.NULL), null);

  //Get method for the 'status' property.
  public BStatus getStatus()  { return (BStatus)get(status); }

  // Set method for the 'status' property.
  public void setStatus(BStatus v)  { set(status, v, null); }

////////////////////////////////////////////////////////////////
// Property "RawDataFilter"
////////////////////////////////////////////////////////////////
  
  /** Slot for the 'RawDataFilter' property. */
  public static final Property RawDataFilter = newProperty(0, new BRawDataFilter(), null);

  //Get method for the 'RawDataFilter' property.
  public BRawDataFilter getRawDataFilter()  { return (BRawDataFilter)get(RawDataFilter); }

  // Set method for the 'RawDataFilter' property.
  public void setRawDataFilter(BRawDataFilter v)  { set(RawDataFilter, v, null); }

////////////////////////////////////////////////////////////////
// Property "DeltaValues"
////////////////////////////////////////////////////////////////
  
  /** Slot for the 'DeltaValues' property. */
  public static final Property DeltaValues = newProperty(0, new BDeltaValues(), null);

  //Get method for the 'DeltaValues' property.
  public BDeltaValues getDeltaValues()  { return (BDeltaValues)get(DeltaValues); }

  // Set method for the 'DeltaValues' property.
  public void setDeltaValues(BDeltaValues v)   { set(DeltaValues, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  
  /** Type. */
  public static final Type TYPE = Sys.loadType(BOutlierHandling.class);

  // This is a shared instance built from the property defaults. Anything that changes its slots
  // changes them for every caller that reads DEFAULT.
  public static final BOutlierHandling DEFAULT = new BOutlierHandling();
}
