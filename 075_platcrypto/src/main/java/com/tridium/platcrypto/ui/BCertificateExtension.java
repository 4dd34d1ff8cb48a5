package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.ext.NX509Extension;
import com.tridium.json.JSONObject;

import java.util.Base64;
import java.util.regex.Pattern;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Extension;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;

/**
 * Used to edit X509 extensions in PKCS10/CSR certificate requests.
 *
 * Holds a textual description of the extension, used to display the
 * extension to the end-user, and the OID and DER-encoded octets used
 * to generate the PKCS10 certificate extension.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "include",
      type = "boolean",
      defaultValue = "true",
      flags = 1
    ),
    @NiagaraProperty(
      name = "identifier",
      type = "BString",
      defaultValue = "",
      flags = 1
    ),
    @NiagaraProperty(
      name = "critical",
      type = "boolean",
      defaultValue = "false",
      flags = 1
    ),
    /*
        A human-readable string describing the properties of this X509 Extension.
        It is split on EXTENSION_DATA_SPLIT_PATTERN into the displayed lines.
      */
    @NiagaraProperty(
      name = "data",
      type = "BString",
      defaultValue = "",
      flags = 1
    ),
    @NiagaraProperty(
      name = "oid",
      type = "BString",
      defaultValue = "",
      flags = 1
    ),
    @NiagaraProperty(
      name = "octets",
      type = "BString",
      defaultValue = "",
      flags = 1
    )
  })
public final class BCertificateExtension
  extends BComponent
{

  //region Property "include"
  public boolean getInclude()
  {
    return getBoolean(include);
  }

  public void setInclude(boolean v)
  {
    setBoolean(include, v, null);
  }

  public static final Property include = newProperty(1, true, null);
  //endregion

  //region Property "identifier"
  public String getIdentifier()
  {
    return getString(identifier);
  }

  public void setIdentifier(String v)
  {
    setString(identifier, v, null);
  }

  public static final Property identifier = newProperty(1, "", null);
  //endregion

  //region Property "critical"
  public boolean getCritical()
  {
    return getBoolean(critical);
  }

  public void setCritical(boolean v)
  {
    setBoolean(critical, v, null);
  }

  public static final Property critical = newProperty(1, false, null);
  //endregion

  //region Property "data"
  public String getData()
  {
    return getString(data);
  }
  public void setData(String v)
  {
    setString(data, v, null);
  }

  public static final Property data = newProperty(1, "", null);
  //endregion

  //region Property "oid"
  public String getOid()
  {
    return getString(oid);
  }

  public void setOid(String v)
  {
    setString(oid, v, null);
  }

  public static final Property oid = newProperty(1, "", null);
  //endregion

  //region Property "octets"
  public String getOctets()
  {
    return getString(octets);
  }

  public void setOctets(String v)
  {
    setString(octets, v, null);
  }

  public static final Property octets = newProperty(1, "", null);
  //endregion

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BCertificateExtension.class);


  private IX509Extension ix509Extension;


  public BCertificateExtension()
  {
  }

  // Caches the source extension so getNx509Extension returns it directly instead of rebuilding.
  public BCertificateExtension(IX509Extension ix509Extension)
    throws Exception
  {
    this.ix509Extension = ix509Extension;
    setIdentifier(ix509Extension.getIdentifier());
    setCritical(ix509Extension.isCritical());
    // The pretty-printed JSON (indent 2) becomes the data string; joining one element with the
    // split pattern leaves it unchanged, and the field editor later splits it on "::" into lines.
    setData(String.join(EXTENSION_DATA_SPLIT_PATTERN.pattern(), new JSONObject(ix509Extension.getJSON()).toString(2)));
    String oid = ix509Extension.getOid().getId();
    setOid(oid);
    // Only the raw extnValue octets are kept, Base64 encoded, so getNx509Extension can rebuild the
    // extension from oid, critical flag and octets.
    byte[] octets = ix509Extension.getExtension().getExtnValue().getOctets();
    setOctets(Base64.getEncoder().encodeToString(octets));
  }

  /**
   * Certificate Extensions should be children of a BCertificateExtensionFolder.
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    return parent.getType().is(BCertificateExtensionFolder.TYPE);
  }

  /**
   * Rebuilds the extension from the stored OID and octets if it is not cached.
   */
  public IX509Extension getNx509Extension()
    throws Exception
  {
    // After the component is loaded from its stored properties the cache is empty, so the
    // extension is rebuilt once from oid, octets and critical, then reused; later edits to those
    // properties do not refresh the cache.
    if (ix509Extension == null)
    {
      ASN1ObjectIdentifier asn1ObjectIdentifier = new ASN1ObjectIdentifier(getOid()).intern();
      // An octets string that is not valid Base64 throws here, as does a malformed oid above.
      byte[] octets = Base64.getDecoder().decode(getOctets());
      Extension extension = new Extension(asn1ObjectIdentifier, getCritical(), octets);
      ix509Extension = NX509Extension.make(extension);
    }
    return ix509Extension;
  }

  // Separator between displayed lines of the data property.
  public static final Pattern EXTENSION_DATA_SPLIT_PATTERN = Pattern.compile("::");
}
