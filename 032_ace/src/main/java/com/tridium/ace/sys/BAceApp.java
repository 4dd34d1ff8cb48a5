/*
 * Models the ACE application object as a Niagara component whose configuration and status values
 * are properties, each tagged with facets for an ACE slot id (pId), an ACE wire type such as s32,
 * u8, f32 or string, and a config marker, plus Niagara min, max and units where given. The SLOT_*
 * constants supply those ids, so the pId facet is what ties each property to one numbered ACE
 * parameter. The forceExeOrder action, handled by doForceExeOrder, collects the BAceComponent
 * descendants, renumbers their object ids when the component is not running, and hands them to
 * ExecOrder.sort. autoOrder calls the sort only while autoForceOrder is true. The app's own
 * identity is fixed in code: object id 0, name App, full path ".", and a component count computed
 * from a fresh walk of its descendants.
 */
package com.tridium.ace.sys;

import com.tridium.ace.BAceDevice;
import com.tridium.ace.component.BAceComponent;
import com.tridium.ace.component.ExecOrder;
import com.tridium.ace.enums.BAceLogLevelEnum;
import com.tridium.driver.util.DrUtil;
import com.tridium.util.PxUtil;

import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * This class represents the ACE sys.App object which is an ACE object type implementation for Niagara.
 */
