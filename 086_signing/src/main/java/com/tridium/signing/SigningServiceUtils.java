package com.tridium.signing;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.ext.NBasicConstraints;
import com.tridium.crypto.core.cert.ext.NExtendedKeyUsage;
import com.tridium.crypto.core.cert.ext.NKeyUsage;
import com.tridium.nre.security.NiagaraBasicPermission;
import com.tridium.platcrypto.signing.BCertificateDnFieldParameter;
import com.tridium.platcrypto.signing.BCertificateParameter;
import com.tridium.platcrypto.signing.BCommonNameTemplate;
import com.tridium.platcrypto.signing.CertificateParameterType;
import com.tridium.signing.fox.BFoxSigningTransport;
import com.tridium.signing.profile.BKeyPurpose;
import com.tridium.signing.transport.BSessionToken;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.nre.security.IX509Extension;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.KeyPurposeId;

public final class SigningServiceUtils
{
  private SigningServiceUtils()
  {
  }

  /**
   * Scopes the service to ensure that it is operational and that the caller has the required permission.
   * @throws SigningServiceException if the service is in a fault state or if the caller does not have the require permission.
   */
  public static void checkRequestPermitted() throws SigningServiceException
  {
    BSigningService service = (BSigningService) Sys.getService(BSigningService.TYPE).as(BSigningService.class);
    if (!service.isOperational())
    {
      throw new SigningServiceException(SIGNING_MODULE, "signing.service.inoperational");
    }
    // The operational check comes first, so a faulted service reports that state even to callers
    // who lack the permission.
    checkSecurity();
  }

  /**
   * Check if the calling thread has the SIGNING_SERVICE permission.
   */
  public static void checkSecurity()
  {
    SecurityManager sm = System.getSecurityManager();
    // With no security manager installed, there is no permission check at all.
    if (sm != null)
    {
      sm.checkPermission(new NiagaraBasicPermission("SIGNING_SERVICE"));
    }
  }

  /**
   * Check to ensure the given requesterId is not null or empty string
   * @param requesterId the requesterId to be validated
   * @throws SigningServiceException if the provided requesterId is invalid.
   */
  public static void checkRequesterId(String requesterId) throws SigningServiceException
  {
    if (requesterId == null || requesterId.isEmpty())
    {
      throw new SigningServiceException(SIGNING_MODULE, "signing.service.requesterId.missing");
    }
  }

  /**
   * This utility method retrieves the profile id that matches the profile associated with the given
   * <code>requesterId</code>.
   * The <code>requesterId</code> must match up with an entry contained in the FoxSigningTransport's SessionTokenStore.
   *
   * @param requesterId the requesting entity's id used to store and retrieve their entry in the SessionTokenStore.
   * @param signingService an instance of the BSigningService, used to look up the profile id by profile name.
   * @return the profile id that matches the profile associated with the given <code>requesterId</code>.
   * @throws SigningServiceException a base exception for the BSigningService. If the requester is not found in the
   * SessionTokenStore or if a matching profileId cannot be found for the given requester.
   * @throws PrivilegedActionException if a permissions error occurs.
   */
  public static String getProfileIdFromTokenStore(String requesterId, BSigningService signingService)
    throws SigningServiceException, PrivilegedActionException
  {
    // The session store is read inside doPrivileged, so the caller's own permissions do not limit
    // that access. A failure from the lambda arrives wrapped in a PrivilegedActionException.
    BSessionToken sessionToken = AccessController.doPrivileged((PrivilegedExceptionAction<BSessionToken>)
      () -> getFoxSigningTransport().getSessionTokenStore().getSessionToken(requesterId));
    if (sessionToken == null)
    {
      throw new SigningServiceException(SIGNING_MODULE, "signing.service.requester.notFound", requesterId);
    }
    String profileName = sessionToken.getProfile();
    // If the profile name has no matching id, the outcome depends on findProfileIdByName.
    return signingService.findProfileIdByName(profileName);
  }

