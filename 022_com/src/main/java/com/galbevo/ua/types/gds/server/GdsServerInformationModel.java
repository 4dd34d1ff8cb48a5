/*
 * Registers node classes for the GDS types in a server codegen model and locates the GDS nodeset
 * XML on the classpath. createCustomCodegenModel maps each type id to a node constructor, attaches
 * the data type dictionary and merges the common GDS model. The result is built once into MODEL,
 * which get returns.
 */
package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.server.ServerCodegenModel;
import com.galbevo.ua.server.ServerCodegenModelProvider;
import com.galbevo.ua.types.gds.GdsCommonInformationModel;
import com.galbevo.ua.types.gds.GdsDataTypeDictionaryHelper;
import com.galbevo.ua.types.gds.GdsUaIds;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class GdsServerInformationModel implements ServerCodegenModelProvider {
  /**
   * Built during class initialization, so every get call returns this same instance, and any
   * failure while building shows up when the class first loads.
   */
  public static final ServerCodegenModel MODEL = createCustomCodegenModel().build();

  private  static ServerCodegenModel.Builder createCustomCodegenModel() {
    final ServerCodegenModel.Builder builder = ServerCodegenModel.builder();
    // Each entry pairs a type id with a constructor reference, so DirectoryType nodes are created
    // as DirectoryTypeNode with its Bad_NotImplemented defaults.
    builder.addClass(GdsUaIds.DirectoryType, DirectoryTypeNode::new);
    builder.addClass(GdsUaIds.ApplicationRegistrationChangedAuditEventType, ApplicationRegistrationChangedAuditEventTypeNode::new);
    builder.addClass(GdsUaIds.CertificateDirectoryType, CertificateDirectoryTypeNode::new);
    builder.addClass(GdsUaIds.CertificateRequestedAuditEventType, CertificateRequestedAuditEventTypeNode::new);
    builder.addClass(GdsUaIds.CertificateDeliveredAuditEventType, CertificateDeliveredAuditEventTypeNode::new);
    builder.addClass(GdsUaIds.KeyCredentialManagementFolderType, KeyCredentialManagementFolderTypeNode::new);
    builder.addClass(GdsUaIds.KeyCredentialServiceType, KeyCredentialServiceTypeNode::new);
    builder.addClass(GdsUaIds.KeyCredentialRequestedAuditEventType, KeyCredentialRequestedAuditEventTypeNode::new);
    builder.addClass(GdsUaIds.KeyCredentialDeliveredAuditEventType, KeyCredentialDeliveredAuditEventTypeNode::new);
    builder.addClass(GdsUaIds.KeyCredentialRevokedAuditEventType, KeyCredentialRevokedAuditEventTypeNode::new);
    builder.addClass(GdsUaIds.AuthorizationServicesFolderType, AuthorizationServicesFolderTypeNode::new);
    builder.addClass(GdsUaIds.AuthorizationServiceType, AuthorizationServiceTypeNode::new);
    builder.addClass(GdsUaIds.AccessTokenIssuedAuditEventType, AccessTokenIssuedAuditEventTypeNode::new);
    builder.setDataTypeDictionary(GdsDataTypeDictionaryHelper.createDataTypeDictionary());
    // The common model is merged after this module's own classes and dictionary.
    builder.addAll(GdsCommonInformationModel.MODEL);
    return builder;
  }

  @Override
  public ServerCodegenModel get() {
	return MODEL;
  }

  /**
   * @return {@link URI} pointing to the internal locations for this data model's dedicated nodeset.
   */
  public static URI getLocationURI() {
    // A relative name passed to Class.getResource resolves against this class's package, so the
    // XML must sit in that package directory on the classpath.
    URL location = GdsServerInformationModel.class.getResource("Opc.Ua.Gds.NodeSet2.xml");
    if (location == null) {
      throw new RuntimeException("Cannot find nodeset 'Opc.Ua.Gds.NodeSet2.xml' in classpath next to " + GdsServerInformationModel.class);
    }
    try {
      return location.toURI();
    }
    catch (URISyntaxException e) {
      // The checked exception is rethrown unchecked, so the method declares no throws clause.
      throw new RuntimeException(e);
    }
  }
}
