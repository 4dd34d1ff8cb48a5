package com.galbevo.ua.types.opcua;

import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.stack.builtintypes.ByteString;

/**
 * What a node of the AuditCertificateEventType type offers.
 */
public interface AuditCertificateEventType {
  /**
   * The property accessor, getter and setter all concern Certificate; keep their types in step.
   */
  UaProperty getCertificateNode();
  ByteString getCertificate();
  void setCertificate(ByteString value);
}