  public static BFoxSigningTransport getFoxSigningTransport() throws SigningServiceException
  {
    BSigningService signingService = (BSigningService) Sys.getService(BSigningService.TYPE).as(BSigningService.class);
    BFoxSigningTransport[] foxTransports = signingService.getTransports().getChildren(BFoxSigningTransport.class);

    // When several Fox transports exist, only the first child is used.
    if (foxTransports.length > 0)
    {
      return foxTransports[0];
    }
    else
    {
      throw new SigningServiceException(SIGNING_MODULE, "signing.service.transport.notfound",
        BFoxSigningTransport.TYPE);
    }
  }

  /**
   * Delegates to {@link NPKCS10CertificationRequest#make(String)} unless an error occurs, in which case a
   * SigningServiceException is thrown.
   * @see NPKCS10CertificationRequest#make(String)
   */
  public static NPKCS10CertificationRequest decodeCsr(String csrPem) throws SigningServiceException
  {
    try
    {
      return NPKCS10CertificationRequest.make(csrPem);
    }
    catch (Exception e)
    {
      throw new SigningServiceException(SIGNING_MODULE, "signing.service.decode.failed", e);
    }
  }


  /**
   * Read a field value from a metadata string.
   * @param metadataString a string representation of a BMetadata object.
   * @param metadataKey the key which holds the field value we're looking for.
   * @return the value associated with the supplied key if present, otherwise an empty string.
   */
  public static String readFieldFromMetadataString(String metadataString, String metadataKey)
  {
    String prefix = metadataKey + METADATA_KEY_VALUE_DELIMITER;
    // lastIndexOf means that when a key appears more than once, the last entry wins. A key that
    // only ends with the wanted key also matches, so for key "comment" the text "xcomment: a"
    // yields "a".
    int idx = metadataString.lastIndexOf(prefix);
    // indexOf with a negative start searches from 0, so a missing key still gives a fieldEnd here.
    // The idx check below then rejects it.
    int fieldEnd = metadataString.indexOf(METADATA_ENTRY_DELIMITER, idx);
    if (fieldEnd < 0)
    {
      fieldEnd = metadataString.length();
    }
    // Both bounds are needed: idx < 0 means the key is absent, and idx < fieldEnd keeps the
    // substring start within the entry. For example, "station: s1\ncomment: hi" with key "comment"
    // gives idx 12 and fieldEnd equal to the length 23, so the result is "hi".
    if (idx >= 0 && idx < fieldEnd)
    {
      return metadataString.substring(idx + prefix.length(), fieldEnd);
    }
    else
    {
      return "";
    }
  }

  /**
   * Read the user comment that is part of a metadata string.
   * This comment may be empty.
   * @param metadataString metadata containing the user-comment we're looking for.
   * @return a string representation of the user comment.
   */
  public static String readUserCommentFromMetadataString(String metadataString)
  {
    return readFieldFromMetadataString(metadataString, METADATA_COMMENT_KEY);
  }

  /**
   * Read the station name that is part of a metadata string.
   * If no such station name is found unknown station will be returned from lexicon.
   * @param metadataString metadata containing the station-name we're looking for.
   * @return a string representation of the station name.
   */
  public static String readStationNameFromMetadataString(String metadataString)
  {
    String stationName = readFieldFromMetadataString(metadataString, METADATA_STATION_KEY);
    // An empty or absent station value both map to the lexicon's unknown-station text.
    if (stationName.isEmpty())
    {
      return LEX.getText(UNKNOWN_STATION);
    }
    else
    {
      return stationName;
    }
  }

  /**
   * Creates a String corresponding to the given metadata map.
   * This output is always sorted, with the user comment appearing at the bottom.
   * @param metadata metadata as a map consisting of string key-values.
   * @return the stringified metadata, sorted such that the user comment always appears at the bottom.
   */
  public static String convertMetadataToString(Map<String, String> metadata)
  {
    if (metadata == null || metadata.isEmpty())
    {
      return "";
    }
    else
    {
      // The joined format "key: value" entries separated by "\n" must match what
      // readFieldFromMetadataString parses. A value that contains "\n" or ": " would be read back
      // truncated or mismatched.
      return metadata.entrySet().stream()
        .sorted(USER_COMMENT_TO_BOTTOM)
        .map(e -> e.getKey() + METADATA_KEY_VALUE_DELIMITER + e.getValue())
        .collect(Collectors.joining(METADATA_ENTRY_DELIMITER));
    }
  }

