package com.tridium.platcrypto.signing;

import com.tridium.crypto.core.cert.CertificateParseException;
import com.tridium.crypto.core.cert.NGeneralName;
import com.tridium.crypto.core.cert.ext.NSubjectAlternativeName;
import com.tridium.crypto.core.cert.ext.NX509Extension;
import com.tridium.json.JSONObject;
import com.tridium.nre.util.IPAddressUtil;
import com.tridium.util.FormatUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Extension;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;

/**
 * This component can be used to add a generic X509v3 certificate extension
 * to the standard generated certificates as part of the Signing Service.
 * <p>
 * Currently, this only handles Subject Alternative Name extensions, which consist of one or more
 * subject alternative name OID and their corresponding values.
 * <p>
 * Subject alternative name values support a number of allowed formatter tokens that are replaced
 * dynamically during certificate requests. All allowed tokens can be
 * found in the {@link #buildReplacements} method.
 * These include:
 * <pre>
 * %hostname%
 * %ipAddress%
 * %hostnameOrIpAddress%
 * %niagaraStationAddressOrHostname%
 * %niagaraStationAddressOrIpAddress%
 * %niagaraStationAddressOrHostnameOrIpAddress%
 * </pre>
 */
@NiagaraType
@NiagaraProperties({
  // Overridden here so every extension parameter reports EXTENSION and cannot be edited;
  // equivalent() in the base class compares this string, so extension and DN parameters never
  // match.
  @NiagaraProperty(name = "parameterType", type = "String", defaultValue = "EXTENSION", flags = Flags.READONLY, override = true),
  @NiagaraProperty(name = "extensionOid", type = "String", defaultValue = "")
})
public class BCertificateExtensionParameter extends BCertificateParameter
{
  ////////////////////////////////////////////////////////////////
  // Property parameterType
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code parameterType} property.
   * @see #getParameterType
   * @see #setParameterType
   */
  public static final Property parameterType = newProperty(Flags.READONLY, "EXTENSION", null);

  ////////////////////////////////////////////////////////////////
  // Property extensionOid
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code extensionOid} property.
   * The OID of the extension (i.e. "2.5.29.17" for SAN)
   * @see #getExtensionOid
   * @see #setExtensionOid
   */
  public static final Property extensionOid = newProperty(0, "", null);
  
  /**
   * Get the {@code extensionOid} property.
   * The OID of the extension (i.e. "2.5.29.17" for SAN)
   * @see #extensionOid
   */
  public String getExtensionOid() { return getString(extensionOid); }
  
  /**
   * Set the {@code extensionOid} property.
   * The OID of the extension (i.e. "2.5.29.17" for SAN)
   * @see #extensionOid
   */
  public void setExtensionOid(String v) { setString(extensionOid, v, null); }
  
  //endregion Property extensionOid
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateExtensionParameter.class);
  
  //endregion Type
  
  private static final String HOST_TOKEN = "hostname";
  private static final String IP_TOKEN = "ipAddress";
  private static final String HOST_OR_IP_TOKEN = "hostnameOrIpAddress";
  private static final String NIAGARA_STATION_ADDRESS_OR_HOST_TOKEN = "niagaraStationAddressOrHostname";
  private static final String NIAGARA_STATION_ADDRESS_OR_IP_TOKEN = "niagaraStationAddressOrIpAddress";
  private static final String NIAGARA_STATION_ADDRESS_OR_HOST_OR_IP_TOKEN = "niagaraStationAddressOrHostnameOrIpAddress";
  // An IP-type alternative name whose value is exactly this address is a placeholder; format()
  // rewrites it to %ipAddress% so it resolves to the local host address.
  public static final String PLACEHOLDER_IP = "0.0.0.0";

  // Not one of the facets built by buildReplacements; it is matched only in format(), where a
  // resolved value that looks numeric is switched to an IP-type name.
  public static final String CN_FORMAT = "%commonName%";
  public static final String HOSTNAME_FORMAT = "%" + HOST_TOKEN + "%";
  public static final String IP_FORMAT = "%" + IP_TOKEN + "%";
  public static final String HOST_OR_IP_FORMAT = "%" + HOST_OR_IP_TOKEN + "%";
  public static final String NIAGARA_STATION_ADDRESS_OR_HOST_FORMAT = "%" + NIAGARA_STATION_ADDRESS_OR_HOST_TOKEN + "%";
  public static final String NIAGARA_STATION_ADDRESS_OR_IP_FORMAT = "%" + NIAGARA_STATION_ADDRESS_OR_IP_TOKEN + "%";
  public static final String NIAGARA_STATION_ADDRESS_OR_HOST_OR_IP_FORMAT = "%" + NIAGARA_STATION_ADDRESS_OR_HOST_OR_IP_TOKEN + "%";

  @Override
  public void added(Property property, Context context)
  {
    // Runs only when the value slot is first added: the editor facets are set once, then the OID
    // is read from the JSON value so extensionOid never disagrees with it.
    if (property.getName().equals(VALUE))
    {
      Slot valueSlot = (Slot)getSlot(VALUE);
      // Each call builds on the facets already on the slot, so the second call keeps the first
      // editor entry and adds the ux one.
      setFacets(valueSlot, BFacets.make(getSlotFacets(valueSlot), BFacets.FIELD_EDITOR, FIELD_EDITOR));
      setFacets(valueSlot, BFacets.make(getSlotFacets(valueSlot), "uxFieldEditor", UX_FIELD_EDITOR));

      updateExtensionOid();
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    // Re-deriving the OID on every value change keeps isSANExtension() and equivalent() in line
    // with the JSON stored in value.
    if (property.getName().equals(VALUE))
    {
      updateExtensionOid();
    }
  }
  
  // The OID is set before the value, but setValue fires added/changed, which overwrites
  // extensionOid with the OID found in the JSON; the oid argument survives only until then.
  public static BCertificateExtensionParameter make(String oid, String value)
  {
    BCertificateExtensionParameter bCEP = new BCertificateExtensionParameter();
    bCEP.setExtensionOid(oid);
    bCEP.setValue(BString.make(value));
    
    return bCEP;
  }

  /**
   * This certificate parameter is resolvable to create dynamic SANs (subject alternative names).
   */
  @Override public boolean isResolvable() { return true; }

  @Override
  protected BValue doResolve(Object object, Context context)
  {
    // Only Subject Alternative Name extensions are resolved; for any other OID null is returned
    // and resolve() leaves the stored value as it is.
    if (isSANExtension())
    {
      NSubjectAlternativeName san = (NSubjectAlternativeName) makeExtension();
      if (san != null)
      {
        try
        {
          // May throw LocalizableRuntimeException from format() when a name stays unresolved; that
          // is not caught here and goes up to the caller of resolve().
          san = replaceTokens(san, object, context);
          return BString.make(san.encodeToString());
        }
        catch (IOException e)
        {
          BAbstractSigningRequester.LOG.log(Level.WARNING, String.format("Failed to encode certificate parameter: %s of type %s", getName(), getParameterType()), e);
          // Returning null makes resolve() keep the unresolved template value rather than clearing
          // it.
          return null;
        }
      }
    }
    return null;
  }

  @Override
  public BCertificateParameter getNewInstanceForCsrGeneration(Context context)
  {
    BCertificateParameter newInstance = super.getNewInstanceForCsrGeneration(context);
    // The copy carries the station address as a dynamic property, which buildReplacements() later
    // reads back through getNiagaraStationAddressFromDynamicProp(this).
    BCommonNameTemplate.addDynamicPropForNiagaraStationAddress(newInstance, this, context);
    return newInstance;
  }

  /// Equality ////////////////////////////////////////////////////////////////

  @Override
  public boolean equivalent(Object other)
  {
    if (!(other instanceof BCertificateExtensionParameter))
    {
      return false;
    }

    BCertificateExtensionParameter that = (BCertificateExtensionParameter) other;
    boolean theOIDsAreEqual = that.getExtensionOid().equals(this.getExtensionOid());
    // For SAN extensions the JSON value also has to match; any other extension counts as equal
    // when the OIDs alone are equal.
    if (this.isSANExtension())
    {
      return theOIDsAreEqual && this.getValue().equivalent(that.getValue());
    }
    return theOIDsAreEqual;
  }

  ////////////
  //region Helper methods
  ////////////

  private void updateExtensionOid()
  {
    setExtensionOid(extractOidFromJsonValue());
  }

  public boolean hasJsonExtValue()
  {
    // Assumes the value slot exists and holds a BString; an empty string yields false, and text
    // that is not JSON makes the JSONObject constructor throw.
    String strVal = getValue().as(BString.class).getString();
    if (!strVal.isEmpty())
    {
      JSONObject json = new JSONObject(strVal);
      if (json.has("value"))
      {
        Object value = json.get("value");
        // A JSON null or an empty string under "value" both count as having no extension value.
        return !value.equals(JSONObject.NULL) && !value.equals("");
      }
    }
    return false;
  }

  public IX509Extension makeExtension()
  {
    if (this.getValue() instanceof BString && hasJsonExtValue())
    {
      String json = this.getValue().as(BString.class).getString();
      if (!json.isEmpty())
      {
        try
        {
          // Decode failures are logged with the raw JSON and turned into null, so callers must
          // handle a null extension.
          return NX509Extension.decodeFromString(json);
        }
        catch (IOException | CertificateParseException e)
        {
          BAbstractSigningRequester.LOG.log(Level.WARNING, String.format("Failed to decode certificate parameter: %s of type %s with value %s", getName(), getParameterType(), json), e);
          return null;
        }
      }
    }
    return null;
  }

  private boolean isSANExtension()
  {
    return getExtensionOid().equals(Extension.subjectAlternativeName.getId());
  }

  /**
   * Format all string tokens inside alternative names of a Subject Alternative Name (SAN) extension.
   * Handles both the allowed tokens as defined below, and also Baja field-type
   * format tokens, as in {@code %CN%}, which come from the DN parameter type.
   */
  private NSubjectAlternativeName replaceTokens(NSubjectAlternativeName san, Object obj, Context context) throws IOException
  {
    // The facets are built once per SAN and shared by every alternative name, so all names see the
    // same host, IP and station address.
    final Context ctx = buildReplacements(context);
    Collection<NGeneralName> fixed = san.getNames().stream()
        .map(n -> format(n, obj, ctx))
        .collect(Collectors.toList());
    return NSubjectAlternativeName.make(san.isCritical(), fixed);
  }

  /**
   * Allowed formatter tokens are populated into a {@link BFacets} object. Context facets
   * can also be provided to this method and will be added to the built {@link BFacets} object.
   *
   * @param context the {@link Context} with additional context facets
   */
  private Context buildReplacements(Context context)
  {
    final String hostName = Sys.getHostName();
    // Read on every call, so the values reflect the current host at resolve time rather than at
    // configuration time.
    final String ipAddress = IPAddressUtil.getLocalHost().getHostAddress();

    boolean hostExists = hostName != null && !hostName.isEmpty();

    final String niagaraStationAddress = BCommonNameTemplate.getNiagaraStationAddressFromDynamicProp(this);
    final boolean niagaraStationAddressExists = niagaraStationAddress != null && !niagaraStationAddress.isEmpty();

    // Fallback order: the station address is preferred, then the host name, then the IP. For
    // example, with no station address and an empty host name,
    // %niagaraStationAddressOrHostnameOrIpAddress% gives the IP address.
    BFacets defaultFacets = BFacets.make(
        new String[] {HOST_TOKEN, IP_TOKEN, HOST_OR_IP_TOKEN,
            NIAGARA_STATION_ADDRESS_OR_HOST_TOKEN, NIAGARA_STATION_ADDRESS_OR_IP_TOKEN, NIAGARA_STATION_ADDRESS_OR_HOST_OR_IP_TOKEN},
        new BIDataValue[] {BString.make(hostName), BString.make(ipAddress), BString.make(hostExists ? hostName : ipAddress),
            BString.make(niagaraStationAddressExists ? niagaraStationAddress : hostName),
            BString.make(niagaraStationAddressExists ? niagaraStationAddress : ipAddress),
            BString.make(niagaraStationAddressExists ? niagaraStationAddress
                : hostExists ? hostName : ipAddress)}
    );

    // Context facets go in first and the token facets second when the two are merged.
    return (Context) (context != null
        ? BFacets.make(context.getFacets(), defaultFacets)
        : defaultFacets);
  }

  private static NGeneralName format(NGeneralName subjectAlternativeName, Object obj, Context context)
  {
    String altNameValue = subjectAlternativeName.getValueAsString().trim();

    // Currently if tag == 7 (IP) and value is "0.0.0.0" then we replace with the token for the host ip
    if (subjectAlternativeName.getTagNo() == GeneralName.iPAddress && PLACEHOLDER_IP.equals(altNameValue))
    {
      altNameValue = IP_FORMAT;
    }

    // For all GeneralName types (including IP), we replace any supported allowed token directly from the facets
    String resolved = FormatUtil.formatFromContextFacets(altNameValue, context);
    // Then we format and resolve fully-qualified tokens, which includes Baja field-type format tokens like %CN%
    resolved = BFormat.make(resolved).format(obj, context);

    // If the formatted value is null, empty or, it still contains a token, then we throw an exception to the user, since we don't support them
    if (resolved == null || resolved.isEmpty() || FormatUtil.FORMAT_TOKEN.matcher(resolved).matches())
    {
      throw new LocalizableRuntimeException(
          "platCrypto", "certificateExtensionParameter.san.unresolved", new Object[]{altNameValue});
    }

    // Else the value has been successfully resolved, so create a new NGeneralName with this value and return it
    int generalNameType = subjectAlternativeName.getTagNo();

    // Support a couple edge cases where the user is configuring the correct token and the resulting generalNameType is DNS name, despite the token
    if (("%" + HOST_OR_IP_TOKEN + "%").equals(altNameValue) || ("%" + NIAGARA_STATION_ADDRESS_OR_IP_TOKEN + "%").equals(altNameValue) || ("%" + NIAGARA_STATION_ADDRESS_OR_HOST_OR_IP_TOKEN + "%").equals(altNameValue) || CN_FORMAT.equals(altNameValue))
    {
      if (IPAddressUtil.isNumericAddrFormat(resolved))
      {
        generalNameType = GeneralName.iPAddress;
      }
    }
    // The new GeneralName keeps the configured tag unless the numeric check above changed it to an
    // IP type.
    GeneralName generalName = new GeneralName(generalNameType, resolved);
    return NGeneralName.make(generalName);
  }

  private String extractOidFromJsonValue()
  {
    String strVal = getValue().as(BString.class).getString();
    if (!strVal.isEmpty())
    {
      JSONObject json = new JSONObject(strVal);
      if (json.has("oid"))
      {
        Object oid = json.get("oid");
        // Both a JSON null and "" become an empty OID, and a missing "oid" key does the same, so
        // isSANExtension() is then false.
        return oid.equals(JSONObject.NULL) || oid.equals("") ? "" : oid.toString();
      }
    }
    return "";
  }

  //endregion Helper methods

  //region Constants
  public static final BString FIELD_EDITOR = BString.make("platCrypto:CertificateExtensionParameterFE");
  public static final BString UX_FIELD_EDITOR = BString.make("platCrypto:SingleExtensionEditor");
  //endregion Constants
}
