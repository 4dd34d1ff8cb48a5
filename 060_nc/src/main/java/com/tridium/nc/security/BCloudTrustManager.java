/*
 * Keeps an appId index over its trust mapping children so that a cloud JWT can be checked against
 * the key resolver, expected audience and expected issuer registered for the caller's appId. Two
 * maps stay in step: byProperty records which appId each child slot registered, and byAppId maps
 * that appId back to the mapping. started builds them, then added, removed and changed keep them
 * current; edits inside a mapping reach changed under the mapping's slot because
 * BAbstractTrustMapping forwards its own changes to the parent. The first mapping to claim an
 * appId keeps it.
 */
package com.tridium.nc.security;

import com.tridium.nc.CloudUtilities;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.jose4j.keys.resolvers.VerificationKeyResolver;

/**
 * The trust manager holds a set of mappings used to verify the JWTs sent on a 
 * per-message basis via the cloud protocol.
 */
@NiagaraType
public class BCloudTrustManager 
  extends BComponent 
{

  public Type getType() 
  { 
    return TYPE; 
  }
  
  public static final Type TYPE = Sys.loadType(BCloudTrustManager.class);
  
  /**
   * Returns the key resolver from the mapping record matching the appId, or null
   * if no such mapping exists.
   */
  public VerificationKeyResolver getKeyResolver(String appId)
  {
    // An unknown appId, null included since HashMap accepts null keys, finds no mapping, so the
    // caller gets null rather than an exception.
    BAbstractTrustMapping mapping = byAppId.get(appId);
    return mapping != null ? mapping.getKeyResolver() : null;
  }
  
  /**
   * Returns the expected JWT audience for the mapping matching the appId, or null
   * if no such mapping exists.
   */
  public String getExpectedAudience(String appId)
  {
    BAbstractTrustMapping mapping = byAppId.get(appId);
    return mapping != null ? mapping.getExpectedJwtAudience() : null;
  }
  
  /**
   * Returns the expected JWT issuer for the mapping matching the appId, or null
   * if no such mapping exists.
   */
  public String getExpectedIssuer(String appId)
  {
    BAbstractTrustMapping mapping = byAppId.get(appId);
    return mapping != null ? mapping.getExpectedJwtIssuer() : null;
  }
  
  public void started() 
    throws Exception
  {
    super.started();
    // The callbacks below ignore events until the component is running, so this scan is what
    // indexes the mappings present at start.
    SlotCursor<Property> sc = getProperties();
    while (sc.next())
    {
      BValue value = sc.get();
      if (value instanceof BAbstractTrustMapping)
      {
        map(sc.property(), (BAbstractTrustMapping) value);
      }
    }
  }
  
  public void changed(Property property, Context context)
  {
    // Changes made under fallbackContext are the appId clears done by map for rejected duplicates;
    // returning here keeps such a clear from being handled as a new edit.
    if (!isRunning() || (context == CloudUtilities.fallbackContext))
    {
      return;
    }
    
    // Example: the mapping in slot m1 changes appId from x to y; m1 -> x is found, both entries
    // for x are dropped, and map then registers m1 -> y and y -> that mapping.
    String oldAppId = byProperty.get(property);
    if (oldAppId != null)
    {
      unmap(property, oldAppId);
    }
    BValue value = get(property);
    if (value instanceof BAbstractTrustMapping)
    {
      map(property, (BAbstractTrustMapping) value);
    }
  }
  
  public void added(Property property, Context context)
  {
    if (!isRunning()) { return; }
    BValue value = get(property);
    if (value instanceof BAbstractTrustMapping)
    {
      map(property, (BAbstractTrustMapping) value);
    }
  }
  
  public void removed(Property property, BValue oldValue, Context context)
  {
    if (!isRunning()) { return; }
    BValue value = oldValue;
    if (value instanceof BAbstractTrustMapping)
    {
      // Uses the removed value's appId; a rejected duplicate has an empty appId by then, so unmap
      // skips it and the first owner stays indexed.
      unmap(property, ((BAbstractTrustMapping) value).getAppId());
    }
  }
  
  private void map(Property property, BAbstractTrustMapping entry)
  {
    // A mapping with an empty appId is left out of both maps, which is how a cleared duplicate
    // stays out of use.
    if (property != null && entry != null &&
      !entry.getAppId().isEmpty())
    {
      String appId = entry.getAppId();
      BAbstractTrustMapping existing = byAppId.get(appId);
      if (existing == null)
      {
        byProperty.put(property, entry.getAppId());
        byAppId.put(entry.getAppId(), entry);
      } 
      else
      {
        // Example: m1 already holds appId x and m2 arrives with x; byAppId keeps x -> m1's
        // mapping, and m2's appId is set to an empty string under fallbackContext.
        log.warning(() -> String.format("Duplicate trust mapping of appId %s from %s to %s rejected", 
          appId, existing, entry));
        entry.set(BAbstractTrustMapping.appId, BString.make(""), CloudUtilities.fallbackContext);
      }
    }
  }
  
  private void unmap(Property property, String appId)
  {
    if (property != null && !appId.isEmpty())
    {
      byProperty.remove(property);
      byAppId.remove(appId);
    }
  }
  
  public void spy(SpyWriter out)
    throws Exception
  {
    super.spy(out);
    out.startProps();
    
    out.trTitle("CloudTrustManager", 2);

    out.startTable(true);
    out.trTitle("App Ids Mapped By Property", 2);
    out.w("<tr>").th("Trust Mapping Property").th("App Id").w("</tr>\n");
    byProperty.forEach(out::tr);
    out.endTable();

    out.startTable(true);
    out.trTitle("App Id Mappings", 2);
    out.w("<tr>").th("App Id").th("Trust Mapping").w("</tr>\n");
    byAppId.forEach((key, value) -> out.tr(key, spyString(value)));
    out.endTable();

    out.endProps();
  }
    
  /**
   * An entry whose key resolver is null is shown as disabled, otherwise its audience, issuer and
   * resolver text are listed; getKeyResolver runs for each entry shown, so a certificate mapping
   * repeats its trust store lookup on every render.
   */
  private static String spyString(BAbstractTrustMapping entry)
  {
    if (entry == null)
    {
      return NULL_MAPPING;
    }
    else if (entry.getKeyResolver() == null)
    {
      return TRUST_MAPPING_DISABLED;
    }
    else
    {
      StringBuilder builder = new StringBuilder();
      builder.append("expectedJwtAudience:")
             .append(entry.getExpectedJwtAudience())
             .append("; expectedJwtIssuer:")
             .append(entry.getExpectedJwtIssuer())
             .append("; keyResolver:")
             .append(entry.getKeyResolver());
      return builder.toString();
    }
  }

  private Map<Property, String> byProperty = new HashMap<>();
  private Map<String, BAbstractTrustMapping> byAppId = new HashMap<>();
  
  private static final String TRUST_MAPPING_DISABLED = "Trust mapping disabled";
  private static final String NULL_MAPPING = "NULL";
  
  private static final Logger log = Logger.getLogger("ncloud.security");
}
