package com.norderio.accessDriver;

import com.norderio.accessDriver.enums.activity.BBadgeActivity;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraProperties({
  @NiagaraProperty( //
    name = "out", //
    type = "BStatusBoolean", //
    defaultValue = "new BStatusBoolean(false)", //
    facets = { //
      @Facet( //
        name = "BFacets.FIELD_EDITOR", //
        value = "\"entsec:FloorFE\"" //
      ), //
      @Facet( //
        name = "BFacets.TRUE_TEXT", //
        value = "BAccessNetwork.lex.getText(\"active\")" //
      ), //
      @Facet( //
        name="BFacets.FALSE_TEXT", //
        value = "BAccessNetwork.lex.getText(\"inactive\")" //
      ) //
    }, //
    flags = Flags.SUMMARY //
  ), //

  @NiagaraProperty( //
    name = "enabledSchedule", //
    type = "BStatusBoolean", //
    defaultValue = "new BStatusBoolean()", //
    facets = { //
      @Facet( //
        name = "BFacets.FIELD_EDITOR", //
        value = "\"entsec:SmartScheduleLinkFE\"" //
      ) //
    } //
  ), //


  @NiagaraProperty( //
    name = "logScheduleActivity", //
    type = "boolean", //
    defaultValue = "false" //
  )
})
public class BAccessFloor extends BComponent
        implements BIStatus
{

////////////////////////////////////////////////////////////////
// Property: out
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code out} property.
   * This property will be true when the floor is enabled for access. Default is false.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(Flags.SUMMARY, new BStatusBoolean(false),
          BFacets.make(
                  BFacets.make(
                          BFacets.make("fieldEditor", "entsec:FloorFE"),
                          BFacets.make("trueText", BAccessNetwork.lex.getText("active"))
                  ),
                  BFacets.make("falseText", BAccessNetwork.lex.getText("inactive"))
          )
  );

  /**
   * Get the {@code out} property.
   * This property will be true when the floor is enabled for access. Default is false.
   * @see #out
   */
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }

  /**
   * Set the {@code out} property.
   * This property will be true when the floor is enabled for access. Default is false.
   * @see #out
   */
  public void setOut(BStatusBoolean v) { set(out, v, null); }

////////////////////////////////////////////////////////////////
// Property: enabledSchedule
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code enabledSchedule} property.
   * The Enabled Schedule, this is the schedule that determines whether the floor is always enabled.
   * @see #getEnabledSchedule
   * @see #setEnabledSchedule
   */
  public static final Property enabledSchedule = newProperty(0, new BStatusBoolean(),
          BFacets.make("fieldEditor", "entsec:SmartScheduleLinkFE"));

  /**
   * Get the {@code enabledSchedule} property.
   * The Enabled Schedule, this is the schedule that determines whether the floor is always enabled.
   * @see #enabledSchedule
   */
  public BStatusBoolean getEnabledSchedule() { return (BStatusBoolean)get(enabledSchedule); }

  /**
   * Set the {@code enabledSchedule} property.
   * The Enabled Schedule, this is the schedule that determines whether the floor is always enabled.
   * @see #enabledSchedule
   */
  public void setEnabledSchedule(BStatusBoolean v) { set(enabledSchedule, v, null); }

////////////////////////////////////////////////////////////////
// Property: logScheduleActivity
////////////////////////////////////////////////////////////////


  public static final Property logScheduleActivity = newProperty(0, false, null);

  /**
   * Get the {@code logScheduleActivity} property.
   * Log the schedule activity (true or false) on every state change (false -> true, or true -> false).
   * @see #logScheduleActivity
   */
  public boolean getLogScheduleActivity() { return getBoolean(logScheduleActivity); }

  /**
   * Set the {@code logScheduleActivity} property.
   * Log the schedule activity (true or false) on every state change (false -> true, or true -> false).
   * @see #logScheduleActivity
   */
  public void setLogScheduleActivity(boolean v) { setBoolean(logScheduleActivity, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  static public final Type TYPE = Sys.loadType(BAccessFloor.class);

  public BIcon getIcon() { return ICON; }

  public static final BIcon ICON = BIcon.make("module://accessDriver/rc/floor.png");

  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BAccessElevator;
  }

  // The cached value is what changed() compares against, so only a real flip of the schedule is
  // acted on and audited.
  public void started() throws Exception
  {
    scheduled = getEnabledSchedule().getValue();
  }

  public boolean isScheduled()
  {
    return scheduled;
  }

  public void changed(Property property, Context cx)
  {
    if (!isRunning())
    {
      return;
    }
    if (property.equals(enabledSchedule))
    {
      boolean newScheduled = getEnabledSchedule().getValue();
      if (newScheduled != scheduled)
      {
        scheduled = newScheduled;

        auditScheduleChange();

        // When the schedule turns on, or the floor has no elevator parent, out simply follows the
        // schedule.
        if (scheduled == true
                || !(getParent() instanceof BAccessElevator))
        {
          setOut((BStatusBoolean)getEnabledSchedule().newCopy());
        }
        else
        {
          BAccessElevator elevator = (BAccessElevator)getParent();
          // When the schedule turns off during a badge-enabled window, out is left on; the
          // elevator's lockup turns it off later, and that lockup also checks isScheduled.
          if (elevator.isFloorValidated(this))
          {
            return;
          }
          setOut((BStatusBoolean)getEnabledSchedule().newCopy());
        }
      }
    }
  }

  // Audits only when logging is on and the first link into enabledSchedule is active; the linked
  // source's name is recorded as the schedule name. Failures are printed and never stop the
  // schedule change.
  private void auditScheduleChange()
  {
    if (!getLogScheduleActivity())
    {
      return;
    }

    try
    {
      BLink[] links = getLinks(enabledSchedule);
      // Only the first link is examined; with several links the other sources are never audited.
      if (links.length > 0 && links[0].isActive())
      {
        BLink link = links[0];

        String description = BAccessNetwork.lex.getText("scheduleAuthorization",
                new Object[]{
                        getEnabledSchedule().getValue()? BAccessNetwork.lex.getText("active"):BAccessNetwork.lex.getText("inactive")
                });

        String scheduleName = link.getSourceComponent().getDisplayName(null);

        BIAccessDriverService service = (BIAccessDriverService)
                Sys.getService(BIAccessDriverService.TYPE);

        service.accessAudit(this, BBadgeActivity.manualOverride,
                scheduleName, description,
                getEnabledSchedule().getValue());

      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public BStatus getStatus() { return getOut().getStatus(); }

  private boolean scheduled;
}
