package com.tridium.nc.point;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.driver.util.DrUtil;
import com.tridium.nc.BCloudDevice;
import com.tridium.nc.BNiagaraCloudNetwork;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.cmds.BCloudWriteInfo;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudPointData;
import com.tridium.nc.devices.sentience.history.HistorySample;
import com.tridium.nc.history.HistoryUtil;
import com.tridium.ndriver.point.BNProxyExt;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.util.CompUtil;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnitConversion;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;

/**
 * An exported point is a point which is controlled in the station,
 * but whose status is seen by the Niagara CloudDrivers algorithms.
 *
 */
@NiagaraType
@NiagaraProperty(name = "faultCause", type = "String", defaultValue = "", flags = 3, override = true, facets = @Facet("SfUtil.incl(SfUtil.MGR_UNSEEN)"))
/*
 The exported point to which this instance of BCloudProxyExt relates.
 */
@NiagaraProperty(name = "ordPath", type = "BOrd", defaultValue = "BOrd.DEFAULT", facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"))
/*
 Identifier of this point, built from this proxy ext.
 */
@NiagaraProperty(name = "pointId", type = "String", defaultValue = "", flags = 3, facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)"))
@NiagaraProperty(name = "cloudWriteValue", type = "BStatusValue", defaultValue = "new BStatusString(\"-\", BStatus.nullStatus)", flags = 5)
@NiagaraProperty(name = "tuningPolicyName", type = "String", defaultValue = "defaultPolicy", override = true, facets = {@Facet("SfUtil.incl(SfUtil.MGR_EDIT)"), @Facet("TUNING_POLICY_NAME_FACETS")})
@NiagaraProperty(name = "stationPointInput", type = "BPointInputs", defaultValue = "BPointInputs.DEFAULT", flags = 5)
@NiagaraProperty(name = "isCovActive", type = "boolean", defaultValue = "false", flags = 3, facets = {@Facet("SfUtil.incl()"), @Facet(name = "BFacets.TRUE_TEXT", value = "lexicon.getText(\"point.covActive\")"), @Facet(name = "BFacets.FALSE_TEXT", value = "lexicon.getText(\"point.covInactive\")")})
@NiagaraProperty(name = "lastSentToCloud", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = 65537, facets = @Facet("SfUtil.incl()"))
@NiagaraAction(name = "clearCloudCommand", flags = 4)
public class BCloudProxyExt extends BNProxyExt implements BIPollable
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  private static final Lexicon lexicon = Lexicon.make("nCloudDriver");

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(3, "", SfUtil.incl(SfUtil.MGR_UNSEEN));

  //endregion Property "faultCause"

  //region Property "ordPath"

  /**
   * Slot for the {@code ordPath} property.
   * The exported point to which this instance of BCloudProxyExt relates.
   * @see #getOrdPath
   * @see #setOrdPath
   */
  public static final Property ordPath = newProperty(0, BOrd.DEFAULT, SfUtil.incl(SfUtil.MGR_EDIT));

  /**
   * Get the {@code ordPath} property.
   * The exported point to which this instance of BCloudProxyExt relates.
   * @see #ordPath
   */
  public BOrd getOrdPath() { return (BOrd)get(ordPath); }

  /**
   * Set the {@code ordPath} property.
   * The exported point to which this instance of BCloudProxyExt relates.
   * @see #ordPath
   */
  public void setOrdPath(BOrd v) { set(ordPath, v, null); }

  //endregion Property "ordPath"

  //region Property "pointId"

  /**
   * Slot for the {@code pointId} property.
   * Identifier of this point, built from this proxy ext.
   * @see #getPointId
   * @see #setPointId
   */
  public static final Property pointId = newProperty(3, "", SfUtil.incl(SfUtil.MGR_EDIT_READONLY));

  /**
   * Get the {@code pointId} property.
   * Identifier of this point, built from this proxy ext.
   * @see #pointId
   */
  public String getPointId() { return getString(pointId); }

  /**
   * Set the {@code pointId} property.
   * Identifier of this point, built from this proxy ext.
   * @see #pointId
   */
  public void setPointId(String v) { setString(pointId, v, null); }

  //endregion Property "pointId"

  //region Property "cloudWriteValue"

  /**
   * Slot for the {@code cloudWriteValue} property.
   * @see #getCloudWriteValue
   * @see #setCloudWriteValue
   */
  public static final Property cloudWriteValue = newProperty(5, new BStatusString("-", BStatus.nullStatus), null);

  /**
   * Get the {@code cloudWriteValue} property.
   * @see #cloudWriteValue
   */
  public BStatusValue getCloudWriteValue() { return (BStatusValue)get(cloudWriteValue); }

  /**
   * Set the {@code cloudWriteValue} property.
   * @see #cloudWriteValue
   */
  public void setCloudWriteValue(BStatusValue v) { set(cloudWriteValue, v, null); }

  //endregion Property "cloudWriteValue"

  //region Property "tuningPolicyName"

  /**
   * Slot for the {@code tuningPolicyName} property.
   * @see #getTuningPolicyName
   * @see #setTuningPolicyName
   */
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", BFacets.make(SfUtil.incl(SfUtil.MGR_EDIT), TUNING_POLICY_NAME_FACETS));

  //endregion Property "tuningPolicyName"

  //region Property "stationPointInput"

  /**
   * Slot for the {@code stationPointInput} property.
   * @see #getStationPointInput
   * @see #setStationPointInput
   */
  public static final Property stationPointInput = newProperty(5, BPointInputs.DEFAULT, null);

  /**
   * Get the {@code stationPointInput} property.
   * @see #stationPointInput
   */
  public BPointInputs getStationPointInput() { return (BPointInputs)get(stationPointInput); }

  /**
   * Set the {@code stationPointInput} property.
   * @see #stationPointInput
   */
  public void setStationPointInput(BPointInputs v) { set(stationPointInput, v, null); }

  //endregion Property "stationPointInput"

  //region Property "isCovActive"

  /**
   * Slot for the {@code isCovActive} property.
   * @see #getIsCovActive
   * @see #setIsCovActive
   */
  public static final Property isCovActive = newProperty(3, false, BFacets.make(BFacets.make(SfUtil.incl(),BFacets.make("trueText",lexicon.getText("point.covActive"))),BFacets.make("falseText",lexicon.getText("point.covInactive"))));

  /**
   * Get the {@code isCovActive} property.
   * @see #isCovActive
   */
  public boolean getIsCovActive() { return getBoolean(isCovActive); }

  /**
   * Set the {@code isCovActive} property.
   * @see #isCovActive
   */
  public void setIsCovActive(boolean v) { setBoolean(isCovActive, v, null); }

  //endregion Property "isCovActive"

  //region Property "lastSentToCloud"

  /**
   * Slot for the {@code lastSentToCloud} property.
   * @see #getLastSentToCloud
   * @see #setLastSentToCloud
   */
  public static final Property lastSentToCloud = newProperty(65537, BAbsTime.NULL, SfUtil.incl());

  /**
   * Get the {@code lastSentToCloud} property.
   * @see #lastSentToCloud
   */
  public BAbsTime getLastSentToCloud() { return (BAbsTime)get(lastSentToCloud); }

  /**
   * Set the {@code lastSentToCloud} property.
   * @see #lastSentToCloud
   */
  public void setLastSentToCloud(BAbsTime v) { set(lastSentToCloud, v, null); }

  //endregion Property "lastSentToCloud"

  //region Action "clearCloudCommand"

  /**
   * Slot for the {@code clearCloudCommand} action.
   * @see #clearCloudCommand()
   */
  public static final Action clearCloudCommand = newAction(4, null);

  /**
   * Invoke the {@code clearCloudCommand} action.
   * @see #clearCloudCommand
   */
  public void clearCloudCommand() { invoke(clearCloudCommand, null, null); }

  //endregion Action "clearCloudCommand"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudProxyExt.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////


  private BControlPoint point;

  private BCloudWriteController writeController;


  /*
  Used to force an upload to the cloud.
   */
  private volatile boolean batchUpdateNeeded;

  // Status bits treated as a down or faulted point.
  public static final int POINT_STATUS_MASK = BStatus.DOWN | BStatus.FAULT;
  public static final String COV_TO_CLOUD_PROP = "covToCloudValue";
  public static final String COV_LINK_PROP = "covLink";

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public BCloudProxyExt()
  {
  }

////////////////////////////////////////////////////////////////
// BComponent lifecycle
////////////////////////////////////////////////////////////////


  /**
   * An unconfigured point is not faulted here.
   */
  public void started() throws Exception
  {
    super.started();
    getPoint();
    // This call has side effects: it makes sure a cloudWriteController child exists on the parent
    // point before anything uses it.
    getWriteController();   // force creation and registration of write controller, if none yet
    setPointId(CloudUtilities.makePointId(this));

    if (point != null && !getOrdPath().isNull())
    {
      this.resolveFacets(point);
    }
    // Forces the first batch after a start to include this point whatever its last value was.
    this.batchUpdateNeeded = true;
    // The source point is subscribed only when the extension is enabled, not faulted, and the
    // tuning policy asks for it. updatePointSubscription applies the same rules later.
    if (!isDisabled() && !isFault() && getCloudTuningPolicy().getSubscribeSourcePoint())
    {
      subscribeSourcePoint();
    }
  }


  public void stopped() throws Exception
  {
    super.stopped();
    // Unregisters the point and sets COV inactive, acting as the admin user. The admin is used
    // because this runs outside any user context.
    pointDeviceExt().unregisterPoint(this.point, this);
    pointDeviceExt().doSetCovInactive(BSetCovParameter.make(getPointId()),
        ((BUserService)Sys.getService(BUserService.TYPE)).getAdmin());
    if (!isFault() && getCloudTuningPolicy().getSubscribeSourcePoint())
    {
      unsubscribeSourcePoint();
    }
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (isRunning())
    {
      if (p.equals(status))
      {
        this.updatePointSubscription();
        getWriteController().propagateStatusToWriteInfos(this);
      }
      if (p.equals(enabled))
      {
        this.updatePointSubscription();
      }
      else if (p.equals(tuningPolicyName))
      {
        this.updatePointSubscription();
      }
      else if (p.equals(ordPath))
      {
        // A new ord means earlier cloud writes aimed at the old target are cleared, and the old
        // registration is dropped before the new point is resolved and registered.
        CloudUtilities.cloudWriteController(getParentPoint()).removeCloudWrites();
        pointDeviceExt().unregisterPoint(this.point, this);
        if (this.point != null)
        {
          this.unsubscribeSourcePoint();
        }
        getPoint();
        this.updatePointSubscription();
        setPointId(CloudUtilities.makePointId(this));
        if (point != null && !getOrdPath().isNull())
        {
          this.resolveFacets(point);
        }
      }
      else if (p.equals(isCovActive))
      {
        if (getIsCovActive())
        {
          // Send the current value of the point once COV becomes active.
          getTuning().writeDesired();
        }
      }
      else if (COV_TO_CLOUD_PROP.equals(p.getName()) && this.hasValueChanged((BStatusValue)get(p).as(BStatusValue.class)))
      {
        getTuning().writeDesired();
      }
    }
  }

  public void doClearCloudCommand(Context cxt) {
    log.warning("Deprecated action clearCloudCommand() invoked on CloudProxyExt for " + getParentPoint().getName() + "; ignoring...");
  }

  @Override
  public String toString(Context cx)
  {
    return getPointId();
  }

////////////////////////////////////////////////////////////////
// Subclass access to protected Util methods
////////////////////////////////////////////////////////////////

  public final BNiagaraCloudNetwork getNiagaraCloudNetwork()
  {
    return (BNiagaraCloudNetwork)getNetwork();
  }

  public final BCloudDevice getCloudDevice()
  {
    return (BCloudDevice)DrUtil.getParent(this, BCloudDevice.TYPE);
  }

  public final BCloudPointDeviceExt getCloudPointDeviceExt()
  {
    return (BCloudPointDeviceExt)this.getDeviceExt();
  }

  public final BCloudTuningPolicy getCloudTuningPolicy()
  {
    return (BCloudTuningPolicy)this.getTuningPolicy();
  }

////////////////////////////////////////////////////////////////
// BProxyExt API Methods
////////////////////////////////////////////////////////////////
  @Override
  public void checkStatusValueTypes()
  {
    super.checkStatusValueTypes();
    BControlPoint parent = this.getParentPoint();
    if (parent == null) { return; }  // not installed yet
    BStatusValue out = parent.getOutStatusValue();
    BCloudWriteInfo[] cloudWriteInfos = this.getChildren(BCloudWriteInfo.class);
    // Any cloud write info whose value type no longer matches the parent's output type is replaced
    // with a null-status instance of the output type.
    Arrays.stream(cloudWriteInfos).filter(cloudWriteInfo -> out.getType() != cloudWriteInfo.getValue().getType()).forEach(cloudWriteInfo -> {
      BStatusValue sv = (BStatusValue)out.getType().getInstance();
      sv.setStatusNull(true);
      cloudWriteInfo.setValue(sv);
    });
  }

  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    if (slot.equals(cloudWriteValue))
    {
      // The cloudWriteValue slot is shown with the device facets, with unit conversion turned off.
      return BFacets.make(this.getDeviceFacets(), "unitConversion", BDynamicEnum.make(BUnitConversion.none));
    }

    return super.getSlotFacets(slot);
  }

