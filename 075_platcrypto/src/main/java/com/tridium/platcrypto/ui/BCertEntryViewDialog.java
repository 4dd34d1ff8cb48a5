/*
 * Read-only dialog for one certificate entry that shows only its public certificate. show builds
 * the dialog, centres it on the owner, fixes its size and opens it. The constructor stores the
 * entry, takes the first certificate from it and builds the content. The header shows the entry's
 * alias and the certificate subject, and the property pane lists the alias ahead of the
 * certificate fields.
 */
package com.tridium.platcrypto.ui;

import java.util.Properties;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.wizard.BWizardHeader;

/** Dialog used to display public certificates only */
@NiagaraType
public class BCertEntryViewDialog extends BCertViewDialog
{


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertEntryViewDialog.class);

  /** Show me */
  public static void show(BWidget owner, IX509CertificateEntry cert) throws Exception
  {
    BCertEntryViewDialog dialog = new BCertEntryViewDialog(owner, cert);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
  }

  private BCertEntryViewDialog(BWidget parent, IX509CertificateEntry entry) throws Exception
  {
    super(parent, lex.getText("cert.view.dialog.title"));
    this.entry = entry;
    // Only certificate 0 of the entry is displayed, and any further certificates in the entry are
    // not shown.
    this.cert = entry.getCertificate(0);
    setContent(buildDialog());
    // OK is the default button, so Enter confirms and closes.
    setDefaultButton(okButton);
  }

  protected BWidget buildHeader()
  {
    // The alias is the header title, and the subject is substituted into the localized info text.
    return new BWizardHeader(logo,
                             entry.getAlias(),
                             lex.getText("cert.view.dialog.info", new Object[]{cert.getSubject()}));
  }



  protected BWidget buildProperties()
  {
    Properties before = new Properties();
    // The alias goes into an extra Properties map keyed by its lexicon key, so it appears with the
    // certificate's own fields.
    before.setProperty("cert.field.alias", entry.getAlias());
    BX509CertificatePane certPane = new BX509CertificatePane(cert, before, null);
    return certPane;
  }

  private IX509CertificateEntry entry;
}