@NiagaraType
@NiagaraProperties(
{
  // These annotations declare the same properties as the Property constants in the generated block
  // below, with matching defaults, flags and facets, so a change to one needs the same change to
  // the other. objectId overrides the inherited property with a minimum of 0, though getObjectId
  // further down returns 0 for the app whatever this property holds.
  @NiagaraProperty(
    name = "objectId",
    type = "int",
    defaultValue = "0",
    flags = 73,
    facets = { @Facet(name = "BFacets.MIN", value = "0") },
    override = true
  ),
  @NiagaraProperty(
    name = "appName",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_APP_NAME"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"string\""),
      @Facet(name= "AceSystemFacets.LENGTH", value="32"),
      @Facet(name= "AceSystemFacets.CONFIG", value="true"),
      @Facet(name= "AceSystemFacets.STRING", value="true")
    }
  ),
  @NiagaraProperty(
    name = "appVersion",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_APP_VERSION"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"string\""),
      @Facet(name= "AceSystemFacets.LENGTH", value="32"),
      @Facet(name= "AceSystemFacets.CONFIG", value="true"),
      @Facet(name= "AceSystemFacets.STRING", value="true")
    }
  ),
  @NiagaraProperty(
    name = "frameworkVersion",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_FRAMEWORK_VERSION"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"string\""),
      @Facet(name= "AceSystemFacets.LENGTH", value="32"),
      @Facet(name= "AceSystemFacets.CONFIG", value="true"),
      @Facet(name= "AceSystemFacets.STRING", value="true")
    }
  ),
  @NiagaraProperty(
    name = "scanPeriod",
    type = "int",
    defaultValue = "50",
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_SCAN_PERIOD"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"s32\""),
      @Facet(name= "BFacets.MIN",   value="5"),
      @Facet(name= "BFacets.MAX",   value="10000"),
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.CONFIG", value="true")         
    }
  ),
  @NiagaraProperty(
    name = "minSleepTime",
    type = "int",
    defaultValue = "20",
    facets = {
      @Facet(name= "AceSystemFacets.PID", value="SLOT_MIN_SLEEP_TIME"),
      @Facet(name= "BFacets.MIN",   value="3"),
      @Facet(name= "BFacets.MAX",   value="50"),
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.TYPE", value="\"s32\""),
      @Facet(name= "AceSystemFacets.CONFIG", value="true")         
    }
  ),
  @NiagaraProperty(
    name = "overruns",
    type = "long",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_OVERRUNS"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"s64\"")
    }
  ),
  @NiagaraProperty(
    name = "timeToSteadyState",
    type = "int",
    defaultValue = "0",
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_TIME_TO_STEADY_STATE"),
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "BFacets.MIN",   value="0"),
      @Facet(name= "BFacets.MAX",   value="60000"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"s32\""),
      @Facet(name= "AceSystemFacets.CONFIG", value="true")   
    }
  ),
  @NiagaraProperty(
    name = "logLevel",
    type = "BDynamicEnum",
    defaultValue = "BDynamicEnum.make(4,BAceLogLevelEnum.DEFAULT.getRange())",
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_LOG_LEVEL"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"u8\""),
      @Facet(name= "AceSystemFacets.CONFIG", value="true")         
    }
  ),
  @NiagaraProperty(
    name = "scansLevel2",
    type = "int",
    defaultValue = "2",
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_SCANS_LEVEL2"),
      @Facet(name= "BFacets.MIN",   value="1"),
      @Facet(name= "BFacets.MAX",   value="100"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"u16\""),
      @Facet(name= "AceSystemFacets.CONFIG",   value="true")         
    }
  ),
  @NiagaraProperty(
    name = "scansLevel3",
    type = "int",
    defaultValue = "4",
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_SCANS_LEVEL3"),
      @Facet(name= "BFacets.MIN",   value="1"),
      @Facet(name= "BFacets.MAX",   value="100"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"u16\""),
      @Facet(name= "AceSystemFacets.CONFIG",   value="true")         
    }
  ),
  @NiagaraProperty(
    name = "scansLevel4",
    type = "int",
    defaultValue = "8",
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_SCANS_LEVEL4"),
      @Facet(name= "BFacets.MIN",   value="1"),
      @Facet(name= "BFacets.MAX",   value="100"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"u16\""),
      @Facet(name= "AceSystemFacets.CONFIG",   value="true")         
    }
  ),
  @NiagaraProperty(
    name = "scanDiagEnable",
    type = "boolean",
    defaultValue = "false",
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_SCAN_DIAG_ENABLE"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"bool\""),
      @Facet(name= "AceSystemFacets.CONFIG", value="true")         
    }
  ),
  @NiagaraProperty(
    name = "scanTime1",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_SCAN_TIME1"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "scanTime2",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_SCAN_TIME2"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "scanTime3",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_SCAN_TIME3"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "scanTime4",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_SCAN_TIME4"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "maxScanTime1",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_MAX_SCAN_TIME1"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "maxScanTime2",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_MAX_SCAN_TIME2"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "maxScanTime3",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_MAX_SCAN_TIME3"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "maxScanTime4",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_MAX_SCAN_TIME4"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "minScanTime1",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_MIN_SCAN_TIME1"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "minScanTime2",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_MIN_SCAN_TIME2"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "minScanTime3",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_MIN_SCAN_TIME3"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "minScanTime4",
    type = "float",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"millisecond\")"),
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_MIN_SCAN_TIME4"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"f32\"")
    }
  ),
  @NiagaraProperty(
    name = "utcOffset",
    type = "int",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_UTC_OFFSET"),
      @Facet(name= "BFacets.UNITS", value="BUnit.getUnit(\"minute\")"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"s32\"")
    }
  ),
  @NiagaraProperty(
    name = "componentCount",
    type = "int",
    defaultValue = "0",
    flags = 1,
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_COMPONENT_CNT"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"s32\"")
    }
  ),
  @NiagaraProperty(
    name = "autoForceOrder",
    type = "boolean",
    defaultValue = "true",
    facets = {
      @Facet(name= "AceSystemFacets.PID",    value="SLOT_AUTO_FORCE_ORDER"),
      @Facet(name= "AceSystemFacets.TYPE",   value="\"bool\""),
      @Facet(name= "AceSystemFacets.CONFIG", value="true")
    }
  )
})
@NiagaraAction(
  name = "forceExeOrder"
)

