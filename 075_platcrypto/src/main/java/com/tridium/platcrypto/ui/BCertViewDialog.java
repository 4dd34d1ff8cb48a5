/*
 * Shows a read-only dialog with a single OK button for one X.509 certificate. The static show
 * method creates the dialog, centers it on its owner, fixes its size and opens it. The constructor
 * stores the certificate before the content is built, and the build methods overridden here read
 * that stored certificate. The body is a tabbed pane: a scrolling table of properties and, when
 * the certificate has any, its extensions, then ASN.1 and PEM text tabs. Either text tab is left
 * out if its text cannot be produced. Pressing OK or closing the window both close the dialog.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.NX509Certificate;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.gx.Size;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Certificate;
import javax.baja.nre.security.IX509Extension;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;

/**
 * View a certificate.
 */
@NiagaraType
public class BCertViewDialog
  extends BCryptoDialog
{

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BCertViewDialog.class);

  public static void show(BWidget owner, NX509Certificate cert)
    throws Exception
  {
    BCertViewDialog dialog = new BCertViewDialog(owner, cert);
    // Centering uses the bounds the content already has, so the dialog is positioned only after
    // the constructor has built it.
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
  }

  protected BCertViewDialog(BWidget parent, String title)
    throws Exception
  {
    super(parent, title);
  }

  /**
   * Chains to the title constructor first, so cert is still null while the superclass constructor
   * runs.
   */
  protected BCertViewDialog(BWidget parent, NX509Certificate cert)
    throws Exception
  {
    this(parent, lex.getText("cert.view.dialog.title"));
    this.cert = cert;
    // The header, body and buttons built here all read cert, so cert must be assigned before this
    // call.
    setContent(buildDialog());
    // okButton is assigned only in buildButtons, so the default button can be set only after the
    // content has been built.
    setDefaultButton(okButton);
  }

  /**
   * Header showing the certificate subject.
   */
  @Override
  protected BWidget buildHeader()
  {
    // The subject appears twice: once as the header title and once substituted into the localized
    // info text.
    return new BWizardHeader(logo, cert.getSubject(), lex.getText("cert.view.dialog.info",new Object[]{cert.getSubject()}));
  }

  /**
   * Builds the properties and extensions sections of the dialog body,
   * plus the ASN1 and PEM tabs.
   */
  @Override
  protected BWidget buildBody()
    throws Exception
  {
    BGridPane body = new BGridPane(1);
    body.setStyleClasses("scrolled");
    body.setStretchColumn(0);
    body.setColumnAlign(BHalign.fill);
    body.add(null, new BBorderPane(createHeaderLabel(lex.getText("cert.dialog.properties")+":")));
    body.add(null, new BBorderPane(buildProperties(), 0, 0, 0, 0));

    // An empty extensions array leaves out both the Extensions heading and its pane, so the table
    // shows only properties.
    IX509Extension[] extensions = cert.getExtensions();
    if (extensions.length > 0)
    {
      body.add(null, new BBorderPane(createHeaderLabel(lex.getText("cert.dialog.extensions")+":")));
      body.add(null, new BBorderPane(buildExtensions(), 0, 0, 0, 0));
    }

    // Only the properties and extensions table scrolls as a whole; the ASN.1 and PEM tabs are
    // separate text editor panes.
    BScrollPane scroll = new BScrollPane(body);
    Size size = getCertViewSize();
    BTabbedPane tabs = new BTabbedPane();
    tabs.addPane(lex.getText("cert.view.dialog.tab.table"), scroll);

    //add in ASN1 view
    try
    {
      // If the ASN.1 text cannot be produced, the tab is skipped and the failure is logged only at
      // FINE, so the dialog still opens.
      tabs.addPane(lex.getText("cert.view.dialog.tab.asn1"), new BTextEditorPane(new BTextEditor(cert.getASN1String(), false)));
    }
    catch(Exception e)
    {
      logger.log(Level.FINE, "unable to load asn1 tab", e);
    }

    //add in PEM view
    try
    {
      // The PEM tab follows the same rule: an encoding failure drops just this tab.
      tabs.addPane(lex.getText("cert.view.dialog.tab.pem"), new BTextEditorPane(new BTextEditor(cert.encodeToString(), false)));
    }
    catch(Exception e)
    {
      logger.log(Level.FINE, "unable to load pem tab", e);
    }

    // The tabs are constrained to getCertViewSize, 600 by 400 by default, and the minimum width is
    // then raised to 500.
    BConstrainedPane constrained = new BConstrainedPane(tabs, size.width, size.height);
    constrained.setMinWidth(500);
    return constrained;
  }

  /**
   * Size the tabbed pane is constrained to.
   */
  protected Size getCertViewSize()
  {
    // Subclasses can override this to give the tabbed pane a different preferred size.
    return new Size(600, 400);
  }

  /**
   * This displays the standard certificate parts (ie issuer, subject).
   */
  protected BWidget buildProperties()
  {
    BX509CertificatePane certPane = new BX509CertificatePane(cert);
    return certPane;
  }

  /**
   * This is where the extensions are displayed
   */
  protected BWidget buildExtensions()
    throws Exception
  {
    BX509ExtensionPane extensionPane = new BX509ExtensionPane();
    // The second argument is passed as false for every extension pane built in this view.
    extensionPane.setExtensions(cert.getExtensions(), false);
    return extensionPane;
  }

  /**
   * This adds in single Ok button.  Remember to update
   * okButtonPressed if using a different OK button type.
   */
  @Override
  protected BWidget buildButtons()
  {
    BGridPane buttonPane = new BGridPane(1);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);

    // The button is assigned to okButton here, which the constructor relies on when it sets the
    // default button.
    buttonPane.add(null, okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok")));
    // The link sends the button's actionPerformed event to the okButtonPressed slot, which
    // doOkButtonPressed handles.
    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    okButton.setEnabled(true);

    // Adds 7 units of space above the button row only.
    return new BBorderPane(buttonPane, 7.0, 0.0, 0.0, 0.0);
  }

  /**
   * Closing the window does the same thing as pressing OK.
   */
  public void windowClosing(BWindowEvent event)
  {
    close();
  }

  @Override
  public void doOkButtonPressed(BWidgetEvent e)
  {
    close();
  }

  protected final static Logger logger = Logger.getLogger("crypto.ui");
  protected static Lexicon lex = Lexicon.make("platCrypto");
  /**
   * The icon path comes from the lexicon key, and the lock icon path is the fallback when the key
   * is absent.
   */
  protected static BImage logo = BImage.make(lex.get("cert.x32.icon", "module://icons/x32/lock.png"));

  protected IX509Certificate cert;
  protected BButton okButton;
}