  /**
   * Sort metadata such that the user comment appears at the bottom.
   */
  private static final Comparator<Map.Entry<String, String>> USER_COMMENT_TO_BOTTOM =
    (e1, e2) ->
    {
      String e1Key = e1.getKey();
      String e2Key = e2.getKey();
      int result = e1Key.compareTo(e2Key);
      // Equal keys skip the comment handling and return 0. Map keys never repeat, so this branch
      // only matters for a general caller.
      if (result != 0)
      {
        // The comment key is forced after every other key, whatever its alphabetical place.
        // Different keys still return the plain compareTo result, so the order stays consistent
        // for sort.
        if (e1Key.equals(SigningServiceUtils.METADATA_COMMENT_KEY))
        {
          return 1;
        }
        if (e2Key.equals(SigningServiceUtils.METADATA_COMMENT_KEY))
        {
          return -1;
        }
      }
      return result;
    };

  /**
   * Query if a string is considered by the service to be a default-alias, or alias that the service cannot use
   * without renaming it to the intended alias.
   * This string is considered to be a default-alias if it satisfies any of the following rules:
   * <ul>
   *   <li>The string is null.</li>
   *   <li>The string is empty.</li>
   *   <li>The string is 'default'.</li>
   *   <li>The string exactly matches the default-requester key store alias.</li>
   * </ul>
   * @param alias a certificate keystore alias string.
   * @return true if this string is a default or empty alias.
   */
  public static boolean isDefaultOrEmptyAlias(String alias)
  {
    // Surrounding whitespace counts only for the empty check. The string " default" is not treated
    // as a default alias.
    return alias == null || alias.trim().isEmpty() || "default".equals(alias) ||
      DEFAULT_REQUESTER_CERT_ALIAS.equals(alias);
  }

  /**
   * Ensure the CSR meets the DN requirements of the profile.
   * @param csr the CSR to be validated.
   * @param csrParameters the certificate parameters containing the DN requirements.
   *
   * @throws SigningServiceException if the subject DN is not valid for the selected profile
   */
  public static void validateDn(NPKCS10CertificationRequest csr, BCertificateParameter[] csrParameters)
    throws SigningServiceException
  {
    X500Name csrDn = csr.getSubjectDN();

    // Check that there are no duplicate DN attributes in the CSR
    AtomicReference<String> duplicateDnField = new AtomicReference<>();
    Map<ASN1ObjectIdentifier, RDN> csrAttributes = Arrays.stream(csrDn.getRDNs())
      .collect(Collectors.toMap(
        rdn -> rdn.getFirst().getType(),
        rdn -> rdn,
        (rdn1, rdn2) ->
        {
          // The merge function of toMap is the only place a repeated attribute type is seen. It
          // records the OID and keeps the first RDN so that collect can finish and the check below
          // can throw.
          duplicateDnField.set(rdn1.getFirst().getType().getId());
          return rdn1;
        }));
    String duplicate = duplicateDnField.get();
    if (duplicate != null)
    {
      throw new SigningServiceException(SIGNING_MODULE, "profile.exception.dupeDn", csrDn);
    }

    // Get DN parameters
    List<RDN> parameterRdns = new ArrayList<>();
    Optional<BString> parameterDn =
      getValidationParameter(csrParameters, CertificateParameterType.DN);
    if (parameterDn.isPresent())
    {
      // The DN parameter string is parsed with the default X500Name style. Its RDNs are combined
      // with the DN_FIELD parameters into one required list, which is checked below.
      X500Name requiredDn = new X500Name(parameterDn.get().toString());
      parameterRdns.addAll(Arrays.asList(requiredDn.getRDNs()));
    }

    List<BCertificateDnFieldParameter> dnFieldParameters = getDnFieldValidationParameters(csrParameters);
    for (BCertificateDnFieldParameter dnFieldParameter : dnFieldParameters)
    {
      // attrNameToOID throws for a field name that BCStyle does not know, and that exception
      // propagates out of validateDn.
      ASN1ObjectIdentifier oid = BCStyle.INSTANCE.attrNameToOID(dnFieldParameter.getDnField());
      String value = ((BString) dnFieldParameter.getValue()).getString();
      parameterRdns.add(new RDN(oid, BCStyle.INSTANCE.stringToValue(oid, value)));
    }

    // ensure CSR DN meets the requirements of the profile
    X500Name requiredDn = new X500Name(parameterRdns.toArray(new RDN[0]));
    for (RDN requiredAttribute : requiredDn.getRDNs())
    {
      ASN1ObjectIdentifier requiredType = requiredAttribute.getFirst().getType();
      String requiredValue = requiredAttribute.getFirst().getValue().toString();
      // Ignore empty values, we expect them to be populated during issuing operation
      if (!requiredValue.isEmpty())
      {
        RDN csrAttribute = csrAttributes.get(requiredType);
        // This compares whole RDNs, so type and encoded value must both match. An absent attribute
        // gives null here and fails the check.
        if (!requiredAttribute.equals(csrAttribute))
        {
          String dnTypeDisplay = BCStyle.INSTANCE.oidToDisplayName(requiredType);
          // If BCStyle has no display name for the OID, the message falls back to the dotted OID
          // form.
          dnTypeDisplay = dnTypeDisplay == null ? requiredType.toString() : dnTypeDisplay;
          throw new SigningServiceException(SIGNING_MODULE, "profile.exception.missingDnValue", csrDn,
            dnTypeDisplay + '=' + requiredValue);
        }
      }
    }
  }

