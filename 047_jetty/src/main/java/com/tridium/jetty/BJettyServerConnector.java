/*
 * Holds the tunable settings for a Jetty server connector as a Niagara struct whose properties
 * each carry a minimum facet. Reads and writes go through the generic slot accessors of BStruct.
 * Validation of any of these properties is handed up to the parent component when this struct sits
 * in one of its properties, so the parent decides what values are acceptable.
 */
package com.tridium.jetty;

import java.util.Optional;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The annotations declare the same properties that the Properties region defines by hand, so a
 * name, default or facet changed in one place must be changed in the other to match.
 */
@NiagaraType
@NiagaraProperties({
  // Only this property and headerCacheSize accept -1; all the other sizes and counts have a floor
  // of 0.
  @NiagaraProperty(name = "acceptorThreads",
    type = "int",
    defaultValue = "-1",
    facets = {@Facet(name = "BFacets.MIN", value = "-1")}
  ),
  @NiagaraProperty(name = "selectorThreads",
    type = "int",
    defaultValue = "0",
    facets = {@Facet(name = "BFacets.MIN", value = "0")}
  ),
  @NiagaraProperty(name = "outputBufferSize",
    type = "int",
    defaultValue = "0",
    facets = {@Facet(name = "BFacets.MIN", value = "0")}
  ),
  @NiagaraProperty(name = "outputAggregationSize",
    type = "int",
    defaultValue = "0",
    facets = {@Facet(name = "BFacets.MIN", value = "0")}
  ),
  @NiagaraProperty(name = "headerCacheSize",
    type = "int",
    defaultValue = "512",
    facets = {@Facet(name = "BFacets.MIN", value = "-1")}
  ),
  @NiagaraProperty(name = "requestHeaderSize",
    type = "int",
    defaultValue = "0",
    facets = {@Facet(name = "BFacets.MIN", value = "0")}
  ),
  @NiagaraProperty(name = "responseHeaderSize",
    type = "int",
    defaultValue = "0",
    facets = {@Facet(name = "BFacets.MIN", value = "0")}
  )
})
public class BJettyServerConnector
  extends BStruct
{

  //region Properties
  public int getAcceptorThreads() { return getInt(acceptorThreads); }
  public void setAcceptorThreads(int v) { setInt(acceptorThreads, v, null); }
  // The slot flags are 0, the default is -1, and the MIN facet of -1 is the lowest value the
  // property accepts.
  public static final Property acceptorThreads = newProperty(0, -1,
      BFacets.make(BFacets.MIN, -1));

  public int getSelectorThreads() { return getInt(selectorThreads); }
  public void setSelectorThreads(int v) { setInt(selectorThreads, v, null); }
  public static final Property selectorThreads = newProperty(0, 0,
      BFacets.make(BFacets.MIN, 0));

  public int getOutputBufferSize() { return getInt(outputBufferSize); }
  public void setOutputBufferSize(int v) { setInt(outputBufferSize, v, null); }
  public static final Property outputBufferSize = newProperty(0, 0,
      BFacets.make(BFacets.MIN, 0));

  public int getOutputAggregationSize() { return getInt(outputAggregationSize); }
  public void setOutputAggregationSize(int v) { setInt(outputAggregationSize, v, null); }
  public static final Property outputAggregationSize = newProperty(0, 0,
      BFacets.make(BFacets.MIN, 0));

  public int getHeaderCacheSize() { return getInt(headerCacheSize); }
  public void setHeaderCacheSize(int v) { setInt(headerCacheSize, v, null); }
  // The default is 512, but the floor is -1, so values from -1 upward pass the facet limit.
  public static final Property headerCacheSize = newProperty(0, 512,
      BFacets.make(BFacets.MIN, -1));

  public int getRequestHeaderSize() { return getInt(requestHeaderSize); }
  public void setRequestHeaderSize(int v) { setInt(requestHeaderSize, v, null); }
  public static final Property requestHeaderSize = newProperty(0, 0,
      BFacets.make(BFacets.MIN, 0));

  public int getResponseHeaderSize() { return getInt(responseHeaderSize); }
  public void setResponseHeaderSize(int v) { setInt(responseHeaderSize, v, null); }
  public static final Property responseHeaderSize = newProperty(0, 0,
      BFacets.make(BFacets.MIN, 0));
  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  // Loads the Niagara Type for this class once, when the class initialises; getType returns this
  // shared instance.
  public static final Type TYPE = Sys.loadType(BJettyServerConnector.class);
  //endregion Type

  @Override
  public IPropertyValidator getPropertyValidator(Property[] properties, Context c)
  {
    // If this struct is the value of a property on a parent component, that property is passed to
    // the parent's validator, so all edits to these fields are checked as one edit of the parent
    // slot. With no parent property, the default struct validator is used. Because orElse takes a
    // value, super.getPropertyValidator is evaluated in both cases.
    return Optional.ofNullable(getPropertyInParentComponent())
        .map(p -> getParentComponent().getPropertyValidator(p, c))
        .orElse(super.getPropertyValidator(properties, c));
  }

  @Override
  public IPropertyValidator getPropertyValidator(Property property, Context c)
  {
    // Single-property form of the same delegation: the parent component gets its own property
    // holding this struct, not the inner property that was edited.
    return Optional.ofNullable(getPropertyInParentComponent())
        .map(p -> getParentComponent().getPropertyValidator(p, c))
        .orElse(super.getPropertyValidator(property, c));
  }
}
