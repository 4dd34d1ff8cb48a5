package com.norderio.accessDriver;

import com.norderio.accessDriver.components.BReaderOutputConfig;
import com.norderio.accessDriver.enums.BReaderOutputEnum;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BAlarmState;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.control.util.BOverride;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
(
  {
    @NiagaraProperty
    (
      name = "config",
      type = "BReaderOutputConfig",
      defaultValue = "new BReaderOutputConfig()"
    ),    
    @NiagaraProperty
    (
      name = "notValidConfig",
      type = "BReaderOutputConfig",
      defaultValue = "new BReaderOutputConfig()"
    ),
    @NiagaraProperty
    (
      name = "followDoorHeldOpenAlarm",
      type = "boolean",
      defaultValue = "false",
      facets = {@Facet( name = "BFacets.FIELD_EDITOR", value = "\"entsec:BeeperFE\"")}
    ),
    @NiagaraProperty
    (
      name = "alarmMax",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(0)",
      facets = 
        { 
          @Facet(name = "BFacets.MIN", value = "BRelTime.make(200)"),
          @Facet(name = "BFacets.MAX", value = "BRelTime.makeMinutes(59)")
        }
    ),
    @NiagaraProperty
    (
      name = "warningTime",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(0)",
      facets = 
        {  
           @Facet(name = "BFacets.MIN", value = "BRelTime.make(0)"),
           @Facet(name = "BFacets.MAX", value = "BRelTime.makeSeconds(59)")
        }
    ),
    @NiagaraProperty
    (
      name = "alarmState",
      type = "BAlarmState",
      defaultValue = "BAlarmState.normal"
    )
  }  
)
@NiagaraActions
(
  {
    @NiagaraAction(name = "configStart"),
    @NiagaraAction(name = "notValidConfigStart"),
    @NiagaraAction
    (
      name = "alternateStart",  
      parameterType = "BReaderOutputConfig",
      defaultValue = "new BReaderOutputConfig()",
      flags = 4
    )
  }
)
public class BAccessAuxOutput extends BBooleanWritable
{
/*+ ----------------------------------------------------------------- +*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------------- +*/
/*+ ------------------------------------------------------------------ +*/

////////////////////////////////////////////////////////////////
// Property "config"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code config} property.
   * @see #getConfig
   * @see #setConfig
   */
  public static final Property config = newProperty(0, new BReaderOutputConfig(),null);
  
  /**
   * Get the {@code config} property.
   * @see #config
   */
  public BReaderOutputConfig getConfig() { return (BReaderOutputConfig)get(config); }
  
  /**
   * Set the {@code config} property.
   * @see #config
   */
  public void setConfig(BReaderOutputConfig v) { set(config, v, null); }

////////////////////////////////////////////////////////////////
// Property "notValidConfig"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code notValidConfig} property.
   * @see #getNotValidConfig
   * @see #setNotValidConfig
   */
  public static final Property notValidConfig = newProperty(0, new BReaderOutputConfig(),null);
  
  /**
   * Get the {@code notValidConfig} property.
   * @see #notValidConfig
   */
  public BReaderOutputConfig getNotValidConfig() { return (BReaderOutputConfig)get(notValidConfig); }
  
  /**
   * Set the {@code notValidConfig} property.
   * @see #notValidConfig
   */
  public void setNotValidConfig(BReaderOutputConfig v) { set(notValidConfig, v, null); }

////////////////////////////////////////////////////////////////
// Property "followDoorHeldOpenAlarm"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code followDoorHeldOpenAlarm} property.
   * @see #getFollowDoorHeldOpenAlarm
   * @see #setFollowDoorHeldOpenAlarm
   */
  public static final Property followDoorHeldOpenAlarm = newProperty(0, false,BFacets.make("fieldEditor", "entsec:BeeperFE"));
  
  /**
   * Get the {@code followDoorHeldOpenAlarm} property.
   * @see #followDoorHeldOpenAlarm
   */
  public boolean getFollowDoorHeldOpenAlarm() { return getBoolean(followDoorHeldOpenAlarm); }
  
