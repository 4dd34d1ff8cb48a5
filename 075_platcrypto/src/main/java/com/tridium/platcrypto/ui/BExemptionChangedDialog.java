package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.CertValidationResult;
import com.tridium.crypto.core.cert.NHostExemption;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Certificate;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.wizard.BWizardHeader;

/**
 * Class displays dialog with information about changes to certificate on a station that
 * has host exemption. It also allows for exemption update/accept.
 */
@NiagaraType
@NiagaraAction(
        name = "cancelButtonPressed",
        parameterType = "BWidgetEvent",
        defaultValue = "new BWidgetEvent()"
)
@SuppressWarnings("serial")
public class BExemptionChangedDialog
        extends BCertViewDialog {

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BExemptionChangedDialog.class);

    // Creates dialog based on certificate validity result
    public static boolean show( BWidget owner, CertValidationResult result)
            throws Exception{
        BExemptionChangedDialog dialog = new BExemptionChangedDialog(owner, result);
        dialog.setBoundsCenteredOnOwner();
        dialog.setResizable(false);

        dialog.open();

        return dialog.getResult();
    }

    // Creates dialog based on exemption
    public static boolean show( BWidget owner, NHostExemption exemption)
            throws Exception{
        BExemptionChangedDialog dialog = new BExemptionChangedDialog(owner, exemption);
        dialog.setBoundsCenteredOnOwner();
        dialog.setResizable(false);

        dialog.open();

        return dialog.getResult();
    }
    /**
     * Constructor, taking the original and the new certificate
     * from the validation result
     */
    private BExemptionChangedDialog(BWidget parent, CertValidationResult result) throws Exception
    {
        // The fields must be set before buildDialog, because building the header and panes reads
        // oldCert and cert.
        super(parent, lex.getText("exempt.changed.dialog.title"));

        oldCert = result.getOrigCert();
        cert = result.getNewCert();
        // Both flags come from the validation result; they are set but not shown anywhere in this
        // dialog.
        hostNameMismatch = !result.isHostnameVerified();
        unknownIdentity = !result.isValidCertChain();

        setContent( buildDialog() );

        // OK is the default button
        setDefaultButton(okButton);
    }

    /**
     * An existing exemption carries no validation failures, so both flags are left false.
     */
    private BExemptionChangedDialog(BWidget parent, NHostExemption exemption) throws Exception
    {
        super(parent, lex.getText("exempt.changed.dialog.title"));
        oldCert = exemption.getCertificate();
        cert = exemption.getChanged();
        hostNameMismatch = false;
        unknownIdentity = false;

        setContent( buildDialog() );

        // OK is the default button
        setDefaultButton(okButton);
    }

    /////////////////////////////////////////////////////////////////
    // Action Methods
    /////////////////////////////////////////////////////////////////
    public void cancelButtonPressed(BWidgetEvent parameter){
        this.invoke(cancelButtonPressed, parameter, null);
    }

    public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

    /////////////////////////////////////////////////////////////////
    // BCryptoDialog Implementation
    /////////////////////////////////////////////////////////////////

    /**
     * Build the header - shows the subjects of the old and the new certificate
     * @return the built BWidget
     */
    @Override
    protected BWidget buildHeader()
    {
        // The header shows both subjects, old first, separated by " / ".
        return new BWizardHeader( logo, oldCert.getSubject() + " / " + cert.getSubject(),
                lex.getText("exempt.changed.dialog.info", new Object[]{cert.getSubject()}));
    }

    @Override
    protected BWidget buildContent()
            throws Exception
    {
        BEdgePane edgePane = new BEdgePane();
        // The base content is wrapped in an edge pane with no extra top section, unlike the prompt
        // dialog.
        edgePane.setCenter(super.buildContent());
        return edgePane;

    }

    /**
     * Build the property widget for the dialog, displays various properties in the
     * certificate.
     * @return the built BWidget
     */
    @Override
    protected BWidget buildProperties()
    {
        BX509CertificateChangedPane certPane = new BX509CertificateChangedPane(oldCert, cert);
        return certPane;
    }

    @Override
    protected BWidget buildExtensions()
            throws Exception
    {
        BX509ExtensionChangedPane extensionPane =
                new BX509ExtensionChangedPane(oldCert.getExtensions(), cert.getExtensions());
        return extensionPane;
    }


    /**
     * Build the button widget for the dialog
     * @return the built BWidget
     */
    @Override
    protected BWidget buildButtons()
    {
        BGridPane buttonPane = new BGridPane(2);
        buttonPane.setColumnAlign(BHalign.fill);
        buttonPane.setUniformColumnWidth(true);

        buttonPane.add(null, okButton = new BButton(lex.getText("exempt.prompt.dialog.accept")));
        // The link name must differ from the cancel link below so that both links can exist on the
        // dialog.
        linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
        okButton.setEnabled(true);

        buttonPane.add(null, cancelButton = new BButton(lex.getText("exempt.prompt.dialog.reject")));
        linkTo("linkB", cancelButton, BButton.actionPerformed, cancelButtonPressed);
        cancelButton.setEnabled(true);

        return new BBorderPane(buttonPane, 7, 0, 0, 0);
    }

    /////////////////////////////////////////////////////////////////
    // Implementation
    /////////////////////////////////////////////////////////////////

    /**
     * Override window closing to close dialog
     */
    @Override
    public void windowClosing(BWindowEvent event)
    {
        // Closing the window leaves closeResult unchanged, false by default, so dismissing counts
        // as a rejection.
        close();
    }

    /**
     * The changed certificate has been accepted.
     */
    @Override
    public void doOkButtonPressed(BWidgetEvent event)
    {
        // Set before close() because show() reads the result only after open() returns.
        closeResult = true;
        close();
    }

    /**
     * The changed certificate has been rejected.
     */
    public void doCancelButtonPressed(BWidgetEvent event)
    {
        closeResult = false;
        close();
    }

    /**
     * @return true if exemption was accepted, false if denied, or exception was thrown
     */
    public boolean getResult(){
        return closeResult;
    }

    /////////////////////////////////////////////////////////////////
    // Attributes
    /////////////////////////////////////////////////////////////////

    protected static BImage logo = BImage.make(lex.get("cert.warning.x32.icon", "module://icons/x32/warning.png"));

    protected boolean hostNameMismatch = false;
    protected boolean unknownIdentity = false;
    protected IX509Certificate oldCert;
    protected BButton cancelButton;
    /**
     * Stays false unless Accept is pressed; this is the value show() returns.
     */
    protected boolean closeResult = false;
}
