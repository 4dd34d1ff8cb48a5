/*
 * Holds the concrete transport that sends requests and keeps it in step with the configured
 * transport type. The transportType property names a type and comm holds the instance. When the
 * component starts, or when either property changes while it is running, checkTransport replaces
 * comm with a new instance of the named type if the two types differ. Senders synchronize on the
 * exposed send lock, so requests through one transport go out one at a time.
 */
package com.tridium.httpClient.comm.transport;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.transport.okHttp.BOkHttpTransport;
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

@NiagaraType
/**
 * This is a complex implicit subclass configuration which allows
 * us to do dynamic subclassing (IE choose which transport is contained by the parent object).
 */

@NiagaraProperties({
  @NiagaraProperty(
    name = "transportType",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.make(\"httpClient:OkHttpTransport\")",
    facets = {
      @Facet(name = "BFacets.TARGET_TYPE", value = "BString.make(\"httpClient:AbstractHttpTransport\")"),
      @Facet(value="SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)")
    }
  ),
  @NiagaraProperty(
    name = "comm",
    type = "BAbstractHttpTransport",
    defaultValue = "new BOkHttpTransport()"
  )
})
public class BHttpTransport
  extends BComponent {

  public BTypeSpec getTransportType() { return (BTypeSpec)get(transportType); }
  public void setTransportType(BTypeSpec v) { set(transportType,v,null); }
  // The targetType facet limits the choice to AbstractHttpTransport types.
  public static final Property transportType = newProperty(0, BTypeSpec.make("httpClient:OkHttpTransport"),
    BFacets.make(BFacets.make("targetType",BString.make("httpClient:AbstractHttpTransport")),SfUtil.incl(SfUtil.MGR_EDIT_UNSEEN)));

  public BAbstractHttpTransport getComm() { return (BAbstractHttpTransport)get(comm); }
  public void setComm(BAbstractHttpTransport v) { set(comm,v,null); }
  public static final Property comm = newProperty(0, new BOkHttpTransport(), null);

  //---------------------------------------------------------------
  // Class Access
  //---------------------------------------------------------------

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpTransport.class);

  //---------------------------------------------------------------
  // Methods
  //---------------------------------------------------------------

  public void started() {
    if (isRunning())
      checkTransport();
  }
  @Override
  public void changed(Property property, Context context) {
    if (!isRunning())
      return;
    // Setting comm inside checkTransport fires changed again for comm, and that second check finds
    // the types equal and stops.
    if (property.equals(transportType) || property.equals(comm))
    {
      checkTransport();
    }
  }
  public void checkTransport() {
    // If transportType names a different type than the current comm, a fresh instance of that type
    // replaces comm. When the types match, the existing comm and its state are kept.
    if (!getTransportType().getResolvedType().equals(getComm().getType()))
      setComm((BAbstractHttpTransport)getTransportType().getInstance());
  }

  public Object getSendLock() { return sendLock; }
  // This is a plain field rather than a property, so each transport instance has its own lock
  // object.
  private final Object sendLock = new Object();

  public boolean isParentLegal(BComponent parent) {
    return ParentLegal.is(this,parent,BIHttpCommClient.TYPE);
  }

  public BIcon getIcon() {
    return BIcon.std("planet.png");
  }


}
