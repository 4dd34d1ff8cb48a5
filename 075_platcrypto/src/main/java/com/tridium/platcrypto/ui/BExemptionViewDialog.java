/*
 * Opens a dialog with the details of one host exemption: the header shows the certificate subject,
 * and the body is a certificate pane given the host, approval status and creation time as extra
 * properties. The constructor stores the exemption and its certificate before building the
 * content, since the header and property builders read both.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.NHostExemption;

import java.util.Properties;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.wizard.BWizardHeader;

/**
 *  Dialog showing the details of a host exemption and its certificate.
 */
@NiagaraType
public class BExemptionViewDialog extends BCertViewDialog
{
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BExemptionViewDialog.class);

    public static void show(BWidget owner, NHostExemption hostExemption)
      throws Exception
    {
        // The dialog is centered on its owner, kept at a fixed size and opened.
        BExemptionViewDialog dialog = new BExemptionViewDialog(owner, hostExemption);
        dialog.setBoundsCenteredOnOwner();
        dialog.setResizable(false);
        dialog.open();
    }

    protected BExemptionViewDialog(BWidget parent, NHostExemption hostExemption)
      throws Exception
    {
        super(parent, lex.getText("exempt.view.dialog.title"));
        // Both fields must be set before buildDialog runs, because buildHeader and buildProperties
        // read them.
        this.hostExemption = hostExemption;
        cert = hostExemption.getCertificate();
        setContent(buildDialog());
        this.setDefaultButton(okButton);
    }

    protected BWidget buildHeader()
    {
        return new BWizardHeader(logo, cert.getSubject(),
                        lex.getText("exempt.view.dialog.info", new Object[] { cert.getSubject() }));
    }

    protected BWidget buildProperties()
    {
        Properties before = new Properties();
        // Property names are lexicon keys and values are display text; status takes the same three
        // forms the table uses.
        before.setProperty("exempt.field.host", hostExemption.getHost());
        if (hostExemption.getApproved())
        {
            if (hostExemption.isTransient())
                before.setProperty("exempt.field.approved", lex.getText("exempt.field.approved.transient"));
            else
                before.setProperty("exempt.field.approved", lex.getText("exempt.field.approved.true"));
        }
        else
            before.setProperty("exempt.field.approved", lex.getText("exempt.field.approved.false"));
        // The creation time is passed in its toString form.
        before.setProperty("exempt.field.created", hostExemption.getCreated().toString());
        BX509CertificatePane certPane = new BX509CertificatePane(cert, before, null);
        return certPane;
    }

    protected void appendProperties(BGridPane grid)
    {

    }

    private NHostExemption hostExemption;
}
