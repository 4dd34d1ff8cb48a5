/*
 * Concrete DirectoryType node whose seven method hooks all reject calls with Bad_NotImplemented.
 * The base class's callMethod maps each method component to a private invoke helper. That helper
 * uses the static implementation installed through the matching set...MethodImplementation call
 * when one exists, and only otherwise reaches the on... override here. Directory calls therefore
 * fail unless those static implementations are set first or these overrides are replaced.
 */
package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.core.StatusCodes;
import com.galbevo.ua.types.gds.ApplicationRecordDataType;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=13")
public class DirectoryTypeNode extends DirectoryTypeNodeBase {
  /**
   * Parameters go to the base unchanged; instances come from the constructor reference registered
   * in GdsServerInformationModel.
   */
  protected DirectoryTypeNode(com.galbevo.ua.nodes.UaNode.Parameters parameters) {
    super(parameters);
  }

  /* (non-Javadoc)
   * @see com.galbevo.ua.nodes.UaNode#afterCreate()
   */
  @Override
  public void afterCreate() {
    // The base runs afterCreate on the Applications folder and then the static node initializer if
    // one is set, so code added after this call sees both done.
    super.afterCreate();
  }

  @Override
  protected ApplicationRecordDataType[] onFindApplications(final ServiceContext context, final String applicationUri) throws StatusException {
    // Reached only while getFindApplicationsMethodImplementation returns null; the exception
    // propagates out of callMethod to the caller.
    throw new StatusException(StatusCodes.Bad_NotImplemented);
  }

  @Override
  protected NodeId onRegisterApplication(final ServiceContext context, final ApplicationRecordDataType request) throws StatusException {
    throw new StatusException(StatusCodes.Bad_NotImplemented);
  }

  @Override
  protected void onUpdateApplication(final ServiceContext context, final ApplicationRecordDataType request) throws StatusException {
    throw new StatusException(StatusCodes.Bad_NotImplemented);
  }

  @Override
  protected void onUnregisterApplication(final ServiceContext context, final NodeId applicationId) throws StatusException {
    throw new StatusException(StatusCodes.Bad_NotImplemented);
  }

  @Override
  protected ApplicationRecordDataType onGetApplication(final ServiceContext context, final NodeId applicationId) throws StatusException {
    throw new StatusException(StatusCodes.Bad_NotImplemented);
  }

  @Override
  protected QueryApplicationsMethodOutputs onQueryApplications(final ServiceContext context, final UnsignedInteger startingRecordId, final UnsignedInteger maxRecordsToReturn, final String applicationName, final String applicationUri, final UnsignedInteger applicationType, final String productUri, final String[] serverCapabilities) throws StatusException {
    // The base would turn the outputs into a Variant array with asVariantArray, but this throw
    // means that step is never reached.
    throw new StatusException(StatusCodes.Bad_NotImplemented);
  }

  @Override
  protected QueryServersMethodOutputs onQueryServers(final ServiceContext context, final UnsignedInteger startingRecordId, final UnsignedInteger maxRecordsToReturn, final String applicationName, final String applicationUri, final String productUri, final String[] serverCapabilities) throws StatusException {
    throw new StatusException(StatusCodes.Bad_NotImplemented);
  }

}
