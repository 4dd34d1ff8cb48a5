package com.tridium.nc.security;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.jose4j.keys.resolvers.VerificationKeyResolver;

/**
 * Abstract trust mapping class, used to map a cloud appId to a verification key or expected
 * audience and issuer.
 */
@NiagaraType
@NiagaraProperties({
  // The appId property carries flag 64, matching the slot created by newProperty(64, "", null)
  // below.
  @NiagaraProperty(
    name = "appId",
    type = "String",
    defaultValue = "",
    flags = 64
  ),
  @NiagaraProperty(
    name = "expectedJwtAudience",
    type = "String",
    defaultValue = "Cloud Driver"
  ),
  @NiagaraProperty(
    name = "expectedJwtIssuer",
    type = "String",
    defaultValue = ""
  )
})

public abstract class BAbstractTrustMapping 
  extends BComponent
{

  // Returns the cloud app Id this mapping is keyed by; an empty string means the mapping is not
  // indexed by its manager.
  public String getAppId() 
  { 
    return getString(appId); 
  }
  
  public void setAppId(String v)
  { 
    setString(appId, v, null); 
  }
  
  /**
   * Slot for the {@code appId} property.
   * Cloud app Id for this mapping.
   * @see #getAppId
   * @see #setAppId
   */
  public static final Property appId = newProperty(64, "", null);
  /**
   * Get the expectedJwtAudience property.
   * The expected JWT audience for this mapping.
   * @see #setExpectedJwtAudience
   */
  public String getExpectedJwtAudience() 
  { 
    return getString(expectedJwtAudience); 
  }
  
  /**
   * Set the expectedJwtAudience property.
   * @see #getExpectedJwtAudience
   */
  public void setExpectedJwtAudience(String v)
  { 
    setString(expectedJwtAudience, v, null); 
  }
  
  /**
   * Slot for the {@code expectedJwtAudience} property.
   * The expected JWT audience for this mapping.
   * @see #getExpectedJwtAudience
   * @see #setExpectedJwtAudience
   */
  public static final Property expectedJwtAudience = newProperty(0, "Cloud Driver", null);
  
  /**
   * Get the expectedJwtIssuer property.
   * The expected JWT issuer for this mapping.
   * @see #setExpectedJwtIssuer
   */
  public String getExpectedJwtIssuer() 
  { 
    return getString(expectedJwtIssuer);
  }
  
  /**
   * Set the expectedJwtIssuer property.
   * @see #getExpectedJwtIssuer
   */
  public void setExpectedJwtIssuer(String v)
  {
    setString(expectedJwtIssuer, v, null); 
  }
  
  /**
   * Slot for the {@code expectedJwtIssuer} property.
   * The expected JWT issuer for this mapping.
   * @see #getExpectedJwtIssuer
   * @see #setExpectedJwtIssuer
   */
  public static final Property expectedJwtIssuer = newProperty(0, "", null);
  
  public Type getType() 
  { 
    return TYPE; 
  }
  
  public static final Type TYPE = Sys.loadType(BAbstractTrustMapping.class);
  
  /**
   * Returns a jose4j VerificationKeyResolver pertaining to this mapping, or null if none
   * is available.
   */
  public abstract VerificationKeyResolver getKeyResolver();
  
  // The prop argument is ignored; every change is reported against this mapping's slot in its
  // parent.
  public void changed(Property prop, Context cx)
  {
    // A change to any property of this mapping is reported to the parent as a change of this
    // mapping's own slot, so a parent that indexes mappings by slot can rebuild its entry.
    BComplex parent = getParent();
    // Only component parents receive the forwarded change; with no parent or a non-component
    // parent the change stops here.
    if (parent instanceof BComponent)
    {
      ((BComponent) parent).changed(getPropertyInParent(), cx);
    }
  }
}
