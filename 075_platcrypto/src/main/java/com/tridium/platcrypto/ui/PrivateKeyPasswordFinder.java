/*
 * Asks the user for a private key password through a password prompt dialog attached to the owner
 * widget. The title and description come from the platCrypto lexicon unless the caller passes
 * them. getPassword returns null when the dialog returns no password; otherwise it reads the
 * password text inside a privileged block and returns it as a char array.
 */
package com.tridium.platcrypto.ui;

import com.tridium.workbench.util.BPasswordPromptDialog;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.security.BPassword;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

public class PrivateKeyPasswordFinder
{
  public PrivateKeyPasswordFinder(BWidget owner)
  {
    this.owner  = owner;
    title       = lex.get("pem.prompt.password.title");
    description = lex.get("pem.prompt.password.description");
  }

  public PrivateKeyPasswordFinder(BWidget owner, String title, String description)
  {
    this.owner  = owner;
    this.title = title;
    this.description = description;
  }

  public char[] getPassword()
  {
    BPassword response = BPasswordPromptDialog.open(owner, title, description);
    return response == null ? null :
        AccessController.doPrivileged((PrivilegedAction<String>) response::getValue).toCharArray();
  }

  private final BWidget owner;
  private final String title;
  private final String description;
  protected static Lexicon lex = Lexicon.make("platCrypto");
}