public class BAceApp
  extends BAceComponent
{
  /*-  ACE parameter interface definitions - BEGIN -*/
  public static final int SLOT_APP_NAME             = 2;
  // The numbering starts at 2 with SLOT_APP_NAME and rises by one per constant, so each property's
  // pId facet names exactly one ACE parameter and no two properties in this class share an id.
  public static final int SLOT_APP_VERSION          = 3;
  public static final int SLOT_FRAMEWORK_VERSION    = 4;
  public static final int SLOT_SCAN_PERIOD          = 5; 
  public static final int SLOT_MIN_SLEEP_TIME       = 6;
  // The overruns counter is carried as s64 on the ACE side and as a Java long here, so the wider
  // count fits on both sides.
  public static final int SLOT_OVERRUNS             = 7;
  public static final int SLOT_TIME_TO_STEADY_STATE = 8;
  public static final int SLOT_LOG_LEVEL            = 9;
  public static final int SLOT_SCANS_LEVEL2         = 10;
  public static final int SLOT_SCANS_LEVEL3         = 11;
  public static final int SLOT_SCANS_LEVEL4         = 12;
  public static final int SLOT_SCAN_DIAG_ENABLE     = 13;
  // Scan-time ids come in three groups of four: current times 14 to 17, maxima 18 to 21 and minima
  // 22 to 25, each group indexed 1 to 4 in the same order as the matching properties.
  public static final int SLOT_SCAN_TIME1           = 14;
  public static final int SLOT_SCAN_TIME2           = 15;
  public static final int SLOT_SCAN_TIME3           = 16;
  public static final int SLOT_SCAN_TIME4           = 17;
  public static final int SLOT_MAX_SCAN_TIME1       = 18;
  public static final int SLOT_MAX_SCAN_TIME2       = 19;
  public static final int SLOT_MAX_SCAN_TIME3       = 20;
  public static final int SLOT_MAX_SCAN_TIME4       = 21;
  public static final int SLOT_MIN_SCAN_TIME1       = 22;
  public static final int SLOT_MIN_SCAN_TIME2       = 23;
  public static final int SLOT_MIN_SCAN_TIME3       = 24;
  public static final int SLOT_MIN_SCAN_TIME4       = 25;
  public static final int SLOT_UTC_OFFSET           = 26;
  public static final int SLOT_COMPONENT_CNT        = 27;
  public static final int SLOT_AUTO_FORCE_ORDER     = 28;
  // Ids 29 to 35 continue the same sequence past 28, the highest id that a property here uses as
  // its pId.
  public static final int SLOT_SAVE                 = 29;
  public static final int SLOT_QUIT                 = 30;
  public static final int SLOT_RESTART              = 31;
  public static final int SLOT_REBOOT               = 32;
  public static final int SLOT_PAUSE                = 33;
  public static final int SLOT_RESUME               = 34;
  public static final int SLOT_SCAN_ONCE            = 35;
  /*-  ACE parameter interface definitions - END   -*/  
  
  
  /*+ ------------------------------------------------------------
      BEGIN BFramework.auto.generated.block
      [WARNING: Do not modify the following auto-generated block]
    ------------------------------------------------------------ */
  
  public static final Property objectId = newProperty(73, 0, 
      BFacets.make("min", 0));

  // Each facet set is built from nested BFacets.make calls, each merging one more key into the set
  // built so far, so appName ends with pId, type, length 32, config and string together.
  public static final Property appName = newProperty(0, "",
      BFacets.make(BFacets.make(BFacets.make(BFacets.make(
      BFacets.make("pId", SLOT_APP_NAME),
      BFacets.make("type", "string")),
      BFacets.make("length", 32)),
      BFacets.make("config", true)),
      BFacets.make("string", true)));

  
//Accessor methods for each property.
  public String getAppName() { return getString(appName); }
  // The setter passes a null Context and adds no length check of its own, so the 32 in the length
  // facet is not enforced by this method.
  public void setAppName(String values) { setString(appName, values, null); }

  // appVersion has the same string shape as appName, differing only in its pId.
  public static final Property appVersion = newProperty(0, "",
      BFacets.make(BFacets.make(BFacets.make(BFacets.make(
      BFacets.make("pId", SLOT_APP_VERSION),
      BFacets.make("type", "string")),
      BFacets.make("length", 32)),
      BFacets.make("config", true)),
      BFacets.make("string", true)));

  
//Accessor methods for each property.
  public String getAppVersion() { return getString(appVersion); }
  public void setAppVersion(String values) { setString(appVersion, values, null); }

  // frameworkVersion uses flags value 1 where appName and appVersion use 0, while keeping the same
  // string facets. The same flags value 1 also marks overruns, utcOffset, componentCount and every
  // scan-time property below.
  public static final Property frameworkVersion = newProperty(1, "",
      BFacets.make(BFacets.make(BFacets.make(BFacets.make(
      BFacets.make("pId", SLOT_FRAMEWORK_VERSION),
      BFacets.make("type", "string")),
      BFacets.make("length", 32)),
      BFacets.make("config", true)),
      BFacets.make("string", true)));

  
//Accessor methods for each property.
  public String getFrameworkVersion() { return getString(frameworkVersion); }
  public void setFrameworkVersion(String values) { setString(frameworkVersion, values, null); }

  // scanPeriod defaults to 50 milliseconds within a declared range of 5 to 10000 and travels as
  // s32.
  public static final Property scanPeriod = newProperty(0, 50,
      BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.make(
      BFacets.make("pId", SLOT_SCAN_PERIOD),
      BFacets.make("type", "s32")),
      BFacets.make("min", 5)),
      BFacets.make("max", 10000)),
      BFacets.make("units", BUnit.getUnit("millisecond"))),
      BFacets.make("config", true)));

  
