/*
 * Runs operating-system commands for program code through a single shared ProgramRuntime, and lets
 * each run go ahead only when the program service's allowProgramRuntimeExec property is true.
 * Every exec overload funnels into the four-argument String[] form. That form checks the
 * permission, requires a ProgramBase or Robot caller to label the audit record, and starts the
 * process inside a privileged action. It then sends an audit event describing the command when an
 * auditor is installed.
 */
package com.tridium.program;

import com.tridium.nre.util.NreRuntime;
import com.tridium.sys.Nre;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.StringTokenizer;

import javax.baja.naming.BOrd;
import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;

/**
 * ProgramRuntime is a helper for safe interface with Java Runtime.
 */
public final class ProgramRuntime
  extends NreRuntime
{
  /**
   * Private, so the only instance is PROGRAM_RUNTIME, built from the JVM Runtime.
   */
  private ProgramRuntime(Runtime runtime)
  {
    setRuntime(runtime);
  }

  public static ProgramRuntime getRuntime()
  {
    return PROGRAM_RUNTIME;
  }

//////////////////////////////////////////////////////////////////////////
// Exec
//////////////////////////////////////////////////////////////////////////

  public Process exec(Object caller, String cmd)
    throws IOException
  {
    return exec(caller, cmd, null, null);
  }

  public Process exec(Object caller, String cmd, String[] envp)
    throws IOException
  {
    return exec(caller, cmd, envp, null);
  }

  public Process exec(Object caller, String cmd, String[] envp, File dir)
    throws IOException
  {
    // Splits on whitespace with no quoting, so "ls -l /tmp" becomes {ls, -l, /tmp} and a quoted
    // argument with spaces is broken apart; an empty command gives a zero-length array.
    StringTokenizer tok = new StringTokenizer(cmd);
    String[] cmdParts = new String[tok.countTokens()];
    int idx = 0;
    while (tok.hasMoreTokens()) cmdParts[idx++] = tok.nextToken();
    return exec(caller, cmdParts, envp, dir);
  }

  public Process exec(Object caller, String[] cmdArray)
    throws IOException
  {
    return exec(caller, cmdArray, null, null);
  }

  public Process exec(Object caller, String[] cmdArray, String[] envp)
    throws IOException
  {
    return exec(caller, cmdArray, envp, null);
  }

  public Process exec(Object caller, final String[] cmdArray, final String[] envp, final File dir)
    throws IOException
  {
    // Any failure while looking up the service or the flag counts as not allowed, so exec is
    // refused.
    if (!allowBajaRuntimeExec())
      throw new RuntimeException("ProgramRuntime.exec() not allowed");

    if (caller == null)
      throw new RuntimeException("ProgramBase/Robot reqired for ProgramRuntime.exec()");

    // This label is kept for a ProgramBase whose component is null or has no slot path.
    String target = "ProgramBase {not mounted}";
    if (caller instanceof ProgramBase)
    {
      BComponent program = ((ProgramBase)caller).getComponent();
      if (program != null && program.getSlotPath() != null)
        target = program.getSlotPath().getBody();
    }
    else if (caller instanceof Robot)
    {
      target = "Robot";
    }
    else
    {
      throw new RuntimeException("ProgramRuntime.exec() caller must be ProgramObject or Robot");
    }

    Process p;
    try
    {
      // Inside the action, exec resolves to the inherited three-argument form, since no overload
      // of this class takes a File as its third argument.
      p = AccessController.doPrivileged(new PrivilegedExceptionAction<Process>()
      {
        public Process run() throws IOException
        {
          return exec(cmdArray, envp, dir);
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      // An IOException from starting the process arrives here wrapped and leaves as an unchecked
      // RuntimeException, not as the declared IOException.
      throw new RuntimeException(e);
    }

    if (p != null)
    {
      final Auditor auditor = Nre.auditor;
      if (auditor != null)
      {
        // The audit text lists the command parts, then any environment entries and the working
        // directory; nothing is audited when no auditor is set.
        final StringBuilder buf = new StringBuilder();
        buf.append("ProgramRuntime.exec():");
        for (String aCmdArray : cmdArray) buf.append(" ").append(aCmdArray);
        if (envp != null)
        {
          buf.append(" with");
          for (String anEnvp : envp) buf.append(anEnvp).append(", ");
        }
        if (dir != null) buf.append(" from ").append(dir);
        auditor.audit(new AuditEvent("Invoked", target, buf.toString(), "", "", ""));
      }
    }
    return p;
  }

  private boolean allowBajaRuntimeExec()
  {
    try
    {
      // The service is resolved by ord on every call, so a change to the flag applies from the
      // next exec.
      BComponent progSvc = BOrd.make("service:program:ProgramService").get().asComponent();
      return ((BBoolean)progSvc.get("allowProgramRuntimeExec")).getBoolean();
    }
    catch (Exception e)
    {
      return false;
    }
  }

  private static ProgramRuntime PROGRAM_RUNTIME = new ProgramRuntime(Runtime.getRuntime());

}
