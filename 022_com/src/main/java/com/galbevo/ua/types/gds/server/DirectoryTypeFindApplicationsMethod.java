package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.types.gds.ApplicationRecordDataType;
import com.galbevo.ua.types.gds.DirectoryType;

/**
 * Handles the FindApplications method of DirectoryType nodes in place of the nodes' own handler.
 */
public interface DirectoryTypeFindApplicationsMethod {
  /**
   * Besides context and node, applicationUri is the only argument; the result is an array of
   * records, not a single one.
   */
  ApplicationRecordDataType[] findApplications(ServiceContext context, DirectoryTypeNode node, String applicationUri) throws StatusException;
}
