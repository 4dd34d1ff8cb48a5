/*
 * Holds the chosen authentication type as a type spec, together with a config instance of that
 * type, and keeps the two in step. On start, and whenever either property changes while running,
 * checkAuthenticator replaces config with a fresh instance if the types differ. The component may
 * only be placed under a BIHttpCommClient. The scheme classes' static builders call
 * checkAuthenticator directly, before the component runs.
 */
package com.tridium.httpClient.datatypes.auth;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.util.ParentLegal;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Chooses and Stores an Authentication Strategy
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "authType",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.make(\"httpClient:NoHttpAuth\")",
    facets = {
      @Facet(name = "BFacets.TARGET_TYPE", value = "BString.make(\"httpClient:AbstractHttpAuth\")"),
      @Facet("SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
    }
  ),
  @NiagaraProperty(
    name = "config",
    type = "BAbstractHttpAuth",
    defaultValue = "new BNoHttpAuth()"
  )
})
public class BHttpAuthenticator
  extends BComponent
{
  //region Properties
  public static final Property authType = newProperty(0,
    BTypeSpec.make("httpClient:NoHttpAuth"),
    BFacets.make(
      BFacets.make("targetType", BString.make("httpClient:AbstractHttpAuth")),
      SfUtil.incl("ed.un")
    )
  );

  public BTypeSpec getAuthType() { return (BTypeSpec) get(authType); }

  public void setAuthType(BTypeSpec v) { set(authType, v, null); }

  public static final Property config = newProperty(0, new BNoHttpAuth(), null);

  public BAbstractHttpAuth getConfig() { return (BAbstractHttpAuth) get(config); }

  public void setConfig(BAbstractHttpAuth v) { set(config, v, null); }
  //endregion Properties

  //region Type
  @Override
  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BHttpAuthenticator.class);
  //endregion Type

  @Override
  public void started() throws Exception
  {
    // Makes sure a config of the chosen type exists once the component is running.
    if(isRunning())
    {
      checkAuthenticator();
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    if(!isRunning())
    {
      return;
    }
    // If the setConfig inside checkAuthenticator brings control back here, the repeated check
    // finds matching types and does nothing, so at most one replacement happens per change.
    if(property.equals(authType) || property.equals(config))
    {
      checkAuthenticator();
    }
  }

  public void checkAuthenticator()
  {
    // Compares the resolved type of authType with the config's actual type. A mismatch, for
    // example authType naming BasicHttpAuth while config is still the default BNoHttpAuth,
    // discards the old config and creates a new instance with default values.
    if(!getAuthType().getResolvedType().equals(getConfig().getType()))
    {
      setConfig((BAbstractHttpAuth) getAuthType().getInstance());
    }
  }

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return ParentLegal.is(this, parent, BIHttpCommClient.TYPE);
  }

  @Override
  public BIcon getIcon()
  {
    return BIcon.std("keys.png");
  }
}
