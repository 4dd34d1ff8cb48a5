package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.NX509Certificate;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.util.Array;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * BCertImportChooserDialog lets the user pick which of the certificates read
 * from one file are imported; all are picked at first.
 */
public class BCertImportChooserDialog
{
  /** The certificates picked; none when the dialog is cancelled. */
  public static List<NX509Certificate> prompt(BWidget owner, Array<X509Certificate> certs)
  {
    BGridPane grid = new BGridPane(1);
    List<BCheckBox> checks = new ArrayList<>();
    for (X509Certificate cert : certs)
    {
      BCheckBox check = new BCheckBox(cert.getSubjectX500Principal().getName());
      // Every certificate starts picked; the user unticks the ones to skip.
      check.setSelected(true);
      checks.add(check);
      grid.add(null, check);
    }
    List<NX509Certificate> picked = new ArrayList<>();
    // A cancel returns the empty list, never null.
    if (BDialog.open(owner, lex.getText("cert.import.title"), grid, BDialog.OK_CANCEL) != BDialog.OK) return picked;
    for (int i = 0; i < checks.size(); i++)
      if (checks.get(i).isSelected()) picked.add(NX509Certificate.make(certs.get(i)));
    return picked;
  }

  private static final Lexicon lex = Lexicon.make("platCrypto");
}
