// Stand-in for the workbench shell's hyperlink request (module absent): an ord to go to, how to show it, and the credentials of its session.
package com.tridium.workbench.shell;

import javax.baja.naming.BOrd;
import javax.baja.security.BICredentials;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.HyperlinkInfo;

public class NHyperlinkInfo
  extends HyperlinkInfo
{
  public NHyperlinkInfo(BOrd ord, BHyperlinkMode mode, boolean rememberCredentials, BICredentials credentials)
  {
    super(ord);
    this.mode = mode;
    this.rememberCredentials = rememberCredentials;
    this.credentials = credentials;
  }

  public BHyperlinkMode getMode() { return mode; }
  public boolean getRememberCredentials() { return rememberCredentials; }
  public BICredentials getCredentials() { return credentials; }

  private final BHyperlinkMode mode;
  private final boolean rememberCredentials;
  private final BICredentials credentials;
}