//Accessor methods for each property.
  public int getScanPeriod() { return getInt(scanPeriod); }
  // No clamping happens here: a call such as setScanPeriod(2) stores 2 unchanged, even though the
  // facet minimum is 5.
  public void setScanPeriod(int values) { setInt(scanPeriod, values, null); }

  // minSleepTime defaults to 20 ms within 3 to 50 ms. Its keys are merged in a different order
  // from scanPeriod's, which does not matter because BFacets looks values up by key.
  public static final Property minSleepTime = newProperty(0, 20,
      BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.make(
      BFacets.make("pId", SLOT_MIN_SLEEP_TIME),
      BFacets.make("min", 3)),
      BFacets.make("max", 50)),
      BFacets.make("units", BUnit.getUnit("millisecond"))),
      BFacets.make("type", "s32")),
      BFacets.make("config", true)));

  
//Accessor methods for each property.
  public int getMinSleepTime() { return getInt(minSleepTime); }
  public void setMinSleepTime(int values) { setInt(minSleepTime, values, null); }

  // The default is written as 0L so the property holds a long, matching getLong and setLong below
  // and the s64 wire type.
  public static final Property overruns = newProperty(1, 0L,
      BFacets.make(
      BFacets.make("pId", SLOT_OVERRUNS),
      BFacets.make("type", "s64")));

  
//Accessor methods for each property.
  public long getOverruns() { return getLong(overruns); }
  public void setOverruns(long values) { setLong(overruns, values, null); }

  // timeToSteadyState is a configurable s32 in milliseconds, default 0, with a range of 0 to
  // 60000.
  public static final Property timeToSteadyState = newProperty(0, 0,
  BFacets.make(BFacets.make(BFacets.make(BFacets.make(BFacets.make(
  BFacets.make("pId", SLOT_TIME_TO_STEADY_STATE),
  BFacets.make("units", BUnit.getUnit("millisecond"))),
  BFacets.make("min", 0)),
  BFacets.make("max", 60000)),
  BFacets.make("type", "s32")),
  BFacets.make("config", true)));

  
//Accessor methods for each property.
  public int getTimeToSteadyState() { return getInt(timeToSteadyState); }
  public void setTimeToSteadyState(int values) { setInt(timeToSteadyState, values, null); }

  // The default is the dynamic enum at ordinal 4, built with the range object of
  // BAceLogLevelEnum.DEFAULT, so its tags are that enum's. It is sent as u8.
  public static final Property logLevel = newProperty(0, BDynamicEnum.make(4, BAceLogLevelEnum.DEFAULT.getRange()),
	      BFacets.make(BFacets.make(
	      BFacets.make("pId", SLOT_LOG_LEVEL),
	      BFacets.make("type", "u8")),
		  BFacets.make("config", true)));
  
  
//Accessor methods for each property.
  public BDynamicEnum getLogLevel() { return (BDynamicEnum) get(logLevel); }
  // Callers pass a whole BDynamicEnum, range included, and set stores it as given, with no check
  // that the ordinal falls inside the log-level range.
  public void setLogLevel(BDynamicEnum values) { set(logLevel, values, null); }

  // scansLevel2, scansLevel3 and scansLevel4 share one shape: u16, config, range 1 to 100. Only
  // their defaults differ, 2, 4 and 8, each double the one before.
  public static final Property scansLevel2 = newProperty(0, 2,
		  BFacets.make(BFacets.make(BFacets.make(BFacets.make(
		  BFacets.make("pId", SLOT_SCANS_LEVEL2),
		  BFacets.make("min", 1)),
		  BFacets.make("max", 100)),
		  BFacets.make("type", "u16")),
		  BFacets.make("config", true)));
  
  
