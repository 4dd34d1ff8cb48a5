package com.tridium.httpClient.driver.point;

import com.tridium.driver.util.DrUtil;
import com.tridium.httpClient.BHttpClientService;
import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.BIHttpCommClientTransport;
import com.tridium.httpClient.comm.client.BIHttpCommClientWrite;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.datatypes.BHttpResponseHealth;
import com.tridium.httpClient.datatypes.BHttpTuningPolicy;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.options.BHttpParameters;
import com.tridium.httpClient.datatypes.options.BMultiAddOptions;
import com.tridium.httpClient.datatypes.payload.BRequestBody;
import com.tridium.httpClient.datatypes.payload.BSlotSource;
import com.tridium.httpClient.driver.BHttpClientDevice;
import com.tridium.httpClient.driver.BHttpClientNetwork;
import com.tridium.httpClient.util.HttpClientRegister;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.MultiAddUtil;
import com.tridium.httpClient.util.ParentLegal;
import com.tridium.ndriver.point.BNProxyExt;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.util.PrefixLogUtil;

import java.util.logging.Level;

import javax.baja.control.BStringPoint;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.httpClient.datatypes.BHttpRequestMethod;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * This class is responsible for making HTTP commands,
 * that results in a string response, parsed back to the (parent) point.
 *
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
    defaultValue = "new BHttpHeaders()",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  @NiagaraProperty(
    name = "parameters",
    type = "BHttpParameters",
    defaultValue = "new BHttpParameters()",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  @NiagaraProperty(
    name = "requestBody",
    type = "BRequestBody",
    defaultValue = "new BRequestBody()",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  @NiagaraProperty(
    name = "conversion",
    type = "BProxyConversion",
    defaultValue = "BDefaultProxyConversion.DEFAULT",
    flags = 4,
    override = true
  ),
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),
    override = true
  ),
  @NiagaraProperty(
    name = "tuningPolicyName",
    type = "String",
    defaultValue = "defaultPolicy",
    override = true,
    facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),
      @Facet(name = "BFacets.FIELD_EDITOR", value = "\"driver:TuningPolicyNameFE\""),
      @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "\"driver:TuningPolicyEditor\""),
    }
  ),
  @NiagaraProperty(
    name = "pollFrequency",
    type = "BPollFrequency",
    defaultValue = "BPollFrequency.normal",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.DEFAULT",
    flags = 65603,
    override = true,
    facets = @Facet("SfUtil.incl(SfUtil.MGR_UNSEEN)")
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "send",
    flags = 16
  ),
  @NiagaraAction(
    name = "clearLastResult"
  ),
  @NiagaraAction(
    name = "addMore",
    parameterType = "BMultiAddOptions",
    defaultValue = "new BMultiAddOptions(\"httpClient:HttpProxyExt\")"
  )
})
public class BHttpClientProxyExt
  extends BNProxyExt
  implements BINPollable, BIHttpCommClient, BIHttpCommClientWrite
{
  /*+ ------------------------------------------------------------
    |  BEGIN AUTO GENERATED SECTION -- DO NOT EDIT ANY CODE HERE  |
    ------------------------------------------------------------ */

  //region Property "health"
  
  /**
   * Slot for the {@code health} property.
   * @see #getHealth
   * @see #setHealth
   */
  public static final Property health = newProperty(0, new BHttpResponseHealth(), null);
  
  /**
   * Get the {@code health} property.
   * @see #health
   */
  @Override
  public BHttpResponseHealth getHealth() { return (BHttpResponseHealth)get(health); }
  
  /**
   * Set the {@code health} property.
   * @see #health
   */
  @Override
  public void setHealth(BHttpResponseHealth v) { set(health, v, null); }
  
  //endregion Property "health"

  //region Property "address"
  
  /**
   * Slot for the {@code address} property.
   * @see #getAddress
   * @see #setAddress
   */
  public static final Property address = newProperty(0, new BHttpAddress(), SfUtil.incl("ed"));
  
  /**
   * Get the {@code address} property.
   * @see #address
   */
  @Override
  public BHttpAddress getAddress() { return (BHttpAddress)get(address); }
  
  /**
   * Set the {@code address} property.
   * @see #address
   */
  @Override
  public void setAddress(BHttpAddress v) { set(address, v, null); }
  
  //endregion Property "address"

  //region Property "method"
  
  /**
   * Slot for the {@code method} property.
   * @see #getMethod
   * @see #setMethod
   */
  public static final Property method = newProperty(0, BHttpRequestMethod.DEFAULT, SfUtil.incl("ed"));
  
  /**
   * Get the {@code method} property.
   * @see #method
   */
  @Override
  public BHttpRequestMethod getMethod() { return (BHttpRequestMethod)get(method); }
  
  /**
   * Set the {@code method} property.
   * @see #method
   */
  @Override
  public void setMethod(BHttpRequestMethod v) { set(method, v, null); }
  
  //endregion Property "method"

  //region Property "headers"
  
  /**
   * Slot for the {@code headers} property.
   * @see #getHeaders
   * @see #setHeaders
   */
  public static final Property headers = newProperty(0, new BHttpHeaders(), SfUtil.incl("ed"));
  
  /**
   * Get the {@code headers} property.
   * @see #headers
   */
  @Override
  public BHttpHeaders getHeaders() { return (BHttpHeaders)get(headers); }
  
  /**
   * Set the {@code headers} property.
   * @see #headers
   */
  @Override
  public void setHeaders(BHttpHeaders v) { set(headers, v, null); }
  
  //endregion Property "headers"

  //region Property "parameters"
  
  /**
   * Slot for the {@code parameters} property.
   * @see #getParameters
   * @see #setParameters
   */
  public static final Property parameters = newProperty(0, new BHttpParameters(), SfUtil.incl("ed"));
  
  /**
   * Get the {@code parameters} property.
   * @see #parameters
   */
  @Override
  public BHttpParameters getParameters() { return (BHttpParameters)get(parameters); }
  
  /**
   * Set the {@code parameters} property.
   * @see #parameters
   */
  @Override
  public void setParameters(BHttpParameters v) { set(parameters, v, null); }
  
  //endregion Property "parameters"

  //region Property "requestBody"
  
  /**
   * Slot for the {@code requestBody} property.
   * @see #getRequestBody
   * @see #setRequestBody
   */
  public static final Property requestBody = newProperty(0, new BRequestBody(), SfUtil.incl("ed"));
  
  /**
   * Get the {@code requestBody} property.
   * @see #requestBody
   */
  @Override
  public BRequestBody getRequestBody() { return (BRequestBody)get(requestBody); }
  
  /**
   * Set the {@code requestBody} property.
   * @see #requestBody
   */
  public void setRequestBody(BRequestBody v) { set(requestBody, v, null); }
  
  //endregion Property "requestBody"

  //region Property "conversion"
  
  /**
   * Slot for the {@code conversion} property.
   * @see #getConversion
   * @see #setConversion
   */
  public static final Property conversion = newProperty(4, BDefaultProxyConversion.DEFAULT, null);
  
  //endregion Property "conversion"

  //region Property "enabled"
  
  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, SfUtil.incl("ed"));
  
  //endregion Property "enabled"

  //region Property "tuningPolicyName"
  
  /**
   * Slot for the {@code tuningPolicyName} property.
   * Name of this object's tuning policy.  The tuning policy
   * sets parameters that control its network timing (how
   * often it's checked and for how long).
   * @see #getTuningPolicyName
   * @see #setTuningPolicyName
   */
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", BFacets.make(BFacets.make(SfUtil.incl("ed"), BFacets.make("fieldEditor", "driver:TuningPolicyNameFE")), BFacets.make("uxFieldEditor", "driver:TuningPolicyEditor")));
  
  //endregion Property "tuningPolicyName"

  //region Property "pollFrequency"
  
  /**
   * Slot for the {@code pollFrequency} property.
   * How frequently the point manager executes a poll cycle.
   * @see #getPollFrequency
   * @see #setPollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, SfUtil.incl("ed"));
  
  /**
   * Get the {@code pollFrequency} property.
   * How frequently the point manager executes a poll cycle.
   * @see #pollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  
  /**
   * Set the {@code pollFrequency} property.
   * How frequently the point manager executes a poll cycle.
   * @see #pollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }
  
  //endregion Property "pollFrequency"

  //region Property "status"
  
  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(65603, BStatus.DEFAULT, SfUtil.incl("un"));
  
  //endregion Property "status"

  //region Action "send"
  
  /**
   * Slot for the {@code send} action.
   * @see #send()
   */
  public static final Action send = newAction(16, null);
  
  /**
   * Invoke the {@code send} action.
   * @see #send
   */
  @Override
  public void send() { invoke(send, null, null); }
  
  //endregion Action "send"

  //region Action "clearLastResult"
  
  /**
   * Slot for the {@code clearLastResult} action.
   * @see #clearLastResult()
   */
  public static final Action clearLastResult = newAction(0, null);
  
  /**
   * Invoke the {@code clearLastResult} action.
   * @see #clearLastResult
   */
  public void clearLastResult() { invoke(clearLastResult, null, null); }
  
  //endregion Action "clearLastResult"

  //region Action "addMore"
  
  /**
   * Slot for the {@code addMore} action.
   * @see #addMore(BMultiAddOptions parameter)
   */
  public static final Action addMore = newAction(0, new BMultiAddOptions( "httpClient:HttpProxyExt" ), null);
  
  /**
   * Invoke the {@code addMore} action.
   * @see #addMore
   */
  public void addMore(BMultiAddOptions parameter) { invoke(addMore, parameter, null); }
  
  //endregion Action "addMore"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpClientProxyExt.class);

  //endregion Type

  //region Accessors

  public final BHttpClientPointDeviceExt getHttpPointDeviceExt()
  {
    return (BHttpClientPointDeviceExt)getDeviceExt();
  }

  @Override
  public final BHttpTuningPolicy getHttpTuningPolicy()
  {
    return (BHttpTuningPolicy) getTuningPolicy();
  }

  @Override
  public Type getDeviceExtType()
  {
    return BHttpClientPointDeviceExt.TYPE;
  }

  public final BHttpClientNetwork getHttpNetwork()
  {
    return (BHttpClientNetwork)getNetwork();
  }

  public final BHttpClientDevice getHttpDevice() {
    return (BHttpClientDevice)DrUtil.getParent(this, BHttpClientDevice.TYPE);
  }
  //endregion accessors

  /*+ ------------------------------------------------------------
    |  END AUTO GENERATED SECTION -- DO NOT EDIT ANY CODE ABOVE   |
    ------------------------------------------------------------ */

  public void readSubscribed(Context cx)
  {
    synchronized(subscribeLock)
    {
      getHttpNetwork().getPollScheduler().subscribe(this);
    }
    send();
  }

  public void readUnsubscribed(Context cx)
  {
    synchronized(subscribeLock)
    {
      getHttpNetwork().getPollScheduler().unsubscribe(this);
    }
  }

  public boolean write(Context cx)
  {
    if (getParentPoint().isWritablePoint()) {

      if (getWriteValue().getStatus().isNull()) {
        return false;
      }

      final String writeMe = String.valueOf(getWriteValue().getValueValue());
      if (getPayloadSource() instanceof BSlotSource) {
        ((BSlotSource) getPayloadSource().as(BSlotSource.class)).setData(writeMe);
        writeRequested();
        return true;
      } else {
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER,Level.WARNING,
          () -> "Payload source not supported for writable point: " + getParentPoint().getName(), this);
      }
    } else {
      PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER,Level.WARNING,
        () -> "Write not possible for point " + getParentPoint().getName(), this);
    }

    return false;
  }

  public BReadWriteMode getMode()
  {
    return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }

  @Override
  public String sendSync()
  {
    doSend(null);

    return getLastResponseBody();
  }

  @Override
  public final boolean isDriverBasedClient()
  {
     return true;
  }

  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
      return BHttpClientService.post(this, action, argument, cx);
  }

  @Override
  public void doPoll()
  {
    doSend(null);
  }

  public final void doSend(Context cx)
  {
    if (isRunning()
      && !isFatalFault()
      && BHttpClientService.permittedByService(this, cx)
      && isReallyEnabled()
      && !isFaultFound())
    {
      try
      {
        BIHttpCommClientTransport parentDevice = getHttpDevice();
        if (parentDevice == null)
        {
          readFail(HttpClientUtils.LEX.get("err.http.no.device"));
        }
        else
        {
          PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER,Level.FINE,"proxy poll",BHttpClientProxyExt.this);
          HttpCommResponse response = parentDevice.send(this, this);
          if (response.isGood())
          {
            readOk(new BStatusString(response.getBody()));
          }
          else
          {
            readFail(getHealth().getFaultCause());
          }
        }
      }
      catch(Exception e)
      {
        readFail(e.getLocalizedMessage());
      }
    }
  }

  public void doClearLastResult()
  {
    getHealth().reset();
    readOk(new BStatusString());
  }

  public void doAddMore(BMultiAddOptions options)
  {
    MultiAddUtil.addMulti(this, options);
  }

  @Override
  public void writeRequested()
  {
    send();
  }

  @Override
  public void changed(Property property, Context context)
  {
    if (isRunning())
    {
      if (property.equals(enabled) && getTuningPolicy().getWriteOnEnabled() && shouldSend())
      {
        send();
      }
      if (property.equals(address))
      {
        HttpClientUtils.auditAddressChange(getAddress(), context);
      }
    }
  }

  private boolean shouldSend()
  {
    return isRunning() && getEnabled() && getAddress().isConfigured();
  }

  public void started()
  {
    readReset();
    if (Sys.isStation())
    {
      HttpClientRegister.registerClient(this);
      if(!isFatalFault() && getTuningPolicy().getWriteOnStart() && shouldSend())
      {
        send();
      }
    }
  }

  public void stopped()
  {
    if (Sys.isStation())
    {
      HttpClientRegister.unregisterClient(this);
    }
  }

  /**
   * Is the parent object a legal container for this component?
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return ParentLegal.is(this, parent, BStringPoint.TYPE);
  }

  @Override
  public BValue getActionParameterDefault(Action action)
  {
    if (action.equals(addMore))
    {
      return new BMultiAddOptions(this, true);
    }
    return super.getActionParameterDefault(action);
  }

  private boolean isReallyEnabled()
  {
    return getNetwork().getEnabled()
            && getDevice().getEnabled()
            && getEnabled();
  }

  private boolean isFaultFound()
  {
    return getNetwork().isFatalFault()
            || getDevice().isFatalFault()
            || isFatalFault();
  }

  @Override
  public String identifierForLogs()
  {
    return getParentPoint().getName();
  }

  //region Private
  private final Object subscribeLock = new Object();

  //endregion Private
}
