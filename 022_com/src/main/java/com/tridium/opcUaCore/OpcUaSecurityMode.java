/*
 * Expands the configured mode and policy bit sets into a list of SecurityMode entries, in a fixed
 * order: NONE first, then one sign entry per selected policy, then one sign-and-encrypt entry per
 * selected policy.
 */
package com.tridium.opcUaCore;

import com.galbevo.ua.stack.transport.security.SecurityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list of OPC UA security modes from the configured TCP security modes and policies.
 *
 */
public class OpcUaSecurityMode
{
  public static List<SecurityMode> makeSecurityModes(BOpcTcpSecurityModes tcpModes,
                                                     BOpcTcpSecurityPolicies tcpPolicies)
  {
    List<SecurityMode> list = new ArrayList<>();
    int tcpModeBits = tcpModes.getBits();
    int tcpPolicyBits = tcpPolicies.getBits();

    // mode bits: 1 = none, 2 = sign, 4 = sign and encrypt
    // policy bits: 1 = Basic128Rsa15, 2 = Basic256, 4 = Basic256Sha256
    if (tcpModeBits == 0 || (tcpModeBits & 1) != 0)
    {
        // An empty mode set still yields NONE, but sign modes without any policy bit add nothing;
        // for example, modes 2 with policies 0 give an empty list.
        list.add(SecurityMode.NONE);
    }
    if ((tcpModeBits & 2) != 0)
    {
      if ((tcpPolicyBits & 1) != 0)
      {
        list.add(SecurityMode.BASIC128RSA15_SIGN);
      }
      if ((tcpPolicyBits & 2) != 0)
      {
        list.add(SecurityMode.BASIC256_SIGN);
      }
      if ((tcpPolicyBits & 4) != 0)
      {
        list.add(SecurityMode.BASIC256SHA256_SIGN);
      }
    }
    // For example, modes 6 with policies 5 give BASIC128RSA15_SIGN, BASIC256SHA256_SIGN,
    // BASIC128RSA15_SIGN_ENCRYPT, BASIC256SHA256_SIGN_ENCRYPT.
    if ((tcpModeBits & 4) != 0)
    {
      if ((tcpPolicyBits & 1) != 0)
      {
        list.add(SecurityMode.BASIC128RSA15_SIGN_ENCRYPT);
      }
      if ((tcpPolicyBits & 2) != 0)
      {
        list.add(SecurityMode.BASIC256_SIGN_ENCRYPT);
      }
      if ((tcpPolicyBits & 4) != 0)
      {
        list.add(SecurityMode.BASIC256SHA256_SIGN_ENCRYPT);
      }
    }
    return list;
  }
}
