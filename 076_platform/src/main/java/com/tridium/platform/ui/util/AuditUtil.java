package com.tridium.platform.ui.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * AuditUtil keeps a local audit file of the changes made to a platform
 * host's settings ("~audit/name.log"), and a command that shows it.
 */
public final class AuditUtil
{
  private AuditUtil() {}

  public static File getAuditFile(String name)
  {
    // Under the Niagara user home; the name "tcpip" gives audit/tcpip.log.
    return new File(new File(Sys.getNiagaraUserHome(), "audit"), name + ".log");
  }

  /**
   * Appends a record: when, on which host, by which editor, the old and new settings.
   */
  public static void audit(String name, Object host, Type type, Object oldSettings, Object newSettings)
  {
    File f = getAuditFile(name);
    // Creates the directory on the first record; a failure shows up as an IOException when the
    // file is opened.
    f.getParentFile().mkdirs();
    // Opened to append, so each record adds three lines to the file.
    try (PrintWriter out = new PrintWriter(new FileWriter(f, true)))
    {
      out.println(BAbsTime.now() + " " + host + " " + type);
      out.println("  old: " + oldSettings);
      out.println("  new: " + newSettings);
    }
    catch (IOException e)
    {
      // Rethrown unchecked, so the caller's save sees the failure without declaring it.
      throw new javax.baja.sys.BajaRuntimeException("Cannot write " + f, e);
    }
  }

  /**
   * ViewAuditCommand shows the audit file.
   */
  public static class ViewAuditCommand
    extends Command
  {
    public ViewAuditCommand(String name, BWidget owner)
    {
      super(owner, javax.baja.util.Lexicon.make("platform"), "AuditUtil.viewAudit");
      this.name = name;
    }

    /**
     * Lets the caller offer the command only once a record exists.
     */
    public boolean auditFileExists() { return getAuditFile(name).exists(); }

    public CommandArtifact doInvoke()
    {
      try
      {
        // The whole file is read; a missing file throws an IOException, reported to the user.
        String text = new String(Files.readAllBytes(getAuditFile(name).toPath()), StandardCharsets.UTF_8);
        BDialog.open(getOwner(), getLabel(), text, BDialog.OK);
      }
      catch (IOException e)
      {
        CommandUtil.error(this, e);
      }
      return null;
    }

    private final String name;
  }
}
