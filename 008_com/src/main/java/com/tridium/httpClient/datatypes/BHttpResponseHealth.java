package com.tridium.httpClient.datatypes;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.comm.transport.BAbstractHttpTransport;
import com.tridium.httpClient.util.BHttpClientMetrics;
import com.tridium.httpClient.util.BIHttpConsumer;
import com.tridium.httpClient.util.BMetrics;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.HttpConsumable;
import com.tridium.httpClient.util.ParentLegal;
import com.tridium.util.PrefixLogUtil;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHttpResponseHealth is used to indicate the health of the communication to the client.
 *
 */
@NiagaraType
@NiagaraProperties
({
   // Every property except metrics shares the same flag set; metrics differs only in the lowest
   // bits, so changing one group's flags should be done deliberately rather than by copying.
   @NiagaraProperty(
     name = "status",
     type = "BStatus",
     defaultValue = "BStatus.stale",
     flags = 65603
   ),
   @NiagaraProperty(
     name = "lastUpdate",
     type = "BAbsTime",
     defaultValue = "BAbsTime.DEFAULT",
     flags = 65603
   ),
   @NiagaraProperty(
     name = "lastResponse",
     type = "BString",
     defaultValue = "BString.DEFAULT",
     flags = 65603
   ),
   @NiagaraProperty(
     name = "lastResponseCode",
     type = "int",
     defaultValue = "BHttpResponseHealth.UNKNOWN_RESPONSE_CODE",
     flags = 65603
   ),
   @NiagaraProperty(
     name = "faultCause",
     type = "BString",
     defaultValue = "BString.DEFAULT",
     flags = 65603
   ),
   @NiagaraProperty(
     name = "metrics",
     type = "BMetrics",
     defaultValue = "new BHttpClientMetrics()",
     flags = 65601
   )
})
@NiagaraAction(
  name = "reset"
)
public class BHttpResponseHealth
  extends BComponent
  implements BIHttpConsumer
{
////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(65603, BStatus.stale,null);

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status,v,null); }

////////////////////////////////////////////////////////////////
// Property "lastUpdate"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code lastUpdate} property.
   * @see #getLastUpdate
   * @see #setLastUpdate
   */
  public static final Property lastUpdate = newProperty(65603, BAbsTime.DEFAULT,null);

  /**
   * Get the {@code lastUpdate} property.
   * @see #lastUpdate
   */
  public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }

  /**
   * Set the {@code lastUpdate} property.
   * @see #lastUpdate
   */
  public void setLastUpdate(BAbsTime v) { set(lastUpdate,v,null); }

////////////////////////////////////////////////////////////////
// Property "lastResponse"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code lastResponse} property.
   * @see #getLastResponse
   * @see #setLastResponse
   */
  public static final Property lastResponse = newProperty(65603, BString.DEFAULT,null);

  /**
   * Get the {@code lastResponse} property.
   * @see #lastResponse
   */
  public String getLastResponse() { return getString(lastResponse); }

  /**
   * Set the {@code lastResponse} property.
   * @see #lastResponse
   */
  public void setLastResponse(String v) { setString(lastResponse,v,null); }

////////////////////////////////////////////////////////////////
// Property "lastResponseCode"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code lastResponseCode} property.
   * @see #getLastResponseCode
   * @see #setLastResponseCode
   */
  public static final Property lastResponseCode = newProperty(65603, BHttpResponseHealth.UNKNOWN_RESPONSE_CODE,null);

  /**
   * Get the {@code lastResponseCode} property.
   * @see #lastResponseCode
   */
  public int getLastResponseCode() { return getInt(lastResponseCode); }

  /**
   * Set the {@code lastResponseCode} property.
   * @see #lastResponseCode
   */
  public void setLastResponseCode(int v) { setInt(lastResponseCode,v,null); }

////////////////////////////////////////////////////////////////
// Property "faultCause"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(65603, BString.DEFAULT,null);

  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause,v,null); }

////////////////////////////////////////////////////////////////
// Property "metrics"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code metrics} property.
   * @see #getMetrics
   * @see #setMetrics
   */
  public static final Property metrics = newProperty(65601, new BHttpClientMetrics(),null);

  /**
   * Get the {@code metrics} property.
   * @see #metrics
   */
  public BMetrics getMetrics() { return (BMetrics)get(metrics); }

  /**
   * Set the {@code metrics} property.
   * @see #metrics
   */
  public void setMetrics(BMetrics v) { set(metrics,v,null); }

