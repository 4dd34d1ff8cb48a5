/*
 * A command owned by a web browser widget that copies the browser's remote debug URL to the
 * default clipboard. When the URL is present, it is also logged at FINE and a localized message is
 * shown in the owner's shell status bar. A null URL makes the invocation do nothing.
 */
package com.tridium.workbench.web.browser;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.Clipboard;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.util.Lexicon;

/**
 * RemoteDebugCommand
 *
 */
public class RemoteDebugCommand extends Command
{
  public RemoteDebugCommand(BWebBrowser webBrowser)
  {
    // The label and other command text come from the workbench lexicon under this key.
    super(webBrowser, LEX, "webDevelopmentTools.commands.remoteDebug");
  }

  // ///////////////////////////////////////////////////////////////
  // Command Overrides
  // ///////////////////////////////////////////////////////////////

  /**
   * Copy the browser's remote debug url to the clipboard and show a
   * status message.
   *
   * @return always null
   */
  public CommandArtifact doInvoke()
  {
    // The constructor only accepts a BWebBrowser as owner, so this cast holds.
    BWebBrowser browser = (BWebBrowser)getOwner();

    String debugUrl = browser.getDebugUrl();
    if (debugUrl != null)
    {
      Clipboard.getDefault().setContents(TransferEnvelope.make(debugUrl));
      showStatus(debugUrl);
    }
    return null;
  }

  // ///////////////////////////////////////////////////////////////
  // Implementation
  // ///////////////////////////////////////////////////////////////

  private void showStatus(String debugUrl)
  {
    if (log.isLoggable(Level.FINE)) {
      log.fine("*** Started debugging WebView! To debug, open Chrome and load url:");
      log.fine(debugUrl);
    }
    // Show feedback in status bar
    BWidgetShell shell = getOwner().getShell();
    // An owner that is not yet in a shell gets no status message, but the URL has already been
    // copied.
    if (shell != null) {
      shell.showStatus(LEX.getText("webDevelopmentTools.commands.remoteDebug.showStatusText"));
    }
  }

  private static final Logger log = Logger.getLogger("webBrowser");

  private static Lexicon LEX = Lexicon.make("workbench");
}
