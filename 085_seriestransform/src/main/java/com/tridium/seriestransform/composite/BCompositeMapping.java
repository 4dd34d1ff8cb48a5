package com.tridium.seriestransform.composite;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Maps one field of a source series to a field of the composite node's output rows.
 */
@NiagaraType
@NiagaraProperties( {
  // The three names default to empty, so a new mapping names no series or field until configured.
  // The facets default to none.
  @NiagaraProperty( name = "srcSeries", type = "String", defaultValue = "" ),
  @NiagaraProperty( name = "inputField", type = "String", defaultValue = "" ),
  @NiagaraProperty( name = "outputField", type = "String", defaultValue = "" ),
  @NiagaraProperty( name = "fieldFacets", type = "BFacets", defaultValue = "BFacets.NULL" )
} )
public class BCompositeMapping
  extends BStruct
{
  /** Slot for the <code>srcSeries</code> property: the name of the source series. */
  public static final Property srcSeries = newProperty(0, "", null);

  /** Slot for the <code>inputField</code> property: the field read from the source series. */
  public static final Property inputField = newProperty(0, "", null);

  /** Slot for the <code>outputField</code> property: the output field written. */
  public static final Property outputField = newProperty(0, "", null);

  /** Slot for the <code>fieldFacets</code> property: the facets of the output field. */
  public static final Property fieldFacets = newProperty(0, BFacets.NULL, null);

  public String getSrcSeries() { return getString(srcSeries); }
  public String getInputField() { return getString(inputField); }
  public String getOutputField() { return getString(outputField); }
  // The slot is declared BFacets, so the cast holds for values set through it.
  public BFacets getFieldFacets() { return (BFacets)get(fieldFacets); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompositeMapping.class);
}