  /**
   * Ensure that if a template is present, there a good chance it will produce a valid DN
   * @param csr the csr to be checked
   * @param csrParameters the certificate parameters
   *
   * @throws SigningServiceException if the template is invalid
   */
  public static void validateCommonNameTemplate(NPKCS10CertificationRequest csr, BCertificateParameter[] csrParameters)
    throws SigningServiceException
  {
    // Only the presence of a BCommonNameTemplate parameter matters here. Its content is not
    // examined.
    boolean templateExists = Arrays.stream(csrParameters)
      .anyMatch(parameter -> parameter instanceof BCommonNameTemplate);

    if (templateExists)
    {
      // Only statically valid if there is something in existing CSR subject's CN attribute
      // We cannot know if the template will actually fill that value out during the issuing process
      boolean cnExists =
        Arrays.stream(csr.getSubjectDN().getRDNs(BCStyle.CN))
          // `rdn.getFirst()` only retrieves the top-level RDN value and not any multi-value RDN components
          // `toString()` will retrieve the whole composite RDN
          .anyMatch(rdn -> !rdn.getFirst().toString().trim().isEmpty());
      // If the template exists and every CN is empty or whitespace, or there is no CN at all, the
      // request is rejected.
      if (!cnExists)
      {
        throw new SigningServiceException(SIGNING_MODULE, "profile.exception.commonNameTemplate.unresolved",
          csr.getSubjectDN());
      }
    }
  }

  /**
   * Ensure that the CSRs key type matches the required key type of the profile.
   * @param csr the CSR to be validated.
   * @param csrParameters the certificate parameters containing the key type requirements.
   *
   * @throws SigningServiceException if the wrong key type is found
   */
  public static void validateKeyType(NPKCS10CertificationRequest csr, BCertificateParameter[] csrParameters)
    throws SigningServiceException
  {
    Optional<BString> keyType =
      getValidationParameter(csrParameters, CertificateParameterType.KEY_TYPE);
    if (keyType.isPresent())
    {
      String csrKeyType = csr.getKeyAlgorithm();
      String paramKeyType = keyType.get().toString();
      // The comparison ignores case, so a profile value of "rsa" accepts a CSR algorithm of "RSA".
      if (!paramKeyType.equalsIgnoreCase(csrKeyType))
      {
        throw new SigningServiceException(SIGNING_MODULE, "profile.exception.wrongKeyType", csrKeyType, paramKeyType);
      }
    }
  }