////////////////////////////////////////////////////////////////
// BProxyExt methods
////////////////////////////////////////////////////////////////


  public void readSubscribed(Context cx)  throws Exception
  {
  }

  public void readUnsubscribed(Context cx) throws Exception
  {
  }

  /**
   * While COV is active the value is sent right away; otherwise the point
   * is flagged for the next batch update.
   */
  public boolean write(Context cx) throws Exception
  {
    // While COV is active, each write goes out straight away and the next batch is not flagged.
    // Both paths return false.
    if (getIsCovActive())
    {
      this.sendCov(cx);
      return false;
    }
    this.batchUpdateNeeded = true;
    return false;
  }

////////////////////////////////////////////////////////////////
// Abstract methods
////////////////////////////////////////////////////////////////
  public Type getDeviceExtType()
  {
    return BCloudPointDeviceExt.TYPE;
  }

////////////////////////////////////////////////////////////////
// BIReadWritePoint methods
////////////////////////////////////////////////////////////////

  @Override
  public BReadWriteMode getMode()
  {
    return BReadWriteMode.writeonly;
  }

  void addBatchUpdate(List<CloudPointData> toCloud)
  {

    if (null != getPoint()) {
      BStatusValue value = this.point.getOutStatusValue();
      // A faulted source point is always sent, even when the policy requires a change and the
      // value is unchanged. hasValueChanged is called only when a change is required, so a pending
      // forced upload is not consumed otherwise.
      if (!this.isDisabled() && (!this.requireChangeForUpdate() || this.hasValueChanged(value) || getParentPoint().getOutStatusValue().getStatus().isFault())) {
        addPointData(toCloud, value);
      }
    }
  }

  private void addPointData(List<CloudPointData> toCloud, BStatusValue value) {
    toCloud.add(new HistorySample(
        this.getPointId(),
        CloudUtilities.toStatusString(value.getStatus()),
        OffsetDateTime.now().toString(),
        HistoryUtil.getStringValue(value.getValueValue()),
        this));
    // The copy sent becomes the write value, which hasValueChanged uses as the baseline for the
    // next comparison. Storing a copy keeps later changes to the point's live value from reaching
    // the baseline.
    this.setWriteValue((BStatusValue)value.newCopy().as(BStatusValue.class));
  }

  /**
   * No longer supported; only logs a warning.
   * @param cloudValue ignored
   */
  @Deprecated
  public void writeFromCloud(BStatusValue cloudValue, Context cx)
  {
    log.warning("Deprecated method writeFromCloud() called on CloudProxyExt for " + getParentPoint().getName() + "; ignoring...");
  }

  private void sendCov(Context cx)
  {
    // The connector is resolved before the connection check, but it is used only once
    // canSendMessage passes.
    BICloudConnector connector = this.getCloudDevice().resolveConnector();
    if (CloudUtilities.canSendMessage(this.getCloudDevice())) {
      if (!this.isDisabled() && this.point != null) {
        BStatusValue value = point.getOutStatusValue();
        ArrayList<CloudPointData> cloudPointData = new ArrayList<>();
        addPointData(cloudPointData, value);
        // one retry before giving up
        if (!sendHistoryMessages(connector, cloudPointData, value))
        {
          if (!sendHistoryMessages(connector, cloudPointData, value))
          {
            String failure = String.format(lexicon.getText("point.couldNotSendCov"), getPointId(), getOrdPath());
            log.warning(failure);
            this.writeFail(failure);
            return;
          }
        }
        this.writeOk(value);
      } else {
        String failure = String.format(lexicon.getText("point.notConfigured"), getPointId(), getOrdPath());
        log.warning(failure);
        this.writeFail(failure);
      }
    } else {
      String failure = lexicon.getText("point.notConnected");
      log.warning(failure);
      this.writeFail(failure);
    }
  }

  public BPollFrequency getPollFrequency()
  {
    return ((BCloudTuningPolicy)this.getTuningPolicy()).getUpdateGroup();
  }

  private BCloudPointDeviceExt pointDeviceExt()
  {
    return (BCloudPointDeviceExt)CloudUtilities.getParent(this, BCloudPointDeviceExt.TYPE);
  }

  /**
   * @return the control point pointed to by the ordPath property, or null
   * if it cannot be resolved, in which case the write is failed.
   */
  public BControlPoint getPoint()
  {
    try
    {
      if (!getOrdPath().isNull())
      {
        BObject obj = getOrdPath().get(this);
        if (obj instanceof BControlPoint)
        {
          // writeReset and writeDesired run only on the change from no point to a resolved point.
          // A second resolution to a point just replaces the reference and does not queue another
          // write.
          if (point == null)
          {
            writeReset();  // remove old 'no ord configured' fault
            point = (BControlPoint)obj;
            this.getTuning().writeDesired();
          }
          else
          {
            point = (BControlPoint)obj;
          }
        }
        else
        {
          // Any failure to resolve leaves point null, and the methods that check for null then
          // skip subscribing and sending.
          writeFail("invalid ord path to exported point");
          point = null;
        }
      }
      else
      {
        writeFail("null ord path to exported point");
        point = null;
      }
    }
    catch (UnresolvedException e)
    {
      writeFail("cannot resolve export ord path");
      point = null;
    }

    // This registers on every call, including when point is null. changed() and stopped()
    // unregister the old point before this runs again.
    this.pointDeviceExt().registerPoint(point, this);

    return point;
  }

  /**
   * Returns a copy of the point's output value, marked stale when the
   * point is not subscribed, and leases the point.
   */
  public BStatusValue getPointValue()
  {
    // This method dereferences point without a null check, so callers must make sure the point has
    // resolved first.
    log.fine(() -> String.format("getPointValue() on cldPx %s tgt=[%s]: out=%s",
          this.getPointId(), this.getOrdPath(), this.point.getOutStatusValue()));

    // A copy is returned, so marking it stale or changing its priority does not touch the source
    // point's output.
    BStatusValue statusValue = (BStatusValue)this.point.getOutStatusValue().newCopy();
    getWriteController().updatePointRemoteActivePriority(statusValue);
    if (!this.point.isSubscribed())
    {
      BStatus status = statusValue.getStatus();
      int newStatus = status.getStatus().getBits();
      // STALE is added to the status bits already there rather than replacing them.
      newStatus |= BStatus.STALE;
      statusValue.setStatus(newStatus);
    }

    // Leasing keeps the source point subscribed for the policy's subscription period after each
    // read.
    point.lease(0, getCloudTuningPolicy().getPointSubscriptionPeriod().getMillis());
    log.finer(String.format("pointId: %s subscribed for %s minutes", point.getName(), getCloudTuningPolicy().getPointSubscriptionPeriod().getMinutes()));
    this.writeOk(statusValue);  // clear any current no-value fault

    return statusValue;
  }

  private boolean requireChangeForUpdate() {
    return ((BCloudTuningPolicy)this.getTuningPolicy()).getRequireChangeForUpdate();
  }

  private double changeTolerance() {
    return ((BCloudTuningPolicy)this.getTuningPolicy()).getNumericChangeTolerance();
  }

  /**
   * Re-evaluates the source point subscription when this point's tuning policy changes.
   */
  public void tuningChanged(BCloudTuningPolicy policy, Context cx) {
    // A null policy means every policy changed. Otherwise the subscription is re-evaluated only
    // for extensions using this policy.
    if (policy == null || policy == this.getTuningPolicy()) {
      this.updatePointSubscription();
    }
  }

  // Reports whether the value differs enough from the last value written to go to the cloud. A
  // pending forced upload wins and is consumed here, so it takes effect exactly once. After that a
  // status change always counts. Numerics count only when the difference is greater than the
  // tolerance: with a tolerance of 0.5, 20.0 to 20.4 does not count but 20.0 to 20.6 does. Other
  // values of the same type are compared with equivalent(), and a change of value type always
  // counts.
  private boolean hasValueChanged(BStatusValue value) {
    if (this.batchUpdateNeeded) {
      this.batchUpdateNeeded = false;  // always include point in next data batch
      return true;
    }

    BStatusValue lastValue = this.getWriteValue();
    if (!value.getStatus().equals(lastValue.getStatus())) {
      return true;
    }

    Type valType = value.getType();
    if (valType == lastValue.getType()) {
      if (valType.is(BStatusNumeric.TYPE)) {
        return Math.abs(((BINumeric)value).getNumeric() - ((BINumeric)lastValue).getNumeric()) > this.changeTolerance();
      }
      return !value.equivalent(lastValue);
    }

    return true;

  }


  void updatePointSubscription()
  {
    if (null != this.getPoint()) {
      if (!this.isDisabled() && !isFault()) {
        if (getCloudTuningPolicy().getSubscribeSourcePoint()) {
          this.subscribeSourcePoint();
        }
        else {
          this.unsubscribeSourcePoint();
        }
      } else {
        // A disabled or faulted extension is always unsubscribed, whatever the tuning policy says.
        this.unsubscribeSourcePoint();  // always unsubscribe when disabled or faulted, regardless of tuning policy
      }
    }
  }

  private BCloudWriteController getWriteController()
  {
    // The controller is looked up on the parent point on every call. A new one is added only when
    // the slot is missing or holds another type, so there is one controller per point, shared by
    // everything that fetches it this way.
    BValue v = getParentPoint().get("cloudWriteController");
    if (v instanceof BCloudWriteController)
    {
      this.writeController = (BCloudWriteController)v;
    }
    else
    {
      this.writeController = new BCloudWriteController();
      CompUtil.setOrAdd(this.getParentPoint(), "cloudWriteController", writeController, 0, BFacets.DEFAULT, null);  // add to point
    }
    return this.writeController;
  }

  /**
   * Copies the facets of the associated BControlPoint onto the parent point.
   *
   * @param pt is the point from which the facets will be copied.
   */
  private void resolveFacets(BControlPoint pt)
  {
    this.getParentPoint().setFacets(pt.getFacets());
  }

  private boolean sendHistoryMessages(BICloudConnector connector, ArrayList<CloudPointData> cloudPointData, BStatusValue value) {
    //try to send to history service
    CloudEncodeMsg ptHistoryMsg =  this.getCloudDevice().getFactory().createHistoryUpdateMsg(getCloudTuningPolicy().getPriorityForCov().toMessageType());
    Map<String, Object> properties = new HashMap<>();
    properties.put("PointValues", cloudPointData);
    CompletableFuture<String> future =
    connector
        .sendMessage(ptHistoryMsg.encode(properties), ptHistoryMsg.getProperties(properties)).whenComplete((resp, err) -> {
          if (null != err) {
            log.warning(() -> String.format("Individual point update failed for %s:%s",
                this.getPointId(), err.getMessage()));
            this.writeFail(err.getMessage());
          } else {
            log.fine(() -> String.format("Sent individual point update for %s",
                this.getPointId()));
            this.writeOk(value);
            this.setLastSentToCloud(BAbsTime.now());
          }
        }
      );
    // Only a future that has already failed by the time sendMessage returns counts as a failure. A
    // failure that arrives later goes only through the whenComplete handler above, and this method
    // still returns true.
    if (future.isCompletedExceptionally()) {
      try {
        future.get();
      } catch (ExecutionException e) {
        // When the connector's queue is full, this pause gives the single retry in sendCov a
        // chance to succeed. Any other failure returns at once with no delay.
        if ("Queue full, try again later.".equals(e.getCause().getMessage())) {
          try {
            // This sleeps on the calling thread, so a full queue holds up the COV write for about
            // a second.
            Thread.sleep(1000);
          } catch (InterruptedException ignore) {
            // The interrupt flag is restored rather than swallowed, so callers further up still
            // see the interrupt.
            Thread.currentThread().interrupt();
          }
        }
      } catch (InterruptedException ignore) {
        Thread.currentThread().interrupt();
      }
      return false;
    }
    return true;
  }

  @Override
  public void spy(SpyWriter out) throws Exception {
    out.startProps("Cloud Proxy Ext");
    out.prop("point", spyStr(this.point));
    out.prop("batchUpdateNeeded", this.batchUpdateNeeded);
    out.prop("writeController", spyStr(this.writeController));
    out.endProps();
    getWriteController().spy(out, false);
    super.spy(out);
  }

  private static String spyStr(BComponent c) {
    if (c == null) return "null";
    return c.getName() + " : " + c.getSlotPathOrd();
  }

  void subscribeSourcePoint() {
    cloudPointSubscriber.subscribe(this.point);
  }

  void unsubscribeSourcePoint() {
    cloudPointSubscriber.unsubscribe(this.point);
  }

  // The subscriber ignores events. It exists only to keep source points subscribed so that their
  // values stay current.
  static class CloudPointSubscriber extends Subscriber{
    public void event(BComponentEvent bComponentEvent) {
    }
  }

  // A single shared subscriber serves every instance. The calls to subscribe and unsubscribe, not
  // this object, decide which points are held.
  private static final CloudPointSubscriber cloudPointSubscriber = new CloudPointSubscriber();

  private static final Logger log = Logger.getLogger("ncloud.point");
}
