package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.types.gds.ApplicationRecordDataType;
import com.galbevo.ua.types.gds.DirectoryType;

/**
 * Handles the RegisterApplication method of DirectoryType nodes in place of the nodes' own handler.
 */
public interface DirectoryTypeRegisterApplicationMethod {
  /**
   * Mirrors DirectoryType.registerApplication, but also receives the call's ServiceContext and the
   * target node.
   */
  NodeId registerApplication(ServiceContext context, DirectoryTypeNode node, ApplicationRecordDataType request) throws StatusException;
}
