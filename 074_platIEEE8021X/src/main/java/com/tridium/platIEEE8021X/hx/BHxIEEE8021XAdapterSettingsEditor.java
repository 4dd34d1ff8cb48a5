package com.tridium.platIEEE8021X.hx;

import com.tridium.platIEEE8021X.BIEEE8021XAdapterSettings;
import com.tridium.platIEEE8021X.BIEEE8021XEAPMethod;
import com.tridium.platIEEE8021X.IEEE8021XUtil;
import com.tridium.platIEEE8021X.hx.util.HxIEEE8021XPhaseHelper;
import com.tridium.platIEEE8021X.ui.BIEEE8021XAdapterSettingsEditor;
import com.tridium.platform.hx.util.HxBooleanHelper;
import com.tridium.platform.hx.util.HxStringHelper;
import com.tridium.platform.hx.util.HxViewHelper;
import com.tridium.platform.hx.util.NotNullStringValidator;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.logging.Level;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

/**
 * HxView implementation of the editor for enabling the 802.1X EAP function that this Niagara host runs on a specified
 * adapter.
 *
 */
@NiagaraType(
        agent = @AgentOn(
                types = {
                        "platIEEE8021X:IEEE8021XAdapterSettingsEditor"
                },
                requiredPermissions = "W"
        )
)
@NiagaraSingleton
public class BHxIEEE8021XAdapterSettingsEditor
        extends BHxView
{
  /**
   * Obtains the Baja runtime type of this view.
   *
   */
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Protected constructor.
   *
   */
  protected BHxIEEE8021XAdapterSettingsEditor()
  {
    // This builds the map of strings used by the FE
    // The use8021xEditor is what appears next to the Enable IEEE 802.1 Control text on the interface
    BFacets use8021XFacets = BFacets.make(
      new String[]{"trueText", "falseText"},
      new BString[]{
        BString.make("%lexicon(platIEEE8021X:IEEE8021XAdapterSettingsEditor.isIEEE8021XEnabled.true)%"),
        BString.make("%lexicon(platIEEE8021X:IEEE8021XAdapterSettingsEditor.isIEEE8021XEnabled.false)%")});

    // These facets supply the true and false display text for the fast reauthentication drop-down,
    // in the same way as the facets for the enable switch.
    BFacets useFastReauthentication = BFacets.make(
      new String[]{"trueText", "falseText"},
      new BString[]{
        BString.make("%lexicon(platIEEE8021X:IEEE8021XAdapterSettingsEditor.isFastReauthenticationEnabled.true)%"),
        BString.make("%lexicon(platIEEE8021X:IEEE8021XAdapterSettingsEditor.isFastReauthenticationEnabled.false)%")});

    HashMap<String, String> attrs;
    attrs = new HashMap<>();
    attrs.put("onChange", "onIEEE8021XEnabledChanged(event)");
    use8021xEditor = HxBooleanHelper.makeFE("ieee8021XEnabled", attrs, use8021XFacets);

    attrs = new HashMap<>();
    attrs.put("onChange", "onEAPMethodChanged(event)");
    // The default value passed in is tls. The displayed value comes from the adapter's eapMethod
    // slot when the editor is written.
    eapTypeEditor = HxViewHelper.makeFE("eapMethod", attrs, BIEEE8021XEAPMethod.tls, BIEEE8021XAdapterSettings.eapMethod.getFacets());
    useFastReauthenticationEditor = HxBooleanHelper.makeFE("fastReauthenticationEnabled", useFastReauthentication);

    // Phase 1 offers only a single option
    String[] phaseOptions = new String[]{BIEEE8021XAdapterSettingsEditor.phase1StringToModel("peapver=0")};
    peapTunnelPhase1Editor = HxIEEE8021XPhaseHelper.makeFE("peapPhase1", phaseOptions, BIEEE8021XAdapterSettings.tunnelPhase1.getFacets());

    attrs = new HashMap<>();
    attrs.put("onChange", "onPhase2Changed(event)");
    phaseOptions = new String[]{BIEEE8021XAdapterSettingsEditor.phase2StringToModel("auth=MSCHAPV2")};
    peapTunnelPhase2Editor = HxIEEE8021XPhaseHelper.makeFE("peapPhase2", attrs, phaseOptions, BIEEE8021XAdapterSettings.tunnelPhase2.getFacets());

    attrs = new HashMap<>();
    attrs.put("onChange", "onPhase2Changed(event)");
    // TTLS offers three inner methods, whereas PEAP offers only MSCHAPV2. write() shows the TLS
    // inner certificate rows only for "autheap=TLS".
    phaseOptions = new String[]{BIEEE8021XAdapterSettingsEditor.phase2StringToModel("autheap=TLS"), BIEEE8021XAdapterSettingsEditor.phase2StringToModel("auth=MSCHAPV2"), BIEEE8021XAdapterSettingsEditor.phase2StringToModel("autheap=MSCHAPV2")};
    ttlsTunnelPhase2Editor = HxIEEE8021XPhaseHelper.makeFE("ttlsPhase2", attrs, phaseOptions, BIEEE8021XAdapterSettings.tunnelPhase2.getFacets());
  }

  /**
   * Writes out this view as HTML. This includes hidden inputs that report the current state of the
   * settings, a table containing the 802.1X attributes for the selected EAP method, and a JavaScript
   * call that is executed upon loading.
   *
   */
  @Override
  public void write(HxOp op)
    throws Exception
  {
    // The op target must be a BIEEE8021XAdapterSettings; any other object fails on this cast.
    BIEEE8021XAdapterSettings adapter = (BIEEE8021XAdapterSettings) op.get();
    BOrd ord = BOrd.make("module://platIEEE8021X/lib/BHxIEEE8021XAdapterSettingsEditor.js");
    op.addJavaScript(ord);

    // Leases the parent host settings before their 802.1X read-only flag is read below, so that
    // flag reflects loaded values rather than defaults.
    adapter.getHostSettings().lease(Integer.MAX_VALUE);

    boolean operatorCanWrite = op.canWrite();
    boolean isAdapterReadonly = adapter.getIeee8021XReadonly() || adapter.getHostSettings().getIeee8021XReadonly();

    boolean isIEEE8021XEnabled = adapter.getIeee8021XEnabled();
    boolean isUseFastReauthenticationEnabled = adapter.getUseFastReauthentication();

    String eapMethod = adapter.getEapMethod().getTag();
    String phase1 = adapter.getTunnelPhase1();
    String phase2 = adapter.getTunnelPhase2();

    // The enable switch locks only on the read-only flags or missing write permission, never on
    // its own value.
    use8021xEditor.setReadonly(isAdapterReadonly || !operatorCanWrite);

    // Every setting except the enable switch locks when 802.1X is off. This lets the operator
    // still turn it on while the rest stays inert until then. Either read-only flag, or a lack of
    // write permission, locks everything including the switch.
    boolean settingsReadonly = isAdapterReadonly || !operatorCanWrite || !isIEEE8021XEnabled;

    eapTypeEditor.setReadonly(settingsReadonly);
    useFastReauthenticationEditor.setReadonly(settingsReadonly);
    eapIdentityEditor.setReadonly(settingsReadonly);
    eapAnonymousIdentityEditor.setReadonly(settingsReadonly);
    eapPassphraseEditor.setReadonly(settingsReadonly);
    clientKeyEditor.setReadonly(settingsReadonly);
    privateKeyPassphraseEditor.setReadonly(settingsReadonly);
    caCertEditor.setReadonly(settingsReadonly);
    peapTunnelPhase1Editor.setReadonly(settingsReadonly);
    peapTunnelPhase2Editor.setReadonly(settingsReadonly);
    ttlsTunnelPhase2Editor.setReadonly(settingsReadonly);
    clientKey2Editor.setReadonly(settingsReadonly);
    privateKey2PassphraseEditor.setReadonly(settingsReadonly);
    caCert2Editor.setReadonly(settingsReadonly);

    HtmlWriter out = op.getHtmlWriter();
    // Hidden inputs reporting whether the operator can write, whether the adapter is read-only,
    // whether 802.1X is enabled, the EAP method, fast reauthentication, and the tunnel phases
    out.println();
    // The hidden inputs carry the server-side state to the client script, which shows and hides
    // rows from it. The names are passed through op.scope so that several instances of this view
    // on one page do not collide.
    out.w("<input type='hidden' name='").w(op.scope("operatorCanWrite.hidden")).w("' value='" + operatorCanWrite).println("'/>");
    out.w("<input type='hidden' name='").w(op.scope("adapterReadonly.hidden")).w("' value='" + isAdapterReadonly).println("'/>");
    out.w("<input type='hidden' name='").w(op.scope("isIEEE8021XEnabled.hidden")).w("' value='" + isIEEE8021XEnabled).println("'/>");
    out.w("<input type='hidden' name='").w(op.scope("eapMethod.hidden")).w("' value='" + eapMethod).println("'/>");
    out.w("<input type='hidden' name='").w(op.scope("isUseFastReauthenticationEnabled.hidden")).w("' value='" + isUseFastReauthenticationEnabled).println("'/>");
    // The phase strings come from stored settings, so they are HTML-escaped with safe(). The
    // values above are booleans or an enum tag and are written directly.
    out.w("<input type='hidden' name='").w(op.scope("phase1.hidden")).w("' value='").safe(BIEEE8021XAdapterSettingsEditor.phase1StringToModel(phase1)).println("'/>");
    out.w("<input type='hidden' name='").w(op.scope("phase2.hidden")).w("' value='").safe(BIEEE8021XAdapterSettingsEditor.phase2StringToModel(phase2)).println("'/>");

    out.println("<table cellpadding='5'>");

    out.w("<tr>");
    // This is the text label at the left of the adapter name
    out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.adapter.label", op)).w("</b></td>");
    out.w("<td>");
    // The OS adapter name is mapped to its id and slot-path unescaped before display, then
    // HTML-escaped.
    String adapterName = IEEE8021XUtil.getAdapterIdFromOsName(adapter.getName());
    out.safe(SlotPath.unescape(adapterName));
    out.w("</td>");
    out.println("</tr>");

    out.w("<tr>");
    // This is the text label at the left of the "Select 802.1X Control" drop-down below the adapter drop-down
    out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.ieee8021XEnabled.label", op)).w("</b></td>");
    out.w("<td>");
    // This writes the drop-down option itself
    use8021xEditor.write(adapter.get(BIEEE8021XAdapterSettings.ieee8021XEnabled), op);
    out.w("</td>");
    out.println("</tr>");

    out.w("<tr>");
    // This is the text label at the left of the IEEE 802.1X status row
    out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.ieee8021XStatus.label", op)).w("</b></td>");
    String currentStatus = "unknown";
    try
    {
      // The status slot may be absent (NoSuchSlotException) or hold null (NullPointerException on
      // the cast value). In either case the row shows the literal "unknown" rather than failing
      // the whole page. The slot's string is used as a lexicon key, not shown as is.
      currentStatus = LEXICON.getText(((BString) adapter.get("currentStatus")).getString(), op);
    }
    catch (NoSuchSlotException | NullPointerException e)
    {
      if (log.isLoggable(Level.FINEST))
      {
        log.finest("IEEE 802.1X status slot is absent, returning 'unknown' (" + e + ")");
      }
    }
    out.w("<td>").safe(currentStatus).w("</td>");
    out.println("</tr>");

    out.w("<tr>");
    // This is the text label at the left of the EAP method row
    out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.EAP.label", op)).w("</b></td>");
    out.w("<td>");
    // This writes the EAP method drop-down option itself
    eapTypeEditor.write(adapter.get(BIEEE8021XAdapterSettings.eapMethod), op);
    out.w("</td>");
    out.println("</tr>");

    // This writes out the label at the left for fast reauthentication
    out.w("<tr>");
    out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.ieee8021XFastReauth.label", op)).w("</b></td>");
    out.w("<td>");
    // This writes out the "Enable Fast Reauthentication" drop-down option itself
    useFastReauthenticationEditor.write(adapter.get(BIEEE8021XAdapterSettings.useFastReauthentication), op);
    out.w("</td>");
    out.println("</tr>");

    // Only shows the identity, client key, key passphrase and CA cert rows for TLS
    BIEEE8021XEAPMethod currentMethod = adapter.getEapMethod();
    // Only the rows for the currently stored EAP method are emitted. Switching the method in the
    // drop-down relies on onEAPMethodChanged on the client side. A method other than tls, ttls or
    // peap gets no credential rows at all.
    if (currentMethod == BIEEE8021XEAPMethod.tls)
    {
      out.w("<tr>");
      // This is the text label at the left of the EAP Identity text
      out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.EAPIdentity.label", op)).w("</b></td>");
      out.w("<td>");
      // This writes out the EAP Identity text box option itself
      eapIdentityEditor.write(adapter.get(BIEEE8021XAdapterSettings.identity), op);
      out.w("</td>");
      out.println("</tr>");

      out.w("<tr>");
      // This is the text label at the left of the Client Key file drop-down
      out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.clientKeyDropDown.label", op)).w("</b></td>");
      out.w("<td>");
      // This writes out the Client Key file drop-down option itself
      clientKeyEditor.write(adapter.get(BIEEE8021XAdapterSettings.clientCertificate), op);
      out.w("</td>");
      out.println("</tr>");

      if (SHOW_PRIVATE_KEY_PASSPHRASE_FE)
      {
        out.w("<tr>");
        // This is the text label at the left of the Client Key Passphrase editor
        out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.privateKeyPassphrase.label", op)).w("</b></td>");
        out.w("<td>");
        // This writes out the Client Key File Passphrase editor itself
        privateKeyPassphraseEditor.write(adapter.get(BIEEE8021XAdapterSettings.privateKeyPassphrase), op);
        out.w("</td>");
        out.println("</tr>");
      }

      out.w("<tr>");
      // This is the text label at the left of the CA certificate file drop-down
      out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.CACertDropDown.label", op)).w("</b></td>");
      out.w("<td>");
      // This writes out the CA certificate file drop-down option itself
      caCertEditor.write(adapter.get(BIEEE8021XAdapterSettings.caCertificate), op);
      out.w("</td>");
      out.println("</tr>");
    }
    // For TTLS shows the Anonymous Identity, Server CA Certificate and Inner Authentication fields,
    // followed by the fields for the selected inner authentication
    else if (currentMethod == BIEEE8021XEAPMethod.ttls)
    {
      out.w("<tr>");
      // This is the text label at the left of the EAP Anonymous Identity text
      out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.EAPAnonymousIdentity.label", op)).w("</b></td>");
      out.w("<td>");
      // This writes out the EAP Anonymous Identity text box option itself
      eapAnonymousIdentityEditor.write(adapter.get(BIEEE8021XAdapterSettings.anonymousIdentity), op);
      out.w("</td>");
      out.println("</tr>");

      out.w("<tr>");
      // This is the text label at the left of the Trusted Server CA Certificate file drop-down
      out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.CACertDropDownTunnel.label", op)).w("</b></td>");
      out.w("<td>");
      // This writes out the Trusted Server CA Certificate file drop-down option itself
      caCertEditor.write(adapter.get(BIEEE8021XAdapterSettings.caCertificate), op);
      out.w("</td>");
      out.println("</tr>");

      out.w("<tr>");
      // This is the text label at the left of the Inner Authentication option drop-down
      out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.tunnel.phase2.label", op)).w("</b></td>");
      out.w("<td>");
      // The stored phase 2 string is converted to the model form so it matches one of the option
      // values the drop-down was built with in the constructor.
      String phase2CurrentValue = BIEEE8021XAdapterSettingsEditor.phase2StringToModel(adapter.getTunnelPhase2());
      // This writes out the Inner Authentication option drop-down itself
      BString writableString = BString.make(phase2CurrentValue);
      // A fresh BString holding the converted phase 2 value is written instead of the slot value,
      // because the drop-down options are in model form.
      ttlsTunnelPhase2Editor.write(writableString, op);
      out.w("</td>");
      out.println("</tr>");

      String currentInnerAuthentication = adapter.getTunnelPhase2();
      // If TLS is selected, we add in the inner Client Key, Client Key Passphrase and CA Certificate fields
      if ("autheap=TLS".equals(currentInnerAuthentication))
      {
        out.w("<tr>");
        // Text label at the left of the drop-down element for selecting the inner client key
        out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.clientKey2DropDown.label", op)).w("</b></td>");
        out.w("<td>");
        // This writes the actual drop-down to select the inner client key
        clientKey2Editor.write(adapter.get(BIEEE8021XAdapterSettings.clientCertificate2), op);
        out.w("</td>");
        out.println("</tr>");

        if (SHOW_PRIVATE_KEY_PASSPHRASE_FE)
        {
          out.w("<tr>");
          // Text label at the left of the inner client key passphrase editor
          out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.privateKey2Passphrase.label", op)).w("</b></td>");
          out.w("<td>");
          privateKey2PassphraseEditor.write(adapter.get(BIEEE8021XAdapterSettings.privateKey2Passphrase), op);
          out.w("</td>");
          out.println("</tr>");
        }

        out.w("<tr>");
        // Text label at the left of the inner CA certificate drop-down
        out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.CACert2DropDown.label", op)).w("</b></td>");
        out.w("<td>");
        caCert2Editor.write(adapter.get(BIEEE8021XAdapterSettings.caCertificate2), op);
        out.w("</td>");
        out.println("</tr>");
      }
      // If MSCHAPV2 is selected, we write out the Identity and Passphrase text box
      else if ("autheap=MSCHAPV2".equals(currentInnerAuthentication) || "auth=MSCHAPV2".equals(currentInnerAuthentication))
      {
        out.w("<tr>");
        // This is the text label at the left of the EAP Identity text
        out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.EAPUsername.label", op)).w("</b></td>");
        out.w("<td>");
        // This writes out the EAP Identity text box option itself
        eapIdentityEditor.write(adapter.get(BIEEE8021XAdapterSettings.identity), op);
        out.w("</td>");
        out.println("</tr>");

        out.w("<tr>");
        // This is the text label at the left of the EAP Passphrase text
        out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.EAPPassphrase.label", op)).w("</b></td>");
        out.w("<td>");
        // This writes out the EAP Passphrase text box option itself
        eapPassphraseEditor.write(adapter.get(BIEEE8021XAdapterSettings.passphrase), op);
        out.w("</td>");
        out.println("</tr>");
      }
    }
    else if (currentMethod == BIEEE8021XEAPMethod.peap)
    {
      out.w("<tr>");
      // This is the text label at the left of the EAP Anonymous Identity text
      out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.EAPAnonymousIdentity.label", op)).w("</b></td>");
      out.w("<td>");
      // This writes out the EAP Anonymous Identity text box option itself
      eapAnonymousIdentityEditor.write(adapter.get(BIEEE8021XAdapterSettings.anonymousIdentity), op);
      out.w("</td>");
      out.println("</tr>");

      out.w("<tr>");
      // This is the text label at the left of the Trusted Server CA Certificate file drop-down
      out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.CACertDropDownTunnel.label", op)).w("</b></td>");
      out.w("<td>");
      // This writes out the Trusted Server CA Certificate file drop-down option itself
      caCertEditor.write(adapter.get(BIEEE8021XAdapterSettings.caCertificate), op);
      out.w("</td>");
      out.println("</tr>");

      out.w("<tr>");
      // This is the text label at the left of the Inner Authentication option drop-down
      out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.tunnel.phase2.label", op)).w("</b></td>");
      out.w("<td>");
      String phase2CurrentValue = BIEEE8021XAdapterSettingsEditor.phase2StringToModel(adapter.getTunnelPhase2());
      // This writes out the Inner Authentication option drop-down itself
      BString writableString = BString.make(phase2CurrentValue);
      peapTunnelPhase2Editor.write(writableString, op);
      out.w("</td>");
      out.println("</tr>");

      out.w("<tr>");
      // This is the text label at the left of the EAP Identity text
      out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.EAPUsername.label", op)).w("</b></td>");
      out.w("<td>");
      // This writes out the EAP Identity text box option itself
      eapIdentityEditor.write(adapter.get(BIEEE8021XAdapterSettings.identity), op);
      out.w("</td>");
      out.println("</tr>");

      out.w("<tr>");
      // This is the text label at the left of the EAP Passphrase text
      out.w("<td><b>").safe(LEXICON.getText("IEEE8021XAdapterSettingsEditor.EAPPassphrase.label", op)).w("</b></td>");
      out.w("<td>");
      // This writes out the EAP Passphrase text box option itself
      eapPassphraseEditor.write(adapter.get(BIEEE8021XAdapterSettings.passphrase), op);
      out.w("</td>");
      out.println("</tr>");
    }
    // Closes the settings table
    out.println("</table>");

    // Registers the JavaScript call that is executed on load and handles hiding/showing certain elements.
    String function = "executeAdapterOnLoad(\"" + op.getPath() + "\");";
    op.addOnload(function);
  }

  // Returns the value the form submitted for prop, converted by the editor. Otherwise it falls
  // back to the value stored on parent. A read-only editor, or a request with no form value for
  // it, always yields the stored value. This way a locked field cannot be changed through a
  // crafted submission.
  protected BSimple getPropertyValue(BComplex parent, Property prop, HxViewHelper editor, HxOp op)
    throws Exception
  {
    BSimple currentValue = (BSimple) parent.get(prop);
    // Read-only editors never have their form value consulted, even when one is present in the
    // request.
    if (!editor.isReadonly())
    {
      if (editor.isFormValueAvailable(op))
      {
        currentValue = (BSimple) editor.save(currentValue, op);
      }
    }

    return currentValue;
  }

  /**
   * Returns whether Enable 802.1X is set to true or false.
   *
   */
  public boolean isIEEE8021XEnabledSelected(HxOp op)
    throws Exception
  {
    BIEEE8021XAdapterSettings adapter = (BIEEE8021XAdapterSettings) op.get();
    BBoolean enabled = (BBoolean) getPropertyValue(adapter, BIEEE8021XAdapterSettings.ieee8021XEnabled, use8021xEditor, op);

    return enabled.getBoolean();
  }

  // Same rule as isIEEE8021XEnabledSelected, applied to fast reauthentication.
  public boolean isFastAuthenticationSelected(HxOp op)
    throws Exception
  {
    BIEEE8021XAdapterSettings adapter = (BIEEE8021XAdapterSettings) op.get();
    BBoolean enabled = (BBoolean) getPropertyValue(adapter, BIEEE8021XAdapterSettings.useFastReauthentication, useFastReauthenticationEditor, op);

    return enabled.getBoolean();
  }

  /**
   * Calling this is not supported.
   *
   */
  @Override
  public BObject save(HxOp op)
  {
    throw new UnsupportedOperationException("Save not supported");
  }

  // Static fields initialise in textual order, so INSTANCE is built before TYPE and LEXICON are
  // assigned. The constructor and the instance field initialisers must therefore never read TYPE
  // or LEXICON, because both are still null at that point.
  public static final BHxIEEE8021XAdapterSettingsEditor INSTANCE = new BHxIEEE8021XAdapterSettingsEditor();
  public static final Type TYPE = Sys.loadType(BHxIEEE8021XAdapterSettingsEditor.class);
  protected static final LexiconModule LEXICON = LexiconModule.make(TYPE);
  // The system property is read once, when the class loads. Changing it afterwards has no effect
  // until the class is loaded again. When it is false, both the outer and inner private key
  // passphrase rows are left out of the page entirely.
  private static final boolean SHOW_PRIVATE_KEY_PASSPHRASE_FE = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> Boolean.getBoolean("niagara.platIEEE8021X.showPrivateKeyPassphraseEditor"));
  private final HxViewHelper use8021xEditor;
  private final HxViewHelper eapTypeEditor;
  private final HxViewHelper useFastReauthenticationEditor;
  // Identity and the certificate fields use NotNullStringValidator. The anonymous identity editor
  // has no validator.
  private final HxViewHelper eapIdentityEditor = HxStringHelper.makeFE("eapIdentity", NotNullStringValidator.INSTANCE, BIEEE8021XAdapterSettings.identity.getFacets());
  private final HxViewHelper eapAnonymousIdentityEditor = HxStringHelper.makeFE("eapAnonymousIdentity", BIEEE8021XAdapterSettings.anonymousIdentity.getFacets());
  private final HxViewHelper eapPassphraseEditor = HxViewHelper.makeFE("eapPassphrase", BPassword.DEFAULT, BIEEE8021XAdapterSettings.passphrase.getFacets());
  private final HxViewHelper clientKeyEditor = HxStringHelper.makeFE("clientKey", NotNullStringValidator.INSTANCE, BIEEE8021XAdapterSettings.clientCertificate.getFacets());
  private final HxViewHelper privateKeyPassphraseEditor = HxViewHelper.makeFE("clientKeyPassphrase", BPassword.DEFAULT, BIEEE8021XAdapterSettings.privateKeyPassphrase.getFacets());
  private final HxViewHelper caCertEditor = HxStringHelper.makeFE("caCert", NotNullStringValidator.INSTANCE, BIEEE8021XAdapterSettings.caCertificate.getFacets());
  private final HxViewHelper peapTunnelPhase1Editor;
  private final HxViewHelper peapTunnelPhase2Editor;
  private final HxViewHelper ttlsTunnelPhase2Editor;
  private final HxViewHelper clientKey2Editor = HxStringHelper.makeFE("clientKey2", NotNullStringValidator.INSTANCE, BIEEE8021XAdapterSettings.clientCertificate2.getFacets());
  private final HxViewHelper privateKey2PassphraseEditor = HxViewHelper.makeFE("clientKey2Passphrase", BPassword.DEFAULT, BIEEE8021XAdapterSettings.privateKey2Passphrase.getFacets());
  private final HxViewHelper caCert2Editor = HxStringHelper.makeFE("caCert2", NotNullStringValidator.INSTANCE, BIEEE8021XAdapterSettings.caCertificate2.getFacets());
}
