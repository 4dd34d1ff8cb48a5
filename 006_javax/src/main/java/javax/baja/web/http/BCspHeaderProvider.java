package javax.baja.web.http;

import com.tridium.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Provides the Content-Security-Policy header. See the MDN documentation for definitions
 * of directives and possible values.
 */
@NiagaraType
@NiagaraProperties({
  // These properties generate the slots below. Each directive property holds the source list for
  // one CSP directive, and an empty string means the directive is left out.
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = 3
  ),
  @NiagaraProperty(
    name = "violationText",
    type = "BString",
    defaultValue = "",
    flags = 3
  ),
  @NiagaraProperty(
    name = "childSrc",
    type = "BString",
    defaultValue = "",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "connectSrc",
    type = "BString",
    defaultValue = "'self' workbench ws://%hostname%:%port% wss://%hostname%:%port%",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "defaultSrc",
    type = "BString",
    defaultValue = "'self' workbench",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "frameSrc",
    type = "BString",
    defaultValue = "",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "fontSrc",
    type = "BString",
    defaultValue = "",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "imgSrc",
    type = "BString",
    defaultValue = "'self' workbench data: module:",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "manifestSrc",
    type = "BString",
    defaultValue = "",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "mediaSrc",
    type = "BString",
    defaultValue = "",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "objectSrc",
    type = "BString",
    defaultValue = "",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "reportUri",
    type = "BString",
    defaultValue = "/csp-reports",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "scriptSrc",
    type = "BString",
    defaultValue = "'self' workbench 'unsafe-inline' 'unsafe-eval'",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "styleSrc",
    type = "BString",
    defaultValue = "'self' workbench 'unsafe-inline'",
    facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "additionalDirectives",
    type = "BString",
    defaultValue = "",
    facets = {
      @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE"),
      @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
    }
  )
})
@NiagaraAction(
  name = "clearFaultStatus"
)
public class BCspHeaderProvider extends BComponent implements BIHttpHeaderProvider, BIStatus {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(3, BStatus.ok, null);

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "violationText"

  /**
   * Slot for the {@code violationText} property.
   * @see #getViolationText
   * @see #setViolationText
   */
  public static final Property violationText = newProperty(3, "", null);

  /**
   * Get the {@code violationText} property.
   * @see #violationText
   */
  public String getViolationText() { return getString(violationText); }

  /**
   * Set the {@code violationText} property.
   * @see #violationText
   */
  public void setViolationText(String v) { setString(violationText, v, null); }

  //endregion Property "violationText"

  //region Property "childSrc"

  /**
   * Slot for the {@code childSrc} property.
   * The child-src directive defines the valid sources for web workers and nested browsing contexts
   * loaded using elements such as <frame> and <iframe>.
   * @see #getChildSrc
   * @see #setChildSrc
   */
  public static final Property childSrc = newProperty(0, "", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code childSrc} property.
   * The child-src directive defines the valid sources for web workers and nested browsing contexts
   * loaded using elements such as <frame> and <iframe>.
   * @see #childSrc
   */
  public String getChildSrc() { return getString(childSrc); }

  /**
   * Set the {@code childSrc} property.
   * The child-src directive defines the valid sources for web workers and nested browsing contexts
   * loaded using elements such as <frame> and <iframe>.
   * @see #childSrc
   */
  public void setChildSrc(String v) { setString(childSrc, v, null); }

  //endregion Property "childSrc"

  //region Property "connectSrc"

  /**
   * Slot for the {@code connectSrc} property.
   * The connect-src directive restricts the URLs which can be loaded using script interfaces.
   * @see #getConnectSrc
   * @see #setConnectSrc
   */
  public static final Property connectSrc = newProperty(0, "'self' workbench ws://%hostname%:%port% wss://%hostname%:%port%", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code connectSrc} property.
   * The connect-src directive restricts the URLs which can be loaded using script interfaces.
   * @see #connectSrc
   */
  public String getConnectSrc() { return getString(connectSrc); }

