package com.tridium.platcrypto.ui;

import javax.baja.nre.security.IX509Certificate;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.Lexicon;

/**
 * BCertRequestDialog shows the certificate a signing request is made for and
 * asks the user to go on.
 */
public class BCertRequestDialog
{
  /** True when the user goes on with the request. */
  public static boolean request(BWidget owner, IX509Certificate cert)
  {
    BEdgePane content = new BEdgePane();
    content.setTop(new BLabel(lex.getText("cert.csr.dialog.info")));
    content.setCenter(new BX509CertificatePane(cert));
    // Anything but OK, closing the dialog included, counts as not going on.
    return BDialog.open(owner, lex.getText("cert.csr.dialog.title"), content, BDialog.OK_CANCEL) == BDialog.OK;
  }

  private static final Lexicon lex = Lexicon.make("platCrypto");
}