  /**
   * Ensure that the CSRs key size matches the required key size of the profile.
   * @param csr the CSR to be  validated
   * @param csrParameters the certificate parameters containing the key size requirements.
   * @throws SigningServiceException if the wrong key size is found.
   */
  public static void validateKeySize(NPKCS10CertificationRequest csr, BCertificateParameter[] csrParameters)
    throws SigningServiceException
  {
    // The key size is read before either parameter is checked, so it is read even when the profile
    // sets no size rule.
    int csrKeySize = csr.getKeySize();

    Optional<BInteger> keySize =
      getValidationParameter(csrParameters, CertificateParameterType.KEY_SIZE);
    // The exact size and the minimum size are independent rules. When both are present, both must
    // hold, with the exact size checked first.
    if (keySize.isPresent())
    {
      int paramKeySize = keySize.get().getInt();
      if (paramKeySize != csrKeySize)
      {
        throw new SigningServiceException(SIGNING_MODULE, "profile.exception.wrongKeySize", csrKeySize, paramKeySize);
      }
    }

    Optional<BInteger> minKeySize =
      getValidationParameter(csrParameters, CertificateParameterType.MIN_KEY_SIZE);
    if (minKeySize.isPresent())
    {
      int paramMinKeySize = minKeySize.get().getInt();
      // The minimum is inclusive, so a CSR of exactly the minimum size passes.
      if (paramMinKeySize > csrKeySize)
      {
        throw new SigningServiceException(SIGNING_MODULE, "profile.exception.minKeySize", csrKeySize,
          paramMinKeySize);
      }
    }
  }

  /**
   * Ensure that the CSR is suitable for the selected certificate's purpose, based on its appropriate
   * Key Usage or Extended Key Usage extensions.  If these extensions are absent, after a log message, the
   * certificate will be assumed to have all the necessary extensions.  Likewise, if one or more of the necessary
   * values aren't present in the KeyUsage or ExtendedKeyUsage, a new KeyUsage or ExtendedKeyUsage,
   * respectively, will be issued in the certificate.
   *
   * @param csr the CSR to be validated.
   * @param keyPurpose the key purpose of the generated certificate.
   */
  public static void checkKeyPurpose(NPKCS10CertificationRequest csr, BKeyPurpose keyPurpose)
  {
    // key usage bits: 128 = digitalSignature, 32 = keyEncipherment, 4 = keyCertSign, 2 = cRLSign
    switch (keyPurpose.getValue())
    {
      // These checks only log. A mismatch here never rejects the CSR.
      case 0:
        checkKeyUsageExtension(csr, 128);
        checkExtendedKeyUsageExtension(csr, KeyPurposeId.id_kp_clientAuth);
        break;
      // This purpose requires both digitalSignature and keyEncipherment in KeyUsage.
      case 1:
        checkKeyUsageExtension(csr, 128, 32);
        checkExtendedKeyUsageExtension(csr, KeyPurposeId.id_kp_serverAuth);
        break;
      // This purpose checks keyCertSign and cRLSign together with BasicConstraints, and skips the
      // ExtendedKeyUsage check.
      case 2:
        checkKeyUsageExtension(csr, 4, 2);
        checkBasicConstraintsExtension(csr);
        break;
      case 3:
        checkKeyUsageExtension(csr, 128);
        checkExtendedKeyUsageExtension(csr, KeyPurposeId.id_kp_codeSigning);
        break;
      // An unknown purpose value throws an unchecked exception rather than a
      // SigningServiceException.
      default:
        throw new UnsupportedOperationException("Unrecognized key purpose type: " + keyPurpose.getTag());
    }
  }

