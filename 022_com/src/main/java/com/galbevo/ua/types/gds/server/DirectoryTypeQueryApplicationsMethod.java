package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.types.gds.DirectoryType;

/**
 * Handles the QueryApplications method of DirectoryType nodes in place of the nodes' own handler.
 */
public interface DirectoryTypeQueryApplicationsMethod {
  /**
   * Returns all three outputs as one object. Its asVariantArray yields them in order:
   * lastCounterResetTime, nextRecordId, applications.
   */
  DirectoryType.QueryApplicationsMethodOutputs queryApplications(ServiceContext context, DirectoryTypeNode node, UnsignedInteger startingRecordId, UnsignedInteger maxRecordsToReturn, String applicationName, String applicationUri, UnsignedInteger applicationType, String productUri, String[] serverCapabilities) throws StatusException;
}
