package com.tridium.program;

import com.tridium.crypto.core.cert.CertificateNotTrustedException;
import com.tridium.program.batch.BBatchRoutine;
import com.tridium.program.batch.BRenameBatchRoutine;
import com.tridium.util.ThrowableUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.cert.Certificate;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PermissionException;
import javax.baja.sys.Action;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;

/**
 * Service for Program.
 */
@NiagaraType(
)
@NiagaraProperties({
  @NiagaraProperty(
    name = "compactProfile",
    type = "String",
    defaultValue = "compact3"
  ),
  @NiagaraProperty(
    name = "allowProgramRuntimeExec",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.HIDDEN
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "runRobot",
    parameterType = "BRobotCode",
    defaultValue = "new BRobotCode()",
    returnType = "BRobotResult"
  ),
  @NiagaraAction(
    name = "runBatchRoutine",
    parameterType = "BBatchRoutine",
    defaultValue = "new BRenameBatchRoutine()",
    returnType = "BString",
    flags = Flags.HIDDEN
  )
})
public class BProgramService
  extends BComponent
  implements BIService, BIRestrictedComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "compactProfile"

  /**
   * Slot for the {@code compactProfile} property.
   * @see #getCompactProfile
   * @see #setCompactProfile
   */
  public static final Property compactProfile = newProperty(0, "compact3", null);

  /**
   * Get the {@code compactProfile} property.
   * @see #compactProfile
   */
  public String getCompactProfile() { return getString(compactProfile); }

  /**
   * Set the {@code compactProfile} property.
   * @see #compactProfile
   */
  public void setCompactProfile(String v) { setString(compactProfile, v, null); }

  //endregion Property "compactProfile"

  //region Property "allowProgramRuntimeExec"

  /**
   * Slot for the {@code allowProgramRuntimeExec} property.
   * @see #getAllowProgramRuntimeExec
   * @see #setAllowProgramRuntimeExec
   */
  public static final Property allowProgramRuntimeExec = newProperty(Flags.HIDDEN, false, null);

  /**
   * Get the {@code allowProgramRuntimeExec} property.
   * @see #allowProgramRuntimeExec
   */
  public boolean getAllowProgramRuntimeExec() { return getBoolean(allowProgramRuntimeExec); }

  /**
   * Set the {@code allowProgramRuntimeExec} property.
   * @see #allowProgramRuntimeExec
   */
  public void setAllowProgramRuntimeExec(boolean v) { setBoolean(allowProgramRuntimeExec, v, null); }

  //endregion Property "allowProgramRuntimeExec"

  //region Action "runRobot"

  /**
   * Slot for the {@code runRobot} action.
   * @see #runRobot(BRobotCode parameter)
   */
  public static final Action runRobot = newAction(0, new BRobotCode(), null);

  /**
   * Invoke the {@code runRobot} action.
   * @see #runRobot
   */
  public BRobotResult runRobot(BRobotCode parameter) { return (BRobotResult)invoke(runRobot, parameter, null); }

  //endregion Action "runRobot"

  //region Action "runBatchRoutine"

  /**
   * Slot for the {@code runBatchRoutine} action.
   * @see #runBatchRoutine(BBatchRoutine parameter)
   */
  public static final Action runBatchRoutine = newAction(Flags.HIDDEN, new BRenameBatchRoutine(), null);

  /**
   * Invoke the {@code runBatchRoutine} action.
   * @see #runBatchRoutine
   */
  public BString runBatchRoutine(BBatchRoutine parameter) { return (BString)invoke(runBatchRoutine, parameter, null); }

  //endregion Action "runBatchRoutine"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgramService.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public Type[] getServiceTypes()
  {
    return new Type[] {TYPE};
  }

  public void serviceStarted()
  {
  }

  public void serviceStopped()
  {
  }


  ///////////////////////////////////////////////////////////////
// BIRestrictedComponent implementation
///////////////////////////////////////////////////////////////

  public final void checkParentForRestrictedComponent(BComponent parent, Context cx) 
  {
    BIRestrictedComponent.checkParentForRestrictedComponent(parent, this);
  }

  // Compiles and runs robot code, returning a result instead of throwing. A permission, compile or
  // instantiation failure yields a result with success false, the failure text in the log, and a
  // fail cause.
  public BRobotResult doRunRobot(BRobotCode code, Context cx) throws Exception
  {
    try
    {
      // run on robot is only allowed if cx is null, if it has no user
      // or if the user is the super user
      if (cx != null && cx.getUser() != null && !cx.getUser().getPermissions().isSuperUser())
        throw new PermissionException("Run Robot not allowed by this user.");
      
      Robot robot = (Robot)code.newInstance();
      try
      {
        robot.context = cx;
        robot.run();
      }
      catch (Exception e)
      {
        // Exceptions from the robot body go into the robot's own log and still return its normal
        // result; only failures before run() reach the handler below.
        e.printStackTrace(robot.log);
      }
      return robot.toResult();
    }
    catch (Throwable e)
    {
      String s = "Failed: runRobot\n" + ThrowableUtil.dumpToString(e);
      BRobotResult result = new BRobotResult(s, false);
      if(e instanceof LocalizableException)
      {
        result.setFailCause(((LocalizableException) e).getLexiconKey());
      }
      else
      {
        result.setFailCause(e.getMessage());
      }
      // Only a directly wrapped CertificateNotTrustedException is detected; its encoded
      // certificate is returned so the caller can offer to trust it.
      if(e.getCause() instanceof CertificateNotTrustedException)
      {
        CertificateNotTrustedException cnte = (CertificateNotTrustedException) e.getCause();
        Certificate cert = cnte.getCertificate();
        byte[] certBytes = cert.getEncoded();
        result.setUntrustedCertificate(BBlob.make(certBytes));
      }
      return result;
    }
  }

  // Collects the routine's output and any exception trace into one string, so the action itself
  // never fails on a routine exception.
  public BString doRunBatchRoutine(BBatchRoutine routine, Context cx) 
  { 
    StringWriter writer = new StringWriter();
    PrintWriter log = new PrintWriter(writer);
    try
    {
      routine.runAll(this, log, cx);
    }
    catch(Exception e)
    {
      e.printStackTrace(log);
    }
    // Needed before reading the StringWriter, or buffered output would be lost.
    log.flush();
    return BString.make(writer.toString()); 
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  private static final BIcon icon = BIcon.std("navOnly/programService.png");

}