  /**
   * Set the {@code connectSrc} property.
   * The connect-src directive restricts the URLs which can be loaded using script interfaces.
   * @see #connectSrc
   */
  public void setConnectSrc(String v) { setString(connectSrc, v, null); }

  //endregion Property "connectSrc"

  //region Property "defaultSrc"

  /**
   * Slot for the {@code defaultSrc} property.
   * The default-src directive serves as a fallback for the other CSP fetch directives. For each of
   * the following directives that are absent, the user agent looks for the default-src directive
   * and uses this value for it: child-src connect-src font-src frame-src img-src manifest-src
   * media-src object-src script-src script-src-elem script-src-attr style-src style-src-elem
   * style-src-attr worker-src
   * @see #getDefaultSrc
   * @see #setDefaultSrc
   */
  public static final Property defaultSrc = newProperty(0, "'self' workbench", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code defaultSrc} property.
   * The default-src directive serves as a fallback for the other CSP fetch directives. For each of
   * the following directives that are absent, the user agent looks for the default-src directive
   * and uses this value for it: child-src connect-src font-src frame-src img-src manifest-src
   * media-src object-src script-src script-src-elem script-src-attr style-src style-src-elem
   * style-src-attr worker-src
   * @see #defaultSrc
   */
  public String getDefaultSrc() { return getString(defaultSrc); }

  /**
   * Set the {@code defaultSrc} property.
   * The default-src directive serves as a fallback for the other CSP fetch directives. For each of
   * the following directives that are absent, the user agent looks for the default-src directive
   * and uses this value for it: child-src connect-src font-src frame-src img-src manifest-src
   * media-src object-src script-src script-src-elem script-src-attr style-src style-src-elem
   * style-src-attr worker-src
   * @see #defaultSrc
   */
  public void setDefaultSrc(String v) { setString(defaultSrc, v, null); }

  //endregion Property "defaultSrc"

  //region Property "frameSrc"

  /**
   * Slot for the {@code frameSrc} property.
   * The frame-src directive restricts the URLs which may be loaded into nested browsing contexts.
   * @see #getFrameSrc
   * @see #setFrameSrc
   */
  public static final Property frameSrc = newProperty(0, "", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code frameSrc} property.
   * The frame-src directive restricts the URLs which may be loaded into nested browsing contexts.
   * @see #frameSrc
   */
  public String getFrameSrc() { return getString(frameSrc); }

  /**
   * Set the {@code frameSrc} property.
   * The frame-src directive restricts the URLs which may be loaded into nested browsing contexts.
   * @see #frameSrc
   */
  public void setFrameSrc(String v) { setString(frameSrc, v, null); }

  //endregion Property "frameSrc"

  //region Property "fontSrc"

  /**
   * Slot for the {@code fontSrc} property.
   * The font-src directive specifies valid sources for fonts loaded using @font-face.
   * @see #getFontSrc
   * @see #setFontSrc
   */
  public static final Property fontSrc = newProperty(0, "", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code fontSrc} property.
   * The font-src directive specifies valid sources for fonts loaded using @font-face.
   * @see #fontSrc
   */
  public String getFontSrc() { return getString(fontSrc); }

  /**
   * Set the {@code fontSrc} property.
   * The font-src directive specifies valid sources for fonts loaded using @font-face.
   * @see #fontSrc
   */
  public void setFontSrc(String v) { setString(fontSrc, v, null); }

  //endregion Property "fontSrc"

  //region Property "imgSrc"

  /**
   * Slot for the {@code imgSrc} property.
   * The img-src directive specifies valid sources of images and favicons.
   * @see #getImgSrc
   * @see #setImgSrc
   */
  public static final Property imgSrc = newProperty(0, "'self' workbench data: module:", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code imgSrc} property.
   * The img-src directive specifies valid sources of images and favicons.
   * @see #imgSrc
   */
  public String getImgSrc() { return getString(imgSrc); }

  /**
   * Set the {@code imgSrc} property.
   * The img-src directive specifies valid sources of images and favicons.
   * @see #imgSrc
   */
  public void setImgSrc(String v) { setString(imgSrc, v, null); }

