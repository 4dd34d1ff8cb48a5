package com.galbevo.ua.types.opcua;

import com.galbevo.ua.UaIds;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;

/**
 * Definitions for object type NodeIds
 */
public interface ObjectTypeIds
{
  /**
   * Expanded forms of UaIds constants, created once when the interface is initialized.
   */
  ExpandedNodeId BaseObjectType = UaIds.BaseObjectType.asExpandedNodeId();
  ExpandedNodeId FolderType = UaIds.FolderType.asExpandedNodeId();
}
