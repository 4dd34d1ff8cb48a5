package com.tridium.saml.idp;

import java.util.Arrays;
import java.util.UUID;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * Service providers (its BStationServiceProvider children) that trust the identity provider for
 * the users who are members. It is reached under its unique id.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "uniqueId", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "members", type = "String", defaultValue = "")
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

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCircleOfTrust.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** The id, made on the first call when none is set yet. */
  public UUID getUniqueId()
  {
    if (getString(uniqueId).isEmpty()) setUniqueId(UUID.randomUUID().toString());
    return UUID.fromString(getString(uniqueId));
  }

  public boolean isUserMember(BUser user)
  {
    return Arrays.asList(getMembers().split("\\s*,\\s*")).contains(user.getUsername());
  }

  /** The URL service providers send authentication requests to, by the HTTP redirect binding. */
  public String getHttpRedirectEndpoint()
  {
    return ((BSAMLIdPService)getParent()).getIdpBaseURL() + "/saml/idp/auth/httpredirect/cot/" + getUniqueId();
  }
}
