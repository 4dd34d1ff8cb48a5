package com.galbevo.ua.types.opcua;

import com.galbevo.ua.stack.core.SessionDiagnosticsDataType;
import com.galbevo.ua.stack.core.SessionSecurityDiagnosticsDataType;
import com.galbevo.ua.stack.core.SubscriptionDiagnosticsDataType;
import com.galbevo.ua.types.opcua.server.SessionDiagnosticsVariableTypeNode;
import com.galbevo.ua.types.opcua.server.SessionSecurityDiagnosticsTypeNode;
import com.galbevo.ua.types.opcua.server.SubscriptionDiagnosticsArrayTypeNode;

/**
 * What a node of the SessionDiagnosticsObjectType type offers.
 */
public interface SessionDiagnosticsObjectType {
  /**
   * Each child has its own variable node type. The subscription array is read and written as a
   * whole array.
   */
  SubscriptionDiagnosticsArrayTypeNode getSubscriptionDiagnosticsArrayNode();
  SubscriptionDiagnosticsDataType[] getSubscriptionDiagnosticsArray();
  void setSubscriptionDiagnosticsArray(SubscriptionDiagnosticsDataType[] value);
  SessionDiagnosticsVariableTypeNode getSessionDiagnosticsNode();
  SessionDiagnosticsDataType getSessionDiagnostics();
  void setSessionDiagnostics(SessionDiagnosticsDataType value);
  /**
   * Security diagnostics are kept apart from session diagnostics, with their own node type and
   * data type.
   */
  SessionSecurityDiagnosticsTypeNode getSessionSecurityDiagnosticsNode();
  SessionSecurityDiagnosticsDataType getSessionSecurityDiagnostics();
  void setSessionSecurityDiagnostics(SessionSecurityDiagnosticsDataType value);
}