////////////////////////////////////////////////////////////////
// Action "reset"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code reset} action.
   * @see #reset()
   */
  public static final Action reset = newAction(0,null);

  /**
   * Invoke the {@code reset} action.
   * @see #reset
   */
  public void reset() { invoke(reset,null,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // TYPE is loaded after the property slots above, so all slots declared before this line are
  // registered with the type.
  public static final Type TYPE = Sys.loadType(BHttpResponseHealth.class);

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final int UNKNOWN_RESPONSE_CODE = -1;

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private HttpCommResponse lastCommResponse;

////////////////////////////////////////////////////////////////
// BHttpResponseHealth
////////////////////////////////////////////////////////////////
  public void doReset() {
    // Each field is restored from its own slot default, so changing a default in the annotations
    // also changes what reset produces.
    setLastUpdate((BAbsTime) lastUpdate.getDefaultValue());
    // Setting the code fires changed(), which rewrites lastResponse and status from the code; the
    // lines after it then put status and lastResponse back to their defaults.
    setLastResponseCode(UNKNOWN_RESPONSE_CODE);
    setStatus((BStatus) status.getDefaultValue());
    setLastResponse(lastResponse.getDefaultValue().toString());
    setFaultCause(faultCause.getDefaultValue().toString());
    // Dropping the cached response means getLastCommResponse returns null until the next response
    // is consumed.
    lastCommResponse = null;
  }

  // Any change to lastResponseCode, whether from a response, a reset or a manual edit, recomputes
  // lastResponse and status here.
  @Override
  public void changed(Property prop, Context cx)
  {
    // The superclass runs first so its own change handling is not skipped by the branch below.
    super.changed(prop, cx);

    if (prop.equals(lastResponseCode))
    {
      // The phrase comes from the code alone; with UNKNOWN_RESPONSE_CODE (-1) it is whatever
      // HttpClientUtils maps -1 to.
      int code = getLastResponseCode();
      setLastResponse(HttpClientUtils.getReasonPhrase(code));

      // Update status
      boolean canReceive = HttpCommResponse.isSuccessResponse(code) || HttpCommResponse.isWebSocketUpgrade(code);
      // A WebSocket upgrade counts as healthy alongside success codes, so an open socket is not
      // reported as a fault.
      setStatus(canReceive ? BStatus.ok : BStatus.fault);
    }
  }

  // Narrows the metrics slot to the HTTP-specific metrics view via as() instead of a direct cast.
  public BHttpClientMetrics getHttpMetrics()
  {
    return (BHttpClientMetrics)getMetrics().as(BHttpClientMetrics.class);
  }

////////////////////////////////////////////////////////////////
// BIHttpConsumer
////////////////////////////////////////////////////////////////

  @Override
  public void consume(HttpConsumable consumable)
  {
    // Only HTTP responses affect health; every other consumable is ignored without error.
    if (consumable instanceof HttpCommResponse)
    {
      updateHealth((HttpCommResponse)consumable);
    }
  }

  // Records one response: first the code, which drives changed(), then the status and fault taken
  // from the response itself.
  public void updateHealth(HttpCommResponse response)
  {
    // The response is kept before any setter runs, so listeners triggered by those setters can
    // already see it.
    lastCommResponse = response;
    // This also sets status from the code alone; line 318 then overrides it with the response's
    // own isGood result.
    setLastResponseCode(response.getResponseCode());

    // The guard skips building the header log lambdas entirely when FINE logging is off.
    if (BAbstractHttpTransport.TRANSPORT_LOG.isLoggable(Level.FINE))
    {
      // %1.50s caps the logged body at 50 characters, so large bodies do not flood the transport
      // log.
      PrefixLogUtil.logWithPrefix(BAbstractHttpTransport.TRANSPORT_LOG, Level.FINE, () ->
        String.format("Received response code [%s] response [%1.50s]",
        response.getResponseCode(), response.getBody()), this);
      response.getHeaders().forEach((k, v) -> PrefixLogUtil.logWithPrefix(BAbstractHttpTransport.TRANSPORT_LOG, Level.FINE, () ->
        String.format("Received response header [%s]:[%s]", k, v), this));
    }

    // Final status comes from isGood, not the code, so a 2xx response with a fault still ends as
    // fault.
    updateHealth(response.isGood() ? BStatus.ok : BStatus.fault, response.getFault(), response.getException());

  }

  // Sets status, fault text and timestamp together; the fault may be null and is stored as given.
  public void updateHealth(BStatus status, String fault, Exception exception)
  {
    setStatus(status);

    // With no exception the fault string is stored unchanged.
    if (exception != null)
    {
      fault = HttpClientUtils.updateFaultWithException(fault, exception);
    }
    setFaultCause(fault);
    // Timestamp is set last, after status and fault, so lastUpdate marks the moment both were
    // final.
    setLastUpdate(BAbsTime.now());
  }

  // Marks the link healthy without touching lastResponseCode or lastResponse, which keep their
  // previous values.
  public void clearFault()
  {
    setFaultCause("");
    setStatus(BStatus.ok);
    setLastUpdate(BAbsTime.now());
  }

  // Null before the first response and after reset.
  public HttpCommResponse getLastCommResponse()
  {
    return lastCommResponse;
  }

  // May only be placed under an HTTP comm client.
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return ParentLegal.is(this, parent, BIHttpCommClient.TYPE);
  }

  // Standard monitor icon for the health component.
  @Override
  public BIcon getIcon()
  {
    return BIcon.std("monitor.png");
  }
}