  /**
   * Inspects the KeyUsage extension present in the supplied CSR, if any, and issues a log entry
   * if the key usages contained in that extension do not contain all of the key usages specified
   * by the requiredKeyUsages.
   *
   * @param csr the certificate signing request whose KeyUsage extension, if any, will be examined.
   * @param requiredKeyUsages Required KeyUsages on certificate.
   */
  public static void checkKeyUsageExtension(NPKCS10CertificationRequest csr, int ... requiredKeyUsages)
  {
    try
    {
      IX509Extension[] extensions = csr.getExtensions();
      NKeyUsage keyUsageExtension = null;

      // Every extension is scanned, so if several match, each one is checked and logged, and the
      // last one seen is kept.
      for (IX509Extension extension : extensions)
      {
        if (extension instanceof NKeyUsage)
        {
          keyUsageExtension = (NKeyUsage) extension;
          if (!CertUtils.checkKeyUsageExtension((NKeyUsage) extension, requiredKeyUsages))
          {
            LOG.info("The supplied certificate does not have all required key usages "
              + Arrays.toString(requiredKeyUsages) + ". The KeyUsage extension will be replaced.");
          }
        }
      }
      if (keyUsageExtension == null)
      {
        LOG.info("The supplied certificate is missing the KeyUsage extension. This extension will be added " +
          "during signing.");
      }
    }
    catch (Exception e)
    {
      LOG.warning("Could not parse extensions for the supplied certificate.");
    }
  }

  /**
   * Inspects the ExtendedKeyUsage extension present in the supplied CSR, if any, and issues a log entry
   * if the key purpose IDs contained in that extension do not contain all of the key purpose IDs specified
   * by the requiredKeyPurposeIds.
   *
   * @param csr the certificate signing request whose ExtendedKeyUsage extension, if any, will be examined.
   * @param requiredKeyPurposeIds required KeyPurposeIds on certificate.
   */
  public static void checkExtendedKeyUsageExtension(NPKCS10CertificationRequest csr,
                                                    KeyPurposeId ... requiredKeyPurposeIds)
  {
    try
    {
      IX509Extension[] extensions = csr.getExtensions();
      NExtendedKeyUsage extendedKeyUsageExtension = null;
      for (IX509Extension extension : extensions)
      {
        if (extension instanceof NExtendedKeyUsage)
        {
          extendedKeyUsageExtension = (NExtendedKeyUsage) extension;
          if (!CertUtils.checkExtendedKeyUsageExtension(extendedKeyUsageExtension, requiredKeyPurposeIds))
          {
            LOG.info("The supplied certificate does not have all required key purpose ids "
              + Arrays.toString(requiredKeyPurposeIds) + ". The ExtendedKeyUsage extension will be replaced.");
          }
        }
      }
      if (extendedKeyUsageExtension == null)
      {
        LOG.info("The supplied certificate is missing the ExtendedKeyUsage extension. This extension will be " +
          "added during signing.");
      }
    }
    catch (Exception e)
    {
      LOG.warning("Could not parse extensions for the supplied certificate.");
    }
  }

  /**
   * Inspects the BasicConstraints extension present in the supplied CSR, if any, and issues a log entry
   * if the extension does not have a value specifying whether the certificate is a CA certificate.
   *
   * @param csr the certificate signing request whose BasicConstraints extension, if any, will be examined.
   */
  public static void checkBasicConstraintsExtension(NPKCS10CertificationRequest csr)
  {
    try
    {
      IX509Extension[] extensions = csr.getExtensions();
      NBasicConstraints basicConstraintsExtension = null;

      for (IX509Extension extension : extensions)
      {
        if (extension instanceof NBasicConstraints)
        {
          basicConstraintsExtension = (NBasicConstraints) extension;
          if (!CertUtils.checkBasicConstraintsExtension(basicConstraintsExtension))
          {
            LOG.info("The supplied certificate's basic constraint has an incorrect value for isCA. The " +
              "extension will be replaced.");
          }
        }
      }
      if (basicConstraintsExtension == null)
      {
        LOG.info("The supplied certificate is missing the BasicConstraints extension. This extension will be " +
          "added during signing.");
      }
    }
    catch (Exception e)
    {
      LOG.warning("Could not parse extensions for the supplied certificate.");
    }
  }

  /**
   * Query an array of {@code BCertificateParameter} to see if a parameter of the given
   * parameter type exists and is not resolvable.
   *
   * @param csrParameters Array of BCertificateParameters to query
   * @param parameterType The desired type
   * @return An {@code Optional} containing the value if found, otherwise empty
   */
  @SuppressWarnings("unchecked")
  public static <T> Optional<T> getValidationParameter(BCertificateParameter[] csrParameters,
                                                       CertificateParameterType parameterType)
  {
    // Resolvable parameters are skipped because their values are filled at issuing time and cannot
    // be checked against the CSR. Only the first match of the type is used.
    return Arrays.stream(csrParameters)
      .filter(parameter ->
        parameter.getParameterType().equals(parameterType.name()) &&
          !parameter.isResolvable())
      .findFirst()
      .map(parameter -> (T)parameter.getValue());
  }

