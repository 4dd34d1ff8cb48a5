package com.galbevo.ua.types.gds;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.nodes.UaMethod;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.ApplicationDescription;
import com.galbevo.ua.stack.core.ServerOnNetwork;
import com.galbevo.ua.types.opcua.server.FolderTypeNode;

/**
 * What a node of the DirectoryType type offers.
 */
public interface DirectoryType {
  /**
   * Each operation appears twice: a get...Node accessor for its UaMethod node, and a direct call
   * that reports failure by throwing StatusException.
   */
  FolderTypeNode getApplicationsNode();
  UaMethod getFindApplicationsNode();
  ApplicationRecordDataType[] findApplications(String applicationUri) throws StatusException;
  UaMethod getRegisterApplicationNode();
  NodeId registerApplication(ApplicationRecordDataType request) throws StatusException;
  UaMethod getUpdateApplicationNode();
  void updateApplication(ApplicationRecordDataType request) throws StatusException;
  UaMethod getUnregisterApplicationNode();
  void unregisterApplication(NodeId applicationId) throws StatusException;
  UaMethod getGetApplicationNode();
  ApplicationRecordDataType getApplication(NodeId applicationId) throws StatusException;
  UaMethod getQueryApplicationsNode();
  QueryApplicationsMethodOutputs queryApplications(UnsignedInteger startingRecordId, UnsignedInteger maxRecordsToReturn, String applicationName, String applicationUri, UnsignedInteger applicationType, String productUri, String[] serverCapabilities) throws StatusException;
  UaMethod getQueryServersNode();
  /**
   * Takes the same filters as queryApplications, except applicationType.
   */
  QueryServersMethodOutputs queryServers(UnsignedInteger startingRecordId, UnsignedInteger maxRecordsToReturn, String applicationName, String applicationUri, String productUri, String[] serverCapabilities) throws StatusException;

  /**
   * The outputs of the QueryApplications method.
   */
  final class QueryApplicationsMethodOutputs {
    private final DateTime lastCounterResetTime;
    private final UnsignedInteger nextRecordId;
    private final ApplicationDescription[] applications;

    /**
     * The applications array is stored and returned as given, not copied, so later changes by the
     * caller show through.
     */
    public QueryApplicationsMethodOutputs(DateTime lastCounterResetTime, UnsignedInteger nextRecordId, ApplicationDescription[] applications) {
      this.lastCounterResetTime = lastCounterResetTime;
      this.nextRecordId = nextRecordId;
      this.applications = applications;
    }

    public DateTime getLastCounterResetTime() {
      return lastCounterResetTime;
    }

    public UnsignedInteger getNextRecordId() {
      return nextRecordId;
    }

    public ApplicationDescription[] getApplications() {
      return applications;
    }

    /**
     * Element order is the output order and matches the constructor: lastCounterResetTime,
     * nextRecordId, applications.
     */
    public Variant[] asVariantArray() {
      return new Variant[] { new Variant(lastCounterResetTime), new Variant(nextRecordId), new Variant(applications) };
    }
  }

  /**
   * The outputs of the QueryServers method.
   */
  final class QueryServersMethodOutputs {
    private final DateTime lastCounterResetTime;
    private final ServerOnNetwork[] servers;

    /**
     * The servers array is held by reference, as applications is in
     * QueryApplicationsMethodOutputs.
     */
    public QueryServersMethodOutputs(DateTime lastCounterResetTime, ServerOnNetwork[] servers) {
      this.lastCounterResetTime = lastCounterResetTime;
      this.servers = servers;
    }

    public DateTime getLastCounterResetTime() {
      return lastCounterResetTime;
    }

    public ServerOnNetwork[] getServers() {
      return servers;
    }

    /**
     * There are only two outputs, lastCounterResetTime then servers; unlike QueryApplications
     * there is no nextRecordId.
     */
    public Variant[] asVariantArray() {
      return new Variant[] { new Variant(lastCounterResetTime), new Variant(servers) };
    }
  }
}
