package com.tridium.nrio;

import com.tridium.nrio.components.BNrio34SecStatus;
import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.tridium.nrio.points.BNrio34PriSecPoints;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComplex;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrio34SecModule represents the secondary portion of an NRIO-34
 * module. Although this module is really part of the primary module it
 * is architected this way to simplify the span of control.
 */
@NiagaraType
@NiagaraProperties(
  {
    // Fixed to io34sec and read-only, so this node is always identified as the secondary half.
    @NiagaraProperty(name="deviceType", type="BNrioDeviceTypeEnum", defaultValue="BNrioDeviceTypeEnum.io34sec", override=true, flags=Flags.READONLY),
    @NiagaraProperty(name="points",     type="BNrioPointDeviceExt",        defaultValue="new BNrio34PriSecPoints()", override=true),
    @NiagaraProperty(name="ioStatus",   type="BStruct",                    defaultValue="new BNrio34SecStatus()",    override=true)
  }
)
public class BNrio34SecModule extends BNrio16Module
{
  /*+ ------(BEGIN BCOMP GENERATED SECTION - DO NOT MODIFY) ------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "deviceType"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code deviceType} property.
   * @see #getDeviceType
   * @see #setDeviceType
   */
  public static final Property deviceType = newProperty(Flags.READONLY, BNrioDeviceTypeEnum.io34sec, null);
    
  // Property "points"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code points} property.
   * 
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0, new BNrio34PriSecPoints(), null);
  
  /**
   * Slot for the {@code ioStatus} property.
   * 
   * @see #getIoStatus
   * @see #setIoStatus
   */
  public static final Property ioStatus = newProperty(0, new BNrio34SecStatus(), null);


  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() 
  { 
    // Returns the type registered below, not the BNrio16Module type.
    return TYPE; 
  }
  
  // Type handle registered for this secondary module class.
  public static final Type TYPE = Sys.loadType(BNrio34SecModule.class);

    
  ////////////////////////////////////////////////////////////////
  // Methods
  ////////////////////////////////////////////////////////////////
    
  /*+ ------(END BCOMP GENERATED SECTION - DO NOT MODIFY) ------ +*/

  public BNrio34Module getParentModule()
  {
    // Null when this module sits under anything other than a BNrio34Module; callers below
    // dereference the result without checking.
    BComplex parent = getParent();
    if (parent instanceof BNrio34Module)
      return (BNrio34Module)parent;
    else
      return null;
  }

  /**
   * Set some of my properties from my parent
   */
  public void started() throws Exception
  {
    super.started();
    // Assumes the parent is a BNrio34Module; getParentModule returns null otherwise and this line
    // would throw. The uid bytes are copied so this module holds its own blob rather than sharing
    // the parent's.
    byte[] uid = getParentModule().getUid().copyBytes();
    setUid(BBlob.make(uid));
    // Version comes from the parent because this module never runs its own build info read.
    setAvailableVersion(getParentModule().getAvailableVersion());
  }  
 
  /**
   * we don't ping separately.
   */
  public void doPing() 
  { 
  } 

  /**
   * If I fail, so does my parent.  If he fails then I do too.
   */
  public void pingFail(String msg)
  {
    super.pingFail(msg);
    // Failure propagates to the parent so both halves of the physical module go down together.
    getParentModule().siblingPingFail(msg);
    // This override is empty, so the call has no effect here; polling is actually stopped through
    // siblingDisablePolling.
    doDisablePolling();
  }

  /**
   * Called by sibling nodes.
   */
  public void siblingPingFail(String msg)
  {
    // Calls the inherited pingFail rather than this class's override, so the failure is not sent
    // back to the parent. Calling pingFail here would bounce between the two modules.
    super.pingFail(msg);
    doDisablePolling();
  }

  /**
   * we don't poll separately.
   */
  public void doEnablePolling() {}
  // Empty so that only the parent, through the sibling calls, controls polling for this module.
  public void doDisablePolling(){}
  
  /** we don't separately set the address */
  public void doSetAddressAndPing() { }
  
  /**
   * Override parent method and do nothing.
   */
  public void readBuildInfo()
  {
  } 

  /** Called by sibling nodes. */
  public void siblingEnablePolling()
  {
    // Goes to the inherited implementation because this class's doEnablePolling is deliberately
    // empty; the parent uses this to switch polling on.
    super.doEnablePolling();
  }

  /** Called by sibling nodes. */
  public void siblingDisablePolling()
  {
    // Same pattern as enabling: bypasses the empty local override so only the parent's request
    // takes effect.
    super.doDisablePolling();
  }
  
  /**
   * Relay the query to my parent.
   */
  public boolean isWriteOutputDefaultsInProgress()
  {
    // Both halves share one output defaults state, held by the parent module.
    return getParentModule().isWriteOutputDefaultsInProgress();
  }

  // Output default info is handled by the parent module.
  public void doWriteOutputDefaultInfo()
  {
    // we do nothing here.
  }
  
  // Always returns 0; the parent module sends the output configuration.
  public int sendOutputConfig()
  {
    // we do nothing here.
    return 0;
  }

  
}
