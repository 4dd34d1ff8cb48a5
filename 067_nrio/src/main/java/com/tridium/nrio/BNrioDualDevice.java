package com.tridium.nrio;

import com.tridium.nrio.components.BIoStatus;
import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.tridium.nrio.points.BNrioPointDeviceExt;

import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBlob;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioDualDevice encapsulates the dual node NRIO module.
 */
@NiagaraType
@NiagaraProperties(
  {
  // Flags value 65 is shared with uid, installedVersion and ioStatus below. The address is limited
  // to 0 through 15 by the min and max facets.
  @NiagaraProperty(name="address",          type="int",        defaultValue="0",              override=true, flags=65,
      facets={ @Facet(name="BFacets.MIN", value="0"), @Facet(name="BFacets.MAX", value="15") } ),
  @NiagaraProperty(name="deviceType",       type="BNrioDeviceTypeEnum", defaultValue="BNrioDeviceTypeEnum.none",  override=true, flags=Flags.READONLY),
  @NiagaraProperty(name="uid",              type="BBlob",      defaultValue="BBlob.make( defaultUid )", override=true, flags=65,
      facets={ @Facet(name="BFacets.FIELD_EDITOR", value="BString.make(\"nrio:FlexBlobFE\")"),             @Facet("BFacets.make(BFacets.UX_FIELD_EDITOR, BString.make(\"webEditors:FlexBlobEditor\"))")       } ),
  @NiagaraProperty(name="installedVersion", type="String",     defaultValue="",              override=true, flags=65),
  @NiagaraProperty(name="availableVersion", type="String",     defaultValue="",               override=true, flags=Flags.READONLY),
  @NiagaraProperty(name="winkOutput",       type="int",        defaultValue="1",              override=true,                                                        facets= { @Facet(name="BFacets.MIN", value="1"), @Facet(name="BFacets.MAX", value="8")}),
  @NiagaraProperty(name="winkDuration",     type="BRelTime",   defaultValue="BRelTime.makeSeconds(10)",            override=true, facets= { @Facet(name="BFacets.MAX", value="BRelTime.makeSeconds(60)"), @Facet(name="BFacets.MIN", value="BRelTime.makeSeconds(5)")}),
  @NiagaraProperty(name="points",           type="BNrioPointDeviceExt",   defaultValue="new BNrioPointDeviceExt()",override=true),
  @NiagaraProperty(name="ioStatus",         type="BStruct",    defaultValue="new BIoStatus()",  override=true, flags=65),
  @NiagaraProperty(name="io34Sec",         type="BNrioDevice",    defaultValue="new BNrioDevice()")
  }
)
@NiagaraActions(
  {
  // Every inherited action is re-declared hidden, so none of them appear as user commands on this
  // device.
  @NiagaraAction(name="upload",            parameterType="BUploadParameters",          flags=Flags.ASYNC | Flags.HIDDEN, defaultValue="new BUploadParameters()", override=true),
  @NiagaraAction(name="download",          parameterType="BDownloadParameters",        flags=Flags.ASYNC | Flags.HIDDEN, defaultValue="new BDownloadParameters()", override=true),  
  @NiagaraAction(name="winkDevice",        flags=Flags.HIDDEN, override=true),  
  @NiagaraAction(name="winkTimeout",       flags=Flags.HIDDEN, override=true),  
  @NiagaraAction(name="winkCancel",        flags=Flags.HIDDEN, override=true),  
  @NiagaraAction(name="enablePolling",     flags=Flags.HIDDEN, override=true),  
  @NiagaraAction(name="disablePolling",    flags=Flags.HIDDEN, override=true),  
  @NiagaraAction(name="setPingOk",         flags=Flags.HIDDEN, override=true),  
  @NiagaraAction(name="setAddressAndPing", flags=Flags.HIDDEN, override=true),
  
  @NiagaraAction(name="dumpIoMap",         flags=Flags.HIDDEN, override=true),
  @NiagaraAction(name="readInfoMemory",    flags=Flags.HIDDEN, override=true),
  @NiagaraAction(name="clearInfoMemory",   flags=Flags.HIDDEN, override=true)  
  }
)
public class BNrioDualDevice extends BNrioDevice
{
  /*+ ------(BEGIN BCOMP GENERATED SECTION - DO NOT MODIFY) ------ +*/

  static byte[] defaultUid = { 0,  0,  0,  0,  0,  0};  

  ////////////////////////////////////////////////////////////////
  // Property "address"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code address} property.
   * @see #getAddress
   * @see #setAddress
   */
  public static final Property address = newProperty(65, 0,    BFacets.make(BFacets.make("min", 0), BFacets.make("max", 15)));
    
  // Property "deviceType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deviceType} property.
   * 
   * @see #getDeviceType
   * @see #setDeviceType
   */
  public static final Property deviceType = newProperty(Flags.READONLY, BNrioDeviceTypeEnum.none, null);
  
  ////////////////////////////////////////////////////////////////
  // Property "uid"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code uid} property.
   * @see #getUid
   * @see #setUid
   */
  public static final Property uid = newProperty(65, BBlob.make( defaultUid ),  BFacets.make(BFacets.make("fieldEditor", BString.make("nrio:FlexBlobFE")), BFacets.make("uxFieldEditor", BString.make("webEditors:FlexBlobEditor"))));
    