//  Accessor methods for each property.
  public int getScansLevel2() { return getInt(scansLevel2); }
  // Like the other setters here, this writes the int as given, so 0 or 101 would be stored even
  // though the facets declare 1 to 100.
  public void setScansLevel2(int values) { setInt(scansLevel2, values, null); }

  public static final Property scansLevel3 = newProperty(0, 4,
		  BFacets.make(BFacets.make(BFacets.make(BFacets.make(
		  BFacets.make("pId", SLOT_SCANS_LEVEL3),
		  BFacets.make("min", 1)),
	 	  BFacets.make("max", 100)),
		  BFacets.make("type", "u16")),
		  BFacets.make("config", true)));
	  
  
//  Accessor methods for each property.
  public int getScansLevel3() { return getInt(scansLevel3); }
  public void setScansLevel3(int values) { setInt(scansLevel3, values, null); }

  public static final Property scansLevel4 = newProperty(0, 8,
		  BFacets.make(BFacets.make(BFacets.make(BFacets.make(
		  BFacets.make("pId", SLOT_SCANS_LEVEL4),
		  BFacets.make("min", 1)),
		  BFacets.make("max", 100)),
		  BFacets.make("type", "u16")),
		  BFacets.make("config", true)));
	  
//Accessor methods for each property.
  public int getScansLevel4() { return getInt(scansLevel4); }
  public void setScansLevel4(int values) { setInt(scansLevel4, values, null); }

  // scanDiagEnable is a configurable bool that defaults to false.
  public static final Property scanDiagEnable = newProperty(0, false,
		  BFacets.make(BFacets.make(
		  BFacets.make("pId", SLOT_SCAN_DIAG_ENABLE),
		  BFacets.make("type", "bool")),
		  BFacets.make("config", true)));

//Accessor methods for each property.
  public boolean getScanDiagEnable() { return getBoolean(scanDiagEnable); }
  public void setScanDiagEnable(boolean values) { setBoolean(scanDiagEnable, values, null); }

  
  // All twelve scan-time properties, scanTime1 through minScanTime4, share one shape: flags value
  // 1, millisecond units, f32 wire type and default 0. Only the pId differs between them.
  public static final Property scanTime1 = newProperty(1, 0, 
      BFacets.make(
		  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
		  BFacets.make("pId", SLOT_SCAN_TIME1)),
		  BFacets.make("type", "f32"))
	  );
  
  
//Accessor methods for each property.
  public float getScanTime1() { return getFloat(scanTime1); }
  // The accessors go through getFloat and setFloat, matching the f32 wire type named in the
  // facets.
  public void setScanTime1(float values) { setFloat(scanTime1, values, null); }

  public static final Property scanTime2 = newProperty(1, 0, 
		  BFacets.make(
				  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
				  BFacets.make("pId", SLOT_SCAN_TIME2)),
				  BFacets.make("type", "f32"))
				  );
  
  
//Accessor methods for each property.
  public float getScanTime2() { return getFloat(scanTime2); }
  public void setScanTime2(float values) { setFloat(scanTime2, values, null); }

  public static final Property scanTime3 = newProperty(1, 0, 
		  BFacets.make(
				  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
				  BFacets.make("pId", SLOT_SCAN_TIME3)),
				  BFacets.make("type", "f32"))
				  );
  
  
//Accessor methods for each property.
  public float getScanTime3() { return getFloat(scanTime3); }
  public void setScanTime3(float values) { setFloat(scanTime3, values, null); }

  public static final Property scanTime4 = newProperty(1, 0, 
		  BFacets.make(
				  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
				  BFacets.make("pId", SLOT_SCAN_TIME4)),
				  BFacets.make("type", "f32"))
				  );
  
  
//Accessor methods for each property.
  public float getScanTime4() { return getFloat(scanTime4); }
  public void setScanTime4(float values) { setFloat(scanTime4, values, null); }

  // The maxima use ids 18 to 21, in the same 1-to-4 order as the current scan times.
  public static final Property maxScanTime1 = newProperty(1, 0, 
		  BFacets.make(
				  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
				  BFacets.make("pId", SLOT_MAX_SCAN_TIME1)),
				  BFacets.make("type", "f32"))
				  );
  
  
//Accessor methods for each property.
  public float getMaxScanTime1() { return getFloat(maxScanTime1); }
  public void setMaxScanTime1(float values) { setFloat(maxScanTime1, values, null); }

  public static final Property maxScanTime2 = newProperty(1, 0, 
		  BFacets.make(
				  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
				  BFacets.make("pId", SLOT_MAX_SCAN_TIME2)),
				  BFacets.make("type", "f32"))
				  );
  
  