  //endregion Property "imgSrc"

  //region Property "manifestSrc"

  /**
   * Slot for the {@code manifestSrc} property.
   * The manifest-src directive specifies which manifest can be applied to the resource.
   * @see #getManifestSrc
   * @see #setManifestSrc
   */
  public static final Property manifestSrc = newProperty(0, "", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code manifestSrc} property.
   * The manifest-src directive specifies which manifest can be applied to the resource.
   * @see #manifestSrc
   */
  public String getManifestSrc() { return getString(manifestSrc); }

  /**
   * Set the {@code manifestSrc} property.
   * The manifest-src directive specifies which manifest can be applied to the resource.
   * @see #manifestSrc
   */
  public void setManifestSrc(String v) { setString(manifestSrc, v, null); }

  //endregion Property "manifestSrc"

  //region Property "mediaSrc"

  /**
   * Slot for the {@code mediaSrc} property.
   * The media-src directive specifies valid sources for loading media using the <audio>, <video>
   * and <track> elements.
   * @see #getMediaSrc
   * @see #setMediaSrc
   */
  public static final Property mediaSrc = newProperty(0, "", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code mediaSrc} property.
   * The media-src directive specifies valid sources for loading media using the <audio>, <video>
   * and <track> elements.
   * @see #mediaSrc
   */
  public String getMediaSrc() { return getString(mediaSrc); }

  /**
   * Set the {@code mediaSrc} property.
   * The media-src directive specifies valid sources for loading media using the <audio>, <video>
   * and <track> elements.
   * @see #mediaSrc
   */
  public void setMediaSrc(String v) { setString(mediaSrc, v, null); }

  //endregion Property "mediaSrc"

  //region Property "objectSrc"

  /**
   * Slot for the {@code objectSrc} property.
   * @see #getObjectSrc
   * @see #setObjectSrc
   */
  public static final Property objectSrc = newProperty(0, "", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code objectSrc} property.
   * @see #objectSrc
   */
  public String getObjectSrc() { return getString(objectSrc); }

  /**
   * Set the {@code objectSrc} property.
   * @see #objectSrc
   */
  public void setObjectSrc(String v) { setString(objectSrc, v, null); }

  //endregion Property "objectSrc"

  //region Property "reportUri"

  /**
   * Slot for the {@code reportUri} property.
   * The report-uri directive instructs the browser to POST a reports of policy violations to the
   * URL specified.
   * @see #getReportUri
   * @see #setReportUri
   */
  public static final Property reportUri = newProperty(0, "/csp-reports", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code reportUri} property.
   * The report-uri directive instructs the browser to POST a reports of policy violations to the
   * URL specified.
   * @see #reportUri
   */
  public String getReportUri() { return getString(reportUri); }

  /**
   * Set the {@code reportUri} property.
   * The report-uri directive instructs the browser to POST a reports of policy violations to the
   * URL specified.
   * @see #reportUri
   */
  public void setReportUri(String v) { setString(reportUri, v, null); }

  //endregion Property "reportUri"

  //region Property "scriptSrc"

  /**
   * Slot for the {@code scriptSrc} property.
   * The script-src directive, also a fallback for other script-src-* directives, specifies valid
   * sources for JavaScript. This includes not only URLs loaded directly into <script> elements, but
   * also things like inline script event handlers (onclick) and XSLT stylesheets which can trigger
   * script execution.
   * @see #getScriptSrc
   * @see #setScriptSrc
   */
  public static final Property scriptSrc = newProperty(0, "'self' workbench 'unsafe-inline' 'unsafe-eval'", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code scriptSrc} property.
   * The script-src directive, also a fallback for other script-src-* directives, specifies valid
   * sources for JavaScript. This includes not only URLs loaded directly into <script> elements, but
   * also things like inline script event handlers (onclick) and XSLT stylesheets which can trigger
   * script execution.
   * @see #scriptSrc
   */
  public String getScriptSrc() { return getString(scriptSrc); }

