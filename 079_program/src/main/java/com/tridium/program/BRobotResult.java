package com.tridium.program;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRobotResult is used to return result.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "log",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "success",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "failCause",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "untrustedCertificate",
    type = "BBlob",
    defaultValue = "BBlob.DEFAULT"
  )
})
public class BRobotResult
  extends BComponent
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "log"

  /**
   * Slot for the {@code log} property.
   * Text output from robot result as trace log
   * @see #getLog
   * @see #setLog
   */
  public static final Property log = newProperty(0, "",null);

  /**
   * Get the {@code log} property.
   * Text output from robot result as trace log
   * @see #log
   */
  public String getLog() { return getString(log); }

  /**
   * Set the {@code log} property.
   * Text output from robot result as trace log
   * @see #log
   */
  public void setLog(String v) { setString(log, v,null); }

  //endregion Property "log"

  //region Property "success"

  /**
   * Slot for the {@code success} property.
   * True if the robot success, false if it threw an exception
   * @see #getSuccess
   * @see #setSuccess
   */
  public static final Property success = newProperty(0, true,null);

  /**
   * Get the {@code success} property.
   * True if the robot success, false if it threw an exception
   * @see #success
   */
  public boolean getSuccess() { return getBoolean(success); }

  /**
   * Set the {@code success} property.
   * True if the robot success, false if it threw an exception
   * @see #success
   */
  public void setSuccess(boolean v) { setBoolean(success, v,null); }

  //endregion Property "success"

  //region Property "failCause"

  /**
   * Slot for the {@code failCause} property.
   * Lexicon key or message of the failure cause
   * @see #getFailCause
   * @see #setFailCause
   */
  public static final Property failCause = newProperty(0, "",null);

  /**
   * Get the {@code failCause} property.
   * Lexicon key or message of the failure cause
   * @see #failCause
   */
  public String getFailCause() { return getString(failCause); }

  /**
   * Set the {@code failCause} property.
   * Lexicon key or message of the failure cause
   * @see #failCause
   */
  public void setFailCause(String v) { setString(failCause, v,null); }

  //endregion Property "failCause"

  //region Property "untrustedCertificate"

  /**
   * Slot for the {@code untrustedCertificate} property.
   * Untrusted Certificate (as a BBlob)
   * @see #getUntrustedCertificate
   * @see #setUntrustedCertificate
   */
  public static final Property untrustedCertificate = newProperty(0, BBlob.DEFAULT, null);

  /**
   * Get the {@code untrustedCertificate} property.
   * Untrusted Certificate (as a BBlob)
   * @see #untrustedCertificate
   */
  public BBlob getUntrustedCertificate() { return (BBlob)get(untrustedCertificate); }

  /**
   * Set the {@code untrustedCertificate} property.
   * Untrusted Certificate (as a BBlob)
   * @see #untrustedCertificate
   */
  public void setUntrustedCertificate(BBlob v) { set(untrustedCertificate, v, null); }

  //endregion Property "untrustedCertificate"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRobotResult.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  
  
  public BRobotResult(String log) 
  { 
    // Leaves success at its default of true.
    setLog(log);
  }
  // Used by doRunRobot with success false to report a failure, with the failure text as the log.
  public BRobotResult(String log, boolean success) 
  { 
    this.setLog(log);
    this.setSuccess(success);
  }
  // Needed to create the default instance for the type; all properties keep their defaults.
  public BRobotResult() { }
  
  

}
