package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SessionDiagnosticsDataType structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=865")
public class SessionDiagnosticsDataType extends AbstractStructure {
    /**
     * Every field appears in the same order in each of these places: SPECIFICATION, the instance
     * fields, the constructor, clone, equals, hashCode, clear, toFieldsMap, get, set, toBuilder,
     * the Fields enum, and the Builder with its build(). Adding, removing or reordering a field
     * means changing all of them together.
     */
    public static final ExpandedNodeId BINARY = Ids.SessionDiagnosticsDataType_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.SessionDiagnosticsDataType_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.SessionDiagnosticsDataType_DefaultJson;
    public static final ExpandedNodeId ID = Ids.SessionDiagnosticsDataType;
    public static final StructureSpecification SPECIFICATION;
    static {
        // This block reads BINARY, XML, JSON and ID. Those are static finals set from Ids, not
        // compile-time constants, so this block must stay below them in the source. Static
        // initialisers run top to bottom, and moved above them it would read null for each one.
        final StructureSpecification.Builder b = StructureSpecification.builder();
        b.addField(Fields.SessionId);
        b.addField(Fields.SessionName);
        b.addField(Fields.ClientDescription);
        b.addField(Fields.ServerUri);
        b.addField(Fields.EndpointUrl);
        b.addField(Fields.LocaleIds);
        b.addField(Fields.ActualSessionTimeout);
        b.addField(Fields.MaxResponseMessageSize);
        b.addField(Fields.ClientConnectionTime);
        b.addField(Fields.ClientLastContactTime);
        b.addField(Fields.CurrentSubscriptionsCount);
        b.addField(Fields.CurrentMonitoredItemsCount);
        b.addField(Fields.CurrentPublishRequestsInQueue);
        b.addField(Fields.TotalRequestCount);
        b.addField(Fields.UnauthorizedRequestCount);
        b.addField(Fields.ReadCount);
        b.addField(Fields.HistoryReadCount);
        b.addField(Fields.WriteCount);
        b.addField(Fields.HistoryUpdateCount);
        b.addField(Fields.CallCount);
        b.addField(Fields.CreateMonitoredItemsCount);
        b.addField(Fields.ModifyMonitoredItemsCount);
        b.addField(Fields.SetMonitoringModeCount);
        b.addField(Fields.SetTriggeringCount);
        b.addField(Fields.DeleteMonitoredItemsCount);
        b.addField(Fields.CreateSubscriptionCount);
        b.addField(Fields.ModifySubscriptionCount);
        b.addField(Fields.SetPublishingModeCount);
        b.addField(Fields.PublishCount);
        b.addField(Fields.RepublishCount);
        b.addField(Fields.TransferSubscriptionsCount);
        b.addField(Fields.DeleteSubscriptionsCount);
        b.addField(Fields.AddNodesCount);
        b.addField(Fields.AddReferencesCount);
        b.addField(Fields.DeleteNodesCount);
        b.addField(Fields.DeleteReferencesCount);
        b.addField(Fields.BrowseCount);
        b.addField(Fields.BrowseNextCount);
        b.addField(Fields.TranslateBrowsePathsToNodeIdsCount);
        b.addField(Fields.QueryFirstCount);
        b.addField(Fields.QueryNextCount);
        b.addField(Fields.RegisterNodesCount);
        b.addField(Fields.UnregisterNodesCount);
        // The encoding and type ids given to the specification come from the same constants that
        // getBinaryEncodeId, getXmlEncodeId, getJsonEncodeId and getTypeId return. The
        // specification and the instance methods therefore report the same ids.
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("SessionDiagnosticsDataType");
        b.setJavaClass(SessionDiagnosticsDataType.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Builder::new can reach the protected constructor because Builder is nested in this
        // class. Each builder the supplier creates starts with every field null.
        b.setBuilderSupplier(Builder::new);
        // Assigned once here. The outer class and its Builder both return this one shared instance
        // from specification().
        SPECIFICATION = b.build();
    }

    private NodeId f_sessionId;
    private String f_sessionName;
    private ApplicationDescription f_clientDescription;
    private String f_serverUri;
    private String f_endpointUrl;
    private String[] f_localeIds;
    private Double f_actualSessionTimeout;
    private UnsignedInteger f_maxResponseMessageSize;
    private DateTime f_clientConnectionTime;
    private DateTime f_clientLastContactTime;
    private UnsignedInteger f_currentSubscriptionsCount;
    private UnsignedInteger f_currentMonitoredItemsCount;
    private UnsignedInteger f_currentPublishRequestsInQueue;
    private ServiceCounterDataType f_totalRequestCount;
    private UnsignedInteger f_unauthorizedRequestCount;
    private ServiceCounterDataType f_readCount;
    private ServiceCounterDataType f_historyReadCount;
    private ServiceCounterDataType f_writeCount;
    private ServiceCounterDataType f_historyUpdateCount;
    private ServiceCounterDataType f_callCount;
    private ServiceCounterDataType f_createMonitoredItemsCount;
    private ServiceCounterDataType f_modifyMonitoredItemsCount;
    private ServiceCounterDataType f_setMonitoringModeCount;
    private ServiceCounterDataType f_setTriggeringCount;
    private ServiceCounterDataType f_deleteMonitoredItemsCount;
    private ServiceCounterDataType f_createSubscriptionCount;
    private ServiceCounterDataType f_modifySubscriptionCount;
    private ServiceCounterDataType f_setPublishingModeCount;
    private ServiceCounterDataType f_publishCount;
    private ServiceCounterDataType f_republishCount;
    private ServiceCounterDataType f_transferSubscriptionsCount;
    private ServiceCounterDataType f_deleteSubscriptionsCount;
    private ServiceCounterDataType f_addNodesCount;
    private ServiceCounterDataType f_addReferencesCount;
    private ServiceCounterDataType f_deleteNodesCount;
    private ServiceCounterDataType f_deleteReferencesCount;
    private ServiceCounterDataType f_browseCount;
    private ServiceCounterDataType f_browseNextCount;
    private ServiceCounterDataType f_translateBrowsePathsToNodeIdsCount;
    private ServiceCounterDataType f_queryFirstCount;
    private ServiceCounterDataType f_queryNextCount;
    private ServiceCounterDataType f_registerNodesCount;
    private ServiceCounterDataType f_unregisterNodesCount;

    /**
     * Leaves every field null; clear() returns an instance to this state.
     */
    public SessionDiagnosticsDataType() {
    }

    /**
     * Stores each argument as given, with no checks and no copying. Any argument may be null, and
     * the localeIds array stays shared with the caller.
     */
    public SessionDiagnosticsDataType(final NodeId sessionId, final String sessionName, final ApplicationDescription clientDescription, final String serverUri, final String endpointUrl, final String[] localeIds, final Double actualSessionTimeout, final UnsignedInteger maxResponseMessageSize, final DateTime clientConnectionTime, final DateTime clientLastContactTime, final UnsignedInteger currentSubscriptionsCount, final UnsignedInteger currentMonitoredItemsCount, final UnsignedInteger currentPublishRequestsInQueue, final ServiceCounterDataType totalRequestCount, final UnsignedInteger unauthorizedRequestCount, final ServiceCounterDataType readCount, final ServiceCounterDataType historyReadCount, final ServiceCounterDataType writeCount, final ServiceCounterDataType historyUpdateCount, final ServiceCounterDataType callCount, final ServiceCounterDataType createMonitoredItemsCount, final ServiceCounterDataType modifyMonitoredItemsCount, final ServiceCounterDataType setMonitoringModeCount, final ServiceCounterDataType setTriggeringCount, final ServiceCounterDataType deleteMonitoredItemsCount, final ServiceCounterDataType createSubscriptionCount, final ServiceCounterDataType modifySubscriptionCount, final ServiceCounterDataType setPublishingModeCount, final ServiceCounterDataType publishCount, final ServiceCounterDataType republishCount, final ServiceCounterDataType transferSubscriptionsCount, final ServiceCounterDataType deleteSubscriptionsCount, final ServiceCounterDataType addNodesCount, final ServiceCounterDataType addReferencesCount, final ServiceCounterDataType deleteNodesCount, final ServiceCounterDataType deleteReferencesCount, final ServiceCounterDataType browseCount, final ServiceCounterDataType browseNextCount, final ServiceCounterDataType translateBrowsePathsToNodeIdsCount, final ServiceCounterDataType queryFirstCount, final ServiceCounterDataType queryNextCount, final ServiceCounterDataType registerNodesCount, final ServiceCounterDataType unregisterNodesCount) {
        this.f_sessionId = sessionId;
        this.f_sessionName = sessionName;
        this.f_clientDescription = clientDescription;
        this.f_serverUri = serverUri;
        this.f_endpointUrl = endpointUrl;
        this.f_localeIds = localeIds;
        this.f_actualSessionTimeout = actualSessionTimeout;
        this.f_maxResponseMessageSize = maxResponseMessageSize;
        this.f_clientConnectionTime = clientConnectionTime;
        this.f_clientLastContactTime = clientLastContactTime;
        this.f_currentSubscriptionsCount = currentSubscriptionsCount;
        this.f_currentMonitoredItemsCount = currentMonitoredItemsCount;
        this.f_currentPublishRequestsInQueue = currentPublishRequestsInQueue;
        this.f_totalRequestCount = totalRequestCount;
        this.f_unauthorizedRequestCount = unauthorizedRequestCount;
        this.f_readCount = readCount;
        this.f_historyReadCount = historyReadCount;
        this.f_writeCount = writeCount;
        this.f_historyUpdateCount = historyUpdateCount;
        this.f_callCount = callCount;
        this.f_createMonitoredItemsCount = createMonitoredItemsCount;
        this.f_modifyMonitoredItemsCount = modifyMonitoredItemsCount;
        this.f_setMonitoringModeCount = setMonitoringModeCount;
        this.f_setTriggeringCount = setTriggeringCount;
        this.f_deleteMonitoredItemsCount = deleteMonitoredItemsCount;
        this.f_createSubscriptionCount = createSubscriptionCount;
        this.f_modifySubscriptionCount = modifySubscriptionCount;
        this.f_setPublishingModeCount = setPublishingModeCount;
        this.f_publishCount = publishCount;
        this.f_republishCount = republishCount;
        this.f_transferSubscriptionsCount = transferSubscriptionsCount;
        this.f_deleteSubscriptionsCount = deleteSubscriptionsCount;
        this.f_addNodesCount = addNodesCount;
        this.f_addReferencesCount = addReferencesCount;
        this.f_deleteNodesCount = deleteNodesCount;
        this.f_deleteReferencesCount = deleteReferencesCount;
        this.f_browseCount = browseCount;
        this.f_browseNextCount = browseNextCount;
        this.f_translateBrowsePathsToNodeIdsCount = translateBrowsePathsToNodeIdsCount;
        this.f_queryFirstCount = queryFirstCount;
        this.f_queryNextCount = queryNextCount;
        this.f_registerNodesCount = registerNodesCount;
        this.f_unregisterNodesCount = unregisterNodesCount;
    }

    public NodeId getSessionId() {
        return f_sessionId;
    }

    public void setSessionId(final NodeId sessionId) {
        this.f_sessionId = sessionId;
    }

    public String getSessionName() {
        return f_sessionName;
    }

    public void setSessionName(final String sessionName) {
        this.f_sessionName = sessionName;
    }

    public ApplicationDescription getClientDescription() {
        return f_clientDescription;
    }

    public void setClientDescription(final ApplicationDescription clientDescription) {
        this.f_clientDescription = clientDescription;
    }

    public String getServerUri() {
        return f_serverUri;
    }

    public void setServerUri(final String serverUri) {
        this.f_serverUri = serverUri;
    }

    public String getEndpointUrl() {
        return f_endpointUrl;
    }

    public void setEndpointUrl(final String endpointUrl) {
        this.f_endpointUrl = endpointUrl;
    }

    /**
     * Returns the stored array itself. Writing to its elements changes this structure, including
     * its equality and hash code.
     */
    public String[] getLocaleIds() {
        return f_localeIds;
    }

    /**
     * Keeps the caller's array, not a copy.
     */
    public void setLocaleIds(final String[] localeIds) {
        this.f_localeIds = localeIds;
    }

    public Double getActualSessionTimeout() {
        return f_actualSessionTimeout;
    }

    public void setActualSessionTimeout(final Double actualSessionTimeout) {
        this.f_actualSessionTimeout = actualSessionTimeout;
    }

    public UnsignedInteger getMaxResponseMessageSize() {
        return f_maxResponseMessageSize;
    }

    public void setMaxResponseMessageSize(final UnsignedInteger maxResponseMessageSize) {
        this.f_maxResponseMessageSize = maxResponseMessageSize;
    }

    public DateTime getClientConnectionTime() {
        return f_clientConnectionTime;
    }

    public void setClientConnectionTime(final DateTime clientConnectionTime) {
        this.f_clientConnectionTime = clientConnectionTime;
    }

    public DateTime getClientLastContactTime() {
        return f_clientLastContactTime;
    }

    public void setClientLastContactTime(final DateTime clientLastContactTime) {
        this.f_clientLastContactTime = clientLastContactTime;
    }

    public UnsignedInteger getCurrentSubscriptionsCount() {
        return f_currentSubscriptionsCount;
    }

    public void setCurrentSubscriptionsCount(final UnsignedInteger currentSubscriptionsCount) {
        this.f_currentSubscriptionsCount = currentSubscriptionsCount;
    }

    public UnsignedInteger getCurrentMonitoredItemsCount() {
        return f_currentMonitoredItemsCount;
    }

    public void setCurrentMonitoredItemsCount(final UnsignedInteger currentMonitoredItemsCount) {
        this.f_currentMonitoredItemsCount = currentMonitoredItemsCount;
    }

    public UnsignedInteger getCurrentPublishRequestsInQueue() {
        return f_currentPublishRequestsInQueue;
    }

    public void setCurrentPublishRequestsInQueue(final UnsignedInteger currentPublishRequestsInQueue) {
        this.f_currentPublishRequestsInQueue = currentPublishRequestsInQueue;
    }

    public ServiceCounterDataType getTotalRequestCount() {
        return f_totalRequestCount;
    }

    public void setTotalRequestCount(final ServiceCounterDataType totalRequestCount) {
        this.f_totalRequestCount = totalRequestCount;
    }

    public UnsignedInteger getUnauthorizedRequestCount() {
        return f_unauthorizedRequestCount;
    }

    public void setUnauthorizedRequestCount(final UnsignedInteger unauthorizedRequestCount) {
        this.f_unauthorizedRequestCount = unauthorizedRequestCount;
    }

    public ServiceCounterDataType getReadCount() {
        return f_readCount;
    }

    public void setReadCount(final ServiceCounterDataType readCount) {
        this.f_readCount = readCount;
    }

    public ServiceCounterDataType getHistoryReadCount() {
        return f_historyReadCount;
    }

    public void setHistoryReadCount(final ServiceCounterDataType historyReadCount) {
        this.f_historyReadCount = historyReadCount;
    }

    public ServiceCounterDataType getWriteCount() {
        return f_writeCount;
    }

    public void setWriteCount(final ServiceCounterDataType writeCount) {
        this.f_writeCount = writeCount;
    }

    public ServiceCounterDataType getHistoryUpdateCount() {
        return f_historyUpdateCount;
    }

    public void setHistoryUpdateCount(final ServiceCounterDataType historyUpdateCount) {
        this.f_historyUpdateCount = historyUpdateCount;
    }

    public ServiceCounterDataType getCallCount() {
        return f_callCount;
    }

    public void setCallCount(final ServiceCounterDataType callCount) {
        this.f_callCount = callCount;
    }

    public ServiceCounterDataType getCreateMonitoredItemsCount() {
        return f_createMonitoredItemsCount;
    }

    public void setCreateMonitoredItemsCount(final ServiceCounterDataType createMonitoredItemsCount) {
        this.f_createMonitoredItemsCount = createMonitoredItemsCount;
    }

    public ServiceCounterDataType getModifyMonitoredItemsCount() {
        return f_modifyMonitoredItemsCount;
    }

    public void setModifyMonitoredItemsCount(final ServiceCounterDataType modifyMonitoredItemsCount) {
        this.f_modifyMonitoredItemsCount = modifyMonitoredItemsCount;
    }

    public ServiceCounterDataType getSetMonitoringModeCount() {
        return f_setMonitoringModeCount;
    }

    public void setSetMonitoringModeCount(final ServiceCounterDataType setMonitoringModeCount) {
        this.f_setMonitoringModeCount = setMonitoringModeCount;
    }

    public ServiceCounterDataType getSetTriggeringCount() {
        return f_setTriggeringCount;
    }

    public void setSetTriggeringCount(final ServiceCounterDataType setTriggeringCount) {
        this.f_setTriggeringCount = setTriggeringCount;
    }

    public ServiceCounterDataType getDeleteMonitoredItemsCount() {
        return f_deleteMonitoredItemsCount;
    }

    public void setDeleteMonitoredItemsCount(final ServiceCounterDataType deleteMonitoredItemsCount) {
        this.f_deleteMonitoredItemsCount = deleteMonitoredItemsCount;
    }

    public ServiceCounterDataType getCreateSubscriptionCount() {
        return f_createSubscriptionCount;
    }

    public void setCreateSubscriptionCount(final ServiceCounterDataType createSubscriptionCount) {
        this.f_createSubscriptionCount = createSubscriptionCount;
    }

    public ServiceCounterDataType getModifySubscriptionCount() {
        return f_modifySubscriptionCount;
    }

    public void setModifySubscriptionCount(final ServiceCounterDataType modifySubscriptionCount) {
        this.f_modifySubscriptionCount = modifySubscriptionCount;
    }

    public ServiceCounterDataType getSetPublishingModeCount() {
        return f_setPublishingModeCount;
    }

    public void setSetPublishingModeCount(final ServiceCounterDataType setPublishingModeCount) {
        this.f_setPublishingModeCount = setPublishingModeCount;
    }

    public ServiceCounterDataType getPublishCount() {
        return f_publishCount;
    }

    public void setPublishCount(final ServiceCounterDataType publishCount) {
        this.f_publishCount = publishCount;
    }

    public ServiceCounterDataType getRepublishCount() {
        return f_republishCount;
    }

    public void setRepublishCount(final ServiceCounterDataType republishCount) {
        this.f_republishCount = republishCount;
    }

    public ServiceCounterDataType getTransferSubscriptionsCount() {
        return f_transferSubscriptionsCount;
    }

    public void setTransferSubscriptionsCount(final ServiceCounterDataType transferSubscriptionsCount) {
        this.f_transferSubscriptionsCount = transferSubscriptionsCount;
    }

    public ServiceCounterDataType getDeleteSubscriptionsCount() {
        return f_deleteSubscriptionsCount;
    }

    public void setDeleteSubscriptionsCount(final ServiceCounterDataType deleteSubscriptionsCount) {
        this.f_deleteSubscriptionsCount = deleteSubscriptionsCount;
    }

    public ServiceCounterDataType getAddNodesCount() {
        return f_addNodesCount;
    }

    public void setAddNodesCount(final ServiceCounterDataType addNodesCount) {
        this.f_addNodesCount = addNodesCount;
    }

    public ServiceCounterDataType getAddReferencesCount() {
        return f_addReferencesCount;
    }

    public void setAddReferencesCount(final ServiceCounterDataType addReferencesCount) {
        this.f_addReferencesCount = addReferencesCount;
    }

    public ServiceCounterDataType getDeleteNodesCount() {
        return f_deleteNodesCount;
    }

    public void setDeleteNodesCount(final ServiceCounterDataType deleteNodesCount) {
        this.f_deleteNodesCount = deleteNodesCount;
    }

    public ServiceCounterDataType getDeleteReferencesCount() {
        return f_deleteReferencesCount;
    }

    public void setDeleteReferencesCount(final ServiceCounterDataType deleteReferencesCount) {
        this.f_deleteReferencesCount = deleteReferencesCount;
    }

    public ServiceCounterDataType getBrowseCount() {
        return f_browseCount;
    }

    public void setBrowseCount(final ServiceCounterDataType browseCount) {
        this.f_browseCount = browseCount;
    }

    public ServiceCounterDataType getBrowseNextCount() {
        return f_browseNextCount;
    }

    public void setBrowseNextCount(final ServiceCounterDataType browseNextCount) {
        this.f_browseNextCount = browseNextCount;
    }

    public ServiceCounterDataType getTranslateBrowsePathsToNodeIdsCount() {
        return f_translateBrowsePathsToNodeIdsCount;
    }

    public void setTranslateBrowsePathsToNodeIdsCount(final ServiceCounterDataType translateBrowsePathsToNodeIdsCount) {
        this.f_translateBrowsePathsToNodeIdsCount = translateBrowsePathsToNodeIdsCount;
    }

    public ServiceCounterDataType getQueryFirstCount() {
        return f_queryFirstCount;
    }

    public void setQueryFirstCount(final ServiceCounterDataType queryFirstCount) {
        this.f_queryFirstCount = queryFirstCount;
    }

    public ServiceCounterDataType getQueryNextCount() {
        return f_queryNextCount;
    }

    public void setQueryNextCount(final ServiceCounterDataType queryNextCount) {
        this.f_queryNextCount = queryNextCount;
    }

    public ServiceCounterDataType getRegisterNodesCount() {
        return f_registerNodesCount;
    }

    public void setRegisterNodesCount(final ServiceCounterDataType registerNodesCount) {
        this.f_registerNodesCount = registerNodesCount;
    }

    public ServiceCounterDataType getUnregisterNodesCount() {
        return f_unregisterNodesCount;
    }

    public void setUnregisterNodesCount(final ServiceCounterDataType unregisterNodesCount) {
        this.f_unregisterNodesCount = unregisterNodesCount;
    }

    @Override
    public SessionDiagnosticsDataType clone() {
        // The new instance comes from super.clone(), and every field is then reassigned through
        // StructureUtils.clone. A field added to this class must also be added here, or the copy
        // keeps the same reference the source holds for it.
        final SessionDiagnosticsDataType o = (SessionDiagnosticsDataType) super.clone();
        o.f_sessionId = StructureUtils.clone(f_sessionId);
        o.f_sessionName = StructureUtils.clone(f_sessionName);
        o.f_clientDescription = StructureUtils.clone(f_clientDescription);
        o.f_serverUri = StructureUtils.clone(f_serverUri);
        o.f_endpointUrl = StructureUtils.clone(f_endpointUrl);
        o.f_localeIds = StructureUtils.clone(f_localeIds);
        o.f_actualSessionTimeout = StructureUtils.clone(f_actualSessionTimeout);
        o.f_maxResponseMessageSize = StructureUtils.clone(f_maxResponseMessageSize);
        o.f_clientConnectionTime = StructureUtils.clone(f_clientConnectionTime);
        o.f_clientLastContactTime = StructureUtils.clone(f_clientLastContactTime);
        o.f_currentSubscriptionsCount = StructureUtils.clone(f_currentSubscriptionsCount);
        o.f_currentMonitoredItemsCount = StructureUtils.clone(f_currentMonitoredItemsCount);
        o.f_currentPublishRequestsInQueue = StructureUtils.clone(f_currentPublishRequestsInQueue);
        o.f_totalRequestCount = StructureUtils.clone(f_totalRequestCount);
        o.f_unauthorizedRequestCount = StructureUtils.clone(f_unauthorizedRequestCount);
        o.f_readCount = StructureUtils.clone(f_readCount);
        o.f_historyReadCount = StructureUtils.clone(f_historyReadCount);
        o.f_writeCount = StructureUtils.clone(f_writeCount);
        o.f_historyUpdateCount = StructureUtils.clone(f_historyUpdateCount);
        o.f_callCount = StructureUtils.clone(f_callCount);
        o.f_createMonitoredItemsCount = StructureUtils.clone(f_createMonitoredItemsCount);
        o.f_modifyMonitoredItemsCount = StructureUtils.clone(f_modifyMonitoredItemsCount);
        o.f_setMonitoringModeCount = StructureUtils.clone(f_setMonitoringModeCount);
        o.f_setTriggeringCount = StructureUtils.clone(f_setTriggeringCount);
        o.f_deleteMonitoredItemsCount = StructureUtils.clone(f_deleteMonitoredItemsCount);
        o.f_createSubscriptionCount = StructureUtils.clone(f_createSubscriptionCount);
        o.f_modifySubscriptionCount = StructureUtils.clone(f_modifySubscriptionCount);
        o.f_setPublishingModeCount = StructureUtils.clone(f_setPublishingModeCount);
        o.f_publishCount = StructureUtils.clone(f_publishCount);
        o.f_republishCount = StructureUtils.clone(f_republishCount);
        o.f_transferSubscriptionsCount = StructureUtils.clone(f_transferSubscriptionsCount);
        o.f_deleteSubscriptionsCount = StructureUtils.clone(f_deleteSubscriptionsCount);
        o.f_addNodesCount = StructureUtils.clone(f_addNodesCount);
        o.f_addReferencesCount = StructureUtils.clone(f_addReferencesCount);
        o.f_deleteNodesCount = StructureUtils.clone(f_deleteNodesCount);
        o.f_deleteReferencesCount = StructureUtils.clone(f_deleteReferencesCount);
        o.f_browseCount = StructureUtils.clone(f_browseCount);
        o.f_browseNextCount = StructureUtils.clone(f_browseNextCount);
        o.f_translateBrowsePathsToNodeIdsCount = StructureUtils.clone(f_translateBrowsePathsToNodeIdsCount);
        o.f_queryFirstCount = StructureUtils.clone(f_queryFirstCount);
        o.f_queryNextCount = StructureUtils.clone(f_queryNextCount);
        o.f_registerNodesCount = StructureUtils.clone(f_registerNodesCount);
        o.f_unregisterNodesCount = StructureUtils.clone(f_unregisterNodesCount);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass() rather than instanceof, so an instance of a subclass never equals a
        // plain SessionDiagnosticsDataType, and equals stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SessionDiagnosticsDataType other = (SessionDiagnosticsDataType) obj;
        // Every field, including the LocaleIds array, goes through the same scalarOrArrayEquals
        // call. Checks run in Fields enum order and stop at the first difference.
        if (!StructureUtils.scalarOrArrayEquals(getSessionId(), other.getSessionId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getSessionName(), other.getSessionName())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getClientDescription(), other.getClientDescription())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getServerUri(), other.getServerUri())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getEndpointUrl(), other.getEndpointUrl())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getLocaleIds(), other.getLocaleIds())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getActualSessionTimeout(), other.getActualSessionTimeout())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getMaxResponseMessageSize(), other.getMaxResponseMessageSize())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getClientConnectionTime(), other.getClientConnectionTime())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getClientLastContactTime(), other.getClientLastContactTime())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getCurrentSubscriptionsCount(), other.getCurrentSubscriptionsCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getCurrentMonitoredItemsCount(), other.getCurrentMonitoredItemsCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getCurrentPublishRequestsInQueue(), other.getCurrentPublishRequestsInQueue())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTotalRequestCount(), other.getTotalRequestCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getUnauthorizedRequestCount(), other.getUnauthorizedRequestCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getReadCount(), other.getReadCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getHistoryReadCount(), other.getHistoryReadCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getWriteCount(), other.getWriteCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getHistoryUpdateCount(), other.getHistoryUpdateCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getCallCount(), other.getCallCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getCreateMonitoredItemsCount(), other.getCreateMonitoredItemsCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getModifyMonitoredItemsCount(), other.getModifyMonitoredItemsCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getSetMonitoringModeCount(), other.getSetMonitoringModeCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getSetTriggeringCount(), other.getSetTriggeringCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDeleteMonitoredItemsCount(), other.getDeleteMonitoredItemsCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getCreateSubscriptionCount(), other.getCreateSubscriptionCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getModifySubscriptionCount(), other.getModifySubscriptionCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getSetPublishingModeCount(), other.getSetPublishingModeCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getPublishCount(), other.getPublishCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getRepublishCount(), other.getRepublishCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTransferSubscriptionsCount(), other.getTransferSubscriptionsCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDeleteSubscriptionsCount(), other.getDeleteSubscriptionsCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getAddNodesCount(), other.getAddNodesCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getAddReferencesCount(), other.getAddReferencesCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDeleteNodesCount(), other.getDeleteNodesCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDeleteReferencesCount(), other.getDeleteReferencesCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getBrowseCount(), other.getBrowseCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getBrowseNextCount(), other.getBrowseNextCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTranslateBrowsePathsToNodeIdsCount(), other.getTranslateBrowsePathsToNodeIdsCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getQueryFirstCount(), other.getQueryFirstCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getQueryNextCount(), other.getQueryNextCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getRegisterNodesCount(), other.getRegisterNodesCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getUnregisterNodesCount(), other.getUnregisterNodesCount())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same 43 values that equals compares, in the same order. Keep the two lists
        // identical: a field compared in equals but missing here still hashes consistently, but a
        // field hashed here and not compared in equals lets equal objects hash differently.
        return StructureUtils.hashCode(getSessionId(), getSessionName(), getClientDescription(), getServerUri(), getEndpointUrl(), getLocaleIds(), getActualSessionTimeout(), getMaxResponseMessageSize(), getClientConnectionTime(), getClientLastContactTime(), getCurrentSubscriptionsCount(), getCurrentMonitoredItemsCount(), getCurrentPublishRequestsInQueue(), getTotalRequestCount(), getUnauthorizedRequestCount(), getReadCount(), getHistoryReadCount(), getWriteCount(), getHistoryUpdateCount(), getCallCount(), getCreateMonitoredItemsCount(), getModifyMonitoredItemsCount(), getSetMonitoringModeCount(), getSetTriggeringCount(), getDeleteMonitoredItemsCount(), getCreateSubscriptionCount(), getModifySubscriptionCount(), getSetPublishingModeCount(), getPublishCount(), getRepublishCount(), getTransferSubscriptionsCount(), getDeleteSubscriptionsCount(), getAddNodesCount(), getAddReferencesCount(), getDeleteNodesCount(), getDeleteReferencesCount(), getBrowseCount(), getBrowseNextCount(), getTranslateBrowsePathsToNodeIdsCount(), getQueryFirstCount(), getQueryNextCount(), getRegisterNodesCount(), getUnregisterNodesCount());
    }

    @Override
    public void clear() {
        // Resets the base class, then sets all 43 fields to null, the same state the no-argument
        // constructor gives.
        super.clear();
        this.f_sessionId = null;
        this.f_sessionName = null;
        this.f_clientDescription = null;
        this.f_serverUri = null;
        this.f_endpointUrl = null;
        this.f_localeIds = null;
        this.f_actualSessionTimeout = null;
        this.f_maxResponseMessageSize = null;
        this.f_clientConnectionTime = null;
        this.f_clientLastContactTime = null;
        this.f_currentSubscriptionsCount = null;
        this.f_currentMonitoredItemsCount = null;
        this.f_currentPublishRequestsInQueue = null;
        this.f_totalRequestCount = null;
        this.f_unauthorizedRequestCount = null;
        this.f_readCount = null;
        this.f_historyReadCount = null;
        this.f_writeCount = null;
        this.f_historyUpdateCount = null;
        this.f_callCount = null;
        this.f_createMonitoredItemsCount = null;
        this.f_modifyMonitoredItemsCount = null;
        this.f_setMonitoringModeCount = null;
        this.f_setTriggeringCount = null;
        this.f_deleteMonitoredItemsCount = null;
        this.f_createSubscriptionCount = null;
        this.f_modifySubscriptionCount = null;
        this.f_setPublishingModeCount = null;
        this.f_publishCount = null;
        this.f_republishCount = null;
        this.f_transferSubscriptionsCount = null;
        this.f_deleteSubscriptionsCount = null;
        this.f_addNodesCount = null;
        this.f_addReferencesCount = null;
        this.f_deleteNodesCount = null;
        this.f_deleteReferencesCount = null;
        this.f_browseCount = null;
        this.f_browseNextCount = null;
        this.f_translateBrowsePathsToNodeIdsCount = null;
        this.f_queryFirstCount = null;
        this.f_queryNextCount = null;
        this.f_registerNodesCount = null;
        this.f_unregisterNodesCount = null;
    }

    @Override
    public ExpandedNodeId getBinaryEncodeId() {
        return BINARY;
    }

    @Override
    public ExpandedNodeId getXmlEncodeId() {
        return XML;
    }

    @Override
    public ExpandedNodeId getJsonEncodeId() {
        return JSON;
    }

    @Override
    public ExpandedNodeId getTypeId() {
        return ID;
    }

    @Override
    public Map<FieldSpecification, Object> toFieldsMap() {
        // LinkedHashMap keeps insertion order, so iteration follows the Fields enum order and the
        // addField order in SPECIFICATION. Null values stay as entries, so the map always holds
        // all 43 keys.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.SessionId, getSessionId());
        m.put(Fields.SessionName, getSessionName());
        m.put(Fields.ClientDescription, getClientDescription());
        m.put(Fields.ServerUri, getServerUri());
        m.put(Fields.EndpointUrl, getEndpointUrl());
        m.put(Fields.LocaleIds, getLocaleIds());
        m.put(Fields.ActualSessionTimeout, getActualSessionTimeout());
        m.put(Fields.MaxResponseMessageSize, getMaxResponseMessageSize());
        m.put(Fields.ClientConnectionTime, getClientConnectionTime());
        m.put(Fields.ClientLastContactTime, getClientLastContactTime());
        m.put(Fields.CurrentSubscriptionsCount, getCurrentSubscriptionsCount());
        m.put(Fields.CurrentMonitoredItemsCount, getCurrentMonitoredItemsCount());
        m.put(Fields.CurrentPublishRequestsInQueue, getCurrentPublishRequestsInQueue());
        m.put(Fields.TotalRequestCount, getTotalRequestCount());
        m.put(Fields.UnauthorizedRequestCount, getUnauthorizedRequestCount());
        m.put(Fields.ReadCount, getReadCount());
        m.put(Fields.HistoryReadCount, getHistoryReadCount());
        m.put(Fields.WriteCount, getWriteCount());
        m.put(Fields.HistoryUpdateCount, getHistoryUpdateCount());
        m.put(Fields.CallCount, getCallCount());
        m.put(Fields.CreateMonitoredItemsCount, getCreateMonitoredItemsCount());
        m.put(Fields.ModifyMonitoredItemsCount, getModifyMonitoredItemsCount());
        m.put(Fields.SetMonitoringModeCount, getSetMonitoringModeCount());
        m.put(Fields.SetTriggeringCount, getSetTriggeringCount());
        m.put(Fields.DeleteMonitoredItemsCount, getDeleteMonitoredItemsCount());
        m.put(Fields.CreateSubscriptionCount, getCreateSubscriptionCount());
        m.put(Fields.ModifySubscriptionCount, getModifySubscriptionCount());
        m.put(Fields.SetPublishingModeCount, getSetPublishingModeCount());
        m.put(Fields.PublishCount, getPublishCount());
        m.put(Fields.RepublishCount, getRepublishCount());
        m.put(Fields.TransferSubscriptionsCount, getTransferSubscriptionsCount());
        m.put(Fields.DeleteSubscriptionsCount, getDeleteSubscriptionsCount());
        m.put(Fields.AddNodesCount, getAddNodesCount());
        m.put(Fields.AddReferencesCount, getAddReferencesCount());
        m.put(Fields.DeleteNodesCount, getDeleteNodesCount());
        m.put(Fields.DeleteReferencesCount, getDeleteReferencesCount());
        m.put(Fields.BrowseCount, getBrowseCount());
        m.put(Fields.BrowseNextCount, getBrowseNextCount());
        m.put(Fields.TranslateBrowsePathsToNodeIdsCount, getTranslateBrowsePathsToNodeIdsCount());
        m.put(Fields.QueryFirstCount, getQueryFirstCount());
        m.put(Fields.QueryNextCount, getQueryNextCount());
        m.put(Fields.RegisterNodesCount, getRegisterNodesCount());
        m.put(Fields.UnregisterNodesCount, getUnregisterNodesCount());
        // Callers cannot change the map itself, but its values are this instance's own references.
        // Writing to an element of the LocaleIds array taken from it changes this structure.
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // Fields are matched with equals against this class's Fields constants. A null field, or a
        // field belonging to another structure, falls through every branch.
        if (Fields.SessionId.equals(field)) {
            return getSessionId();
        }
        if (Fields.SessionName.equals(field)) {
            return getSessionName();
        }
        if (Fields.ClientDescription.equals(field)) {
            return getClientDescription();
        }
        if (Fields.ServerUri.equals(field)) {
            return getServerUri();
        }
        if (Fields.EndpointUrl.equals(field)) {
            return getEndpointUrl();
        }
        if (Fields.LocaleIds.equals(field)) {
            return getLocaleIds();
        }
        if (Fields.ActualSessionTimeout.equals(field)) {
            return getActualSessionTimeout();
        }
        if (Fields.MaxResponseMessageSize.equals(field)) {
            return getMaxResponseMessageSize();
        }
        if (Fields.ClientConnectionTime.equals(field)) {
            return getClientConnectionTime();
        }
        if (Fields.ClientLastContactTime.equals(field)) {
            return getClientLastContactTime();
        }
        if (Fields.CurrentSubscriptionsCount.equals(field)) {
            return getCurrentSubscriptionsCount();
        }
        if (Fields.CurrentMonitoredItemsCount.equals(field)) {
            return getCurrentMonitoredItemsCount();
        }
        if (Fields.CurrentPublishRequestsInQueue.equals(field)) {
            return getCurrentPublishRequestsInQueue();
        }
        if (Fields.TotalRequestCount.equals(field)) {
            return getTotalRequestCount();
        }
        if (Fields.UnauthorizedRequestCount.equals(field)) {
            return getUnauthorizedRequestCount();
        }
        if (Fields.ReadCount.equals(field)) {
            return getReadCount();
        }
        if (Fields.HistoryReadCount.equals(field)) {
            return getHistoryReadCount();
        }
        if (Fields.WriteCount.equals(field)) {
            return getWriteCount();
        }
        if (Fields.HistoryUpdateCount.equals(field)) {
            return getHistoryUpdateCount();
        }
        if (Fields.CallCount.equals(field)) {
            return getCallCount();
        }
        if (Fields.CreateMonitoredItemsCount.equals(field)) {
            return getCreateMonitoredItemsCount();
        }
        if (Fields.ModifyMonitoredItemsCount.equals(field)) {
            return getModifyMonitoredItemsCount();
        }
        if (Fields.SetMonitoringModeCount.equals(field)) {
            return getSetMonitoringModeCount();
        }
        if (Fields.SetTriggeringCount.equals(field)) {
            return getSetTriggeringCount();
        }
        if (Fields.DeleteMonitoredItemsCount.equals(field)) {
            return getDeleteMonitoredItemsCount();
        }
        if (Fields.CreateSubscriptionCount.equals(field)) {
            return getCreateSubscriptionCount();
        }
        if (Fields.ModifySubscriptionCount.equals(field)) {
            return getModifySubscriptionCount();
        }
        if (Fields.SetPublishingModeCount.equals(field)) {
            return getSetPublishingModeCount();
        }
        if (Fields.PublishCount.equals(field)) {
            return getPublishCount();
        }
        if (Fields.RepublishCount.equals(field)) {
            return getRepublishCount();
        }
        if (Fields.TransferSubscriptionsCount.equals(field)) {
            return getTransferSubscriptionsCount();
        }
        if (Fields.DeleteSubscriptionsCount.equals(field)) {
            return getDeleteSubscriptionsCount();
        }
        if (Fields.AddNodesCount.equals(field)) {
            return getAddNodesCount();
        }
        if (Fields.AddReferencesCount.equals(field)) {
            return getAddReferencesCount();
        }
        if (Fields.DeleteNodesCount.equals(field)) {
            return getDeleteNodesCount();
        }
        if (Fields.DeleteReferencesCount.equals(field)) {
            return getDeleteReferencesCount();
        }
        if (Fields.BrowseCount.equals(field)) {
            return getBrowseCount();
        }
        if (Fields.BrowseNextCount.equals(field)) {
            return getBrowseNextCount();
        }
        if (Fields.TranslateBrowsePathsToNodeIdsCount.equals(field)) {
            return getTranslateBrowsePathsToNodeIdsCount();
        }
        if (Fields.QueryFirstCount.equals(field)) {
            return getQueryFirstCount();
        }
        if (Fields.QueryNextCount.equals(field)) {
            return getQueryNextCount();
        }
        if (Fields.RegisterNodesCount.equals(field)) {
            return getRegisterNodesCount();
        }
        if (Fields.UnregisterNodesCount.equals(field)) {
            return getUnregisterNodesCount();
        }
        // Reached for null and for any FieldSpecification not listed above, so a lookup never
        // silently returns null for an unknown field.
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        // The value is cast to the field's Java type. A value of another type throws
        // ClassCastException before anything is stored; null passes the cast and clears the field.
        if (Fields.SessionId.equals(field)) {
            setSessionId((NodeId) value);
            return;
        }
        if (Fields.SessionName.equals(field)) {
            setSessionName((String) value);
            return;
        }
        if (Fields.ClientDescription.equals(field)) {
            setClientDescription((ApplicationDescription) value);
            return;
        }
        if (Fields.ServerUri.equals(field)) {
            setServerUri((String) value);
            return;
        }
        if (Fields.EndpointUrl.equals(field)) {
            setEndpointUrl((String) value);
            return;
        }
        if (Fields.LocaleIds.equals(field)) {
            setLocaleIds((String[]) value);
            return;
        }
        if (Fields.ActualSessionTimeout.equals(field)) {
            setActualSessionTimeout((Double) value);
            return;
        }
        if (Fields.MaxResponseMessageSize.equals(field)) {
            setMaxResponseMessageSize((UnsignedInteger) value);
            return;
        }
        if (Fields.ClientConnectionTime.equals(field)) {
            setClientConnectionTime((DateTime) value);
            return;
        }
        if (Fields.ClientLastContactTime.equals(field)) {
            setClientLastContactTime((DateTime) value);
            return;
        }
        if (Fields.CurrentSubscriptionsCount.equals(field)) {
            setCurrentSubscriptionsCount((UnsignedInteger) value);
            return;
        }
        if (Fields.CurrentMonitoredItemsCount.equals(field)) {
            setCurrentMonitoredItemsCount((UnsignedInteger) value);
            return;
        }
        if (Fields.CurrentPublishRequestsInQueue.equals(field)) {
            setCurrentPublishRequestsInQueue((UnsignedInteger) value);
            return;
        }
        if (Fields.TotalRequestCount.equals(field)) {
            setTotalRequestCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.UnauthorizedRequestCount.equals(field)) {
            setUnauthorizedRequestCount((UnsignedInteger) value);
            return;
        }
        if (Fields.ReadCount.equals(field)) {
            setReadCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.HistoryReadCount.equals(field)) {
            setHistoryReadCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.WriteCount.equals(field)) {
            setWriteCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.HistoryUpdateCount.equals(field)) {
            setHistoryUpdateCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.CallCount.equals(field)) {
            setCallCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.CreateMonitoredItemsCount.equals(field)) {
            setCreateMonitoredItemsCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.ModifyMonitoredItemsCount.equals(field)) {
            setModifyMonitoredItemsCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.SetMonitoringModeCount.equals(field)) {
            setSetMonitoringModeCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.SetTriggeringCount.equals(field)) {
            setSetTriggeringCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.DeleteMonitoredItemsCount.equals(field)) {
            setDeleteMonitoredItemsCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.CreateSubscriptionCount.equals(field)) {
            setCreateSubscriptionCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.ModifySubscriptionCount.equals(field)) {
            setModifySubscriptionCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.SetPublishingModeCount.equals(field)) {
            setSetPublishingModeCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.PublishCount.equals(field)) {
            setPublishCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.RepublishCount.equals(field)) {
            setRepublishCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.TransferSubscriptionsCount.equals(field)) {
            setTransferSubscriptionsCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.DeleteSubscriptionsCount.equals(field)) {
            setDeleteSubscriptionsCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.AddNodesCount.equals(field)) {
            setAddNodesCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.AddReferencesCount.equals(field)) {
            setAddReferencesCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.DeleteNodesCount.equals(field)) {
            setDeleteNodesCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.DeleteReferencesCount.equals(field)) {
            setDeleteReferencesCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.BrowseCount.equals(field)) {
            setBrowseCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.BrowseNextCount.equals(field)) {
            setBrowseNextCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.TranslateBrowsePathsToNodeIdsCount.equals(field)) {
            setTranslateBrowsePathsToNodeIdsCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.QueryFirstCount.equals(field)) {
            setQueryFirstCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.QueryNextCount.equals(field)) {
            setQueryNextCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.RegisterNodesCount.equals(field)) {
            setRegisterNodesCount((ServiceCounterDataType) value);
            return;
        }
        if (Fields.UnregisterNodesCount.equals(field)) {
            setUnregisterNodesCount((ServiceCounterDataType) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Each call returns a new builder with every field null.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each value goes through StructureUtils.clone on its way into the builder, the same treatment
     * clone() gives. The builder does not receive this instance's own field references.
     */
    @Override
    public Builder toBuilder() {
        final Builder b = builder();
        b.setSessionId(StructureUtils.clone(getSessionId()));
        b.setSessionName(StructureUtils.clone(getSessionName()));
        b.setClientDescription(StructureUtils.clone(getClientDescription()));
        b.setServerUri(StructureUtils.clone(getServerUri()));
        b.setEndpointUrl(StructureUtils.clone(getEndpointUrl()));
        b.setLocaleIds(StructureUtils.clone(getLocaleIds()));
        b.setActualSessionTimeout(StructureUtils.clone(getActualSessionTimeout()));
        b.setMaxResponseMessageSize(StructureUtils.clone(getMaxResponseMessageSize()));
        b.setClientConnectionTime(StructureUtils.clone(getClientConnectionTime()));
        b.setClientLastContactTime(StructureUtils.clone(getClientLastContactTime()));
        b.setCurrentSubscriptionsCount(StructureUtils.clone(getCurrentSubscriptionsCount()));
        b.setCurrentMonitoredItemsCount(StructureUtils.clone(getCurrentMonitoredItemsCount()));
        b.setCurrentPublishRequestsInQueue(StructureUtils.clone(getCurrentPublishRequestsInQueue()));
        b.setTotalRequestCount(StructureUtils.clone(getTotalRequestCount()));
        b.setUnauthorizedRequestCount(StructureUtils.clone(getUnauthorizedRequestCount()));
        b.setReadCount(StructureUtils.clone(getReadCount()));
        b.setHistoryReadCount(StructureUtils.clone(getHistoryReadCount()));
        b.setWriteCount(StructureUtils.clone(getWriteCount()));
        b.setHistoryUpdateCount(StructureUtils.clone(getHistoryUpdateCount()));
        b.setCallCount(StructureUtils.clone(getCallCount()));
        b.setCreateMonitoredItemsCount(StructureUtils.clone(getCreateMonitoredItemsCount()));
        b.setModifyMonitoredItemsCount(StructureUtils.clone(getModifyMonitoredItemsCount()));
        b.setSetMonitoringModeCount(StructureUtils.clone(getSetMonitoringModeCount()));
        b.setSetTriggeringCount(StructureUtils.clone(getSetTriggeringCount()));
        b.setDeleteMonitoredItemsCount(StructureUtils.clone(getDeleteMonitoredItemsCount()));
        b.setCreateSubscriptionCount(StructureUtils.clone(getCreateSubscriptionCount()));
        b.setModifySubscriptionCount(StructureUtils.clone(getModifySubscriptionCount()));
        b.setSetPublishingModeCount(StructureUtils.clone(getSetPublishingModeCount()));
        b.setPublishCount(StructureUtils.clone(getPublishCount()));
        b.setRepublishCount(StructureUtils.clone(getRepublishCount()));
        b.setTransferSubscriptionsCount(StructureUtils.clone(getTransferSubscriptionsCount()));
        b.setDeleteSubscriptionsCount(StructureUtils.clone(getDeleteSubscriptionsCount()));
        b.setAddNodesCount(StructureUtils.clone(getAddNodesCount()));
        b.setAddReferencesCount(StructureUtils.clone(getAddReferencesCount()));
        b.setDeleteNodesCount(StructureUtils.clone(getDeleteNodesCount()));
        b.setDeleteReferencesCount(StructureUtils.clone(getDeleteReferencesCount()));
        b.setBrowseCount(StructureUtils.clone(getBrowseCount()));
        b.setBrowseNextCount(StructureUtils.clone(getBrowseNextCount()));
        b.setTranslateBrowsePathsToNodeIdsCount(StructureUtils.clone(getTranslateBrowsePathsToNodeIdsCount()));
        b.setQueryFirstCount(StructureUtils.clone(getQueryFirstCount()));
        b.setQueryNextCount(StructureUtils.clone(getQueryNextCount()));
        b.setRegisterNodesCount(StructureUtils.clone(getRegisterNodesCount()));
        b.setUnregisterNodesCount(StructureUtils.clone(getUnregisterNodesCount()));
        return b;
    }

    /**
     * Each constant holds a field's name in the structure, its Java type, its data type id and its
     * value rank. The constants must stay in the same order as the addField calls in
     * SPECIFICATION.
     */
    public enum Fields implements FieldSpecification {
        SessionId("SessionId", NodeId.class, UaIds.NodeId, -1),
        SessionName("SessionName", String.class, UaIds.String, -1),
        ClientDescription("ClientDescription", ApplicationDescription.class, UaIds.ApplicationDescription, -1),
        ServerUri("ServerUri", String.class, UaIds.String, -1),
        EndpointUrl("EndpointUrl", String.class, UaIds.String, -1),
        /**
         * The only array field: rank 1 with String[] as its Java type. Every other constant is
         * rank -1 with a scalar Java type; valueRank and javaClass have to agree.
         */
        LocaleIds("LocaleIds", String[].class, UaIds.String, 1),
        ActualSessionTimeout("ActualSessionTimeout", Double.class, UaIds.Double, -1),
        /**
         * UInt32 fields are held as UnsignedInteger because a Java int stops at 2147483647, while
         * a UInt32 reaches 4294967295.
         */
        MaxResponseMessageSize("MaxResponseMessageSize", UnsignedInteger.class, UaIds.UInt32, -1),
        ClientConnectionTime("ClientConnectionTime", DateTime.class, UaIds.DateTime, -1),
        ClientLastContactTime("ClientLastContactTime", DateTime.class, UaIds.DateTime, -1),
        CurrentSubscriptionsCount("CurrentSubscriptionsCount", UnsignedInteger.class, UaIds.UInt32, -1),
        CurrentMonitoredItemsCount("CurrentMonitoredItemsCount", UnsignedInteger.class, UaIds.UInt32, -1),
        CurrentPublishRequestsInQueue("CurrentPublishRequestsInQueue", UnsignedInteger.class, UaIds.UInt32, -1),
        TotalRequestCount("TotalRequestCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        /**
         * This counter is a plain UInt32, unlike the ServiceCounterDataType fields around it; keep
         * its type when editing neighbouring entries by pattern.
         */
        UnauthorizedRequestCount("UnauthorizedRequestCount", UnsignedInteger.class, UaIds.UInt32, -1),
        ReadCount("ReadCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        HistoryReadCount("HistoryReadCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        WriteCount("WriteCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        HistoryUpdateCount("HistoryUpdateCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        CallCount("CallCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        CreateMonitoredItemsCount("CreateMonitoredItemsCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        ModifyMonitoredItemsCount("ModifyMonitoredItemsCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        SetMonitoringModeCount("SetMonitoringModeCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        SetTriggeringCount("SetTriggeringCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        DeleteMonitoredItemsCount("DeleteMonitoredItemsCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        CreateSubscriptionCount("CreateSubscriptionCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        ModifySubscriptionCount("ModifySubscriptionCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        SetPublishingModeCount("SetPublishingModeCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        PublishCount("PublishCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        RepublishCount("RepublishCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        TransferSubscriptionsCount("TransferSubscriptionsCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        DeleteSubscriptionsCount("DeleteSubscriptionsCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        AddNodesCount("AddNodesCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        AddReferencesCount("AddReferencesCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        DeleteNodesCount("DeleteNodesCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        DeleteReferencesCount("DeleteReferencesCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        BrowseCount("BrowseCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        BrowseNextCount("BrowseNextCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        TranslateBrowsePathsToNodeIdsCount("TranslateBrowsePathsToNodeIdsCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        QueryFirstCount("QueryFirstCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        QueryNextCount("QueryNextCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        RegisterNodesCount("RegisterNodesCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1),
        UnregisterNodesCount("UnregisterNodesCount", ServiceCounterDataType.class, UaIds.ServiceCounterDataType, -1);

        private final FieldSpecification delegate;

        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            // Every field is required, not optional, and does not allow subtypes. Array dimensions
            // exist only when valueRank is above 0: LocaleIds, at rank 1, gets
            // UaArrayDimensions.zeros(1), and a scalar at rank -1 gets null. Description and max
            // string length are never set here, so those getters return whatever
            // FieldSpecification.builder() leaves for them.
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * Returns the enum constant itself, not the delegate, so equals checks against Fields
         * constants, as done in get and set, still match.
         */
        public FieldSpecification getSpecification() {
            return this;
        }

        @Override
        public UaArrayDimensions getArrayDimensions() {
            return delegate.getArrayDimensions();
        }

        @Override
        public UaNodeId getDataTypeId() {
            return delegate.getDataTypeId();
        }

        @Override
        public String getDescription() {
            return delegate.getDescription();
        }

        @Override
        public Class<?> getJavaClass() {
            return delegate.getJavaClass();
        }

        @Override
        public int getMaxStringLength() {
            return delegate.getMaxStringLength();
        }

        @Override
        public String getName() {
            return delegate.getName();
        }

        @Override
        public int getValueRank() {
            return delegate.getValueRank();
        }

        @Override
        public boolean isAllowSubTypes() {
            return delegate.isAllowSubTypes();
        }

        @Override
        public boolean isArray() {
            return delegate.isArray();
        }

        @Override
        public boolean isOptional() {
            return delegate.isOptional();
        }
    }

    /**
     * Mutable staging for one SessionDiagnosticsDataType. Its fields mirror the outer class one
     * for one and stay null until set; the setters return this, so calls chain.
     */
    public static class Builder extends AbstractStructure.Builder {
        private NodeId f_sessionId;
        private String f_sessionName;
        private ApplicationDescription f_clientDescription;
        private String f_serverUri;
        private String f_endpointUrl;
        private String[] f_localeIds;
        private Double f_actualSessionTimeout;
        private UnsignedInteger f_maxResponseMessageSize;
        private DateTime f_clientConnectionTime;
        private DateTime f_clientLastContactTime;
        private UnsignedInteger f_currentSubscriptionsCount;
        private UnsignedInteger f_currentMonitoredItemsCount;
        private UnsignedInteger f_currentPublishRequestsInQueue;
        private ServiceCounterDataType f_totalRequestCount;
        private UnsignedInteger f_unauthorizedRequestCount;
        private ServiceCounterDataType f_readCount;
        private ServiceCounterDataType f_historyReadCount;
        private ServiceCounterDataType f_writeCount;
        private ServiceCounterDataType f_historyUpdateCount;
        private ServiceCounterDataType f_callCount;
        private ServiceCounterDataType f_createMonitoredItemsCount;
        private ServiceCounterDataType f_modifyMonitoredItemsCount;
        private ServiceCounterDataType f_setMonitoringModeCount;
        private ServiceCounterDataType f_setTriggeringCount;
        private ServiceCounterDataType f_deleteMonitoredItemsCount;
        private ServiceCounterDataType f_createSubscriptionCount;
        private ServiceCounterDataType f_modifySubscriptionCount;
        private ServiceCounterDataType f_setPublishingModeCount;
        private ServiceCounterDataType f_publishCount;
        private ServiceCounterDataType f_republishCount;
        private ServiceCounterDataType f_transferSubscriptionsCount;
        private ServiceCounterDataType f_deleteSubscriptionsCount;
        private ServiceCounterDataType f_addNodesCount;
        private ServiceCounterDataType f_addReferencesCount;
        private ServiceCounterDataType f_deleteNodesCount;
        private ServiceCounterDataType f_deleteReferencesCount;
        private ServiceCounterDataType f_browseCount;
        private ServiceCounterDataType f_browseNextCount;
        private ServiceCounterDataType f_translateBrowsePathsToNodeIdsCount;
        private ServiceCounterDataType f_queryFirstCount;
        private ServiceCounterDataType f_queryNextCount;
        private ServiceCounterDataType f_registerNodesCount;
        private ServiceCounterDataType f_unregisterNodesCount;

        /**
         * Protected, so outside the package and subclasses a builder comes from builder() or
         * toBuilder().
         */
        protected Builder() {
        }

        public NodeId getSessionId() {
            return f_sessionId;
        }

        public Builder setSessionId(final NodeId sessionId) {
            this.f_sessionId = sessionId;
            return this;
        }

        public String getSessionName() {
            return f_sessionName;
        }

        public Builder setSessionName(final String sessionName) {
            this.f_sessionName = sessionName;
            return this;
        }

        public ApplicationDescription getClientDescription() {
            return f_clientDescription;
        }

        public Builder setClientDescription(final ApplicationDescription clientDescription) {
            this.f_clientDescription = clientDescription;
            return this;
        }

        public String getServerUri() {
            return f_serverUri;
        }

        public Builder setServerUri(final String serverUri) {
            this.f_serverUri = serverUri;
            return this;
        }

        public String getEndpointUrl() {
            return f_endpointUrl;
        }

        public Builder setEndpointUrl(final String endpointUrl) {
            this.f_endpointUrl = endpointUrl;
            return this;
        }

        public String[] getLocaleIds() {
            return f_localeIds;
        }

        public Builder setLocaleIds(final String[] localeIds) {
            this.f_localeIds = localeIds;
            return this;
        }

        public Double getActualSessionTimeout() {
            return f_actualSessionTimeout;
        }

        public Builder setActualSessionTimeout(final Double actualSessionTimeout) {
            this.f_actualSessionTimeout = actualSessionTimeout;
            return this;
        }

        public UnsignedInteger getMaxResponseMessageSize() {
            return f_maxResponseMessageSize;
        }

        public Builder setMaxResponseMessageSize(final UnsignedInteger maxResponseMessageSize) {
            this.f_maxResponseMessageSize = maxResponseMessageSize;
            return this;
        }

        public DateTime getClientConnectionTime() {
            return f_clientConnectionTime;
        }

        public Builder setClientConnectionTime(final DateTime clientConnectionTime) {
            this.f_clientConnectionTime = clientConnectionTime;
            return this;
        }

        public DateTime getClientLastContactTime() {
            return f_clientLastContactTime;
        }

        public Builder setClientLastContactTime(final DateTime clientLastContactTime) {
            this.f_clientLastContactTime = clientLastContactTime;
            return this;
        }

        public UnsignedInteger getCurrentSubscriptionsCount() {
            return f_currentSubscriptionsCount;
        }

        public Builder setCurrentSubscriptionsCount(final UnsignedInteger currentSubscriptionsCount) {
            this.f_currentSubscriptionsCount = currentSubscriptionsCount;
            return this;
        }

        public UnsignedInteger getCurrentMonitoredItemsCount() {
            return f_currentMonitoredItemsCount;
        }

        public Builder setCurrentMonitoredItemsCount(final UnsignedInteger currentMonitoredItemsCount) {
            this.f_currentMonitoredItemsCount = currentMonitoredItemsCount;
            return this;
        }

        public UnsignedInteger getCurrentPublishRequestsInQueue() {
            return f_currentPublishRequestsInQueue;
        }

        public Builder setCurrentPublishRequestsInQueue(final UnsignedInteger currentPublishRequestsInQueue) {
            this.f_currentPublishRequestsInQueue = currentPublishRequestsInQueue;
            return this;
        }

        public ServiceCounterDataType getTotalRequestCount() {
            return f_totalRequestCount;
        }

        public Builder setTotalRequestCount(final ServiceCounterDataType totalRequestCount) {
            this.f_totalRequestCount = totalRequestCount;
            return this;
        }

        public UnsignedInteger getUnauthorizedRequestCount() {
            return f_unauthorizedRequestCount;
        }

        public Builder setUnauthorizedRequestCount(final UnsignedInteger unauthorizedRequestCount) {
            this.f_unauthorizedRequestCount = unauthorizedRequestCount;
            return this;
        }

        public ServiceCounterDataType getReadCount() {
            return f_readCount;
        }

        public Builder setReadCount(final ServiceCounterDataType readCount) {
            this.f_readCount = readCount;
            return this;
        }

        public ServiceCounterDataType getHistoryReadCount() {
            return f_historyReadCount;
        }

        public Builder setHistoryReadCount(final ServiceCounterDataType historyReadCount) {
            this.f_historyReadCount = historyReadCount;
            return this;
        }

        public ServiceCounterDataType getWriteCount() {
            return f_writeCount;
        }

        public Builder setWriteCount(final ServiceCounterDataType writeCount) {
            this.f_writeCount = writeCount;
            return this;
        }

        public ServiceCounterDataType getHistoryUpdateCount() {
            return f_historyUpdateCount;
        }

        public Builder setHistoryUpdateCount(final ServiceCounterDataType historyUpdateCount) {
            this.f_historyUpdateCount = historyUpdateCount;
            return this;
        }

        public ServiceCounterDataType getCallCount() {
            return f_callCount;
        }

        public Builder setCallCount(final ServiceCounterDataType callCount) {
            this.f_callCount = callCount;
            return this;
        }

        public ServiceCounterDataType getCreateMonitoredItemsCount() {
            return f_createMonitoredItemsCount;
        }

        public Builder setCreateMonitoredItemsCount(final ServiceCounterDataType createMonitoredItemsCount) {
            this.f_createMonitoredItemsCount = createMonitoredItemsCount;
            return this;
        }

        public ServiceCounterDataType getModifyMonitoredItemsCount() {
            return f_modifyMonitoredItemsCount;
        }

        public Builder setModifyMonitoredItemsCount(final ServiceCounterDataType modifyMonitoredItemsCount) {
            this.f_modifyMonitoredItemsCount = modifyMonitoredItemsCount;
            return this;
        }

        public ServiceCounterDataType getSetMonitoringModeCount() {
            return f_setMonitoringModeCount;
        }

        public Builder setSetMonitoringModeCount(final ServiceCounterDataType setMonitoringModeCount) {
            this.f_setMonitoringModeCount = setMonitoringModeCount;
            return this;
        }

        public ServiceCounterDataType getSetTriggeringCount() {
            return f_setTriggeringCount;
        }

        public Builder setSetTriggeringCount(final ServiceCounterDataType setTriggeringCount) {
            this.f_setTriggeringCount = setTriggeringCount;
            return this;
        }

        public ServiceCounterDataType getDeleteMonitoredItemsCount() {
            return f_deleteMonitoredItemsCount;
        }

        public Builder setDeleteMonitoredItemsCount(final ServiceCounterDataType deleteMonitoredItemsCount) {
            this.f_deleteMonitoredItemsCount = deleteMonitoredItemsCount;
            return this;
        }

        public ServiceCounterDataType getCreateSubscriptionCount() {
            return f_createSubscriptionCount;
        }

        public Builder setCreateSubscriptionCount(final ServiceCounterDataType createSubscriptionCount) {
            this.f_createSubscriptionCount = createSubscriptionCount;
            return this;
        }

        public ServiceCounterDataType getModifySubscriptionCount() {
            return f_modifySubscriptionCount;
        }

        public Builder setModifySubscriptionCount(final ServiceCounterDataType modifySubscriptionCount) {
            this.f_modifySubscriptionCount = modifySubscriptionCount;
            return this;
        }

        public ServiceCounterDataType getSetPublishingModeCount() {
            return f_setPublishingModeCount;
        }

        public Builder setSetPublishingModeCount(final ServiceCounterDataType setPublishingModeCount) {
            this.f_setPublishingModeCount = setPublishingModeCount;
            return this;
        }

        public ServiceCounterDataType getPublishCount() {
            return f_publishCount;
        }

        public Builder setPublishCount(final ServiceCounterDataType publishCount) {
            this.f_publishCount = publishCount;
            return this;
        }

        public ServiceCounterDataType getRepublishCount() {
            return f_republishCount;
        }

        public Builder setRepublishCount(final ServiceCounterDataType republishCount) {
            this.f_republishCount = republishCount;
            return this;
        }

        public ServiceCounterDataType getTransferSubscriptionsCount() {
            return f_transferSubscriptionsCount;
        }

        public Builder setTransferSubscriptionsCount(final ServiceCounterDataType transferSubscriptionsCount) {
            this.f_transferSubscriptionsCount = transferSubscriptionsCount;
            return this;
        }

        public ServiceCounterDataType getDeleteSubscriptionsCount() {
            return f_deleteSubscriptionsCount;
        }

        public Builder setDeleteSubscriptionsCount(final ServiceCounterDataType deleteSubscriptionsCount) {
            this.f_deleteSubscriptionsCount = deleteSubscriptionsCount;
            return this;
        }

        public ServiceCounterDataType getAddNodesCount() {
            return f_addNodesCount;
        }

        public Builder setAddNodesCount(final ServiceCounterDataType addNodesCount) {
            this.f_addNodesCount = addNodesCount;
            return this;
        }

        public ServiceCounterDataType getAddReferencesCount() {
            return f_addReferencesCount;
        }

        public Builder setAddReferencesCount(final ServiceCounterDataType addReferencesCount) {
            this.f_addReferencesCount = addReferencesCount;
            return this;
        }

        public ServiceCounterDataType getDeleteNodesCount() {
            return f_deleteNodesCount;
        }

        public Builder setDeleteNodesCount(final ServiceCounterDataType deleteNodesCount) {
            this.f_deleteNodesCount = deleteNodesCount;
            return this;
        }

        public ServiceCounterDataType getDeleteReferencesCount() {
            return f_deleteReferencesCount;
        }

        public Builder setDeleteReferencesCount(final ServiceCounterDataType deleteReferencesCount) {
            this.f_deleteReferencesCount = deleteReferencesCount;
            return this;
        }

        public ServiceCounterDataType getBrowseCount() {
            return f_browseCount;
        }

        public Builder setBrowseCount(final ServiceCounterDataType browseCount) {
            this.f_browseCount = browseCount;
            return this;
        }

        public ServiceCounterDataType getBrowseNextCount() {
            return f_browseNextCount;
        }

        public Builder setBrowseNextCount(final ServiceCounterDataType browseNextCount) {
            this.f_browseNextCount = browseNextCount;
            return this;
        }

        public ServiceCounterDataType getTranslateBrowsePathsToNodeIdsCount() {
            return f_translateBrowsePathsToNodeIdsCount;
        }

        public Builder setTranslateBrowsePathsToNodeIdsCount(final ServiceCounterDataType translateBrowsePathsToNodeIdsCount) {
            this.f_translateBrowsePathsToNodeIdsCount = translateBrowsePathsToNodeIdsCount;
            return this;
        }

        public ServiceCounterDataType getQueryFirstCount() {
            return f_queryFirstCount;
        }

        public Builder setQueryFirstCount(final ServiceCounterDataType queryFirstCount) {
            this.f_queryFirstCount = queryFirstCount;
            return this;
        }

        public ServiceCounterDataType getQueryNextCount() {
            return f_queryNextCount;
        }

        public Builder setQueryNextCount(final ServiceCounterDataType queryNextCount) {
            this.f_queryNextCount = queryNextCount;
            return this;
        }

        public ServiceCounterDataType getRegisterNodesCount() {
            return f_registerNodesCount;
        }

        public Builder setRegisterNodesCount(final ServiceCounterDataType registerNodesCount) {
            this.f_registerNodesCount = registerNodesCount;
            return this;
        }

        public ServiceCounterDataType getUnregisterNodesCount() {
            return f_unregisterNodesCount;
        }

        public Builder setUnregisterNodesCount(final ServiceCounterDataType unregisterNodesCount) {
            this.f_unregisterNodesCount = unregisterNodesCount;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Two builders are equal when the structures they would build are equal. Each call
            // builds two fresh instances, so every comparison pays for two full constructions. A
            // null or non-Builder argument returns false before anything is built.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            // Hashing the built structure keeps this consistent with equals above: builders that
            // compare equal always give equal hashes.
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            if (Fields.SessionId.equals(field)) {
                return getSessionId();
            }
            if (Fields.SessionName.equals(field)) {
                return getSessionName();
            }
            if (Fields.ClientDescription.equals(field)) {
                return getClientDescription();
            }
            if (Fields.ServerUri.equals(field)) {
                return getServerUri();
            }
            if (Fields.EndpointUrl.equals(field)) {
                return getEndpointUrl();
            }
            if (Fields.LocaleIds.equals(field)) {
                return getLocaleIds();
            }
            if (Fields.ActualSessionTimeout.equals(field)) {
                return getActualSessionTimeout();
            }
            if (Fields.MaxResponseMessageSize.equals(field)) {
                return getMaxResponseMessageSize();
            }
            if (Fields.ClientConnectionTime.equals(field)) {
                return getClientConnectionTime();
            }
            if (Fields.ClientLastContactTime.equals(field)) {
                return getClientLastContactTime();
            }
            if (Fields.CurrentSubscriptionsCount.equals(field)) {
                return getCurrentSubscriptionsCount();
            }
            if (Fields.CurrentMonitoredItemsCount.equals(field)) {
                return getCurrentMonitoredItemsCount();
            }
            if (Fields.CurrentPublishRequestsInQueue.equals(field)) {
                return getCurrentPublishRequestsInQueue();
            }
            if (Fields.TotalRequestCount.equals(field)) {
                return getTotalRequestCount();
            }
            if (Fields.UnauthorizedRequestCount.equals(field)) {
                return getUnauthorizedRequestCount();
            }
            if (Fields.ReadCount.equals(field)) {
                return getReadCount();
            }
            if (Fields.HistoryReadCount.equals(field)) {
                return getHistoryReadCount();
            }
            if (Fields.WriteCount.equals(field)) {
                return getWriteCount();
            }
            if (Fields.HistoryUpdateCount.equals(field)) {
                return getHistoryUpdateCount();
            }
            if (Fields.CallCount.equals(field)) {
                return getCallCount();
            }
            if (Fields.CreateMonitoredItemsCount.equals(field)) {
                return getCreateMonitoredItemsCount();
            }
            if (Fields.ModifyMonitoredItemsCount.equals(field)) {
                return getModifyMonitoredItemsCount();
            }
            if (Fields.SetMonitoringModeCount.equals(field)) {
                return getSetMonitoringModeCount();
            }
            if (Fields.SetTriggeringCount.equals(field)) {
                return getSetTriggeringCount();
            }
            if (Fields.DeleteMonitoredItemsCount.equals(field)) {
                return getDeleteMonitoredItemsCount();
            }
            if (Fields.CreateSubscriptionCount.equals(field)) {
                return getCreateSubscriptionCount();
            }
            if (Fields.ModifySubscriptionCount.equals(field)) {
                return getModifySubscriptionCount();
            }
            if (Fields.SetPublishingModeCount.equals(field)) {
                return getSetPublishingModeCount();
            }
            if (Fields.PublishCount.equals(field)) {
                return getPublishCount();
            }
            if (Fields.RepublishCount.equals(field)) {
                return getRepublishCount();
            }
            if (Fields.TransferSubscriptionsCount.equals(field)) {
                return getTransferSubscriptionsCount();
            }
            if (Fields.DeleteSubscriptionsCount.equals(field)) {
                return getDeleteSubscriptionsCount();
            }
            if (Fields.AddNodesCount.equals(field)) {
                return getAddNodesCount();
            }
            if (Fields.AddReferencesCount.equals(field)) {
                return getAddReferencesCount();
            }
            if (Fields.DeleteNodesCount.equals(field)) {
                return getDeleteNodesCount();
            }
            if (Fields.DeleteReferencesCount.equals(field)) {
                return getDeleteReferencesCount();
            }
            if (Fields.BrowseCount.equals(field)) {
                return getBrowseCount();
            }
            if (Fields.BrowseNextCount.equals(field)) {
                return getBrowseNextCount();
            }
            if (Fields.TranslateBrowsePathsToNodeIdsCount.equals(field)) {
                return getTranslateBrowsePathsToNodeIdsCount();
            }
            if (Fields.QueryFirstCount.equals(field)) {
                return getQueryFirstCount();
            }
            if (Fields.QueryNextCount.equals(field)) {
                return getQueryNextCount();
            }
            if (Fields.RegisterNodesCount.equals(field)) {
                return getRegisterNodesCount();
            }
            if (Fields.UnregisterNodesCount.equals(field)) {
                return getUnregisterNodesCount();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Returns the builder so calls chain. Casts behave as in the structure's own set: a value
         * of the wrong type throws ClassCastException, null clears the field, and an unknown field
         * throws IllegalArgumentException.
         */
        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            if (Fields.SessionId.equals(field)) {
                return setSessionId((NodeId) value);
            }
            if (Fields.SessionName.equals(field)) {
                return setSessionName((String) value);
            }
            if (Fields.ClientDescription.equals(field)) {
                return setClientDescription((ApplicationDescription) value);
            }
            if (Fields.ServerUri.equals(field)) {
                return setServerUri((String) value);
            }
            if (Fields.EndpointUrl.equals(field)) {
                return setEndpointUrl((String) value);
            }
            if (Fields.LocaleIds.equals(field)) {
                return setLocaleIds((String[]) value);
            }
            if (Fields.ActualSessionTimeout.equals(field)) {
                return setActualSessionTimeout((Double) value);
            }
            if (Fields.MaxResponseMessageSize.equals(field)) {
                return setMaxResponseMessageSize((UnsignedInteger) value);
            }
            if (Fields.ClientConnectionTime.equals(field)) {
                return setClientConnectionTime((DateTime) value);
            }
            if (Fields.ClientLastContactTime.equals(field)) {
                return setClientLastContactTime((DateTime) value);
            }
            if (Fields.CurrentSubscriptionsCount.equals(field)) {
                return setCurrentSubscriptionsCount((UnsignedInteger) value);
            }
            if (Fields.CurrentMonitoredItemsCount.equals(field)) {
                return setCurrentMonitoredItemsCount((UnsignedInteger) value);
            }
            if (Fields.CurrentPublishRequestsInQueue.equals(field)) {
                return setCurrentPublishRequestsInQueue((UnsignedInteger) value);
            }
            if (Fields.TotalRequestCount.equals(field)) {
                return setTotalRequestCount((ServiceCounterDataType) value);
            }
            if (Fields.UnauthorizedRequestCount.equals(field)) {
                return setUnauthorizedRequestCount((UnsignedInteger) value);
            }
            if (Fields.ReadCount.equals(field)) {
                return setReadCount((ServiceCounterDataType) value);
            }
            if (Fields.HistoryReadCount.equals(field)) {
                return setHistoryReadCount((ServiceCounterDataType) value);
            }
            if (Fields.WriteCount.equals(field)) {
                return setWriteCount((ServiceCounterDataType) value);
            }
            if (Fields.HistoryUpdateCount.equals(field)) {
                return setHistoryUpdateCount((ServiceCounterDataType) value);
            }
            if (Fields.CallCount.equals(field)) {
                return setCallCount((ServiceCounterDataType) value);
            }
            if (Fields.CreateMonitoredItemsCount.equals(field)) {
                return setCreateMonitoredItemsCount((ServiceCounterDataType) value);
            }
            if (Fields.ModifyMonitoredItemsCount.equals(field)) {
                return setModifyMonitoredItemsCount((ServiceCounterDataType) value);
            }
            if (Fields.SetMonitoringModeCount.equals(field)) {
                return setSetMonitoringModeCount((ServiceCounterDataType) value);
            }
            if (Fields.SetTriggeringCount.equals(field)) {
                return setSetTriggeringCount((ServiceCounterDataType) value);
            }
            if (Fields.DeleteMonitoredItemsCount.equals(field)) {
                return setDeleteMonitoredItemsCount((ServiceCounterDataType) value);
            }
            if (Fields.CreateSubscriptionCount.equals(field)) {
                return setCreateSubscriptionCount((ServiceCounterDataType) value);
            }
            if (Fields.ModifySubscriptionCount.equals(field)) {
                return setModifySubscriptionCount((ServiceCounterDataType) value);
            }
            if (Fields.SetPublishingModeCount.equals(field)) {
                return setSetPublishingModeCount((ServiceCounterDataType) value);
            }
            if (Fields.PublishCount.equals(field)) {
                return setPublishCount((ServiceCounterDataType) value);
            }
            if (Fields.RepublishCount.equals(field)) {
                return setRepublishCount((ServiceCounterDataType) value);
            }
            if (Fields.TransferSubscriptionsCount.equals(field)) {
                return setTransferSubscriptionsCount((ServiceCounterDataType) value);
            }
            if (Fields.DeleteSubscriptionsCount.equals(field)) {
                return setDeleteSubscriptionsCount((ServiceCounterDataType) value);
            }
            if (Fields.AddNodesCount.equals(field)) {
                return setAddNodesCount((ServiceCounterDataType) value);
            }
            if (Fields.AddReferencesCount.equals(field)) {
                return setAddReferencesCount((ServiceCounterDataType) value);
            }
            if (Fields.DeleteNodesCount.equals(field)) {
                return setDeleteNodesCount((ServiceCounterDataType) value);
            }
            if (Fields.DeleteReferencesCount.equals(field)) {
                return setDeleteReferencesCount((ServiceCounterDataType) value);
            }
            if (Fields.BrowseCount.equals(field)) {
                return setBrowseCount((ServiceCounterDataType) value);
            }
            if (Fields.BrowseNextCount.equals(field)) {
                return setBrowseNextCount((ServiceCounterDataType) value);
            }
            if (Fields.TranslateBrowsePathsToNodeIdsCount.equals(field)) {
                return setTranslateBrowsePathsToNodeIdsCount((ServiceCounterDataType) value);
            }
            if (Fields.QueryFirstCount.equals(field)) {
                return setQueryFirstCount((ServiceCounterDataType) value);
            }
            if (Fields.QueryNextCount.equals(field)) {
                return setQueryNextCount((ServiceCounterDataType) value);
            }
            if (Fields.RegisterNodesCount.equals(field)) {
                return setRegisterNodesCount((ServiceCounterDataType) value);
            }
            if (Fields.UnregisterNodesCount.equals(field)) {
                return setUnregisterNodesCount((ServiceCounterDataType) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        /**
         * Resets the base builder, then sets all 43 fields to null. Returning this lets new
         * setters follow in the same chain.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.f_sessionId = null;
            this.f_sessionName = null;
            this.f_clientDescription = null;
            this.f_serverUri = null;
            this.f_endpointUrl = null;
            this.f_localeIds = null;
            this.f_actualSessionTimeout = null;
            this.f_maxResponseMessageSize = null;
            this.f_clientConnectionTime = null;
            this.f_clientLastContactTime = null;
            this.f_currentSubscriptionsCount = null;
            this.f_currentMonitoredItemsCount = null;
            this.f_currentPublishRequestsInQueue = null;
            this.f_totalRequestCount = null;
            this.f_unauthorizedRequestCount = null;
            this.f_readCount = null;
            this.f_historyReadCount = null;
            this.f_writeCount = null;
            this.f_historyUpdateCount = null;
            this.f_callCount = null;
            this.f_createMonitoredItemsCount = null;
            this.f_modifyMonitoredItemsCount = null;
            this.f_setMonitoringModeCount = null;
            this.f_setTriggeringCount = null;
            this.f_deleteMonitoredItemsCount = null;
            this.f_createSubscriptionCount = null;
            this.f_modifySubscriptionCount = null;
            this.f_setPublishingModeCount = null;
            this.f_publishCount = null;
            this.f_republishCount = null;
            this.f_transferSubscriptionsCount = null;
            this.f_deleteSubscriptionsCount = null;
            this.f_addNodesCount = null;
            this.f_addReferencesCount = null;
            this.f_deleteNodesCount = null;
            this.f_deleteReferencesCount = null;
            this.f_browseCount = null;
            this.f_browseNextCount = null;
            this.f_translateBrowsePathsToNodeIdsCount = null;
            this.f_queryFirstCount = null;
            this.f_queryNextCount = null;
            this.f_registerNodesCount = null;
            this.f_unregisterNodesCount = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public SessionDiagnosticsDataType build() {
            // The builder's current references go straight to the constructor, which does not
            // clone them. The built instance therefore shares the localeIds array and every nested
            // structure with this builder.
            return new SessionDiagnosticsDataType(f_sessionId, f_sessionName, f_clientDescription, f_serverUri, f_endpointUrl, f_localeIds, f_actualSessionTimeout, f_maxResponseMessageSize, f_clientConnectionTime, f_clientLastContactTime, f_currentSubscriptionsCount, f_currentMonitoredItemsCount, f_currentPublishRequestsInQueue, f_totalRequestCount, f_unauthorizedRequestCount, f_readCount, f_historyReadCount, f_writeCount, f_historyUpdateCount, f_callCount, f_createMonitoredItemsCount, f_modifyMonitoredItemsCount, f_setMonitoringModeCount, f_setTriggeringCount, f_deleteMonitoredItemsCount, f_createSubscriptionCount, f_modifySubscriptionCount, f_setPublishingModeCount, f_publishCount, f_republishCount, f_transferSubscriptionsCount, f_deleteSubscriptionsCount, f_addNodesCount, f_addReferencesCount, f_deleteNodesCount, f_deleteReferencesCount, f_browseCount, f_browseNextCount, f_translateBrowsePathsToNodeIdsCount, f_queryFirstCount, f_queryNextCount, f_registerNodesCount, f_unregisterNodesCount);
        }
    }
}
