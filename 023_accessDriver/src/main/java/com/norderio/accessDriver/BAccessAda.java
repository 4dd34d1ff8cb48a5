package com.norderio.accessDriver;

import com.norderio.accessDriver.enums.BSecurityAlgorithmEnum;
import com.norderio.accessDriver.points.BAccessProxyExt;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Outputs a short pulse when an exit-state occurs on the input.
 * Also, includes alarms and log settings identical to REX entities.
 */

@NiagaraType

@NiagaraProperties({

@NiagaraProperty(
  name = "faultCause",
  type = "String",
  defaultValue = "",
  flags = 71
),
@NiagaraProperty(
  name = "adaOutput",
  type = "BStatusBoolean",
  defaultValue = "new BStatusBoolean(false)",
  flags = -2147483646,
  facets = {
    @Facet(name="BFacets.FIELD_EDITOR", value="\"entsec:PointKnobChooserFE\""),
    @Facet(name="BFacets.TRUE_TEXT", value="BAccessNetwork.lex.getText(\"active\")"),
    @Facet(name="BFacets.FALSE_TEXT", value="BAccessNetwork.lex.getText(\"inactive\")")
  }
),
@NiagaraProperty(
  name = "adaOutputTime",
  type = "BRelTime",
  defaultValue = "BRelTime.makeSeconds(5)",
  flags = Integer.MIN_VALUE,
  facets = {
    @Facet("BFacets.make(BFacets.MIN, BRelTime.makeSeconds(0), BFacets.MAX, BRelTime.makeMinutes(59))")
  }
),
@NiagaraProperty(
  name = "strikeInput",
  type = "BStatusBoolean",
  defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
  flags = 2
),

@NiagaraProperty(
  name = "exitRequestTimeout",
  type = "BRelTime",
  defaultValue = "BRelTime.makeSeconds(30)",
  flags = -2147483644,
  facets = {
    @Facet(name="BFacets.MIN", value="BRelTime.DEFAULT"),
    @Facet(name="BFacets.MAX", value="BRelTime.makeMinutes(59)"),
    @Facet(name="BFacets.FIELD_EDITOR", value="\"entsec:ExitRequestTimeoutFE\""),
    @Facet(name="BFacets.SHOW_MILLISECONDS", value="false")
  },
  override = true
),
@NiagaraProperty(
  name = "exitRequestTimeoutRelock",
  type = "boolean",
  defaultValue = "true",
  flags = -2147483644,
  facets = {
    @Facet(name="BFacets.TRUE_TEXT", value="lex.getText(\"yes\")"),
    @Facet(name="BFacets.FALSE_TEXT", value="lex.getText(\"no\")")
  },
  override = true
),
@NiagaraProperty(
  name = "exitRequestTimeoutAlarmExt",
  type = "BAccessAlarmSourceExt",
  defaultValue = "new BAccessAlarmSourceExt(BSecurityAlgorithmEnum.exitRequestTimeout)",
  flags = -2147483644,
  override = true
),
})

@NiagaraAction(
  name = "activeOutputStop",
  flags = 4
)