  /**
   * Set the {@code followDoorHeldOpenAlarm} property.
   * @see #followDoorHeldOpenAlarm
   */
  public void setFollowDoorHeldOpenAlarm(boolean v) { setBoolean(followDoorHeldOpenAlarm, v, null); }

////////////////////////////////////////////////////////////////
// Property "alarmMax"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code alarmMax} property.
   * @see #getAlarmMax
   * @see #setAlarmMax
   */
  public static final Property alarmMax = newProperty(0, BRelTime.makeSeconds(0),BFacets.make(BFacets.make("min", BRelTime.make(200L)),BFacets.make("max", BRelTime.makeMinutes(59))));
  
  /**
   * Get the {@code alarmMax} property.
   * @see #alarmMax
   */
  public BRelTime getAlarmMax() { return (BRelTime)get(alarmMax); }
  
  /**
   * Set the {@code alarmMax} property.
   * @see #alarmMax
   */
  public void setAlarmMax(BRelTime v) { set(alarmMax, v, null); }

////////////////////////////////////////////////////////////////
// Property "warningTime"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code warningTime} property.
   * @see #getWarningTime
   * @see #setWarningTime
   */
  public static final Property warningTime = newProperty(0, BRelTime.makeSeconds(0),BFacets.make(BFacets.make("min", BRelTime.make(0L)),BFacets.make("max", BRelTime.makeSeconds(59))));
  
  /**
   * Get the {@code warningTime} property.
   * @see #warningTime
   */
  public BRelTime getWarningTime() { return (BRelTime)get(warningTime); }
  