  /**
   * Set the {@code scriptSrc} property.
   * The script-src directive, also a fallback for other script-src-* directives, specifies valid
   * sources for JavaScript. This includes not only URLs loaded directly into <script> elements, but
   * also things like inline script event handlers (onclick) and XSLT stylesheets which can trigger
   * script execution.
   * @see #scriptSrc
   */
  public void setScriptSrc(String v) { setString(scriptSrc, v, null); }

  //endregion Property "scriptSrc"

  //region Property "styleSrc"

  /**
   * Slot for the {@code styleSrc} property.
   * The style-src directive, also a fallback for the style-src-* directives, specifies valid
   * sources for stylesheets.
   * @see #getStyleSrc
   * @see #setStyleSrc
   */
  public static final Property styleSrc = newProperty(0, "'self' workbench 'unsafe-inline'", BFacets.make("security", BBoolean.TRUE));

  /**
   * Get the {@code styleSrc} property.
   * The style-src directive, also a fallback for the style-src-* directives, specifies valid
   * sources for stylesheets.
   * @see #styleSrc
   */
  public String getStyleSrc() { return getString(styleSrc); }

  /**
   * Set the {@code styleSrc} property.
   * The style-src directive, also a fallback for the style-src-* directives, specifies valid
   * sources for stylesheets.
   * @see #styleSrc
   */
  public void setStyleSrc(String v) { setString(styleSrc, v, null); }

  //endregion Property "styleSrc"

  //region Property "additionalDirectives"

  /**
   * Slot for the {@code additionalDirectives} property.
   * Property for adding directives to the Content-Security-Policy header beyond the base directives.
   * Use this for directives that do not yet have a corresponding property.
   * @see #getAdditionalDirectives
   * @see #setAdditionalDirectives
   */
  public static final Property additionalDirectives = newProperty(0, "", BFacets.make(BFacets.make("multiLine", BBoolean.TRUE), BFacets.make("security", BBoolean.TRUE)));

  /**
   * Get the {@code additionalDirectives} property.
   * Property for adding directives to the Content-Security-Policy header beyond the base directives.
   * Use this for directives that do not yet have a corresponding property.
   * @see #additionalDirectives
   */
  public String getAdditionalDirectives() { return getString(additionalDirectives); }

  /**
   * Set the {@code additionalDirectives} property.
   * Property for adding directives to the Content-Security-Policy header beyond the base directives.
   * Use this for directives that do not yet have a corresponding property.
   * @see #additionalDirectives
   */
  public void setAdditionalDirectives(String v) { setString(additionalDirectives, v, null); }

  //endregion Property "additionalDirectives"

  //region Action "clearFaultStatus"

  /**
   * Slot for the {@code clearFaultStatus} action.
   * @see #clearFaultStatus()
   */
  public static final Action clearFaultStatus = newAction(0, null);

  /**
   * Invoke the {@code clearFaultStatus} action.
   * @see #clearFaultStatus
   */
  public void clearFaultStatus() { invoke(clearFaultStatus, null, null); }

  //endregion Action "clearFaultStatus"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCspHeaderProvider.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private static final String HEADER_NAME = "Content-Security-Policy";

  // Sends nothing when disabled or when every directive is empty. Otherwise setHeader replaces any
  // Content-Security-Policy header already on the response.
  @Override
  public void applyHeaders(HttpServletRequest req, HttpServletResponse resp)
  {
    if (!getEnabled()) return;
    // A context is built per request so that %hostname% and %port% in the directives resolve to
    // the server this request came in on.
    Context cx = createContext(req);
    String header = generateHeader(cx);
    if (!header.isEmpty()) resp.setHeader(HEADER_NAME, header);
  }

