package com.tridium.provisioningNiagara.ui;

import com.tridium.provisioningNiagara.BPlatformConnection;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BMixinMgrAgent;
import javax.baja.workbench.mgr.MgrColumn;

/**
 * Mixin to add Platform Connection columns to the all tables
 * in the Wb.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = { "provisioningNiagara:PlatformConnection" })
)
public class BPlatformConnectionMgrColumns extends BMixinMgrAgent
{
  /**
   * Return the Type of this agent
   *
   * @return the Type of this agent
   */
  public Type getType() {  return TYPE; }

  /**
   * Return the Type of this agent
   */
  public static final Type TYPE = Sys.loadType(BPlatformConnectionMgrColumns.class);

  /**
   * Return the MgrColumn instances which are added to existing mixed in manager.
   *
   * @return an array of columns which are added
   */
  public MgrColumn[] getColumns()
  {
    // The same array instance is returned on every call, so a caller that edits it changes the
    // columns of this agent.
    return cols;
  }

  // These labels are read once, when the class loads, from the lexicon of the platform connection
  // class.
  private static Lexicon lex = Lexicon.make(BPlatformConnection.class);
  private static String lexUser = lex.getText("platformConnection.username");
  private static String lexPassword = lex.getText("platformConnection.password");
  private static String lexPort = lex.getText("platformConnection.port");
  private static String lexStatus = lex.getText("platformConnection.status");
  private static String lexSecure = lex.getText("platformConnection.secure");

  // Each path is followed from the platform connection mixin, and a two-element path reaches a
  // property nested inside the credentials.
  private MgrColumn statusCol = new MgrColumn.MixinProp(BPlatformConnection.TYPE, lexStatus, new Property[] { BPlatformConnection.status }, 4);
  private MgrColumn userCol = new MgrColumn.MixinProp(BPlatformConnection.TYPE, lexUser, new Property[] { BPlatformConnection.credentials, BUsernameAndPassword.username }, 3);
  private MgrColumn passCol = new MgrColumn.MixinProp(BPlatformConnection.TYPE, lexPassword, new Property[] { BPlatformConnection.credentials, BUsernameAndPassword.password }, 3);
  private MgrColumn portCol = new MgrColumn.MixinProp(BPlatformConnection.TYPE, lexPort, new Property[] { BPlatformConnection.port }, 3);
  private MgrColumn secureCol = new MgrColumn.MixinProp(BPlatformConnection.TYPE, lexSecure, new Property[] { BPlatformConnection.secure }, 3);

  // The array order sets the column order, so secure comes before port here.
  private MgrColumn[] cols = { statusCol, userCol, passCol, secureCol, portCol };
}
