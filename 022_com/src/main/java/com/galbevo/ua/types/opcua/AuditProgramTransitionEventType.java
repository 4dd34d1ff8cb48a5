package com.galbevo.ua.types.opcua;

import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;

/**
 * What a node of the AuditProgramTransitionEventType type offers.
 */
public interface AuditProgramTransitionEventType {
  /**
   * TransitionNumber is an UnsignedInteger; keep the node accessor, getter and setter types
   * matching.
   */
  UaProperty getTransitionNumberNode();
  UnsignedInteger getTransitionNumber();
  void setTransitionNumber(UnsignedInteger value);
}