public class BAccessAda
  extends BAccessRex
{

  /*-
   niagara module=entsec
   -*/

  //region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  //@formatter:off

  //-------------------------------------------------------------------------
  // Property "faultCause"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(71, "", null);

  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }


  //-------------------------------------------------------------------------
  // Property "adaOutput"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code adaOutput} property.
   * @see #getAdaOutput
   * @see #setAdaOutput
   */
  public static final Property adaOutput = newProperty(-2147483646, new BStatusBoolean(false), BFacets.make(BFacets.make(BFacets.make(BFacets.FIELD_EDITOR, "entsec:PointKnobChooserFE"),BFacets.make(BFacets.TRUE_TEXT, BAccessNetwork.lex.getText("active"))),BFacets.make(BFacets.FALSE_TEXT, BAccessNetwork.lex.getText("inactive"))));

  /**
   * Get the {@code adaOutput} property.
   * @see #adaOutput
   */
  public BStatusBoolean getAdaOutput() { return (BStatusBoolean)get(adaOutput); }

  /**
   * Set the {@code adaOutput} property.
   * @see #adaOutput
   */
  public void setAdaOutput(BStatusBoolean v) { set(adaOutput, v, null); }


  //-------------------------------------------------------------------------
  // Property "adaOutputTime"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code adaOutputTime} property.
   * @see #getAdaOutputTime
   * @see #setAdaOutputTime
   */
  public static final Property adaOutputTime = newProperty(Integer.MIN_VALUE, BRelTime.makeSeconds(5), BFacets.make(BFacets.MIN,BRelTime.makeSeconds(0),BFacets.MAX,BRelTime.makeMinutes(59)));

  /**
   * Get the {@code adaOutputTime} property.
   * @see #adaOutputTime
   */
  public BRelTime getAdaOutputTime() { return (BRelTime)get(adaOutputTime); }

  /**
   * Set the {@code adaOutputTime} property.
   * @see #adaOutputTime
   */
  public void setAdaOutputTime(BRelTime v) { set(adaOutputTime, v, null); }


  //-------------------------------------------------------------------------
  // Property "strikeInput"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code strikeInput} property.
   * @see #getStrikeInput
   * @see #setStrikeInput
   */
  public static final Property strikeInput = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code strikeInput} property.
   * @see #strikeInput
   */
  public BStatusBoolean getStrikeInput() { return (BStatusBoolean)get(strikeInput); }

  /**
   * Set the {@code strikeInput} property.
   * @see #strikeInput
   */
  public void setStrikeInput(BStatusBoolean v) { set(strikeInput, v, null); }


  //-------------------------------------------------------------------------
  // Property "exitRequestTimeout"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code exitRequestTimeout} property.
   */
  public static final Property exitRequestTimeout = newProperty(-2147483644, BRelTime.makeSeconds(30), BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.MIN,BRelTime.DEFAULT),BFacets.make(BFacets.MAX,BRelTime.makeMinutes(59))),BFacets.make(BFacets.FIELD_EDITOR,"entsec:ExitRequestTimeoutFE")),BFacets.make(BFacets.SHOW_MILLISECONDS,false)));


  //-------------------------------------------------------------------------
  // Property "exitRequestTimeoutRelock"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code exitRequestTimeoutRelock} property.
   */
  public static final Property exitRequestTimeoutRelock = newProperty(-2147483644, true, BFacets.make(BFacets.make(BFacets.TRUE_TEXT,BAccessAda.lex.getText("yes")),BFacets.make(BFacets.FALSE_TEXT,BAccessAda.lex.getText("no"))));


  //-------------------------------------------------------------------------
  // Property "exitRequestTimeoutAlarmExt"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code exitRequestTimeoutAlarmExt} property.
   */
  public static final Property exitRequestTimeoutAlarmExt = newProperty(-2147483644, new BAccessAlarmSourceExt(BSecurityAlgorithmEnum.exitRequestTimeout), null);

  //-------------------------------------------------------------------------
  // Action "activeOutputStop"
  //-------------------------------------------------------------------------

  /**
   * Slot for the {@code activeOutputStop} action.
   * @see #activeOutputStop()
   */
  public static final Action activeOutputStop = newAction(4, null);

  /**
   * Invoke the {@code activeOutputStop} action.
   * @see #activeOutputStop
   */
  public void activeOutputStop() { invoke(activeOutputStop, null, null); }

  //endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  //@formatter:on
  //api type
  @Override
  public Type getType() { return TYPE; }
  // Type registration for this component; getType returns it, so the class is loaded once per
  // runtime through Sys.
  public static final Type TYPE = Sys.loadType(BAccessAda.class);

  // Cancelable ticket for the scheduled activeOutputStop
  private Clock.Ticket adaOutputStopTicket;

  // Validates the license after base startup. On any failure the fault cause is shown, the proxy
  // is marked config-fatal and FeatureNotLicensedException is thrown, so startup fails. The checks
  // run in a fixed order: feature missing, "ada" attribute missing, then "ada" equal to "false".
  @Override
  public void started() throws Exception
  {
    // Base startup runs first, so getProxyExt and the inherited state are ready before
    // hideAndSetFaultCause may use them.
    super.started();
    // check license
    Feature accessControlFeature = Sys.getLicenseManager().getFeature("tridium", "accessControl");
    // This local shadows the faultCause Property slot inside this method only.
    // hideAndSetFaultCause still sees the slot.
    String faultCause = null;
    if (accessControlFeature == null)
    {
      faultCause = "Feature \"accessControl\" not licensed";
      hideAndSetFaultCause(false, faultCause);
      throw new FeatureNotLicensedException(faultCause);
    }
    String adaAttribute = accessControlFeature.get("ada");
    if (adaAttribute == null)
    {
      faultCause = "Attribute \"ada\" not available on feature \"accessControl\"";
      hideAndSetFaultCause(false, faultCause);
      throw new FeatureNotLicensedException(faultCause);
    }
    // Only the exact lowercase string "false" is rejected. Any other value, such as "true", "no"
    // or "", counts as licensed.
    if (adaAttribute.equals("false"))
    {
      faultCause = "Attribute \"ada\" not licensed on feature \"accessControl\"";
      hideAndSetFaultCause(false, faultCause);
      throw new FeatureNotLicensedException(faultCause);
    }
    // On success the fault cause is hidden and cleared to "". configFatal is not called, and
    // nothing in this method clears an earlier fatal state.
    hideAndSetFaultCause(true, "");
  }

  // Shows or hides the faultCause slot and stores the message in it. When showing, the proxy
  // extension is also put into a config-fatal state with the same message. The getProxyExt cast
  // assumes the proxy is a BAccessProxyExt; otherwise a ClassCastException is thrown.
  private void hideAndSetFaultCause(boolean hide, String faultCauseMsg)
  {
    if (hide)
    {
      // The flags are written only when the HIDDEN bit actually changes, so a restart does not
      // fire a redundant flag change.
      if (!Flags.isHidden(this, faultCause))
      {
        setFlags(faultCause, getFlags(faultCause) | Flags.HIDDEN);
      }
    } 
    else
    {
      if (Flags.isHidden(this, faultCause))
      {
        // Clears only the HIDDEN bit and keeps the slot's other flags.
        setFlags(faultCause, getFlags(faultCause) & ~Flags.HIDDEN);
      }
    }
    setFaultCause(faultCauseMsg);
    if (!hide)
    {
      ((BAccessProxyExt)getProxyExt()).configFatal(faultCauseMsg);
    }
  }

  // display names for various slots
  @Override
  public String getDisplayName(Slot slot, Context cx)
  {
    // The out and proxyExt slots get ADA-specific lexicon names. All other slots fall back to the
    // base names.
    if (slot == out)
    {
      return BAccessNetwork.lex.getText("AccessAda.out");
    }
    else
    {
      if (slot == proxyExt)
      {
        return BAccessNetwork.lex.getText("AccessAda.proxyExt");
      }
      else
      {
        return super.getDisplayName(slot, cx);
      }
    }
  }

  // override changed()
  @Override
  public void changed(Property p, Context cx)
  {
    // Before start, or after stop, property changes are ignored here and are not passed on to
    // super.changed.
    if (!this.isRunning())
    {
      // do nothing for property changes unless we have started
      return;
    }
    // A change to unlockOnExitRequest only rewires links; it is not forwarded to super.changed.
    // Every other property goes to the base class.
    if (p.equals(unlockOnExitRequest))
    {
      // recalculate links
      initLinks();
    }
    else
    {
      super.changed(p, cx);
    }
  }

  // handle link initialization depending on unlockOnExitRequest
  @Override
  public void initLinks()
  {
    // Runs only while running and only when the parent is a BAccessDoor; otherwise it is a no-op.
    // Two modes exist. When unlockOnExitRequest is true, the base links are used and strikeInput
    // is left unlinked. When it is false, this component's links into strike.exitRequest are
    // removed and strike.out is linked into strikeInput.
    if (!this.isRunning())
    {
      // do nothing for property changes unless we have started
      return;
    }
    // if the parent is not a BAccessDoor, just punt, we cannot do anything else!
    if (! (getParent() instanceof BAccessDoor))
    {
      return;
    }
    if (getUnlockOnExitRequest())
    {
      // The base links are built first, and then any links into strikeInput are removed, so in
      // this mode only the exit-request path drives the ADA output.
      super.initLinks();
      // strikeInput should not be linked in this case
      BLink[] links = getLinks(strikeInput);
      for (int i=0; i<links.length; i++)
      {
        remove(links[i].getName());
      }
    }
    else
    {
      // get the strike
      BAccessDoor door = (BAccessDoor)getParent();
      BAccessStrike strike = door.getStrike();
      // A door without a strike leaves the links untouched. The next initLinks call, for example
      // after unlockOnExitRequest changes again, will retry.
      if (strike == null)
      {
        // not right now
        return;
      }
      // remove links to strike:exitRequest (which are unidirectional)
      BLink[] links = strike.getLinks(BAccessStrike.exitRequest);
      for (int i=0; i<links.length; i++)
      {
        // Only links whose source is this component are removed. Other sources feeding
        // strike.exitRequest are kept.
        if (links[i].getSourceComponent() == this)
        {
          strike.remove(links[i].getName());
        }
      }
      // strike:out back to ada:strikeInput (only)
      LinkCheck check = this.checkLink(strike, BAccessStrike.out, strikeInput, null);
      // The link is added only if checkLink accepts it. An invalid link is skipped silently and
      // leaves strikeInput unlinked.
      if (check.isValid())
      {
        BLink link = this.makeLink(strike, BAccessStrike.out, strikeInput, null);
        add(null, link);
      }
    }
  }

  // override sendRequest()
  @Override
  public void sendRequest()
  {
    // Starts an ADA pulse. In unlock mode it first fires an exit request. In the other mode it
    // pulses only if strikeInput is currently true.
    if (!this.isRunning())
    {
      // do nothing for property changes unless we have started
      return;
    }
    if (getUnlockOnExitRequest())
    {
      // fire the exitRequest only when we are not overriding
      BRexActivation rA = new BRexActivation();
      // Always true here, since this branch runs only when getUnlockOnExitRequest() is true.
      rA.setUnlock(getUnlockOnExitRequest());
      rA.setAuthorization(this.getDisplayName(null));
      fireExitRequest(rA);
    }
    // otherwise, check for a strikeInput
    else if (getUnlockOnExitRequest() == false)
    {
      // Only the value is checked, not the status. strikeInput defaults to false with null status,
      // so an unlinked input never pulses.
      if (getStrikeInput().getValue() == false)
      {
        // get out!
        return;
      }
    }
    // cancel any leftover ticket
    if (adaOutputStopTicket != null)
    {
      // A repeat request restarts the pulse: the earlier stop is cancelled, so the output stays on
      // for the full adaOutputTime counted from the latest request. For example, with the default
      // 5 s, a request at t=0 and another at t=3 turns the output off at t=8, not t=5.
      adaOutputStopTicket.cancel();
      adaOutputStopTicket = null;
    }
    // activate adaOutput & schedule its turn off
    getAdaOutput().setValue(true);
    // With adaOutputTime of 0, which is allowed by the MIN facet, the stop is scheduled at once,
    // giving a near-zero pulse.
    adaOutputStopTicket = Clock.schedule(this, getAdaOutputTime(), activeOutputStop, null);
  }

  /**
   * Stops the activeOutput, sets it to false.
   */
  public void doActiveOutputStop()
  {
    // If the station stops before the scheduled turn-off, this returns without clearing the
    // output, so adaOutput can stay true.
    if (!this.isRunning())
    {
      // do nothing for property changes unless we have started
      return;
    }
    // The value is changed in place, and the ticket field is not cleared; the next sendRequest
    // calls cancel on it.
    getAdaOutput().setValue(false);
  }
}
