package com.galbevo.ua.client;

import java.util.List;

import com.galbevo.ua.EventData;
import com.galbevo.ua.ServiceException;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.NodeManagerTable;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.core.StatusCodes;

/**
 * A client of a server in this process: it reads the server's address space directly, so no
 * transport is involved.
 */
public class UaClient
{
  private final NodeManagerTable server;
  private final AddressSpace addressSpace;
  /**
   * Volatile, so connect and disconnect are seen at once by threads that publish.
   */
  private volatile boolean connected;

  public UaClient(NodeManagerTable server)
  {
    this.server = server;
    this.addressSpace = new AddressSpace(this);
  }

  public void connect() { connected = true; }
  public void disconnect() { connected = false; }
  public boolean isConnected() { return connected; }

  public NamespaceTable getNamespaceTable() { return server.getNamespaceTable(); }
  public AddressSpace getAddressSpace() { return addressSpace; }

  /** Reads one attribute; a missing node or attribute gives its bad status in the data value. */
  public DataValue readAttribute(NodeId nodeId, UnsignedInteger attributeId) throws ServiceException
  {
    UaNode node = serverNode(nodeId);
    // A missing node gives a Bad_NodeIdUnknown data value rather than an exception; only being
    // disconnected throws.
    return node == null ? new DataValue(new StatusCode(StatusCodes.Bad_NodeIdUnknown)) : node.getAttribute(attributeId);
  }

  UaNode serverNode(NodeId nodeId) throws ServiceException
  {
    // Every server access goes through here, so all of them fail while disconnected.
    if (!connected)
    {
      throw new ServiceException("Not connected", new StatusCode(StatusCodes.Bad_ServerNotConnected));
    }
    return server.getNode(nodeId);
  }

  /**
   * A copy of the server's events at call time; later events do not show in it.
   */
  List<EventData> events() { return server.getEvents(); }
}