  // Property "installedVersion"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code installedVersion} property.
   * 
   * @see #getInstalledVersion
   * @see #setInstalledVersion
   */
  public static final Property installedVersion = newProperty(65, "", null);
  
  ////////////////////////////////////////////////////////////////
  // Property "availableVersion"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code availableVersion} property.
   * @see #getAvailableVersion
   * @see #setAvailableVersion
   */
  public static final Property availableVersion = newProperty(Flags.READONLY, "", null); 
  
  ////////////////////////////////////////////////////////////////
  // Property "winkOutput"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code winkOutput} property.
   * The LED panel element to wink, from 1 to 8.
   * @see #getWinkOutput
   * @see #setWinkOutput
   */
  public static final Property winkOutput = newProperty(0, 1, BFacets.make(BFacets.make("min", 1), BFacets.make("max", 8)));
  
  ////////////////////////////////////////////////////////////////
  // Property "winkDuration"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code winkDuration} property.
   * The length of time to wink a panel.
   * @see #getWinkDuration
   * @see #setWinkDuration
   */
  public static final Property winkDuration = newProperty(0, BRelTime.makeSeconds(10), BFacets.make(BFacets.make("max", BRelTime.makeSeconds(60)), BFacets.make("min", BRelTime.makeSeconds(5))));
  
  // Property "points"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code points} property.
   * 
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0, new BNrioPointDeviceExt(), null);
  
  // Property "ioStatus"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ioStatus} property.
   * 
   * @see #getIoStatus
   * @see #setIoStatus
   */
  public static final Property ioStatus = newProperty(65, new BIoStatus(), null);

  
  // Property "io34Sec"
  ////////////////////////////////////////////////////////////////
  
  /**
   *  Slot for the {@code io34Sec} property.
   * 
   * @see #getIo34Sec
   * @see #setIo34Sec
   */
  public static final Property io34Sec = newProperty(0, new BNrioDevice(), null);
  
  /**
   * Get the {@code io34Sec} property.
   * @see #io34Sec
   */
  public BNrioDevice getIo34Sec() { return (BNrioDevice)get(io34Sec); }
  
  /**
   * Set the {@code io34Sec} property.
   * @see #io34Sec
   */
  public void setIo34Sec(BNrioDevice v) { set(io34Sec, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Action "upload"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code upload} action.
   * @see #upload()
   */
  public static final Action upload = newAction(Flags.ASYNC | Flags.HIDDEN, new BUploadParameters(), null);
  
  
  ////////////////////////////////////////////////////////////////
  // Action "download"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code download} action.
   * @see #download()
   */
  public static final Action download = newAction(Flags.ASYNC | Flags.HIDDEN, new BDownloadParameters(), null);

  ////////////////////////////////////////////////////////////////
  // Action "winkDevice"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code winkDevice} action.
   * @see #winkDevice()
   */
  public static final Action winkDevice = newAction(Flags.HIDDEN, null);
    
  ////////////////////////////////////////////////////////////////
  // Action "winkTimeout"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code winkTimeout} action.
   * @see #winkTimeout()
   */
  public static final Action winkTimeout = newAction(Flags.HIDDEN, null);
    
  ////////////////////////////////////////////////////////////////
  // Action "winkCancel"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code winkCancel} action.
   * @see #winkCancel()
   */
  public static final Action winkCancel = newAction(Flags.HIDDEN, null);
    
  ////////////////////////////////////////////////////////////////
  // Action "enablePolling"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code enablePolling} action.
   * @see #enablePolling()
   */
  public static final Action enablePolling = newAction(Flags.HIDDEN, null);
    
  ////////////////////////////////////////////////////////////////
  // Action "disablePolling"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code disablePolling} action.
   * @see #disablePolling()
   */
  public static final Action disablePolling = newAction(Flags.HIDDEN, null);
    
  ////////////////////////////////////////////////////////////////
  // Action "setPingOk"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code setPingOk} action.
   * @see #setPingOk()
   */
  public static final Action setPingOk = newAction(Flags.HIDDEN, null);
    
  ////////////////////////////////////////////////////////////////
  // Action "setAddressAndPing"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code setAddressAndPing} action.
   * @see #setAddressAndPing()
   */
  public static final Action setAddressAndPing = newAction(Flags.HIDDEN, null);
    
  ////////////////////////////////////////////////////////////////
  // Action "dumpIoMap"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code dumpIoMap} action.
   * @see #dumpIoMap()
   */
  public static final Action dumpIoMap = newAction(Flags.HIDDEN, null);
    
  ////////////////////////////////////////////////////////////////
  // Action "readInfoMemory"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code readInfoMemory} action.
   * @see #readInfoMemory()
   */
  public static final Action readInfoMemory = newAction(Flags.HIDDEN, null);
    
  ////////////////////////////////////////////////////////////////
  // Action "clearInfoMemory"
  ////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code clearInfoMemory} action.
   * @see #clearInfoMemory()
   */
  public static final Action clearInfoMemory = newAction(Flags.HIDDEN, null);


  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() 
  { 
    return TYPE; 
  }
  
  // Type handle the framework uses to identify and build this component class.
  public static final Type TYPE = Sys.loadType(BNrioDualDevice.class);

  /*+ ------(END BCOMP GENERATED SECTION - DO NOT MODIFY) ------ +*/

}
