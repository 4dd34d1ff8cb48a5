package com.tridium.workbench.tools;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;
import javax.baja.workbench.tool.BWbTool;

/**
 * BRequestLicenseTool tells the user how to request a licence for a host: the host id to quote
 * in the request. It grants nothing itself; the licence file comes back from the vendor.
 */
@NiagaraType
public class BRequestLicenseTool
  extends BWbTool
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRequestLicenseTool.class);

  /** Shows the licence request dialog for the host id over the owner. */
  public static void requestLicense(BWidget owner, String hostId)
  {
    // Only shows the host id after its label, separated by a space; nothing is sent anywhere.
    BDialog.message(owner, lex.getText("requestLicense.title"), lex.getText("requestLicense.hostId") + " " + hostId);
  }

  /**
   * Texts come from the workbench lexicon.
   */
  private static final Lexicon lex = Lexicon.make("workbench");
}
