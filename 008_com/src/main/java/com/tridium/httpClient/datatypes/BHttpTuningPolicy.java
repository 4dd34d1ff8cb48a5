/*
 * Defines a driver tuning policy for HTTP clients that adds connection settings: retry on
 * connection failure, a connect timeout (default 5 seconds) and a read timeout (default 20
 * seconds), both carrying facets bounding them to 0–60 seconds, plus redirect and cache switches
 * and a nested request throttle. Each setting is a static Property slot whose accessors go through
 * the component's get/set methods. The policy hides itself from navigation and accepts only
 * parents that ParentLegal checks against the HTTP comm client and tuning policy map types.
 */
package com.tridium.httpClient.datatypes;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.driver.tuning.BHttpClientTuningPolicyMap;
import com.tridium.httpClient.util.BRequestThrottle;
import com.tridium.httpClient.util.ParentLegal;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The annotations describe the same slots, defaults and facets that the hand-written slot code
 * below declares, so a change to a default or range has to be made in both places to keep them
 * matching.
 */
@NiagaraType
@NiagaraProperties
({
  // With flags 0 and a false default, retrying after a connection failure stays off until a user
  // enables it.
  @NiagaraProperty(
    name = "retryOnConnectionFailure",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "connectTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(5)",
    facets = {
      @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(0)"),
      @Facet(name = "BFacets.MAX", value = "BRelTime.makeSeconds(60)"),
    }
  ),
  @NiagaraProperty(
    name = "readTimeout",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(20)",
    facets = {
      @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(0)"),
      @Facet(name = "BFacets.MAX", value = "BRelTime.makeSeconds(60)"),
    }
  ),
  @NiagaraProperty(
    name = "followRedirects",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "useCaches",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "requestThrottle",
    type = "BRequestThrottle",
    defaultValue = "new BRequestThrottle()"
  )
})
public class BHttpTuningPolicy extends BTuningPolicy
{
////////////////////////////////////////////////////////////////
// Property "retryOnConnectionFailure"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code retryOnConnectionFailure} property.
   * @see #getRetryOnConnectionFailure
   * @see #setRetryOnConnectionFailure
   */
  public static final Property retryOnConnectionFailure = newProperty(0, false, null);

  /**
   * Get the {@code retryOnConnectionFailure} property.
   * @see #retryOnConnectionFailure
   */
  public boolean getRetryOnConnectionFailure() { return getBoolean(retryOnConnectionFailure); }

  /**
   * Set the {@code retryOnConnectionFailure} property.
   * @see #retryOnConnectionFailure
   */
  public void setRetryOnConnectionFailure(boolean v) { setBoolean(retryOnConnectionFailure, v, null); }

////////////////////////////////////////////////////////////////
// Property "connectTimeout"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code connectTimeout} property.
   * @see #getConnectTimeout
   * @see #setConnectTimeout
   */
  public static final Property connectTimeout = newProperty(0, BRelTime.makeSeconds(5),
    BFacets.make(
      BFacets.make(BFacets.MIN, BRelTime.makeSeconds(0)),
      BFacets.make(BFacets.MAX, BRelTime.makeSeconds(60))));

  /**
   * Get the {@code connectTimeout} property.
   * @see #connectTimeout
   */
  public BRelTime getConnectTimeout() { return (BRelTime) get(connectTimeout); }

  /**
   * Set the {@code connectTimeout} property.
   * @see #connectTimeout
   */
  public void setConnectTimeout(BRelTime v) { set(connectTimeout, v, null); }

////////////////////////////////////////////////////////////////
// Property "readTimeout"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code readTimeout} property.
   * @see #getReadTimeout
   * @see #setReadTimeout
   */
  public static final Property readTimeout = newProperty(0, BRelTime.makeSeconds(20),
    BFacets.make(
      BFacets.make(BFacets.MIN, BRelTime.makeSeconds(0)),
      BFacets.make(BFacets.MAX, BRelTime.makeSeconds(60))));

  /**
   * Get the {@code readTimeout} property.
   * @see #readTimeout
   */
  public BRelTime getReadTimeout() { return (BRelTime) get(readTimeout); }

  /**
   * Set the {@code readTimeout} property.
   * @see #readTimeout
   */
  public void setReadTimeout(BRelTime v) { set(readTimeout, v, null); }

////////////////////////////////////////////////////////////////
// Property "followRedirects"
////////////////////////////////////////////////////////////////

  public static final Property followRedirects = newProperty(0, false, null);

  // Reads the boolean slot through getBoolean; a new policy returns false because the slot default
  // is false.
  public boolean getFollowRedirects() { return getBoolean(followRedirects); }

  // Writes with a null context, the same way every other setter in this class does.
  public void setFollowRedirects(boolean v) { setBoolean(followRedirects, v, null); }

////////////////////////////////////////////////////////////////
// Property "useCaches"
////////////////////////////////////////////////////////////////

  public static final Property useCaches = newProperty(0, false, null);

  // Returns false by default, so caching is off unless the slot is changed.
  public boolean getUseCaches() { return getBoolean(useCaches); }

  // Like the other setters, passes a null context to setBoolean.
  public void setUseCaches(boolean v) { setBoolean(useCaches, v, null); }

////////////////////////////////////////////////////////////////
// Property "requestThrottle"
////////////////////////////////////////////////////////////////

  public static final Property requestThrottle = newProperty(0, new BRequestThrottle(), null);

  // Casts the slot value to BRequestThrottle; the slot default is one BRequestThrottle instance
  // built when the class loads.
  public BRequestThrottle getRequestThrottle() {return (BRequestThrottle) get(requestThrottle); }

  // The parameter shares its name with the static slot, so the slot must be qualified with the
  // class name; the bare name here refers to the parameter, which is not a Property.
  public void setRequestThrottle(BRequestThrottle requestThrottle) { set(BHttpTuningPolicy.requestThrottle, requestThrottle, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Sys.loadType registers this class's type once, and getType returns that instance for every
  // policy object.
  public static final Type TYPE = Sys.loadType(BHttpTuningPolicy.class);

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////

  @Override
  public boolean isNavChild()
  {
    // Returning false keeps the policy out of the navigation children of its parent.
    return false;
  }

  // Overrides the parent check so the policy can only be placed where ParentLegal accepts the
  // given parent.
  @Override
  public boolean isParentLegal(BComponent component)
  {
    // Passes both the comm client type and the tuning policy map type, so either kind of parent
    // can be checked; the decision itself rests on ParentLegal.is.
    return ParentLegal.is(this, component, BIHttpCommClient.TYPE, BHttpClientTuningPolicyMap.TYPE);
  }
}
