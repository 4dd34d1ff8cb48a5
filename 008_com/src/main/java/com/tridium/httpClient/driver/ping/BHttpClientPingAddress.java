/*
 * Lets an HTTP client device's ping target be configured as a component: it holds the request
 * settings (address, method, headers, parameters, body) and a health record, and hands every send
 * to the parent device's ping. While running in a station it is registered with HttpClientRegister
 * on start and unregistered on stop. Tuning comes from the default policy of the device's network,
 * and methods that need the parent device throw when none can be found.
 */
package com.tridium.httpClient.driver.ping;

import com.tridium.httpClient.BHttpClientService;
import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.BIHttpCommClientWrite;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.BHttpResponseHealth;
import com.tridium.httpClient.datatypes.BHttpTuningPolicy;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.options.BHttpParameters;
import com.tridium.httpClient.datatypes.payload.BRequestBody;
import com.tridium.httpClient.driver.BHttpClientDevice;
import com.tridium.httpClient.driver.BHttpClientNetwork;
import com.tridium.httpClient.util.HttpClientRegister;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.ParentLegal;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.driver.BDevice;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.httpClient.datatypes.BHttpRequestMethod;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * BHttpClientPingAddress provides an HTTP device ping.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "health",
    type = "BHttpResponseHealth",
    defaultValue = "new BHttpResponseHealth()"
  ),
  @NiagaraProperty(
    name = "address",
    type = "BHttpAddress",
    defaultValue = "new BHttpAddress()",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  @NiagaraProperty(
    name = "method",
    type = "BHttpRequestMethod",
    defaultValue = "BHttpRequestMethod.DEFAULT",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  @NiagaraProperty(
    name = "headers",
    type = "BHttpHeaders",
    defaultValue = "new BHttpHeaders()"
  ),
  @NiagaraProperty(
    name = "parameters",
    type = "BHttpParameters",
    defaultValue = "new BHttpParameters()"
  ),
  @NiagaraProperty(
    name = "requestBody",
    type = "BRequestBody",
    defaultValue = "new BRequestBody()"
  )
})
public class BHttpClientPingAddress
  extends BComponent
  implements BIHttpCommClient, BIHttpCommClientWrite
{

  public BHttpResponseHealth getHealth() {
    return (BHttpResponseHealth) get(health);
  }

  public void setHealth(BHttpResponseHealth v) {
    set(health, v, null);
  }

  public BHttpAddress getAddress() {
    return (BHttpAddress) get(address);
  }

  public void setAddress(BHttpAddress v) {
    set(address, v, null);
  }

  public BHttpRequestMethod getMethod() {
    return (BHttpRequestMethod) get(method);
  }

  public void setMethod(BHttpRequestMethod v) {
    set(method, v, null);
  }

  public BHttpHeaders getHeaders() {
    return (BHttpHeaders) get(headers);
  }

  public void setHeaders(BHttpHeaders v) {
    set(headers, v, null);
  }

  public BHttpParameters getParameters() {
    return (BHttpParameters) get(parameters);
  }

  public void setParameters(BHttpParameters v) {
    set(parameters, v, null);
  }

  public BRequestBody getRequestBody() {
    return (BRequestBody) get(requestBody);
  }

  public void setRequestBody(BRequestBody v) {
    set(requestBody, v, null);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpClientPingAddress.class);

  public final static Property health =
    newProperty(0, new BHttpResponseHealth(), null);

  // Address and method carry the SfUtil.incl facet that the annotation gives as MGR_EDIT; health,
  // headers, parameters and requestBody have no facets.
  public final static Property address =
    newProperty(0, new BHttpAddress(), SfUtil.incl("ed"));

  public final static Property method =
    newProperty(0, BHttpRequestMethod.DEFAULT, SfUtil.incl("ed"));

  public final static Property headers =
    newProperty(0, new BHttpHeaders(), null);

  public final static Property parameters =
    newProperty(0, new BHttpParameters(), null);

  public final static Property requestBody =
    newProperty(0, new BRequestBody(), null);

  @Override
  public BHttpTuningPolicy getHttpTuningPolicy() {
    // Only a direct BHttpClientDevice parent with a non-null network yields a policy, and that is
    // the network's default policy cast to BHttpTuningPolicy; any other case falls through to the
    // exception below.
    if (getParent().getType().is(BHttpClientDevice.TYPE)) {
      BDevice device = getParentDevice();
      BHttpClientNetwork network = device.as(BHttpClientDevice.class).getHttpNetwork();
      if (network != null) {
        BTuningPolicyMap tuning = network.getTuningPolicies();
        return (BHttpTuningPolicy) tuning.getDefaultPolicy();
      }
    }
    throw new BajaRuntimeException("Device ping: cannot find network tuning policy");
  }

  @Override
  public void started() {
    // Registration is limited to the station runtime, and stopped applies the same test, so
    // register and unregister calls stay paired.
    if (Sys.isStation()) {
      HttpClientRegister.registerClient(this);
    }
  }

  @Override
  public void stopped() {
    if (Sys.isStation()) {
      HttpClientRegister.unregisterClient(this);
    }
  }

  @Override
  public void changed(Property property, Context context) {
    // Address changes are audited only while the component is running, so values set before start
    // are not audited.
    if (isRunning()) {
      if (property.equals(address)) {
        HttpClientUtils.auditAddressChange(getAddress(), context);
      }
    }
  }

  @Override
  public boolean isParentLegal(BComponent parent) {
    return ParentLegal.is(this, parent, BHttpClientDevice.TYPE);
  }

  @Override
  public void writeRequested() {
    // The ping is requested on the parent device rather than issued here; send delegates to this
    // method, so both follow the same path.
    getParentDevice().ping();
  }

  @Override
  public void send() {
    writeRequested();
  }

  @Override
  public String sendSync() throws Exception {
    // Unlike send, this calls doPing directly on the caller's thread, then returns the last
    // response body recorded for this client once doPing has returned.
    getParentDevice().doPing();
    return getLastResponseBody();
  }

  @Override
  public IFuture post(Action action, BValue argument, Context cx) {
      // Actions on this component are posted through BHttpClientService instead of being invoked
      // inline.
      return BHttpClientService.post(this, action, argument, cx);
  }

  @Override
  public final boolean isDriverBasedClient() {
    // Final and fixed at true, so subclasses cannot report this client as anything other than
    // driver-based.
    return true;
  }

  @Override
  public String identifierForLogs() {
    // The log label is the device name plus a suffix, e.g. a device named Meter1 gives
    // "Meter1-ping"; without a parent device this throws.
    return getParentDevice().getName() + "-ping";
  }

  private BDevice getParentDevice() {
    // A null result from the lookup becomes an IllegalArgumentException, so pinging, sendSync and
    // log naming all fail when the ping address is not under an HTTP client device.
    BDevice device = (BDevice) HttpClientUtils.getParent(this, BHttpClientDevice.class);
    if (device != null)
    {
      return device;
    }
    throw new IllegalArgumentException("No parent device found for ping address");
  }

  @Override
  public BIcon getIcon() { return ICON; }
  private static final BIcon ICON = BIcon.std("gears.png");

}
