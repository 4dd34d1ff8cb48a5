/*
 * Writes a diagnostic page about the user interface framework. write calls dumpProps,
 * dumpClipboard and dumpMark in that order, and each section opens with an hr rule. Together they
 * report the active graphics and UI environment classes, one Java2D system property, the system
 * clipboard contents and the current Mark.
 */
package com.tridium.ui;

import com.tridium.gx.GxEnv;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.space.Mark;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

public class UiSpy extends Spy
{

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public void write(SpyWriter out)
    throws Exception
  {
    out.w("User Interface Framework");
    out.w("<hr>");

    dumpProps(out);
    dumpClipboard(out);
    dumpMark(out);
  }

  public void dumpProps(SpyWriter out)
    throws Exception
  {
    out.startProps("Properties");
    out.prop("gx.env", GxEnv.get().getClass().getName());
    // UiEnv.get builds the global environment on its first call, so opening this page can be what
    // picks the SE, ME or null environment.
    out.prop("ui.env", UiEnv.get().getClass().getName());
    out.prop("sun.java2d.noddraw", NO_DRAW);
    out.endProps();
  }

  public void dumpClipboard(SpyWriter out)
    throws Exception
  {
    Clipboard sysClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable data = sysClipboard.getContents(null);

    out.w("<hr><pre>Clipboard: ").w(data).w("\n");
    if (data != null && data.isDataFlavorSupported(DataFlavor.stringFlavor))
    {
      // Only contents that offer a string flavor have their text section written.
      String text = (String)data.getTransferData(DataFlavor.stringFlavor);
      out.w("-- Text Flavor:\n");
      out.safe(text);
      out.w("\n");
    }
    out.w("</pre>\n");
  }

  public void dumpMark(SpyWriter out)
    throws Exception
  {
    Mark mark = Mark.getCurrent();
    out.w("<hr><pre>Mark: ").w(mark).w("\n");
    // When no Mark is current, only the header line is written and dump is skipped.
    if (mark != null) mark.dump(out);
    out.w("</pre>\n");
  }

  /**
   * Read once when the class loads. It holds the text undefined when the property is unset.
   */
  private static final String NO_DRAW =
    AccessController.doPrivileged(
      (PrivilegedAction<String>) () -> System.getProperty("sun.java2d.noddraw", "undefined"));
}
