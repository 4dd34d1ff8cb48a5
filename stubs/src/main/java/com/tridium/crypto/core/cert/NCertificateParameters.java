// Stand-in for the crypto core's self-signed certificate parameters (crypto core absent).
package com.tridium.crypto.core.cert;

import java.util.Date;

import org.json.JSONObject;

public class NCertificateParameters
{
  public NCertificateParameters(String alias, String issuerDN, String subjectDN, Date notBefore, Date notAfter,
                                int keySize, KeyPurpose purpose, String alternativeServerName,
                                String alternativeServerUri, String emailAddress, String password, int keyUsage)
  {
    this.alias = alias;
    this.issuerDN = issuerDN;
    this.subjectDN = subjectDN;
    this.notBefore = notBefore;
    this.notAfter = notAfter;
    this.keySize = keySize;
    this.purpose = purpose;
    this.alternativeServerName = alternativeServerName;
    this.alternativeServerUri = alternativeServerUri;
    this.emailAddress = emailAddress;
    this.password = password;
    this.keyUsage = keyUsage;
  }

  /**
   * Parameters of a certificate signed by its own key; the signature algorithm and the CRL and
   * OCSP addresses are left to the builder (which uses its defaults and names neither).
   */
  public NCertificateParameters(String alias, String subjectDN, String issuerDN, Date notBefore, Date notAfter,
                                int keySize, KeyPurpose purpose, String signatureAlgorithm, String crlDistributionPointsUri, String ocspUri)
  {
    this(alias, issuerDN, subjectDN, notBefore, notAfter, keySize, purpose, null, null, null, null, 0);
  }

  public String getAlias() { return alias; }
  public String getSubjectDN() { return subjectDN; }
  public Date getNotBefore() { return notBefore; }
  public Date getNotAfter() { return notAfter; }
  public int getKeySize() { return keySize; }
  public KeyPurpose getKeyPurpose() { return purpose; }
  public String getAlternativeServerName() { return alternativeServerName; }
  public String getAlternativeServerUri() { return alternativeServerUri; }
  public String getEmailAddress() { return emailAddress; }
  public String getPassword() { return password; }

  public String encodeToString()
  {
    return new JSONObject().put("alias", alias).put("issuer", issuerDN).put("subject", subjectDN)
      .put("notBefore", notBefore.getTime()).put("notAfter", notAfter.getTime()).put("keySize", keySize)
      .put("purpose", purpose.name()).put("altName", opt(alternativeServerName)).put("altUri", opt(alternativeServerUri))
      .put("email", opt(emailAddress)).put("password", opt(password)).put("keyUsage", keyUsage).toString();
  }

  public static NCertificateParameters decodeFromString(String s)
  {
    JSONObject o = new JSONObject(s);
    return new NCertificateParameters(o.getString("alias"), o.getString("issuer"), o.getString("subject"),
      new Date(o.getLong("notBefore")), new Date(o.getLong("notAfter")), o.getInt("keySize"),
      KeyPurpose.valueOf(o.getString("purpose")), nul(o.getString("altName")), nul(o.getString("altUri")),
      nul(o.getString("email")), nul(o.getString("password")), o.getInt("keyUsage"));
  }

  private static String opt(String s) { return s == null ? "" : s; }
  private static String nul(String s) { return s.isEmpty() ? null : s; }

  private final String alias;
  private final String issuerDN;
  private final String subjectDN;
  private final Date notBefore;
  private final Date notAfter;
  private final int keySize;
  private final KeyPurpose purpose;
  private final String alternativeServerName;
  private final String alternativeServerUri;
  private final String emailAddress;
  private final String password;
  private final int keyUsage;
}
