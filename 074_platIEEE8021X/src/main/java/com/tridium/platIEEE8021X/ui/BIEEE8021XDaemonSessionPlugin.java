/*
 * Shows a daemon session's IEEE 802.1X host settings in an embedded editor and writes edits back
 * to the host. doLoadValue builds a crypto manager for the session, may warn and abort if it is
 * not secure, hands the manager to the editor, reads fresh settings from the session, lays out the
 * view, and applies the host's readonly flag. The editor's pluginModified topic is linked to
 * setModified, so edits mark this view modified. doSaveValue writes the editor's value using the
 * same session and crypto manager, then either offers a reboot or tells the user one is needed, so
 * a load must come before any save.
 */
package com.tridium.platIEEE8021X.ui;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.platIEEE8021X.BIEEE8021XHostSettings;
import com.tridium.platIEEE8021X.IEEE8021XUtil;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platform.daemon.BDaemonAccessLevel;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.ui.theme.Theme;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.LexiconModule;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BIEEE8021XDaemonSessionPlugin displays the IEEE 802.1X host settings of a
 * daemon session and allows them to be edited.
 */
@NiagaraType(agent = @AgentOn(types = "platform:DaemonSession"))

public class BIEEE8021XDaemonSessionPlugin extends BWbComponentView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIEEE8021XDaemonSessionPlugin.class);

///////////////////////////////////////////////////////////////////////////
// Constructor
///////////////////////////////////////////////////////////////////////////
  public BIEEE8021XDaemonSessionPlugin()
  {
    // The scroll pane's theme background is reused for the viewport so the editor area matches
    // other scroll panes.
    BBrush bgColor = Theme.scrollPane().getControlBackground();
    // The editor gets 10 pixels of padding on top, right and left and 5 below, in the
    // constructor's top, right, bottom, left order.
    scrollPane = new BScrollPane(new BBorderPane(hostEditor,
                                 PARENT_BORDER_PANE_TOP, PARENT_BORDER_PANE_RIGHT,
                                 PARENT_BORDER_PANE_BOTTOM, PARENT_BORDER_PANE_LEFT));
    scrollPane.setViewportBackground(bgColor);
    // Edits in the editor fire its pluginModified topic, which invokes this view's setModified
    // action, so isModified in doSaveValue reflects them.
    linkTo(null, hostEditor, 
           BIEEE8021XHostSettingsEditor.pluginModified, setModified);
  }

