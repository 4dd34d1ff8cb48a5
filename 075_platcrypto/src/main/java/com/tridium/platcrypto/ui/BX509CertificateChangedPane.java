package com.tridium.platcrypto.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Certificate;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * BX509CertificateChangedPane shows the fields of the certificate a host was
 * exempted for beside those of the certificate it presents now; the fields
 * that differ are marked.
 */
@NiagaraType
public class BX509CertificateChangedPane
  extends BGridPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BX509CertificateChangedPane.class);

  public BX509CertificateChangedPane() { super(3); }

  public BX509CertificateChangedPane(IX509Certificate oldCert, IX509Certificate newCert)
  {
    super(3);
    // Both arrays come from BX509CertificatePane.fields, so row i is the same field in each.
    String[][] before = BX509CertificatePane.fields(oldCert);
    String[][] now = BX509CertificatePane.fields(newCert);
    for (int i = 0; i < now.length; i++)
    {
      // String.valueOf lets a null value compare, as "null", without throwing.
      boolean changed = !String.valueOf(before[i][1]).equals(String.valueOf(now[i][1]));
      if (changed) changedCount++;
      // A changed field's label gets a "* " mark; the columns are label, old value, new value.
      add(null, new BLabel((changed ? "* " : "") + lex.getText(now[i][0])));
      add(null, new BLabel(before[i][1]));
      add(null, new BLabel(now[i][1]));
    }
  }

  /** How many of the fields shown differ between the two certificates. */
  public int getChangedCount() { return changedCount; }

  private int changedCount;
  private static final Lexicon lex = Lexicon.make("platCrypto");
}