//Accessor methods for each property.
  public float getMaxScanTime2() { return getFloat(maxScanTime2); }
  public void setMaxScanTime2(float values) { setFloat(maxScanTime2, values, null); }

  public static final Property maxScanTime3 = newProperty(1, 0, 
		  BFacets.make(
				  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
				  BFacets.make("pId", SLOT_MAX_SCAN_TIME3)),
				  BFacets.make("type", "f32"))
				  );
  
  
//Accessor methods for each property.
  public float getMaxScanTime3() { return getFloat(maxScanTime3); }
  public void setMaxScanTime3(float values) { setFloat(maxScanTime3, values, null); }

  public static final Property maxScanTime4 = newProperty(1, 0, 
		  BFacets.make(
				  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
				  BFacets.make("pId", SLOT_MAX_SCAN_TIME4)),
				  BFacets.make("type", "f32"))
				  );
  
  
//Accessor methods for each property.
  public float getMaxScanTime4() { return getFloat(maxScanTime4); }
  public void setMaxScanTime4(float values) { setFloat(maxScanTime4, values, null); }

  // The minima use ids 22 to 25, completing the third group of four.
  public static final Property minScanTime1 = newProperty(1, 0, 
		  BFacets.make(
				  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
				  BFacets.make("pId", SLOT_MIN_SCAN_TIME1)),
				  BFacets.make("type", "f32"))
				  );
  
  
//Accessor methods for each property.
  public float getMinScanTime1() { return getFloat(minScanTime1); }
  public void setMinScanTime1(float values) { setFloat(minScanTime1, values, null); }

  public static final Property minScanTime2 = newProperty(1, 0, 
		  BFacets.make(
				  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
				  BFacets.make("pId", SLOT_MIN_SCAN_TIME2)),
				  BFacets.make("type", "f32"))
				  );
  
  
//Accessor methods for each property.
  public float getMinScanTime2() { return getFloat(minScanTime2); }
  public void setMinScanTime2(float values) { setFloat(minScanTime2, values, null); }

  public static final Property minScanTime3 = newProperty(1, 0, 
		  BFacets.make(
				  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
				  BFacets.make("pId", SLOT_MIN_SCAN_TIME3)),
				  BFacets.make("type", "f32"))
				  );
  
  
//Accessor methods for each property.
  public float getMinScanTime3() { return getFloat(minScanTime3); }
  public void setMinScanTime3(float values) { setFloat(minScanTime3, values, null); }

  public static final Property minScanTime4 = newProperty(1, 0, 
		  BFacets.make(
				  BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")),
				  BFacets.make("pId", SLOT_MIN_SCAN_TIME4)),
				  BFacets.make("type", "f32"))
				  );
  
  
//Accessor methods for each property.
  public float getMinScanTime4() { return getFloat(minScanTime4); }
  public void setMinScanTime4(float values) { setFloat(minScanTime4, values, null); }

  // utcOffset is an s32 counted in minutes rather than hours, so an offset five hours behind UTC
  // reads as -300.
  public static final Property utcOffset = newProperty(1, 0,
		  BFacets.make(
				  BFacets.make(BFacets.make("pId", SLOT_UTC_OFFSET),
				  BFacets.make("units", BUnit.getUnit("minute"))),
				  BFacets.make("type", "s32")
	  ));
	  
  
//Accessor methods for each property.
  public int getUtcOffset() { return getInt(utcOffset); }
  public void setUtcOffset(int values) { setInt(utcOffset, values, null); }

  // This stored count is separate from getComponentCnt below, which computes its own value from
  // the tree and does not write it into this property.
  public static final Property componentCount = newProperty(1, 0,
		  BFacets.make(
				  BFacets.make("pId", SLOT_COMPONENT_CNT),
				  BFacets.make("type", "s32")
	  ));
  
  
//Accessor methods for each property.
  public int getComponentCount() { return getInt(componentCount); }
  public void setComponentCount(int values) { setInt(componentCount, values, null); }

  // autoForceOrder defaults to true, so autoOrder performs its sort unless this property is turned
  // off.
  public static final Property autoForceOrder = newProperty(0, true,
		  BFacets.make(
				  BFacets.make(
				  BFacets.make("pId", SLOT_AUTO_FORCE_ORDER),
				  BFacets.make("type", "bool")),
				  BFacets.make("config", true)
	  ));
	  
  