///////////////////////////////////////////////////////////////////////////
// BWbComponentView
///////////////////////////////////////////////////////////////////////////
  /**
   * This method is called when the view should load its value from the
   * specified obj.
   *
   * @param obj       - The daemon session to load the settings from.
   * @param cx   - Contains information about the context with which
   *               the user opened the view. This information is provided
   *               by the navigation environment.
   * @throws Exception - If there is an error in the implementation of this
   *                     method.
   */
  protected void doLoadValue(BObject obj, Context cx) throws Exception
  {
    session = (BDaemonSession) obj;
    try
    {
      // A failure here is logged and rethrown as a localized exception, so the view does not load
      // without a crypto manager.
      coreCryptoManager = new BPlatCryptoManager(session);
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE,
              LEXICON.getText("IEEE8021XHostSettingsEditor.crypto.failure.msg", cx), e);
      throw new LocalizableException("platIEEE8021X",
                                     "IEEE8021XHostSettingsEditor.crypto.failure.msg", e);
    }

    if (!coreCryptoManager.isSecure())
    {
      // The warning dialog's return code decides whether loading continues over a connection that
      // is not secure.
      int rc = BDialog.open(this,
                            LEXICON.getText("IEEE8021XHostSettingsEditor.warning.dialog.title", cx),
                            LEXICON.getText("IEEE8021XHostSettingsEditor.warning.dialog.msg", cx),
                            12,
                            BDialog.WARNING_ICON,
                            (String)null);
      // A return of 8 ends the load with an exception; any other return continues with the
      // insecure manager.
      if (rc == 8)
      {
        log.log(Level.SEVERE,
                LEXICON.getText("IEEE8021XHostSettingsEditor.warning.terminated.msg", cx));
        throw new LocalizableException("platIEEE8021X",
                                       "IEEE8021XHostSettingsEditor.warning.terminated.msg");
      }
    }
    // Pass coreCryptoManager to the editor
    hostEditor.setCryptoManager(coreCryptoManager);

    try
    {
      // A new settings object is filled from the session on every load, so the view always
      // reflects the host's current settings.
      BIEEE8021XHostSettings hostSettings = new BIEEE8021XHostSettings();
      IEEE8021XUtil.loadFromSession(hostSettings, session);
      // When running standalone, put a buttonPane at the bottom so that the user has
      // access to workbench actions
      BWbShell shell = getWbShell();
      // Inside a Workbench shell the view adds its own title and workbench buttons; otherwise it
      // shows only the bordered scroll pane.
      if (shell != null)
      {
        BButtonPane buttons = new BButtonPane();
        buttons.addWorkbenchButtons(this);
        
        BEdgePane edge = new BEdgePane();
        edge.setCenter(new BBorderPane(scrollPane, BBorder.inset, BInsets.DEFAULT));
        edge.setBottom(new BBorderPane(buttons,
                                       SUB_BORDER_PANE_TOP, SUB_BORDER_PANE_RIGHT,
                                       SUB_BORDER_PANE_BOTTOM, SUB_BORDER_PANE_LEFT));
        
        setContent(new BTitlePane(getTypeDisplayName(cx), edge));
      }
      else
      {
        setContent(new BBorderPane(scrollPane, BBorder.inset, BInsets.DEFAULT));
      }
      // Now load existing value.
      hostEditor.loadValue(hostSettings);

      // The host settings, not the caller, decide whether the view is readonly.
      boolean readonly = hostSettings.getIeee8021XReadonly();
      if (isReadonly() == readonly)
      {
        // setReadonly won't call doSetReadonly when the old and new value are the same,
        // so apply the state to the editor directly.
        doSetReadonly(readonly);
      }
      else
      {
        // setReadonly calls doSetReadonly when the state actually changes, which passes it on to
        // the editor.
        setReadonly(readonly);
      }
    }
    catch (RuntimeException re)
    {
      // Runtime failures become a LocalizableRuntimeException and checked failures a
      // LocalizableException, both carrying the same lexicon key.
      log.log(Level.SEVERE, "Failed to lo ad IEEE8021X daemon session view", re);
      throw new LocalizableRuntimeException("platIEEE8021X",
                                            "IEEE8021XDaemonSessionPlugin.parseError", re);
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Failed to lo ad IEEE8021X daemon session view", e);
      throw new LocalizableException("platIEEE8021X",
                                     "IEEE8021XDaemonSessionPlugin.parseError", e);
    }

  }

  /**
   * Every path returns the passed object unchanged; writing to the host happens as a side effect.
   */
  protected final BObject doSaveValue(BObject obj, Context cx)
    throws Exception
  {
    // if there have been no modifications, just return the original object
    if (!isModified())
    {
      return obj;
    }

    // In readonly mode nothing is written, even if the view was marked modified.
    if (isReadonly())
    {
      return obj;
    }

    // The editor's value is cast to host settings before being sent to the host.
    BIEEE8021XHostSettings newSettings =
                (BIEEE8021XHostSettings)hostEditor.saveValue();
    try
    {
      // This relies on the session and crypto manager set by the last doLoadValue.
      IEEE8021XUtil.saveToSession(newSettings, session, coreCryptoManager);

      // Only sessions with at least full access get the reboot prompt; others see a message that a
      // reboot is required.
      if (session.getHostProperties().getAccessLevel().atLeast(BDaemonAccessLevel.full))
      {
        promptForReboot(true);
      }
      else
      {
        // the user cannot reboot the host, so only tell that a reboot is required
        BDialog.message(this,
                        getLexicon().getText("IEEE8021XDaemonSessionPlugin.rebootRequired.title"),
                        getLexicon().getText("IEEE8021XDaemonSessionPlugin.rebootRequired.message"));
      }
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "Failed to save IEEE8021X daemon session view", e);
      // Failures while saving or while handling the reboot are wrapped in a CannotSaveException.
      throw new CannotSaveException("Failed to save IEEE8021X daemon session view", e);
    }
    return obj;
  }

  /**
   * This forwards the readonly state to the embedded editor.
   */
  protected void doSetReadonly(boolean readonly)
  {
    if (hostEditor != null)
    {
      hostEditor.setReadonly(readonly);
    }
  }

