package com.tridium.platcrypto.signing;

import com.tridium.crypto.core.cert.CertificateKeyAlgorithm;
import com.tridium.crypto.core.cert.CertificateParseException;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NEcdsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NGeneralName;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.cert.ext.NSubjectAlternativeName;
import com.tridium.crypto.core.cert.ext.NX509Extension;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.nre.security.IX509Extension;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;

import org.bouncycastle.asn1.x500.X500Name;

/**
 * A {@link LinkedHashSet} implementation that contains
 * {@link BCertificateParameter} instances.
 */
public final class ParameterSet
  extends LinkedHashSet<BCertificateParameter>
{
  /**
   * Default EC Curve parameter
   */
  public static final String DEFAULT_CURVE_SPEC = "secp256r1";

  /**
   * The minimum allowed key size parameter (in bits).
   */
  private static final int DEFAULT_MIN_KEY_SIZE = 2048;

  /**
   * The default Cert Expiry parameter (in days).
   */
  private static final int DEFAULT_CERT_DAYS = 365;

  /**
   * Convert the parameter set to a self signed X509 certificate entry.
   */
  public IX509CertificateEntry toCertificateEntry() throws Exception
  {
    KeyPurpose purpose = extractKeyPurpose();

    // extract certificate builder parameters
    String dn = extractDN();

    // cert validity params
    BAbsTime certExpiryStart = BAbsTime.now();
    // The certificate is valid for 365 days from creation; the two now() calls may differ by a few
    // milliseconds.
    BAbsTime certExpiryEnd = BAbsTime.now().add(BRelTime.makeDays(DEFAULT_CERT_DAYS));

    // init builder
    NX509CertificateBuilder builder = NX509CertificateBuilder.getInstance(purpose)
        .withSubjectDN(dn)
        .withNotBefore(new Date(certExpiryStart.getMillis()))
        .withNotAfter(new Date(certExpiryEnd.getMillis()));

    // add extensions
    addCertificateExtensions(builder, purpose);

    // [1] Extract Key generator parameters
    // [2] Create key generator
    // [3] Generate self signed cert
    CertificateKeyAlgorithm keyAlgo = extractKeyAlgorithm();
    // Any algorithm other than EC falls through to RSA key generation.
    if (keyAlgo == CertificateKeyAlgorithm.EC)
    {
      String curveSpec = extractCurveSpec();

      return builder.generateEntry(new NEcdsaKeyPairGenerator(curveSpec));
    }

    int keySize = extractKeySize();

    return builder.generateEntry(new NRsaKeyPairGenerator(keySize));
  }

  /* ----------------------------------------------------------------
   * Internals
   * ---------------------------------------------------------------- */

  /**
   * Add all relevant certificate extensions to the X509CertificateBuilder.
   *
   * @param builder cert builder
   * @param keyPurpose key purpose
   * @throws CertificateParseException If the cert cannot be generated due to a problem with generating one of the extensions.
   * @throws IOException If one of the extensions cannot be encoded
   */
  private void addCertificateExtensions(NX509CertificateBuilder builder, KeyPurpose keyPurpose)
    throws CertificateParseException, IOException
  {
    Collection<BCertificateExtensionParameter> extensionParameters = extractExtensionParams();

    // track SAN extensions so we can merge them into one
    NSubjectAlternativeName sanExt = null;

    for (BCertificateExtensionParameter param : extensionParameters)
    {
      // Every SAN extension is merged into a single cumulative one. The builder receives each
      // intermediate merge, so it is assumed to replace an extension of the same type rather than
      // keep duplicates.
      IX509Extension ext = NX509Extension.decodeFromString(param.getValue().toString());

      // merge any SAN's into 1 SAN extension
      if (ext instanceof NSubjectAlternativeName)
      {
        if (sanExt == null)
        {
          // add ext
          sanExt = (NSubjectAlternativeName) ext;
        }
        else
        {
          // merge into last ext
          sanExt = sanExt.merge((NSubjectAlternativeName) ext);
        }

        // use the latest merge
        ext = sanExt;
      }

      builder.withExtension(ext);
    }

    // ensure that a SAN extension is added to a cert using the SERVER purpose, but only if there
    // wasn't already an explicitly defined SAN extension in the extension template
    if (sanExt == null && keyPurpose == KeyPurpose.SERVER_CERT) addDefaultSanExtension(builder);
  }

  /**
   * Adds a default SAN extension to a cert builder. The SAN will be derived from the CN of the cert that is being built
   * (or a default value if none is given).
   *
   * @param builder
   *   the builder for the cert that is to have the default SAN extension added
   * @throws IOException when the SAN extension can't be built from the cert builder's CN
   */
  private void addDefaultSanExtension(NX509CertificateBuilder builder)
    throws IOException
  {
    String cn = extractCN();

    // Use "Niagara4" as a default value in the absence of anything provided by the user
    if (cn == null || cn.isEmpty())
    {
      // An empty or missing CN falls back to a fixed DNS name, so the SAN is never built from an
      // empty name.
      cn = "Niagara4";
    }

    builder.withExtension(NSubjectAlternativeName.make(
      false, new NGeneralName[]{NGeneralName.makeDnsName(cn)}));
  }

  /**
   * Attempt to extract a {@link CertificateKeyAlgorithm} from the parameter set.
   */
  private CertificateKeyAlgorithm extractKeyAlgorithm()
  {
    // try and get key type parameter
    Optional<BString> extractedKeyType = extractParameter(CertificateParameterType.KEY_TYPE);

    // if none has been provided, use the default
    BString keyType = extractedKeyType.orElse(BString.make(CertificateKeyAlgorithm.RSA.toString()));

    // build and return key algorithm
    return CertificateKeyAlgorithm.valueOf(keyType.getString());
  }

  /**
   * Attempt to extract a Key Size int from the parameter set.
   */
  private int extractKeySize()
  {
    // try and get key size parameter
    Optional<BInteger> extractedKeySize = extractParameter(CertificateParameterType.KEY_SIZE);

    // if this parameter has not been set, use the minimum key size parameter or the default value
    Optional<BInteger> extractedMinKeySize = extractParameter(CertificateParameterType.MIN_KEY_SIZE);

    // Precedence is an explicit key size, then the minimum key size parameter, then 2048. For
    // example, with no KEY_SIZE and a MIN_KEY_SIZE of 3072, the key size is 3072. Any result below
    // 2048 is rejected.
    int keySize = extractedKeySize.orElse(extractedMinKeySize.orElse(BInteger.make(DEFAULT_MIN_KEY_SIZE))).getInt();

    // ensure the key size is valid
    if (keySize < DEFAULT_MIN_KEY_SIZE)
      throw new IllegalArgumentException("Key Size parameter below minimum value: " + DEFAULT_MIN_KEY_SIZE);

    return keySize;
  }

  /**
   * Attempt to extract a Key Purpose from the parameter set.
   */
  private KeyPurpose extractKeyPurpose()
  {
    // try and get key purpose parameter
    Optional<BInteger> extractedKeyPurpose = extractParameter(CertificateParameterType.KEY_PURPOSE);

    // if this parameter has not been set, return null
    return extractedKeyPurpose.map(kp -> KeyPurpose.values()[kp.getInt()])
        .orElse(null);
  }

  /**
   * Attempts to extract DN from the {@link ParameterSet}.
   */
  private String extractDN()
  {
    // first, try and find DN defined as whole
    Optional<BString> dnParam = extractParameter(CertificateParameterType.DN);
    String dn = dnParam.isPresent() ? dnParam.get().getString() : "";

    // now, try and find any elements of DN defined as parameter
    String dnFields = stream()
      .filter(p -> p instanceof BCertificateDnFieldParameter)
      .map(p -> {
        BCertificateDnFieldParameter dnParameter = p.as(BCertificateDnFieldParameter.class);
        // Field parameters are upper-cased and joined, for example "CN=host,O=Org". They are
        // appended after the whole DN with a single comma between the two parts.
        return dnParameter.getDnField().toUpperCase() + '=' + p.getValue().toString();
      })
      .collect(Collectors.joining(","));

    if (dnFields.isEmpty() && dn.isEmpty())
      throw new IllegalArgumentException("No DN parameters defined");

    // The separator is added only when both parts are non-empty, so neither a leading nor a
    // doubled comma is produced.
    if (!(dnFields.isEmpty() || dn.isEmpty()))
    {
      // combine them appropriately
      if (!dn.endsWith(","))
        dn += ",";
    }

    dn += dnFields;

    // perform some basic validation by creating an X500Name object
    return new X500Name(dn).toString();
  }

  /**
   * Extracts the Common Name (CN) from the parameter set. Some types of DN parameter can supply their own CN, which
   * will be used in the absence of an explicitly set CN.
   *
   * @return
   *   the CN to be used by the cert being built from the parameter set
   */
  private String extractCN()
  {
    // The first non-null CN wins in insertion order, so the order in which parameters were added
    // decides which CN is used.
    return stream()
      // Get all parameters that are able to supply their own CN
      .filter(BCertificateParameter::maySupplyCommonName)
      // Return the common name that the parameter is able to supply
      .map(BCertificateParameter::supplyCommonName)
      // Ignore any common names that are null
      .filter(Objects::nonNull)
      // Use the first common name supplied by any parameter
      .findFirst().orElse(null);
  }

  /**
   * Attempt to extract the Curve Spec from the parameter set. If it couldn't be extracted, simply return the default
   * {@link #DEFAULT_CURVE_SPEC}.
   */
  private String extractCurveSpec()
  {
    Optional<BString> spec = extractParameter(CertificateParameterType.EC_CURVE);

    BString curveSpec = spec.orElse(BString.make(DEFAULT_CURVE_SPEC));

    return curveSpec.getString();
  }

  /**
   * Get a collection of certificate extension parameters.
   */
  private Collection<BCertificateExtensionParameter> extractExtensionParams()
  {
    return stream()
      // filter non extension parameters
      .filter(p -> p instanceof BCertificateExtensionParameter)
      // cast to extension parameter
      .map(p -> (BCertificateExtensionParameter) p.as(BCertificateExtensionParameter.class))
      // filter for extensions who have provided an extension value
      .filter(p -> p.hasJsonExtValue())
      // collect to list
      .collect(Collectors.toList());
  }

  /**
   * Utility method to extract the value of the first parameter of the given type from the collection of parameters.
   */
  private <T> Optional<T> extractParameter(CertificateParameterType paramType)
  {
    // The value is cast without a check. A parameter whose value has a different type fails with
    // ClassCastException only when the caller uses the result. Only the first matching parameter
    // counts.
    return stream()
      .filter(p -> p.getParameterType().equals(paramType.name()))
      .map(p -> {
        Object value = p.getValue();
        return (T)value;
      })
      .findFirst();
  }

  /**
   * Add a {@link BCertificateParameter} to the set. The method will only return true
   * if the parameter does not already exist in the set.
   *
   * @param parameter The parameter to add.
   * @return If the parameter was added to the set.
   */
  @Override
  public boolean add(BCertificateParameter parameter)
  {
    // Duplicates are detected with equivalent() rather than equals(), so two distinct but
    // equivalent parameters are never both kept.
    return !contains(parameter) && super.add(parameter);
  }

  /**
   * Checks whether the set contains a parameter equivalent to the given object.
   */
  @Override
  public boolean contains(Object o)
  {
    if (o instanceof BCertificateParameter)
    {
      BCertificateParameter other = (BCertificateParameter) o;
      // This check scans linearly, so add() costs O(n) per call.
      return this.stream().anyMatch(p -> p.equivalent(other));
    }
    return false;
  }

  /* ----------------------------------------------------------------
   * Defaults
   * ---------------------------------------------------------------- */

  private static final KeyPurpose DEFAULT_KEY_PURPOSE = KeyPurpose.CLIENT_CERT;
}
