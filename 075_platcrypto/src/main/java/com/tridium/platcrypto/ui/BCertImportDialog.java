package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.io.ICoreTrustStore;

import javax.baja.nre.security.IX509Certificate;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * BCertImportDialog asks under which alias a certificate goes into a store,
 * showing the certificate; an alias the store holds is replaced only when the
 * user agrees, unless the import is of that very entry.
 */
public class BCertImportDialog
{
  /**
   * The alias the user picked, or null when the import is cancelled.
   * @param sameEntry true when the store holds this certificate under the alias already
   */
  public static String prompt(BWidget owner, IX509Certificate cert, String alias, ICoreTrustStore store, boolean sameEntry)
    throws Exception
  {
    BTextField aliasField = new BTextField(alias == null ? "" : alias, 40);
    BGridPane aliasRow = new BGridPane(2);
    aliasRow.add(null, new BLabel(lex.getText("cert.field.alias")));
    aliasRow.add(null, aliasField);
    BEdgePane content = new BEdgePane();
    content.setTop(aliasRow);
    content.setCenter(new BX509CertificatePane(cert));
    if (BDialog.open(owner, lex.getText("cert.import.title"), content, BDialog.OK_CANCEL) != BDialog.OK) return null;
    // The alias is trimmed before the check; a cancel of this dialog never reaches the store.
    return checkAlias(owner, aliasField.getText().trim(), alias, store, sameEntry);
  }

  /** The alias, once the user agreed to replace the entry the store holds under it; else null. */
  static String checkAlias(BWidget owner, String picked, String alias, ICoreTrustStore store, boolean sameEntry)
    throws Exception
  {
    // No confirmation is asked when the alias is empty, is free in the store, or is the same entry
    // going back under its own alias.
    if (picked.isEmpty() || !store.containsAlias(picked) || (sameEntry && picked.equals(alias))) return picked;
    int answer = BDialog.confirm(owner, lex.getText("cert.import.title"), lex.getText("cert.import.alias.exists", new Object[] { picked }));
    // Any answer but YES, closing the box included, gives null, which the caller treats as
    // cancelled.
    return answer == BDialog.YES ? picked : null;
  }

  private static final Lexicon lex = Lexicon.make("platCrypto");
}