///////////////////////////////////////////////////////////////////////////
// Protected
///////////////////////////////////////////////////////////////////////////
  protected void promptForReboot(boolean optional) 
  {
    // A remote host with optional set asks first; only a confirm result of 4 goes on to the reboot
    // request.
    if (optional && !session.usesLocalNiagaraHome())
    {
      String msg = LEXICON.getText("IEEE8021XDaemonSessionPlugin.reboot.promptTitle",
                                   null, new Object[] {session.getRemoteAddressString()});
      String rsn = LEXICON.getText("IEEE8021XDaemonSessionPlugin.reboot.promptMessage", 
                                   null, new Object[] {session.getRemoteAddressString()});

      if (4 != BDialog.confirm(this, msg, rsn, 12))
      {
        return;
      }
    }
    // For a session using the local Niagara home, no reboot request is sent and the user only gets
    // a message.
    if (session.usesLocalNiagaraHome())
    {
      BDialog.message(this,
                      LEXICON.getText("IEEE8021XDaemonSessionPlugin.rebootLocal.title", 
                                      null, new Object[] {session.getRemoteAddressString()}),
                      LEXICON.getText("IEEE8021XDaemonSessionPlugin.rebootLocal.message", 
                                      null, new Object[] {session.getRemoteAddressString()}));
    }
    else
    {
      try
      {
        // The shell is fetched before the request, and the notice is shown only when a shell
        // exists.
        BWidgetShell shell = (BWidgetShell)getShell();
        session.sendRebootRequest();

        if (shell != null)
        {
          String msg = LEXICON.getText("IEEE8021XDaemonSessionPlugin.reboot.notifyTitle", 
                                       null, new Object[] {session.getRemoteAddressString()});
          String rsn = LEXICON.getText("IEEE8021XDaemonSessionPlugin.reboot.notifyMessage", 
                                       null, new Object[] {session.getRemoteAddressString()});
          BDialog.message(shell, msg, rsn);
        }
      }
      catch (AuthenticationException ae)
      {
        // Authentication failures are logged at FINEST only and are not rethrown, so the save
        // still completes normally.
        if (log.isLoggable(Level.FINEST))
        {
          log.finest("Authentication exception occurred while sending reboot request (" + ae + ")");
        }
      }
    }
  }
///////////////////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////////////////
  private static final Logger log = Logger.getLogger("platIEEE8021X.daemon.plugin");

  /**
   * Set by doLoadValue and used by save and the reboot prompt; null until the first load.
   */
  private BDaemonSession session;
  private ICoreCryptoManager coreCryptoManager;

  /**
   * One editor serves the view for its whole life and is reloaded on each doLoadValue.
   */
  private final BIEEE8021XHostSettingsEditor hostEditor = new BIEEE8021XHostSettingsEditor();
  private final BScrollPane scrollPane;

  protected static final LexiconModule LEXICON = LexiconModule.make(TYPE);

  /**
   * These four values pad the editor inside the scroll pane.
   */
  private final static int PARENT_BORDER_PANE_TOP = 10;
  private final static int PARENT_BORDER_PANE_RIGHT = 10;
  private final static int PARENT_BORDER_PANE_BOTTOM = 5;
  private final static int PARENT_BORDER_PANE_LEFT = 10;
  /**
   * These four values pad the button pane in the standalone layout, with no padding below.
   */
  private final static int SUB_BORDER_PANE_TOP = 5;
  private final static int SUB_BORDER_PANE_RIGHT = 10;
  private final static int SUB_BORDER_PANE_BOTTOM = 0; 
  private final static int SUB_BORDER_PANE_LEFT = 10;
}
