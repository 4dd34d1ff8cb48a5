package com.tridium.platcrypto.ui;

import java.util.Properties;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Certificate;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * BX509CertificatePane shows the fields of a certificate as label and value
 * rows, with extra rows (lexicon key to value) before and after them.
 */
@NiagaraType
public class BX509CertificatePane
  extends BGridPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BX509CertificatePane.class);

  public BX509CertificatePane() { super(2); }

  public BX509CertificatePane(IX509Certificate cert) { this(cert, null, null); }

  public BX509CertificatePane(IX509Certificate cert, Properties before, Properties after)
  {
    super(2);
    this.cert = cert;
    addRows(before);
    // Rows run as: the extra rows before, then the certificate's fields, then the extra rows
    // after.
    for (String[] field : fields(cert)) addRow(field[0], field[1]);
    addRows(after);
  }

  public IX509Certificate getCertificate() { return cert; }

  /** The lexicon key and the text of each field shown of the certificate. */
  static String[][] fields(IX509Certificate cert)
  {
    // Each entry is a lexicon key and its text, always in this order and count;
    // BX509CertificateChangedPane pairs two certificates row by row on that. Validity is checked
    // when this runs, and the valid and self-signed rows share the same yes/no texts.
    return new String[][] {
      { "cert.field.subject", cert.getSubject() },
      { "cert.field.issuedBy", cert.getIssuer() },
      { "cert.field.notBefore", String.valueOf(cert.getNotBefore()) },
      { "cert.field.notAfter", String.valueOf(cert.getNotAfter()) },
      { "cert.field.keyAlgorithm", cert.getKeyAlgorithm() },
      { "cert.field.keySize", String.valueOf(cert.getKeySize()) },
      { "cert.field.signatureAlgorithm", cert.getSignatureAlgorithm() },
      { "cert.field.signatureSize", String.valueOf(cert.getSignatureSize()) },
      { "cert.field.valid", lex.getText(cert.checkValidity() ? "cert.field.valid.true" : "cert.field.valid.false") },
      { "cert.field.selfSigned", lex.getText(cert.isSelfSigned() ? "cert.field.valid.true" : "cert.field.valid.false") }
    };
  }

  private void addRows(Properties rows)
  {
    if (rows == null) return;
    // Property names come as a set, so the extra rows follow no set order; default properties are
    // included.
    for (String key : rows.stringPropertyNames()) addRow(key, rows.getProperty(key));
  }

  protected void addRow(String key, String value)
  {
    add(null, new BLabel(lex.getText(key)));
    // A null value shows as an empty label.
    add(null, new BLabel(value == null ? "" : value));
  }

  private IX509Certificate cert;
  static final Lexicon lex = Lexicon.make("platCrypto");
}
