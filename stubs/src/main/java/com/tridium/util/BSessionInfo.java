// Stand-in for the workbench utility module's session information (module absent): what the session info dialog tells of a session: user, host, identity, encryption, FIPS mode and last connection.
package com.tridium.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BSessionInfo
  extends BObject
{
  public BSessionInfo() { this(null, null, null, false); }

  public BSessionInfo(String hostname, BAbsTime lastConnected, String username, boolean fips)
  {
    this.hostname = hostname;
    this.lastConnected = lastConnected;
    this.username = username;
    this.fips = fips;
  }

  public String getUsername() { return username; }
  public String getHostname() { return hostname; }
  public BAbsTime getLastConnected() { return lastConnected; }
  public boolean isFips() { return fips; }

  /** True when the server proved who it is; a plain session cannot. */
  public boolean isIdentityVerified() { return false; }
  /** True when the session's traffic is encrypted; a plain session's is not. */
  public boolean isSessionEncrypted() { return false; }

  public String getConnectedAsMessage(String user) { return lex.getText("sessionInfoDialog.connectedAs", user); }
  public String getHostnameMessage() { return lex.getText("sessionInfoDialog.hostname", hostname); }
  public String getIdentityVerifiedMessage() { return lex.getText(isIdentityVerified() ? "sessionInfoDialog.identityVerified" : "sessionInfoDialog.identityNotVerified", hostname); }
  public String getSessionEncryptedMessage() { return lex.getText(isSessionEncrypted() ? "sessionInfoDialog.encrypted" : "sessionInfoDialog.notEncrypted"); }
  public String getFipsMessage() { return lex.getText("sessionInfoDialog.fips"); }
  public String getLastConnectedMessage() { return lex.getText("sessionInfoDialog.lastConnected", lastConnected == null ? "-" : lastConnected.toString()); }

  public BIcon getHostnameIcon() { return BIcon.make("module://icons/x32/host.png"); }
  public BIcon getIdentityVerifiedIcon() { return BIcon.make(isIdentityVerified() ? "module://icons/x32/lock.png" : "module://icons/x32/unlock.png"); }
  public BIcon getSessionEncryptedIcon() { return BIcon.make(isSessionEncrypted() ? "module://icons/x32/lock.png" : "module://icons/x32/unlock.png"); }
  public BIcon getFipsIcon() { return BIcon.make("module://icons/x32/shield.png"); }
  public BIcon getLastConnectedIcon() { return BIcon.make("module://icons/x32/clock.png"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionInfo.class);

  private static final Lexicon lex = Lexicon.make("workbench");
  private final String hostname;
  private final BAbsTime lastConnected;
  private final String username;
  private final boolean fips;
}