  /*
   * Build the header value from the non-empty directive properties and the additional directives.
   */
  public String generateHeader(Context cx)
  {
    List<String> entries = new ArrayList<>();
    for (Property prop : getDirectiveProperties())
    {
      String name = prop.getName();
      // The directive properties are strings, so toString gives the configured text.
      String value = get(prop).toString();
      // An empty property omits its directive entirely. The browser then falls back to default-src
      // for that fetch type.
      if (value.isEmpty()) continue;
      // Each property listed in getDirectiveProperties has a case in getDirective, so the
      // directive name is never blank here.
      String directive = getDirective(name);
      // For defaults, imgSrc produces "img-src 'self' workbench data: module:".
      entries.add(directive + ' ' + template(value, cx));
    }
    String additionalDirectives = getAdditionalDirectives();
    // Additional directives are added as-is after templating, with no directive name in front, so
    // they must be complete directives. Newlines are stripped, so each line must end with ';'. For
    // example, "upgrade-insecure-requests;\nworker-src 'self'" becomes
    // "upgrade-insecure-requests;worker-src 'self'".
    if (!additionalDirectives.isEmpty()) entries.add(template(additionalDirectives, cx));
    // Entries keep the order of getDirectiveProperties, followed by the additional directives. Two
    // non-empty directives give "child-src a; connect-src b". If all are empty the result is "",
    // and no header is set.
    return String.join("; ", entries);
  }

  /*
   * Utility that replaces "template values" with context facet values.
   */
  private static String template(String value, Context cx)
  {
    // Placeholders such as %hostname% and %port% are filled from the facets built by
    // createContext.
    String resolved = FormatUtil.formatFromContextFacets(value, cx);
    // Newlines are removed after substitution, so neither the configured text nor a substituted
    // value can make the header span lines.
    return stripNewLines(resolved);
  }

  private static String stripNewLines(String s)
  {
    return NEWLINE.matcher(s).replaceAll("");
  }

  /*
   * Map a directive property name to its CSP directive name.
   */
  private static String getDirective(String slotName)
  {
    // The case labels must equal the slot names. A new directive property also needs a case here
    // and an entry in getDirectiveProperties before it is emitted.
    switch (slotName)
    {
      case "childSrc":
        return "child-src";
      case "connectSrc":
        return "connect-src";
      case "defaultSrc":
        return "default-src";
      case "fontSrc":
        return "font-src";
      case "frameSrc":
        return "frame-src";
      case "imgSrc":
        return "img-src";
      case "manifestSrc":
        return "manifest-src";
      case "mediaSrc":
        return "media-src";
      case "objectSrc":
        return "object-src";
      case "reportUri":
        return "report-uri";
      case "scriptSrc":
        return "script-src";
      case "styleSrc":
        return "style-src";
      default:
        return "";
    }
  }

  /*
   * Make a new Context from the given request, priming it with template values
   */
  public static Context createContext(HttpServletRequest req)
  {
    // The facet keys "scheme", "hostname" and "port" are the names templates refer to. For an
    // https request on port 443 to host "station", %port% becomes 443 and %hostname% becomes
    // "station".
    return BFacets.make(
      new String[]{"scheme", "hostname", "port"},
      new BIDataValue[]{
        BString.make(req.getScheme()),
        BString.make(req.getServerName()),
        BInteger.make(req.getServerPort())
      }
    );
  }

  // This array sets which properties become directives and the order they appear in the header.
  // enabled, status, violationText and additionalDirectives are deliberately absent. A new array
  // is returned on each call.
  public static Property[] getDirectiveProperties()
  {
    return new Property[]{
      childSrc,
      connectSrc,
      defaultSrc,
      fontSrc,
      frameSrc,
      imgSrc,
      manifestSrc,
      mediaSrc,
      objectSrc,
      reportUri,
      scriptSrc,
      styleSrc
    };
  }

  /*
   * Put the component into fault when a violation text is set.
   */
  @Override
  public void changed(Property prop, Context cx)
  {
    // Only a non-empty violation text puts the component into fault. Clearing the text does not
    // restore ok status on its own.
    if(prop.equals(this.violationText) && !getViolationText().isEmpty()) setStatus(BStatus.fault);
  }

  // Clearing the text after resetting status does not re-fault, because changed ignores empty
  // violation text.
  public void doClearFaultStatus()
  {
    setStatus(BStatus.ok);
    setViolationText("");
  }

  // Line breaks are stripped so header values cannot span lines.
  private static final Pattern NEWLINE = Pattern.compile("[\n\r]");
}