  /**
   * Query an array of certificate parameters to find non-resolvable parameters with type DN_FIELD.
   *
   * @param csrParameters the certificate parameters to be examined.
   */
  public static List<BCertificateDnFieldParameter> getDnFieldValidationParameters(
    BCertificateParameter[] csrParameters)
  {
    return Arrays.stream(csrParameters)
      .filter(parameter ->
        parameter.getParameterType().equals(CertificateParameterType.DN_FIELD.name()) &&
          !parameter.isResolvable())
      .map(parameter -> (BCertificateDnFieldParameter) parameter)
      .collect(Collectors.toList());
  }

  /**
   * Produce a human readable summary of a certificate signing record.
   * @param recSummaryLexKey The lexicon key to use when creating the message
   * @param recordNum A number for the record, which is used for warning the user which record is expiring.
   * @param signingRecord The signing record containing the certificate for the summary.
   * @return A string containing a summary of the information from the given record, or {@code null} if the given
   * signing record does not have a certificate.
   */
  public static String makeExpiringCertSummary(String recSummaryLexKey, int recordNum,
                                               BCertificateSigningRecord signingRecord)
  {
    BX509Certificate certificate = signingRecord.getCertificate();
    if (certificate == null)
    {
      return null;
    }
    String subjectDn;
    try
    {
      subjectDn = BX509Certificate.getSubjectDn(certificate.encodeToString(), null);
    }
    catch (Exception e)
    {
      // A certificate that cannot be decoded still gets a summary, showing the unknown text as its
      // subject.
      subjectDn = UNKNOWN;
    }
    String userComment = readUserCommentFromMetadataString(signingRecord.getMetadata());
    // A non-empty comment gets a leading space so it can sit inline in the message. An empty
    // comment adds nothing.
    if (!userComment.isEmpty())
    {
      userComment = ' ' + LEX.getText("signing.store.optionalComment", new Object[]{userComment});
    }
    String stationName = readStationNameFromMetadataString(signingRecord.getMetadata());
    // The argument order must match the placeholders of the lexicon key: number, subject, comment,
    // end time, removal time, requester, and station.
    return LEX.getText(
      recSummaryLexKey,
      new Object[]
        {
          Integer.toString(recordNum),
          subjectDn,
          userComment,
          signingRecord.getCertificateValidityRange().getEndTime().toString(),
          signingRecord.getAutoRemovalTime().toString(),
          signingRecord.getRequesterId(),
          stationName
        }
    );
  }

  /** Provides a specific lexicon for the signing service */
  public static final Lexicon LEX = Lexicon.make(BSigningService.class);
  /** The name of the module */
  public static final String SIGNING_MODULE = "signingService";
  /** A basic Logger named after the module */
  public static final Logger LOG = Logger.getLogger(SIGNING_MODULE);

  /**
   * If the baja lexicon has no entry, the literal "unknown" is used.
   */
  public static final String UNKNOWN = Lexicon.make("baja").get("unknown", "unknown");
  private static final String UNKNOWN_STATION = "signing.record.station.unknown";

  // constants related to lexicon texts
  public static final String DEFAULT_REQUESTER_CERT_ALIAS =
    LEX.getText("signedCertConfig.defaultAliasInstructions");

  // constants for storing record metadata
  private static final String METADATA_KEY_VALUE_DELIMITER = ": ";
  /**
   * Entries are separated by newline, and keys and values by ": ". Both are shared by the writer
   * and the readers.
   */
  private static final String METADATA_ENTRY_DELIMITER = "\n";
  public static final String METADATA_COMMENT_KEY = "comment";
  public static final String METADATA_USERNAME_KEY = "username";
  public static final String METADATA_STATION_KEY = "requestingStation";

}
