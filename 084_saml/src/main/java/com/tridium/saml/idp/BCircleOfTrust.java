package com.tridium.saml.idp;

import java.util.Arrays;
import java.util.UUID;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BFolder;

/**
 * Service providers (the BStationServiceProvider children of its serviceProviders folder, one per
 * station by the station's name) that trust the identity provider for the users who are members.
 * It stands in the circleOfTrustFolder of the SAML IdP service and is reached under its unique id.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "uniqueId", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "members", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "httpRedirectEndpoint", type = "String", defaultValue = "", flags = Flags.READONLY | Flags.TRANSIENT),
  @NiagaraProperty(name = "serviceProviders", type = "BFolder", defaultValue = "new BFolder()")
})
public class BCircleOfTrust
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property uniqueId = newProperty(0, "", null);
  public void setUniqueId(String v) { setString(uniqueId, v, null); }

  /** The names of the member users, separated by commas. */
  public static final Property members = newProperty(0, "", null);
  public String getMembers() { return getString(members); }
  public void setMembers(String v) { setString(members, v, null); }

  /** The URL service providers send authentication requests to, by the HTTP redirect binding. */
  public static final Property httpRedirectEndpoint = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getHttpRedirectEndpoint() { return getString(httpRedirectEndpoint); }

  public static final Property serviceProviders = newProperty(0, new BFolder(), null);
  public BFolder getServiceProviders() { return (BFolder)get(serviceProviders); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCircleOfTrust.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** The id, made on the first call when none is set yet. */
  public UUID getUniqueId()
  {
    // The id is generated and stored on first read, so reading it may change the component.
    if (getString(uniqueId).isEmpty()) setUniqueId(UUID.randomUUID().toString());
    return UUID.fromString(getString(uniqueId));
  }

  public boolean isUserMember(BUser user)
  {
    // Splits on commas and the spaces around them, e.g. "alice , bob" gives [alice, bob]. Spaces
    // at the ends of the whole string stay, so " alice" does not match alice.
    return Arrays.asList(getMembers().split("\\s*,\\s*")).contains(user.getUsername());
  }

  @Override
  public void started() { updateHttpRedirectEndpoint(); }

  @Override
  public void changed(Property p, Context cx)
  {
    // Only the id moves the endpoint here; a new base URL comes in through the service's changed.
    if (p == uniqueId) updateHttpRedirectEndpoint();
  }

  /** The endpoint from the base URL of the service whose folder holds this circle, and the id. */
  void updateHttpRedirectEndpoint()
  {
    // Outside a folder of a BSAMLIdPService the base is empty, which leaves only the path.
    BComplex folder = getParent();
    BComplex service = folder == null ? null : folder.getParent();
    String base = service instanceof BSAMLIdPService ? ((BSAMLIdPService)service).getIdpBaseURL() : "";
    setString(httpRedirectEndpoint, base + "/saml/idp/auth/httpredirect/cot/" + getUniqueId(), null);
  }
}
