/*
 * Models the event type named by its TypeDefinitionId as an abstract node that extends
 * AuditSecurityEventTypeNode and adds a mandatory Certificate property. The Certificate getter and
 * setter both go through getCertificateNode, which looks the child property up by browse name on
 * every call rather than caching it. One static initializer is shared by every instance and is run
 * at the end of afterCreate, after the parent's setup. It is read at each creation, so it only
 * reaches nodes created after it is set.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.Mandatory;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.opcua.AuditCertificateEventType;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2080")
public abstract class AuditCertificateEventTypeNodeBase extends AuditSecurityEventTypeNode implements AuditCertificateEventType {
  /**
   * Static, so one value serves every instance; null means afterCreate adds nothing beyond the
   * parent's setup.
   */
  private static GeneratedNodeInitializer<AuditCertificateEventTypeNode> auditCertificateEventTypeNodeInitializer;

  protected AuditCertificateEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    // The parent runs first, so the initializer below sees a node whose inherited setup is already
    // done.
    super.afterCreate();
    GeneratedNodeInitializer<AuditCertificateEventTypeNode> auditCertificateEventTypeNodeInitializer = getAuditCertificateEventTypeNodeInitializer();
    if (auditCertificateEventTypeNodeInitializer != null) {
      // The cast assumes the concrete object is an AuditCertificateEventTypeNode or a subclass;
      // any other subclass of this base would fail here with ClassCastException.
      auditCertificateEventTypeNodeInitializer.init((AuditCertificateEventTypeNode) this);
    }
  }

  public static GeneratedNodeInitializer<AuditCertificateEventTypeNode> getAuditCertificateEventTypeNodeInitializer() {
    return auditCertificateEventTypeNodeInitializer;
  }

  public static void setAuditCertificateEventTypeNodeInitializer(
      GeneratedNodeInitializer<AuditCertificateEventTypeNode> auditCertificateEventTypeNodeInitializer) {
    // Replaces the shared initializer for later creations; nodes already created are not
    // re-initialized.
    AuditCertificateEventTypeNodeBase.auditCertificateEventTypeNodeInitializer = auditCertificateEventTypeNodeInitializer;
  }

  /**
   * The Certificate of the event.
   */
  @Override
  @Mandatory
  public UaProperty getCertificateNode() {
    // The browse name pairs the namespace URI with "Certificate"; getProperty returns null when
    // the node was built without that child, which the accessors below check.
    final QualifiedName browseName = getQualifiedName("http://opcfoundation.org/UA/", "Certificate");
    return getProperty(browseName);
  }

  /**
   * The Certificate of the event.
   */
  @Override
  @Mandatory
  public ByteString getCertificate() {
    final UaVariable node = getCertificateNode();
    // A missing mandatory child is reported as an unchecked exception, so callers need no throws
    // clause.
    if (node == null) {
      throw new RuntimeException("Mandatory node Certificate does not exist");
    }
    final DataValue value = node.getValue();
    // Unwraps the DataValue, then the Variant, and casts to ByteString; a stored value of any
    // other type throws ClassCastException here.
    return (ByteString) value.getValue().getValue();
  }

  /**
   * The Certificate of the event.
   */
  @Override
  @Mandatory
  public void setCertificate(ByteString value) {
    final UaVariable node = getCertificateNode();
    if (node == null) {
      throw new RuntimeException("Setting Certificate failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    }
    try {
      // setValue can throw the checked StatusException, which is wrapped with its cause so the
      // original status is still reachable.
      node.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting Certificate failed unexpectedly", e);
    }
  }

  @Override
  public Variant[] callMethod(ServiceContext context, NodeId methodNodeId, Variant[] inputArguments, StatusCode[] inputArgumentResults,
      DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
    // Passes every argument through unchanged, so method calls resolve exactly as in the parent.
    return super.callMethod(context, methodNodeId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
