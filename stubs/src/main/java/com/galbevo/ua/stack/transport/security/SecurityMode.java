// Stand-in for the OPC UA SDK's security classes (absent): a security policy with a message security mode.
package com.galbevo.ua.stack.transport.security;

import com.galbevo.ua.stack.core.MessageSecurityMode;

public final class SecurityMode
{
  private static final String POLICY = "http://opcfoundation.org/UA/SecurityPolicy#";
  public static final SecurityMode NONE = new SecurityMode(POLICY + "None", MessageSecurityMode.None);
  public static final SecurityMode BASIC128RSA15_SIGN = new SecurityMode(POLICY + "Basic128Rsa15", MessageSecurityMode.Sign);
  public static final SecurityMode BASIC128RSA15_SIGN_ENCRYPT = new SecurityMode(POLICY + "Basic128Rsa15", MessageSecurityMode.SignAndEncrypt);
  public static final SecurityMode BASIC256_SIGN = new SecurityMode(POLICY + "Basic256", MessageSecurityMode.Sign);
  public static final SecurityMode BASIC256_SIGN_ENCRYPT = new SecurityMode(POLICY + "Basic256", MessageSecurityMode.SignAndEncrypt);
  public static final SecurityMode BASIC256SHA256_SIGN = new SecurityMode(POLICY + "Basic256Sha256", MessageSecurityMode.Sign);
  public static final SecurityMode BASIC256SHA256_SIGN_ENCRYPT = new SecurityMode(POLICY + "Basic256Sha256", MessageSecurityMode.SignAndEncrypt);

  private final String securityPolicyUri;
  private final MessageSecurityMode messageSecurityMode;

  private SecurityMode(String securityPolicyUri, MessageSecurityMode messageSecurityMode)
  {
    this.securityPolicyUri = securityPolicyUri;
    this.messageSecurityMode = messageSecurityMode;
  }

  public String getSecurityPolicyUri() { return securityPolicyUri; }
  public MessageSecurityMode getMessageSecurityMode() { return messageSecurityMode; }

  @Override public String toString() { return securityPolicyUri.substring(POLICY.length()) + "," + messageSecurityMode; }
}
