package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.CertValidationResult;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.wizard.BWizardHeader;

/**
 * Class displays dialog with information about validity of untrusted certificate and allows
 * for exemption creation.
 */
@NiagaraType
@NiagaraAction(
        name = "cancelButtonPressed",
        parameterType = "BWidgetEvent",
        defaultValue = "new BWidgetEvent()"
)
@SuppressWarnings("serial")
public class BExemptionPromptDialog
        extends BCertViewDialog {

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BExemptionPromptDialog.class);

    /**
     * Opens the dialog and returns whether the certificate was accepted
     */
    public static boolean show( BWidget owner, CertValidationResult result)
            throws Exception{
        // Create the dialog, specifying it shouldn't be resized
        BExemptionPromptDialog dialog = new BExemptionPromptDialog(owner, result);
        dialog.setBoundsCenteredOnOwner();
        dialog.setResizable(false);

        dialog.open();

        return dialog.getResult();
    }

    /**
     * Constructor, taking the certificate and its validation
     * failures from the validation result
     */
    private BExemptionPromptDialog(BWidget parent, CertValidationResult result) throws Exception
    {
        super(parent, lex.getText("exempt.prompt.dialog.title"));

        // Fields must be assigned before buildDialog, because both the header and the info text
        // read them.
        cert = result.getNewCert();
        hostNameMismatch = !result.isHostnameVerified();
        unknownIdentity = !result.isValidCertChain();
        // Expiry is collected only in this dialog; the changed dialog has no expired flag.
        certExpired = result.isCertExpired();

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
     * Build the header - shows the subject of the certificate
     * @return the built BWidget
     */
    @Override
    protected BWidget buildHeader()
    {
        return new BWizardHeader( logo, cert.getSubject(),
                lex.getText("exempt.prompt.dialog.info", new Object[]{cert.getSubject()}));
    }

    @Override
    protected BWidget buildContent()
            throws Exception
    {
        BEdgePane edgePane = new BEdgePane();
        // The failure summary is placed above the base content built by the superclass.
        edgePane.setTop( buildInfo() );
        edgePane.setCenter(super.buildContent());
        return edgePane;
    }
    /**
     * Build the description widget of the dialog.
     * @return BWidget padded label listing why the certificate is untrusted
     */
    private BWidget buildInfo()
    {
        StringBuilder info = new StringBuilder();
        // Build error message for user
        info.append(lex.getText("exempt.prompt.dialog.msg.untrusted")).append(":").append("\n");
        // Add appropriate failure messages
        if( hostNameMismatch ) info.append("\n    - ").append(lex.getText("exempt.prompt.dialog.msg.mismatch"));
        // Each failure adds its own indented bullet line; with no failures the text is only the
        // untrusted heading.
        if( unknownIdentity ) info.append("\n    - ").append(lex.getText("exempt.prompt.dialog.msg.identity"));
        if( certExpired ) info.append("\n    - ").append(lex.getText("exempt.prompt.dialog.msg.expired"));

        BLabel label = new BLabel(info.toString(), BHalign.left);
        StyleUtils.addStyleClass(label, "strong");
        // Insets are top, right, bottom, left, the same order as the other border panes here.
        return new BBorderPane(label, 10, 10, 5, 10);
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
        // Closing by the window frame keeps closeResult false, so it is treated as a rejection.
        close();
    }

    /**
     * The certificate has been accepted.
     */
    @Override
    public void doOkButtonPressed(BWidgetEvent event)
    {
        // Must be set before close() returns control to show(), which reads it.
        closeResult = true;
        close();
    }

    /**
     * The certificate has been rejected.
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
    protected boolean certExpired = false;
    protected BButton cancelButton;
    protected boolean closeResult = false;
}