//	Accessor methods for each property.
  public boolean getAutoForceOrder() { return getBoolean(autoForceOrder); }
  public void setAutoForceOrder(boolean values) { setBoolean(autoForceOrder, values, null); }

  //	Action methods for each action.
  public static final Action forceExeOrder = newAction(0, null);
  // Calling this routes the action through invoke with no argument and a null Context. Niagara
  // then dispatches it to doForceExeOrder.
  public void forceExeOrder() { invoke(forceExeOrder, null, null); }

  //Type  
  public Type getType() { return TYPE; }
  // TYPE is loaded from this class. The static DEFAULT instance further down depends on it already
  // being set, which is why it is declared after the generated block.
  public static final Type TYPE = Sys.loadType(BAceApp.class);
  
  /*+ ------------------------------------------------------------
    [END OF AUTO-GENERATED BLOCK]
    ------------------------------------------------------------ */

  /*-  ACE component interface definitions - BEGIN -*/
  public String getAceTypeName()             { return "App"; }
  // The kit name core.sys, together with the type name App, identifies this component on the ACE
  // side.
  public String getAceKitName()              { return "core.sys"; }
  // Only a BAceDevice or a BAceFolder is accepted as a parent. Placing the app under any other
  // component is refused.
  public boolean isParentLegal(BComponent c) { return (c instanceof BAceDevice) || (c instanceof BAceFolder);  } 
  public AgentList getAgents(Context cx)    
  { 
	  // Starts from the inherited agent list, so every view the superclass offers stays available
	  // and this method only changes their order.
	  AgentList agents = super.getAgents(cx);
	  // The ACE wire sheet is moved to the top first. The Px move on the next line runs
	  // afterwards, so its ordering is the one that finally holds at the head of the list.
	  agents.toTop("ace:AceWireSheet");
	  return PxUtil.movePxViewsToTop(agents);
  }
  /*-  ACE component interface definitions - END   -*/

  
  // Sets the execution order of all descendant components
  public void doForceExeOrder() 
  {
    // Get all children and grandchildren
	BAceComponent[] comps = (BAceComponent[]) DrUtil.getDecendantsByClass(this, BAceComponent.class);
	
	// When not running, renumber the object ids in descendant order
	if (!isRunning())
	{
	  // Renumbering gives the app id 0 and the descendants 1, 2, 3 and so on, in the order the
	  // descendant walk returned them. For example, three descendants end up with ids 1, 2 and 3
	  // under an app at 0.
	  setObjectId(0);
	  for (int i=0; i< comps.length;i++) 
	  {
	    // Using i+1 keeps 0 reserved for the app, so no descendant can share the app's id.
	    comps[i].setObjectId(i+1);
	  }
	}
	// The sort is called whether or not ids were renumbered. A running component therefore keeps
	// its existing ids but still passes its descendants through ExecOrder.sort.
	ExecOrder.sort(comps, true);
  }
  
  // Unlike doForceExeOrder, this path never renumbers ids, and it passes the app itself rather
  // than a collected array of descendants.
  public void autoOrder()
  {
    // With autoForceOrder false this returns at once and ExecOrder.sort is not called.
    if (!getAutoForceOrder()) return;
    ExecOrder.sort(this, true);
  }
  
  // Must be after types defined
  public static BAceApp DEFAULT = new BAceApp();

  /*  Overrides/Implementations  */
  public int getObjectId()              { return 0; }
  // These overrides return fixed values that no property can change: object id 0, as returned by
  // getObjectId above, name App, and full path ".".
  public String getAceComponentName()   { return "App"; }
  // isAceApp returning true is what distinguishes this component from the other BAceComponent
  // types.
  public boolean isAceApp()             { return true; }
  public String getAceFullPathName()    { return "."; }
  
  // The descendants are walked again on every call, so the cost grows with the size of the tree.
  // The result is not cached.
  public int getComponentCnt() 
  {
    BAceComponent[] comps = (BAceComponent[]) DrUtil.getDecendantsByClass(this, BAceComponent.class);
    // The added one counts the app itself. For example, an app with five BAceComponent descendants
    // returns 6.
    return comps.length + 1; // Returns size plus 1 for ACE app	
  }  
}