  /**
   * Set the {@code warningTime} property.
   * @see #warningTime
   */
  public void setWarningTime(BRelTime v) { set(warningTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "alarmState"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code alarmState} property.
   * @see #getAlarmState
   * @see #setAlarmState
   */
  public static final Property alarmState = newProperty(0, BAlarmState.normal,null);
  
  /**
   * Get the {@code alarmState} property.
   * @see #alarmState
   */
  public BAlarmState getAlarmState() { return (BAlarmState)get(alarmState); }
  
  /**
   * Set the {@code alarmState} property.
   * @see #alarmState
   */
  public void setAlarmState(BAlarmState v) { set(alarmState, v, null); }

////////////////////////////////////////////////////////////////
// Action "configStart"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code configStart} action.
   * @see #configStart()
   */
  public static final Action configStart = newAction(0, null);
  
  /**
   * Invoke the {@code configStart} action.
   * @see #configStart
   */
  public void configStart() { invoke(configStart, null, null); }

////////////////////////////////////////////////////////////////
// Action "notValidConfigStart"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code notValidConfigStart} action.
   * @see #notValidConfigStart()
   */
  public static final Action notValidConfigStart = newAction(0, null);
  
  /**
   * Invoke the {@code notValidConfigStart} action.
   * @see #notValidConfigStart
   */
  public void notValidConfigStart() { invoke(notValidConfigStart, null, null); }

////////////////////////////////////////////////////////////////
// Action "alternateStart"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code alternateStart} action.
   * @see #alternateStart(BReaderOutputConfig parameter)
   */
  public static final Action alternateStart = newAction(4, new BReaderOutputConfig(),null);
  
  /**
   * Invoke the {@code alternateStart} action.
   * @see #alternateStart
   */
  public void alternateStart(BReaderOutputConfig parameter) { invoke(alternateStart, parameter, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * The default {@link Type} instance for this class,
   * equivalent to {@code Sys.loadType(BAccessAuxOutput.class)}.
   */
  public static final Type TYPE = Sys.loadType(BAccessAuxOutput.class);

/*+ ------------------------------------------------------------------ +*/
/*+ ------------ END BAJA AUTO GENERATED CODE --------------------- +*/
/*+ ------------------------------------------------------------------ +*/

  private Clock.Ticket burstTicket;   
  private boolean allowFlash;
  
  public static final boolean VALID = true;
  public static final boolean INVALID = false;
  
  /**
   * Constructor needed by Baja framework.
   */
  public BAccessAuxOutput(){} 
  
  /**
   * Creates an aux output with the given reader output as its valid or not valid config.
   */
  public BAccessAuxOutput(boolean valid, BReaderOutputEnum readerOutput)
  {
    // The given output goes into exactly one of the two configs; the other keeps its default.
    BReaderOutputConfig config = new BReaderOutputConfig(readerOutput);
    if(valid)
      setConfig(config);
    else
      setNotValidConfig(config);
  }//end of constructor
  
  /***
   * Takes over the facets and proxy ext of an existing boolean writable.
   */
  public BAccessAuxOutput(BBooleanWritable oldAux)
  {
    // The proxy ext is detached from the old point before it is attached here, so one ext is never
    // parented twice.
    setFacets(oldAux.getFacets());
    BAbstractProxyExt proxyExt = oldAux.getProxyExt();
    oldAux.setProxyExt(new BNullProxyExt());
    setProxyExt(proxyExt);    
  }//end of constructor
  
  /**
   * Called after an object is started or restarted for the first
   * time. 
   */  
  
  @Override
  public void started() throws Exception
  {
    super.started();
    initAlarmLink();
    initUnlockLink();
  }
  
  @Override
  public void changed(Property p, Context cx) 
  {
    // Property changes before start are ignored; started() builds the links itself.
    if (!isRunning()) return;
    
    if(p.equals(followDoorHeldOpenAlarm))
      initAlarmLink();
    else if(p.equals(alarmState) || p.equals(alarmMax))
    {
      BRelTime alarmMax = getAlarmMax();
      // A door-held-open alarm turns the output on for alarmMax. The override lapses after that
      // time even while the alarm stays active, and a return to normal releases it to auto. With
      // alarmMax at its default the output is not driven from the alarm.
      if(getAlarmState() == BAlarmState.offnormal && alarmMax!=BRelTime.DEFAULT)
      {
        BOverride override = new BOverride();
        override.setDuration(alarmMax);
        active(override);    
      }
      else
        auto();
    }
    else
    {
      super.changed(p, cx);
    }
  }//end of changed
    
  // Links alarmState from the door sensor's alarm extension when following is enabled, then
  // removes every other alarmState link. With following disabled, or outside a door, all
  // alarmState links are removed, so the property has only one source.
  public void initAlarmLink()
  {   
    // The cast assumes the parent is a BAccessReader, which isParentLegal enforces.
    BAccessReader reader = (BAccessReader)getParent();
    //Link Alarm State from Door Sensor
    if(reader.getParent() instanceof BAccessDoor)
    {
      BAccessDoor door = (BAccessDoor)reader.getParent();
      BAccessSdi sensor = door.getSensor();
      if(sensor!=null && getFollowDoorHeldOpenAlarm() && sensor.getAlarmActiveLimitExt()!=null)
      {
        BAlarmSourceExt ext = sensor.getAlarmActiveLimitExt();
        // checkLink rejects a duplicate link, so calling this again does not add a second one.
        LinkCheck check = checkLink(ext, BAlarmSourceExt.alarmState, alarmState, null);
        if(check.isValid())
        {
          BLink link = makeLink(ext, BAlarmSourceExt.alarmState, alarmState, null);
          add(null, link);   
        }
      }
    }
    
    BLink links[] = getLinks(alarmState);//cycle thru all links and remove unwanted ones
    if(getFollowDoorHeldOpenAlarm() && reader.getParent() instanceof BAccessDoor)
    {
      for(int i=0; i<links.length; i++)
      {
        BAccessDoor door = (BAccessDoor)reader.getParent();
        BAccessSdi sensor = door.getSensor();
        if(sensor!=null && sensor.getAlarmActiveLimitExt()!=null && links[i].isEnabled())
          if(!links[i].getSourceComponent().getHandle().equals(sensor.getAlarmActiveLimitExt().getHandle()))
            remove(links[i].getName());
      }
    }      
    else
    {
      for(int i=0; i<links.length; i++)
      {
        remove(links[i].getName());
      }   
    }   
  }//end of initAlarmLink

  /* Link to Door Strike's out */ 
  public void initUnlockLink()
  {
    BAccessReader reader = (BAccessReader)getParent();
    
    if(reader.getParent() instanceof BAccessDoor)
    {
      BAccessDoor door = (BAccessDoor)reader.getParent();
      BAccessStrike strike = door.getStrike();
      if( strike!=null && (getConfig().getAuxType() == BReaderOutputEnum.followStrikeState || getNotValidConfig().getAuxType() == BReaderOutputEnum.followStrikeState) )
      {
        LinkCheck check = checkLink(strike, BAccessStrike.out, BBooleanWritable.in15, null);
        if (check.isValid())
        {
          BLink link = makeLink(strike, BAccessStrike.out, BBooleanWritable.in15, null);
          add(null, link);
        }   
      }
    }
    
    // Links are read after the add, so a link that was just created is kept and stray sources are
    // pruned.
    BLink links[] = getLinks(BBooleanWritable.in15);
    if((getConfig().getAuxType() != BReaderOutputEnum.followStrikeState && getNotValidConfig().getAuxType() != BReaderOutputEnum.followStrikeState) || !(reader.getParent() instanceof BAccessDoor))
    {  
      for(int i=0; i<links.length; i++)
      {
        remove(links[i].getName());
      }
    }
    else
    {
      BAccessDoor door = (BAccessDoor)reader.getParent();
      BAccessStrike strike = door.getStrike();
      for(int i=0; i<links.length; i++)
      {
        if(strike!=null && links[i].isEnabled())
          if(!links[i].getSourceComponent().getHandle().equals(strike.getHandle()))
            remove(links[i].getName());
      }    
    }
  }//end of initUnlockLink

  public void doConfigStart()
  {
    cancelBurst();
    doAlternateStart(getConfig());
  }//end of doConfigStart

  public void doNotValidConfigStart()
  {
    // If Access Alarm requested, DO NOT override an Active Access Alarm
    if(getAlarmState() == BAlarmState.offnormal && getFollowDoorHeldOpenAlarm())
      return;
    
    cancelBurst();
    doAlternateStart(getNotValidConfig());
  }//end of doNotValidConfigStart

  // A new start stops a burst still running, so the new run reloads its count instead of a second
  // chain sharing it; the burst steps themselves come through alternateStart and keep running.
  private void cancelBurst()
  {
    if (burstTicket != null)
    {
      burstTicket.cancel();
      burstTicket = null;
    }
  }//end of cancelBurst

  public void doAlternateStart(BReaderOutputConfig config)
  {
    // Clearing allowFlash first means a burstFlash already running on this output stops at its
    // next step once another mode is started.
    if(!config.getAuxType().equals(BReaderOutputEnum.burstFlash))
      allowFlash = false;

    if (config.getAuxType().equals(BReaderOutputEnum.customTime))
    {
      if (burstTicket != null)
      {
        burstTicket.cancel();
        burstTicket = null;
      }
      BOverride override = new BOverride();
      override.setDuration(config.getDuration(true));
      doActive(override);
    }
    else if (config.getAuxType().equals(BReaderOutputEnum.unlockTime))
    {
      if (burstTicket != null)
      {
        burstTicket.cancel();
        burstTicket = null;
      }
      BComponent grampa = (BComponent) getParent().getParent();
      if (grampa instanceof BAccessDoor)
      {
        BAccessDoor door = (BAccessDoor) grampa;
        BOverride override = new BOverride();
        if(door.getStrike()!=null)
          override.setDuration(door.getStrike().getAccessUnlockTime());
        else
          override.setDuration(config.getDuration(true));
        doActive(override);
      }
      else if(grampa instanceof BAccessElevator)
      {
        BAccessElevator elevator = (BAccessElevator) grampa;
        BOverride override = new BOverride();
        override.setDuration(elevator.getFloorEnabledTime());
        doActive(override);
      }
    }//end of if unlocktime
    else if (config.getAuxType().equals(BReaderOutputEnum.burst) || config.getAuxType().equals(BReaderOutputEnum.burstBeep))
    {
      BStatusBoolean input = getIn8();
      boolean state = !input.getBoolean();
      input.setValue(state);
      input.setStatusNull(!state);

      int currentBursts = config.getCurrentBursts();
      // A fresh run, with no pending ticket, or a finished one at -1 reloads the count. With
      // initialBursts 3 the count starts at 2 and drops by one on each off phase: 2, 1, 0, then -1
      // stops the run after three on/off cycles.
      if( burstTicket == null || currentBursts == -1)
        config.setCurrentBursts(config.getInitialBursts() - 1);

      currentBursts = config.getCurrentBursts();
      if (!state && (currentBursts > -1) )
        config.setCurrentBursts(currentBursts - 1);

      // Each phase is scheduled with config.getDuration(state), so the on and off phases can have
      // different lengths.
      if(config.getCurrentBursts() >  -1)
        burstTicket = Clock.schedule(this, config.getDuration(state), alternateStart, config);
      else
        burstTicket = null;  

    }//end of if burst...
    else if (config.getAuxType().equals(BReaderOutputEnum.auto) || config.getAuxType().equals(BReaderOutputEnum.inactive))
    {
      // Cancelling the pending burst stops a reschedule from turning the output back on after
      // auto.
      if (burstTicket != null)
      {
        burstTicket.cancel();
        burstTicket = null;
      }          
      doAuto();          
    }       
    else if (config.getAuxType().equals(BReaderOutputEnum.active))
    {
      if (burstTicket != null)
      {
        burstTicket.cancel();
        burstTicket = null;
      }      
      BOverride override = new BOverride();
      doActive(override);          
    }
    //Circling Error (rapid flash alternating between Valid and Invalid)
    else if(config.getAuxType().equals(BReaderOutputEnum.burstFlash) && allowFlash)
    {
      BStatusBoolean input = getIn8();
      boolean state = !input.getBoolean();
      input.setValue(state);
      input.setStatusNull(!state);

      int currentBursts = config.getCurrentBursts(); 
      // Unlike burst, only a -1 count reloads here, because the pending ticket is held by
      // whichever output scheduled last, not by this one.
      if( currentBursts == -1)
        config.setCurrentBursts(config.getInitialBursts() - 1);

      currentBursts = config.getCurrentBursts();
      if (!state && (currentBursts > -1) )
        config.setCurrentBursts(currentBursts - 1);

      if(config.getCurrentBursts() >  -1)
      {
        BAccessAuxOutput other; 
        // An output named green pairs with the reader's red; any other name pairs with green.
        if(this.getName().equals("green"))
          other = ((BAccessReader)getParent()).getRed();
        else
          other = ((BAccessReader)getParent()).getGreen();
        other.getIn8().setValue(!state);
        other.getIn8().setStatusNull(state);
        // The sibling's step only runs while its allowFlash is true. Any other aux type clears the
        // flag, which ends the alternation.
        other.setAllowFlash(true);
        burstTicket = Clock.schedule(other, config.getDuration(state), alternateStart, config);
      }
      else
        burstTicket = null;  
    }
    else
    {
      if (burstTicket != null)
      {
        burstTicket.cancel();
        burstTicket = null;
      }
      doAuto();          
    }         
  }//end of doAlternateStart

  public void setAllowFlash(boolean allow)
  {
    allowFlash = allow;
  }//end of setAllowFlash
  
  public boolean isParentLegal(BComponent parent)
  {
    return parent.getType().equals(BAccessReader.TYPE);
  } 
}//end of class
