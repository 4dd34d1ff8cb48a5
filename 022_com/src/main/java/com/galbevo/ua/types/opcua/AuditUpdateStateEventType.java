package com.galbevo.ua.types.opcua;

import com.galbevo.ua.nodes.UaProperty;

/**
 * What a node of the AuditUpdateStateEventType type offers.
 */
public interface AuditUpdateStateEventType {
  UaProperty getOldStateIdNode();
  /**
   * Old and new state ids are plain Object, so any value type is accepted.
   */
  Object getOldStateId();
  void setOldStateId(Object value);
  UaProperty getNewStateIdNode();
  Object getNewStateId();
  void setNewStateId(Object value);
}
