package com.tridium.nSnmp.version3.securityModel;

import com.tridium.nSnmp.version3.dto.SnmpV3Message;
import com.tridium.nSnmp.version3.securityModel.usm.USMException;

/**
 * A security model of SNMPv3 messages: secures outgoing requests and responses, checks incoming messages.
 */
public interface SnmpUserSecurityModel
{
  /**
   * Throws when the message cannot be secured, such as when credentials are missing at an
   * authenticated level.
   */
  void generateRequestMsg(SnmpV3Message message) throws USMException;

  void generateResponseMsg(SnmpV3Message message);

  /** 0 when the message is authentic and readable, else the failure (1 authentication, 2 decryption). */
  int processingIncomingMsg(SnmpV3Message message);
}
