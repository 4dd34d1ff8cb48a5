package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SubscriptionDiagnosticsDataType structure of the standard namespace.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=874")
public class SubscriptionDiagnosticsDataType extends AbstractStructure {
    /**
     * The encoding ids and type id are returned by the getters further down and are also copied
     * into SPECIFICATION, so both stay in step when one of these constants changes.
     */
    public static final ExpandedNodeId BINARY = Ids.SubscriptionDiagnosticsDataType_DefaultBinary;
    public static final ExpandedNodeId XML = Ids.SubscriptionDiagnosticsDataType_DefaultXml;
    public static final ExpandedNodeId JSON = Ids.SubscriptionDiagnosticsDataType_DefaultJson;
    public static final ExpandedNodeId ID = Ids.SubscriptionDiagnosticsDataType;
    /**
     * Built once when the class is initialised and shared by every instance and builder.
     */
    public static final StructureSpecification SPECIFICATION;
    static {
        final StructureSpecification.Builder b = StructureSpecification.builder();
        // The 31 addField calls follow the same order as the constructor parameters, toFieldsMap,
        // equals, hashCode and Builder.build. Keep all six lists aligned when a field is added,
        // removed or moved.
        b.addField(Fields.SessionId);
        b.addField(Fields.SubscriptionId);
        b.addField(Fields.Priority);
        b.addField(Fields.PublishingInterval);
        b.addField(Fields.MaxKeepAliveCount);
        b.addField(Fields.MaxLifetimeCount);
        b.addField(Fields.MaxNotificationsPerPublish);
        b.addField(Fields.PublishingEnabled);
        b.addField(Fields.ModifyCount);
        b.addField(Fields.EnableCount);
        b.addField(Fields.DisableCount);
        b.addField(Fields.RepublishRequestCount);
        b.addField(Fields.RepublishMessageRequestCount);
        b.addField(Fields.RepublishMessageCount);
        b.addField(Fields.TransferRequestCount);
        b.addField(Fields.TransferredToAltClientCount);
        b.addField(Fields.TransferredToSameClientCount);
        b.addField(Fields.PublishRequestCount);
        b.addField(Fields.DataChangeNotificationsCount);
        b.addField(Fields.EventNotificationsCount);
        b.addField(Fields.NotificationsCount);
        b.addField(Fields.LatePublishRequestCount);
        b.addField(Fields.CurrentKeepAliveCount);
        b.addField(Fields.CurrentLifetimeCount);
        b.addField(Fields.UnacknowledgedMessageCount);
        b.addField(Fields.DiscardedMessageCount);
        b.addField(Fields.MonitoredItemCount);
        b.addField(Fields.DisabledMonitoredItemCount);
        b.addField(Fields.MonitoringQueueOverflowCount);
        b.addField(Fields.NextSequenceNumber);
        b.addField(Fields.EventQueueOverflowCount);
        b.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
        b.setXmlEncodeId(UaNodeId.fromLocal(XML));
        b.setJsonEncodeId(UaNodeId.fromLocal(JSON));
        b.setTypeId(UaNodeId.fromLocal(ID));
        b.addSuperTypeId(UaIds.Structure);
        b.setName("SubscriptionDiagnosticsDataType");
        b.setJavaClass(SubscriptionDiagnosticsDataType.class);
        b.setStructureType(StructureSpecification.StructureType.NORMAL);
        // Registers the Builder constructor so code holding only SPECIFICATION can create a
        // builder.
        b.setBuilderSupplier(Builder::new);
        SPECIFICATION = b.build();
    }

    /**
     * All 31 fields are reference types that start as null, which stands for not set; clear()
     * restores that state.
     */
    private NodeId f_sessionId;
    private UnsignedInteger f_subscriptionId;
    /**
     * Priority is kept as UnsignedByte and PublishingInterval as Double. Every other numeric field
     * is an UnsignedInteger.
     */
    private UnsignedByte f_priority;
    private Double f_publishingInterval;
    private UnsignedInteger f_maxKeepAliveCount;
    private UnsignedInteger f_maxLifetimeCount;
    private UnsignedInteger f_maxNotificationsPerPublish;
    private Boolean f_publishingEnabled;
    private UnsignedInteger f_modifyCount;
    private UnsignedInteger f_enableCount;
    private UnsignedInteger f_disableCount;
    private UnsignedInteger f_republishRequestCount;
    private UnsignedInteger f_republishMessageRequestCount;
    private UnsignedInteger f_republishMessageCount;
    private UnsignedInteger f_transferRequestCount;
    private UnsignedInteger f_transferredToAltClientCount;
    private UnsignedInteger f_transferredToSameClientCount;
    private UnsignedInteger f_publishRequestCount;
    private UnsignedInteger f_dataChangeNotificationsCount;
    private UnsignedInteger f_eventNotificationsCount;
    private UnsignedInteger f_notificationsCount;
    private UnsignedInteger f_latePublishRequestCount;
    private UnsignedInteger f_currentKeepAliveCount;
    private UnsignedInteger f_currentLifetimeCount;
    private UnsignedInteger f_unacknowledgedMessageCount;
    private UnsignedInteger f_discardedMessageCount;
    private UnsignedInteger f_monitoredItemCount;
    private UnsignedInteger f_disabledMonitoredItemCount;
    private UnsignedInteger f_monitoringQueueOverflowCount;
    private UnsignedInteger f_nextSequenceNumber;
    private UnsignedInteger f_eventQueueOverflowCount;

    public SubscriptionDiagnosticsDataType() {
    }

    /**
     * Positional constructor with 31 arguments, 27 of them UnsignedInteger in a row. Two swapped
     * counters still compile and silently land in the wrong fields; the builder's named setters
     * avoid that. Values are stored as given, without checks or copies.
     */
    public SubscriptionDiagnosticsDataType(final NodeId sessionId, final UnsignedInteger subscriptionId, final UnsignedByte priority, final Double publishingInterval, final UnsignedInteger maxKeepAliveCount, final UnsignedInteger maxLifetimeCount, final UnsignedInteger maxNotificationsPerPublish, final Boolean publishingEnabled, final UnsignedInteger modifyCount, final UnsignedInteger enableCount, final UnsignedInteger disableCount, final UnsignedInteger republishRequestCount, final UnsignedInteger republishMessageRequestCount, final UnsignedInteger republishMessageCount, final UnsignedInteger transferRequestCount, final UnsignedInteger transferredToAltClientCount, final UnsignedInteger transferredToSameClientCount, final UnsignedInteger publishRequestCount, final UnsignedInteger dataChangeNotificationsCount, final UnsignedInteger eventNotificationsCount, final UnsignedInteger notificationsCount, final UnsignedInteger latePublishRequestCount, final UnsignedInteger currentKeepAliveCount, final UnsignedInteger currentLifetimeCount, final UnsignedInteger unacknowledgedMessageCount, final UnsignedInteger discardedMessageCount, final UnsignedInteger monitoredItemCount, final UnsignedInteger disabledMonitoredItemCount, final UnsignedInteger monitoringQueueOverflowCount, final UnsignedInteger nextSequenceNumber, final UnsignedInteger eventQueueOverflowCount) {
        this.f_sessionId = sessionId;
        this.f_subscriptionId = subscriptionId;
        this.f_priority = priority;
        this.f_publishingInterval = publishingInterval;
        this.f_maxKeepAliveCount = maxKeepAliveCount;
        this.f_maxLifetimeCount = maxLifetimeCount;
        this.f_maxNotificationsPerPublish = maxNotificationsPerPublish;
        this.f_publishingEnabled = publishingEnabled;
        this.f_modifyCount = modifyCount;
        this.f_enableCount = enableCount;
        this.f_disableCount = disableCount;
        this.f_republishRequestCount = republishRequestCount;
        this.f_republishMessageRequestCount = republishMessageRequestCount;
        this.f_republishMessageCount = republishMessageCount;
        this.f_transferRequestCount = transferRequestCount;
        this.f_transferredToAltClientCount = transferredToAltClientCount;
        this.f_transferredToSameClientCount = transferredToSameClientCount;
        this.f_publishRequestCount = publishRequestCount;
        this.f_dataChangeNotificationsCount = dataChangeNotificationsCount;
        this.f_eventNotificationsCount = eventNotificationsCount;
        this.f_notificationsCount = notificationsCount;
        this.f_latePublishRequestCount = latePublishRequestCount;
        this.f_currentKeepAliveCount = currentKeepAliveCount;
        this.f_currentLifetimeCount = currentLifetimeCount;
        this.f_unacknowledgedMessageCount = unacknowledgedMessageCount;
        this.f_discardedMessageCount = discardedMessageCount;
        this.f_monitoredItemCount = monitoredItemCount;
        this.f_disabledMonitoredItemCount = disabledMonitoredItemCount;
        this.f_monitoringQueueOverflowCount = monitoringQueueOverflowCount;
        this.f_nextSequenceNumber = nextSequenceNumber;
        this.f_eventQueueOverflowCount = eventQueueOverflowCount;
    }

    /**
     * The accessors below read or write the stored reference and nothing else: there are no range
     * checks and no copies, and every setter accepts null.
     */
    public NodeId getSessionId() {
        return f_sessionId;
    }

    public void setSessionId(final NodeId sessionId) {
        this.f_sessionId = sessionId;
    }

    public UnsignedInteger getSubscriptionId() {
        return f_subscriptionId;
    }

    public void setSubscriptionId(final UnsignedInteger subscriptionId) {
        this.f_subscriptionId = subscriptionId;
    }

    public UnsignedByte getPriority() {
        return f_priority;
    }

    public void setPriority(final UnsignedByte priority) {
        this.f_priority = priority;
    }

    public Double getPublishingInterval() {
        return f_publishingInterval;
    }

    public void setPublishingInterval(final Double publishingInterval) {
        this.f_publishingInterval = publishingInterval;
    }

    public UnsignedInteger getMaxKeepAliveCount() {
        return f_maxKeepAliveCount;
    }

    public void setMaxKeepAliveCount(final UnsignedInteger maxKeepAliveCount) {
        this.f_maxKeepAliveCount = maxKeepAliveCount;
    }

    public UnsignedInteger getMaxLifetimeCount() {
        return f_maxLifetimeCount;
    }

    public void setMaxLifetimeCount(final UnsignedInteger maxLifetimeCount) {
        this.f_maxLifetimeCount = maxLifetimeCount;
    }

    public UnsignedInteger getMaxNotificationsPerPublish() {
        return f_maxNotificationsPerPublish;
    }

    public void setMaxNotificationsPerPublish(final UnsignedInteger maxNotificationsPerPublish) {
        this.f_maxNotificationsPerPublish = maxNotificationsPerPublish;
    }

    public Boolean getPublishingEnabled() {
        return f_publishingEnabled;
    }

    public void setPublishingEnabled(final Boolean publishingEnabled) {
        this.f_publishingEnabled = publishingEnabled;
    }

    public UnsignedInteger getModifyCount() {
        return f_modifyCount;
    }

    public void setModifyCount(final UnsignedInteger modifyCount) {
        this.f_modifyCount = modifyCount;
    }

    public UnsignedInteger getEnableCount() {
        return f_enableCount;
    }

    public void setEnableCount(final UnsignedInteger enableCount) {
        this.f_enableCount = enableCount;
    }

    public UnsignedInteger getDisableCount() {
        return f_disableCount;
    }

    public void setDisableCount(final UnsignedInteger disableCount) {
        this.f_disableCount = disableCount;
    }

    public UnsignedInteger getRepublishRequestCount() {
        return f_republishRequestCount;
    }

    public void setRepublishRequestCount(final UnsignedInteger republishRequestCount) {
        this.f_republishRequestCount = republishRequestCount;
    }

    public UnsignedInteger getRepublishMessageRequestCount() {
        return f_republishMessageRequestCount;
    }

    public void setRepublishMessageRequestCount(final UnsignedInteger republishMessageRequestCount) {
        this.f_republishMessageRequestCount = republishMessageRequestCount;
    }

    public UnsignedInteger getRepublishMessageCount() {
        return f_republishMessageCount;
    }

    public void setRepublishMessageCount(final UnsignedInteger republishMessageCount) {
        this.f_republishMessageCount = republishMessageCount;
    }

    public UnsignedInteger getTransferRequestCount() {
        return f_transferRequestCount;
    }

    public void setTransferRequestCount(final UnsignedInteger transferRequestCount) {
        this.f_transferRequestCount = transferRequestCount;
    }

    public UnsignedInteger getTransferredToAltClientCount() {
        return f_transferredToAltClientCount;
    }

    public void setTransferredToAltClientCount(final UnsignedInteger transferredToAltClientCount) {
        this.f_transferredToAltClientCount = transferredToAltClientCount;
    }

    public UnsignedInteger getTransferredToSameClientCount() {
        return f_transferredToSameClientCount;
    }

    public void setTransferredToSameClientCount(final UnsignedInteger transferredToSameClientCount) {
        this.f_transferredToSameClientCount = transferredToSameClientCount;
    }

    public UnsignedInteger getPublishRequestCount() {
        return f_publishRequestCount;
    }

    public void setPublishRequestCount(final UnsignedInteger publishRequestCount) {
        this.f_publishRequestCount = publishRequestCount;
    }

    public UnsignedInteger getDataChangeNotificationsCount() {
        return f_dataChangeNotificationsCount;
    }

    public void setDataChangeNotificationsCount(final UnsignedInteger dataChangeNotificationsCount) {
        this.f_dataChangeNotificationsCount = dataChangeNotificationsCount;
    }

    public UnsignedInteger getEventNotificationsCount() {
        return f_eventNotificationsCount;
    }

    public void setEventNotificationsCount(final UnsignedInteger eventNotificationsCount) {
        this.f_eventNotificationsCount = eventNotificationsCount;
    }

    public UnsignedInteger getNotificationsCount() {
        return f_notificationsCount;
    }

    public void setNotificationsCount(final UnsignedInteger notificationsCount) {
        this.f_notificationsCount = notificationsCount;
    }

    public UnsignedInteger getLatePublishRequestCount() {
        return f_latePublishRequestCount;
    }

    public void setLatePublishRequestCount(final UnsignedInteger latePublishRequestCount) {
        this.f_latePublishRequestCount = latePublishRequestCount;
    }

    public UnsignedInteger getCurrentKeepAliveCount() {
        return f_currentKeepAliveCount;
    }

    public void setCurrentKeepAliveCount(final UnsignedInteger currentKeepAliveCount) {
        this.f_currentKeepAliveCount = currentKeepAliveCount;
    }

    public UnsignedInteger getCurrentLifetimeCount() {
        return f_currentLifetimeCount;
    }

    public void setCurrentLifetimeCount(final UnsignedInteger currentLifetimeCount) {
        this.f_currentLifetimeCount = currentLifetimeCount;
    }

    public UnsignedInteger getUnacknowledgedMessageCount() {
        return f_unacknowledgedMessageCount;
    }

    public void setUnacknowledgedMessageCount(final UnsignedInteger unacknowledgedMessageCount) {
        this.f_unacknowledgedMessageCount = unacknowledgedMessageCount;
    }

    public UnsignedInteger getDiscardedMessageCount() {
        return f_discardedMessageCount;
    }

    public void setDiscardedMessageCount(final UnsignedInteger discardedMessageCount) {
        this.f_discardedMessageCount = discardedMessageCount;
    }

    public UnsignedInteger getMonitoredItemCount() {
        return f_monitoredItemCount;
    }

    public void setMonitoredItemCount(final UnsignedInteger monitoredItemCount) {
        this.f_monitoredItemCount = monitoredItemCount;
    }

    public UnsignedInteger getDisabledMonitoredItemCount() {
        return f_disabledMonitoredItemCount;
    }

    public void setDisabledMonitoredItemCount(final UnsignedInteger disabledMonitoredItemCount) {
        this.f_disabledMonitoredItemCount = disabledMonitoredItemCount;
    }

    public UnsignedInteger getMonitoringQueueOverflowCount() {
        return f_monitoringQueueOverflowCount;
    }

    public void setMonitoringQueueOverflowCount(final UnsignedInteger monitoringQueueOverflowCount) {
        this.f_monitoringQueueOverflowCount = monitoringQueueOverflowCount;
    }

    public UnsignedInteger getNextSequenceNumber() {
        return f_nextSequenceNumber;
    }

    public void setNextSequenceNumber(final UnsignedInteger nextSequenceNumber) {
        this.f_nextSequenceNumber = nextSequenceNumber;
    }

    public UnsignedInteger getEventQueueOverflowCount() {
        return f_eventQueueOverflowCount;
    }

    public void setEventQueueOverflowCount(final UnsignedInteger eventQueueOverflowCount) {
        this.f_eventQueueOverflowCount = eventQueueOverflowCount;
    }

    @Override
    public SubscriptionDiagnosticsDataType clone() {
        // After super.clone, each field is reassigned through StructureUtils.clone. A field added
        // to the class must be added to this list too.
        final SubscriptionDiagnosticsDataType o = (SubscriptionDiagnosticsDataType) super.clone();
        o.f_sessionId = StructureUtils.clone(f_sessionId);
        o.f_subscriptionId = StructureUtils.clone(f_subscriptionId);
        o.f_priority = StructureUtils.clone(f_priority);
        o.f_publishingInterval = StructureUtils.clone(f_publishingInterval);
        o.f_maxKeepAliveCount = StructureUtils.clone(f_maxKeepAliveCount);
        o.f_maxLifetimeCount = StructureUtils.clone(f_maxLifetimeCount);
        o.f_maxNotificationsPerPublish = StructureUtils.clone(f_maxNotificationsPerPublish);
        o.f_publishingEnabled = StructureUtils.clone(f_publishingEnabled);
        o.f_modifyCount = StructureUtils.clone(f_modifyCount);
        o.f_enableCount = StructureUtils.clone(f_enableCount);
        o.f_disableCount = StructureUtils.clone(f_disableCount);
        o.f_republishRequestCount = StructureUtils.clone(f_republishRequestCount);
        o.f_republishMessageRequestCount = StructureUtils.clone(f_republishMessageRequestCount);
        o.f_republishMessageCount = StructureUtils.clone(f_republishMessageCount);
        o.f_transferRequestCount = StructureUtils.clone(f_transferRequestCount);
        o.f_transferredToAltClientCount = StructureUtils.clone(f_transferredToAltClientCount);
        o.f_transferredToSameClientCount = StructureUtils.clone(f_transferredToSameClientCount);
        o.f_publishRequestCount = StructureUtils.clone(f_publishRequestCount);
        o.f_dataChangeNotificationsCount = StructureUtils.clone(f_dataChangeNotificationsCount);
        o.f_eventNotificationsCount = StructureUtils.clone(f_eventNotificationsCount);
        o.f_notificationsCount = StructureUtils.clone(f_notificationsCount);
        o.f_latePublishRequestCount = StructureUtils.clone(f_latePublishRequestCount);
        o.f_currentKeepAliveCount = StructureUtils.clone(f_currentKeepAliveCount);
        o.f_currentLifetimeCount = StructureUtils.clone(f_currentLifetimeCount);
        o.f_unacknowledgedMessageCount = StructureUtils.clone(f_unacknowledgedMessageCount);
        o.f_discardedMessageCount = StructureUtils.clone(f_discardedMessageCount);
        o.f_monitoredItemCount = StructureUtils.clone(f_monitoredItemCount);
        o.f_disabledMonitoredItemCount = StructureUtils.clone(f_disabledMonitoredItemCount);
        o.f_monitoringQueueOverflowCount = StructureUtils.clone(f_monitoringQueueOverflowCount);
        o.f_nextSequenceNumber = StructureUtils.clone(f_nextSequenceNumber);
        o.f_eventQueueOverflowCount = StructureUtils.clone(f_eventQueueOverflowCount);
        return o;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass() rather than instanceof, so a subclass instance is never equal to a plain
        // SubscriptionDiagnosticsDataType and equals stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SubscriptionDiagnosticsDataType other = (SubscriptionDiagnosticsDataType) obj;
        // The 31 comparisons run in declaration order and stop at the first mismatch. A difference
        // in SessionId is therefore found sooner than one in EventQueueOverflowCount.
        if (!StructureUtils.scalarOrArrayEquals(getSessionId(), other.getSessionId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getSubscriptionId(), other.getSubscriptionId())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getPriority(), other.getPriority())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getPublishingInterval(), other.getPublishingInterval())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getMaxKeepAliveCount(), other.getMaxKeepAliveCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getMaxLifetimeCount(), other.getMaxLifetimeCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getMaxNotificationsPerPublish(), other.getMaxNotificationsPerPublish())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getPublishingEnabled(), other.getPublishingEnabled())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getModifyCount(), other.getModifyCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getEnableCount(), other.getEnableCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDisableCount(), other.getDisableCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getRepublishRequestCount(), other.getRepublishRequestCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getRepublishMessageRequestCount(), other.getRepublishMessageRequestCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getRepublishMessageCount(), other.getRepublishMessageCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTransferRequestCount(), other.getTransferRequestCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTransferredToAltClientCount(), other.getTransferredToAltClientCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getTransferredToSameClientCount(), other.getTransferredToSameClientCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getPublishRequestCount(), other.getPublishRequestCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDataChangeNotificationsCount(), other.getDataChangeNotificationsCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getEventNotificationsCount(), other.getEventNotificationsCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getNotificationsCount(), other.getNotificationsCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getLatePublishRequestCount(), other.getLatePublishRequestCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getCurrentKeepAliveCount(), other.getCurrentKeepAliveCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getCurrentLifetimeCount(), other.getCurrentLifetimeCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getUnacknowledgedMessageCount(), other.getUnacknowledgedMessageCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDiscardedMessageCount(), other.getDiscardedMessageCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getMonitoredItemCount(), other.getMonitoredItemCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getDisabledMonitoredItemCount(), other.getDisabledMonitoredItemCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getMonitoringQueueOverflowCount(), other.getMonitoringQueueOverflowCount())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getNextSequenceNumber(), other.getNextSequenceNumber())) {
            return false;
        }
        if (!StructureUtils.scalarOrArrayEquals(getEventQueueOverflowCount(), other.getEventQueueOverflowCount())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same 31 values as equals, in the same order. Any field added to one must be
        // added to the other so that equal objects keep equal hashes.
        return StructureUtils.hashCode(getSessionId(), getSubscriptionId(), getPriority(), getPublishingInterval(), getMaxKeepAliveCount(), getMaxLifetimeCount(), getMaxNotificationsPerPublish(), getPublishingEnabled(), getModifyCount(), getEnableCount(), getDisableCount(), getRepublishRequestCount(), getRepublishMessageRequestCount(), getRepublishMessageCount(), getTransferRequestCount(), getTransferredToAltClientCount(), getTransferredToSameClientCount(), getPublishRequestCount(), getDataChangeNotificationsCount(), getEventNotificationsCount(), getNotificationsCount(), getLatePublishRequestCount(), getCurrentKeepAliveCount(), getCurrentLifetimeCount(), getUnacknowledgedMessageCount(), getDiscardedMessageCount(), getMonitoredItemCount(), getDisabledMonitoredItemCount(), getMonitoringQueueOverflowCount(), getNextSequenceNumber(), getEventQueueOverflowCount());
    }

    @Override
    public void clear() {
        // The base class is cleared first, then all 31 own fields are set back to null.
        super.clear();
        this.f_sessionId = null;
        this.f_subscriptionId = null;
        this.f_priority = null;
        this.f_publishingInterval = null;
        this.f_maxKeepAliveCount = null;
        this.f_maxLifetimeCount = null;
        this.f_maxNotificationsPerPublish = null;
        this.f_publishingEnabled = null;
        this.f_modifyCount = null;
        this.f_enableCount = null;
        this.f_disableCount = null;
        this.f_republishRequestCount = null;
        this.f_republishMessageRequestCount = null;
        this.f_republishMessageCount = null;
        this.f_transferRequestCount = null;
        this.f_transferredToAltClientCount = null;
        this.f_transferredToSameClientCount = null;
        this.f_publishRequestCount = null;
        this.f_dataChangeNotificationsCount = null;
        this.f_eventNotificationsCount = null;
        this.f_notificationsCount = null;
        this.f_latePublishRequestCount = null;
        this.f_currentKeepAliveCount = null;
        this.f_currentLifetimeCount = null;
        this.f_unacknowledgedMessageCount = null;
        this.f_discardedMessageCount = null;
        this.f_monitoredItemCount = null;
        this.f_disabledMonitoredItemCount = null;
        this.f_monitoringQueueOverflowCount = null;
        this.f_nextSequenceNumber = null;
        this.f_eventQueueOverflowCount = null;
    }

    /**
     * These return the static ids of the class, not anything stored on the instance.
     */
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
        // LinkedHashMap keeps insertion order, so iteration runs from SessionId to
        // EventQueueOverflowCount, as listed in SPECIFICATION. The wrapper blocks changes to the
        // map but not to the values it holds. A new map is made on each call.
        final Map<FieldSpecification, Object> m = new LinkedHashMap<>();
        m.put(Fields.SessionId, getSessionId());
        m.put(Fields.SubscriptionId, getSubscriptionId());
        m.put(Fields.Priority, getPriority());
        m.put(Fields.PublishingInterval, getPublishingInterval());
        m.put(Fields.MaxKeepAliveCount, getMaxKeepAliveCount());
        m.put(Fields.MaxLifetimeCount, getMaxLifetimeCount());
        m.put(Fields.MaxNotificationsPerPublish, getMaxNotificationsPerPublish());
        m.put(Fields.PublishingEnabled, getPublishingEnabled());
        m.put(Fields.ModifyCount, getModifyCount());
        m.put(Fields.EnableCount, getEnableCount());
        m.put(Fields.DisableCount, getDisableCount());
        m.put(Fields.RepublishRequestCount, getRepublishRequestCount());
        m.put(Fields.RepublishMessageRequestCount, getRepublishMessageRequestCount());
        m.put(Fields.RepublishMessageCount, getRepublishMessageCount());
        m.put(Fields.TransferRequestCount, getTransferRequestCount());
        m.put(Fields.TransferredToAltClientCount, getTransferredToAltClientCount());
        m.put(Fields.TransferredToSameClientCount, getTransferredToSameClientCount());
        m.put(Fields.PublishRequestCount, getPublishRequestCount());
        m.put(Fields.DataChangeNotificationsCount, getDataChangeNotificationsCount());
        m.put(Fields.EventNotificationsCount, getEventNotificationsCount());
        m.put(Fields.NotificationsCount, getNotificationsCount());
        m.put(Fields.LatePublishRequestCount, getLatePublishRequestCount());
        m.put(Fields.CurrentKeepAliveCount, getCurrentKeepAliveCount());
        m.put(Fields.CurrentLifetimeCount, getCurrentLifetimeCount());
        m.put(Fields.UnacknowledgedMessageCount, getUnacknowledgedMessageCount());
        m.put(Fields.DiscardedMessageCount, getDiscardedMessageCount());
        m.put(Fields.MonitoredItemCount, getMonitoredItemCount());
        m.put(Fields.DisabledMonitoredItemCount, getDisabledMonitoredItemCount());
        m.put(Fields.MonitoringQueueOverflowCount, getMonitoringQueueOverflowCount());
        m.put(Fields.NextSequenceNumber, getNextSequenceNumber());
        m.put(Fields.EventQueueOverflowCount, getEventQueueOverflowCount());
        return Collections.unmodifiableMap(m);
    }

    @Override
    public StructureSpecification specification() {
        return SPECIFICATION;
    }

    @Override
    public Object get(final FieldSpecification field) {
        // A linear chain of equals checks against the Fields constants. A field from another
        // structure, or null, passes through all 31 tests and reaches the exception.
        if (Fields.SessionId.equals(field)) {
            return getSessionId();
        }
        if (Fields.SubscriptionId.equals(field)) {
            return getSubscriptionId();
        }
        if (Fields.Priority.equals(field)) {
            return getPriority();
        }
        if (Fields.PublishingInterval.equals(field)) {
            return getPublishingInterval();
        }
        if (Fields.MaxKeepAliveCount.equals(field)) {
            return getMaxKeepAliveCount();
        }
        if (Fields.MaxLifetimeCount.equals(field)) {
            return getMaxLifetimeCount();
        }
        if (Fields.MaxNotificationsPerPublish.equals(field)) {
            return getMaxNotificationsPerPublish();
        }
        if (Fields.PublishingEnabled.equals(field)) {
            return getPublishingEnabled();
        }
        if (Fields.ModifyCount.equals(field)) {
            return getModifyCount();
        }
        if (Fields.EnableCount.equals(field)) {
            return getEnableCount();
        }
        if (Fields.DisableCount.equals(field)) {
            return getDisableCount();
        }
        if (Fields.RepublishRequestCount.equals(field)) {
            return getRepublishRequestCount();
        }
        if (Fields.RepublishMessageRequestCount.equals(field)) {
            return getRepublishMessageRequestCount();
        }
        if (Fields.RepublishMessageCount.equals(field)) {
            return getRepublishMessageCount();
        }
        if (Fields.TransferRequestCount.equals(field)) {
            return getTransferRequestCount();
        }
        if (Fields.TransferredToAltClientCount.equals(field)) {
            return getTransferredToAltClientCount();
        }
        if (Fields.TransferredToSameClientCount.equals(field)) {
            return getTransferredToSameClientCount();
        }
        if (Fields.PublishRequestCount.equals(field)) {
            return getPublishRequestCount();
        }
        if (Fields.DataChangeNotificationsCount.equals(field)) {
            return getDataChangeNotificationsCount();
        }
        if (Fields.EventNotificationsCount.equals(field)) {
            return getEventNotificationsCount();
        }
        if (Fields.NotificationsCount.equals(field)) {
            return getNotificationsCount();
        }
        if (Fields.LatePublishRequestCount.equals(field)) {
            return getLatePublishRequestCount();
        }
        if (Fields.CurrentKeepAliveCount.equals(field)) {
            return getCurrentKeepAliveCount();
        }
        if (Fields.CurrentLifetimeCount.equals(field)) {
            return getCurrentLifetimeCount();
        }
        if (Fields.UnacknowledgedMessageCount.equals(field)) {
            return getUnacknowledgedMessageCount();
        }
        if (Fields.DiscardedMessageCount.equals(field)) {
            return getDiscardedMessageCount();
        }
        if (Fields.MonitoredItemCount.equals(field)) {
            return getMonitoredItemCount();
        }
        if (Fields.DisabledMonitoredItemCount.equals(field)) {
            return getDisabledMonitoredItemCount();
        }
        if (Fields.MonitoringQueueOverflowCount.equals(field)) {
            return getMonitoringQueueOverflowCount();
        }
        if (Fields.NextSequenceNumber.equals(field)) {
            return getNextSequenceNumber();
        }
        if (Fields.EventQueueOverflowCount.equals(field)) {
            return getEventQueueOverflowCount();
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public void set(final FieldSpecification field, final Object value) {
        // Each cast is unchecked: a value of the wrong type throws ClassCastException before
        // anything is assigned. Null is accepted for every field.
        if (Fields.SessionId.equals(field)) {
            setSessionId((NodeId) value);
            return;
        }
        if (Fields.SubscriptionId.equals(field)) {
            setSubscriptionId((UnsignedInteger) value);
            return;
        }
        if (Fields.Priority.equals(field)) {
            setPriority((UnsignedByte) value);
            return;
        }
        if (Fields.PublishingInterval.equals(field)) {
            // Needs a Double. A boxed Integer or Float throws ClassCastException here, because a
            // Java cast does not convert between wrapper types.
            setPublishingInterval((Double) value);
            return;
        }
        if (Fields.MaxKeepAliveCount.equals(field)) {
            setMaxKeepAliveCount((UnsignedInteger) value);
            return;
        }
        if (Fields.MaxLifetimeCount.equals(field)) {
            setMaxLifetimeCount((UnsignedInteger) value);
            return;
        }
        if (Fields.MaxNotificationsPerPublish.equals(field)) {
            setMaxNotificationsPerPublish((UnsignedInteger) value);
            return;
        }
        if (Fields.PublishingEnabled.equals(field)) {
            setPublishingEnabled((Boolean) value);
            return;
        }
        if (Fields.ModifyCount.equals(field)) {
            setModifyCount((UnsignedInteger) value);
            return;
        }
        if (Fields.EnableCount.equals(field)) {
            setEnableCount((UnsignedInteger) value);
            return;
        }
        if (Fields.DisableCount.equals(field)) {
            setDisableCount((UnsignedInteger) value);
            return;
        }
        if (Fields.RepublishRequestCount.equals(field)) {
            setRepublishRequestCount((UnsignedInteger) value);
            return;
        }
        if (Fields.RepublishMessageRequestCount.equals(field)) {
            setRepublishMessageRequestCount((UnsignedInteger) value);
            return;
        }
        if (Fields.RepublishMessageCount.equals(field)) {
            setRepublishMessageCount((UnsignedInteger) value);
            return;
        }
        if (Fields.TransferRequestCount.equals(field)) {
            setTransferRequestCount((UnsignedInteger) value);
            return;
        }
        if (Fields.TransferredToAltClientCount.equals(field)) {
            setTransferredToAltClientCount((UnsignedInteger) value);
            return;
        }
        if (Fields.TransferredToSameClientCount.equals(field)) {
            setTransferredToSameClientCount((UnsignedInteger) value);
            return;
        }
        if (Fields.PublishRequestCount.equals(field)) {
            setPublishRequestCount((UnsignedInteger) value);
            return;
        }
        if (Fields.DataChangeNotificationsCount.equals(field)) {
            setDataChangeNotificationsCount((UnsignedInteger) value);
            return;
        }
        if (Fields.EventNotificationsCount.equals(field)) {
            setEventNotificationsCount((UnsignedInteger) value);
            return;
        }
        if (Fields.NotificationsCount.equals(field)) {
            setNotificationsCount((UnsignedInteger) value);
            return;
        }
        if (Fields.LatePublishRequestCount.equals(field)) {
            setLatePublishRequestCount((UnsignedInteger) value);
            return;
        }
        if (Fields.CurrentKeepAliveCount.equals(field)) {
            setCurrentKeepAliveCount((UnsignedInteger) value);
            return;
        }
        if (Fields.CurrentLifetimeCount.equals(field)) {
            setCurrentLifetimeCount((UnsignedInteger) value);
            return;
        }
        if (Fields.UnacknowledgedMessageCount.equals(field)) {
            setUnacknowledgedMessageCount((UnsignedInteger) value);
            return;
        }
        if (Fields.DiscardedMessageCount.equals(field)) {
            setDiscardedMessageCount((UnsignedInteger) value);
            return;
        }
        if (Fields.MonitoredItemCount.equals(field)) {
            setMonitoredItemCount((UnsignedInteger) value);
            return;
        }
        if (Fields.DisabledMonitoredItemCount.equals(field)) {
            setDisabledMonitoredItemCount((UnsignedInteger) value);
            return;
        }
        if (Fields.MonitoringQueueOverflowCount.equals(field)) {
            setMonitoringQueueOverflowCount((UnsignedInteger) value);
            return;
        }
        if (Fields.NextSequenceNumber.equals(field)) {
            setNextSequenceNumber((UnsignedInteger) value);
            return;
        }
        if (Fields.EventQueueOverflowCount.equals(field)) {
            setEventQueueOverflowCount((UnsignedInteger) value);
            return;
        }
        throw new IllegalArgumentException("Unknown field: " + field);
    }

    /**
     * Returns an empty builder with every field null.
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Builder toBuilder() {
        // Each value passes through StructureUtils.clone before it reaches the builder, unlike the
        // constructor and setters, which keep the references passed in.
        final Builder b = builder();
        b.setSessionId(StructureUtils.clone(getSessionId()));
        b.setSubscriptionId(StructureUtils.clone(getSubscriptionId()));
        b.setPriority(StructureUtils.clone(getPriority()));
        b.setPublishingInterval(StructureUtils.clone(getPublishingInterval()));
        b.setMaxKeepAliveCount(StructureUtils.clone(getMaxKeepAliveCount()));
        b.setMaxLifetimeCount(StructureUtils.clone(getMaxLifetimeCount()));
        b.setMaxNotificationsPerPublish(StructureUtils.clone(getMaxNotificationsPerPublish()));
        b.setPublishingEnabled(StructureUtils.clone(getPublishingEnabled()));
        b.setModifyCount(StructureUtils.clone(getModifyCount()));
        b.setEnableCount(StructureUtils.clone(getEnableCount()));
        b.setDisableCount(StructureUtils.clone(getDisableCount()));
        b.setRepublishRequestCount(StructureUtils.clone(getRepublishRequestCount()));
        b.setRepublishMessageRequestCount(StructureUtils.clone(getRepublishMessageRequestCount()));
        b.setRepublishMessageCount(StructureUtils.clone(getRepublishMessageCount()));
        b.setTransferRequestCount(StructureUtils.clone(getTransferRequestCount()));
        b.setTransferredToAltClientCount(StructureUtils.clone(getTransferredToAltClientCount()));
        b.setTransferredToSameClientCount(StructureUtils.clone(getTransferredToSameClientCount()));
        b.setPublishRequestCount(StructureUtils.clone(getPublishRequestCount()));
        b.setDataChangeNotificationsCount(StructureUtils.clone(getDataChangeNotificationsCount()));
        b.setEventNotificationsCount(StructureUtils.clone(getEventNotificationsCount()));
        b.setNotificationsCount(StructureUtils.clone(getNotificationsCount()));
        b.setLatePublishRequestCount(StructureUtils.clone(getLatePublishRequestCount()));
        b.setCurrentKeepAliveCount(StructureUtils.clone(getCurrentKeepAliveCount()));
        b.setCurrentLifetimeCount(StructureUtils.clone(getCurrentLifetimeCount()));
        b.setUnacknowledgedMessageCount(StructureUtils.clone(getUnacknowledgedMessageCount()));
        b.setDiscardedMessageCount(StructureUtils.clone(getDiscardedMessageCount()));
        b.setMonitoredItemCount(StructureUtils.clone(getMonitoredItemCount()));
        b.setDisabledMonitoredItemCount(StructureUtils.clone(getDisabledMonitoredItemCount()));
        b.setMonitoringQueueOverflowCount(StructureUtils.clone(getMonitoringQueueOverflowCount()));
        b.setNextSequenceNumber(StructureUtils.clone(getNextSequenceNumber()));
        b.setEventQueueOverflowCount(StructureUtils.clone(getEventQueueOverflowCount()));
        return b;
    }

    /**
     * Field descriptors for this structure. Each constant forwards every FieldSpecification method
     * to a delegate built in its constructor.
     */
    public enum Fields implements FieldSpecification {
        SessionId("SessionId", NodeId.class, UaIds.NodeId, -1),
        SubscriptionId("SubscriptionId", UnsignedInteger.class, UaIds.UInt32, -1),
        /**
         * Priority is declared with the Byte data type and held as UnsignedByte.
         * PublishingInterval and PublishingEnabled are Double and Boolean; the rest are UInt32
         * held as UnsignedInteger.
         */
        Priority("Priority", UnsignedByte.class, UaIds.Byte, -1),
        PublishingInterval("PublishingInterval", Double.class, UaIds.Double, -1),
        MaxKeepAliveCount("MaxKeepAliveCount", UnsignedInteger.class, UaIds.UInt32, -1),
        MaxLifetimeCount("MaxLifetimeCount", UnsignedInteger.class, UaIds.UInt32, -1),
        MaxNotificationsPerPublish("MaxNotificationsPerPublish", UnsignedInteger.class, UaIds.UInt32, -1),
        PublishingEnabled("PublishingEnabled", Boolean.class, UaIds.Boolean, -1),
        ModifyCount("ModifyCount", UnsignedInteger.class, UaIds.UInt32, -1),
        EnableCount("EnableCount", UnsignedInteger.class, UaIds.UInt32, -1),
        DisableCount("DisableCount", UnsignedInteger.class, UaIds.UInt32, -1),
        RepublishRequestCount("RepublishRequestCount", UnsignedInteger.class, UaIds.UInt32, -1),
        RepublishMessageRequestCount("RepublishMessageRequestCount", UnsignedInteger.class, UaIds.UInt32, -1),
        RepublishMessageCount("RepublishMessageCount", UnsignedInteger.class, UaIds.UInt32, -1),
        TransferRequestCount("TransferRequestCount", UnsignedInteger.class, UaIds.UInt32, -1),
        TransferredToAltClientCount("TransferredToAltClientCount", UnsignedInteger.class, UaIds.UInt32, -1),
        TransferredToSameClientCount("TransferredToSameClientCount", UnsignedInteger.class, UaIds.UInt32, -1),
        PublishRequestCount("PublishRequestCount", UnsignedInteger.class, UaIds.UInt32, -1),
        DataChangeNotificationsCount("DataChangeNotificationsCount", UnsignedInteger.class, UaIds.UInt32, -1),
        EventNotificationsCount("EventNotificationsCount", UnsignedInteger.class, UaIds.UInt32, -1),
        NotificationsCount("NotificationsCount", UnsignedInteger.class, UaIds.UInt32, -1),
        LatePublishRequestCount("LatePublishRequestCount", UnsignedInteger.class, UaIds.UInt32, -1),
        CurrentKeepAliveCount("CurrentKeepAliveCount", UnsignedInteger.class, UaIds.UInt32, -1),
        CurrentLifetimeCount("CurrentLifetimeCount", UnsignedInteger.class, UaIds.UInt32, -1),
        UnacknowledgedMessageCount("UnacknowledgedMessageCount", UnsignedInteger.class, UaIds.UInt32, -1),
        DiscardedMessageCount("DiscardedMessageCount", UnsignedInteger.class, UaIds.UInt32, -1),
        MonitoredItemCount("MonitoredItemCount", UnsignedInteger.class, UaIds.UInt32, -1),
        DisabledMonitoredItemCount("DisabledMonitoredItemCount", UnsignedInteger.class, UaIds.UInt32, -1),
        MonitoringQueueOverflowCount("MonitoringQueueOverflowCount", UnsignedInteger.class, UaIds.UInt32, -1),
        NextSequenceNumber("NextSequenceNumber", UnsignedInteger.class, UaIds.UInt32, -1),
        /**
         * All 31 constants use value rank -1, a scalar, so none of them gets array dimensions.
         */
        EventQueueOverflowCount("EventQueueOverflowCount", UnsignedInteger.class, UaIds.UInt32, -1);

        private final FieldSpecification delegate;

        /**
         * Every field is marked not optional and not allowing subtypes. Array dimensions are built
         * only for a positive rank, for example zeros(1) for rank 1; with the -1 used here the
         * value is null.
         */
        Fields(final String name, final Class<?> javaClass, final UaNodeId dataTypeId, final int valueRank) {
            this.delegate = FieldSpecification.builder().setName(name).setJavaClass(javaClass).setIsOptional(false)
                .setDataTypeId(dataTypeId).setValueRank(valueRank)
                .setArrayDimensions(valueRank > 0 ? UaArrayDimensions.zeros(valueRank) : null).setAllowSubTypes(false).build();
        }

        /**
         * Returns the constant itself rather than the delegate, so the equals checks in get and
         * set still match.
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
     * Mutable builder with the same 31 fields, all null until set. It is reached through
     * builder(), toBuilder() or the supplier registered in SPECIFICATION.
     */
    public static class Builder extends AbstractStructure.Builder {
        private NodeId f_sessionId;
        private UnsignedInteger f_subscriptionId;
        private UnsignedByte f_priority;
        private Double f_publishingInterval;
        private UnsignedInteger f_maxKeepAliveCount;
        private UnsignedInteger f_maxLifetimeCount;
        private UnsignedInteger f_maxNotificationsPerPublish;
        private Boolean f_publishingEnabled;
        private UnsignedInteger f_modifyCount;
        private UnsignedInteger f_enableCount;
        private UnsignedInteger f_disableCount;
        private UnsignedInteger f_republishRequestCount;
        private UnsignedInteger f_republishMessageRequestCount;
        private UnsignedInteger f_republishMessageCount;
        private UnsignedInteger f_transferRequestCount;
        private UnsignedInteger f_transferredToAltClientCount;
        private UnsignedInteger f_transferredToSameClientCount;
        private UnsignedInteger f_publishRequestCount;
        private UnsignedInteger f_dataChangeNotificationsCount;
        private UnsignedInteger f_eventNotificationsCount;
        private UnsignedInteger f_notificationsCount;
        private UnsignedInteger f_latePublishRequestCount;
        private UnsignedInteger f_currentKeepAliveCount;
        private UnsignedInteger f_currentLifetimeCount;
        private UnsignedInteger f_unacknowledgedMessageCount;
        private UnsignedInteger f_discardedMessageCount;
        private UnsignedInteger f_monitoredItemCount;
        private UnsignedInteger f_disabledMonitoredItemCount;
        private UnsignedInteger f_monitoringQueueOverflowCount;
        private UnsignedInteger f_nextSequenceNumber;
        private UnsignedInteger f_eventQueueOverflowCount;

        protected Builder() {
        }

        /**
         * These getters and setters only store and return references. The setters return the
         * builder for chaining and accept null.
         */
        public NodeId getSessionId() {
            return f_sessionId;
        }

        public Builder setSessionId(final NodeId sessionId) {
            this.f_sessionId = sessionId;
            return this;
        }

        public UnsignedInteger getSubscriptionId() {
            return f_subscriptionId;
        }

        public Builder setSubscriptionId(final UnsignedInteger subscriptionId) {
            this.f_subscriptionId = subscriptionId;
            return this;
        }

        public UnsignedByte getPriority() {
            return f_priority;
        }

        public Builder setPriority(final UnsignedByte priority) {
            this.f_priority = priority;
            return this;
        }

        public Double getPublishingInterval() {
            return f_publishingInterval;
        }

        public Builder setPublishingInterval(final Double publishingInterval) {
            this.f_publishingInterval = publishingInterval;
            return this;
        }

        public UnsignedInteger getMaxKeepAliveCount() {
            return f_maxKeepAliveCount;
        }

        public Builder setMaxKeepAliveCount(final UnsignedInteger maxKeepAliveCount) {
            this.f_maxKeepAliveCount = maxKeepAliveCount;
            return this;
        }

        public UnsignedInteger getMaxLifetimeCount() {
            return f_maxLifetimeCount;
        }

        public Builder setMaxLifetimeCount(final UnsignedInteger maxLifetimeCount) {
            this.f_maxLifetimeCount = maxLifetimeCount;
            return this;
        }

        public UnsignedInteger getMaxNotificationsPerPublish() {
            return f_maxNotificationsPerPublish;
        }

        public Builder setMaxNotificationsPerPublish(final UnsignedInteger maxNotificationsPerPublish) {
            this.f_maxNotificationsPerPublish = maxNotificationsPerPublish;
            return this;
        }

        public Boolean getPublishingEnabled() {
            return f_publishingEnabled;
        }

        public Builder setPublishingEnabled(final Boolean publishingEnabled) {
            this.f_publishingEnabled = publishingEnabled;
            return this;
        }

        public UnsignedInteger getModifyCount() {
            return f_modifyCount;
        }

        public Builder setModifyCount(final UnsignedInteger modifyCount) {
            this.f_modifyCount = modifyCount;
            return this;
        }

        public UnsignedInteger getEnableCount() {
            return f_enableCount;
        }

        public Builder setEnableCount(final UnsignedInteger enableCount) {
            this.f_enableCount = enableCount;
            return this;
        }

        public UnsignedInteger getDisableCount() {
            return f_disableCount;
        }

        public Builder setDisableCount(final UnsignedInteger disableCount) {
            this.f_disableCount = disableCount;
            return this;
        }

        public UnsignedInteger getRepublishRequestCount() {
            return f_republishRequestCount;
        }

        public Builder setRepublishRequestCount(final UnsignedInteger republishRequestCount) {
            this.f_republishRequestCount = republishRequestCount;
            return this;
        }

        public UnsignedInteger getRepublishMessageRequestCount() {
            return f_republishMessageRequestCount;
        }

        public Builder setRepublishMessageRequestCount(final UnsignedInteger republishMessageRequestCount) {
            this.f_republishMessageRequestCount = republishMessageRequestCount;
            return this;
        }

        public UnsignedInteger getRepublishMessageCount() {
            return f_republishMessageCount;
        }

        public Builder setRepublishMessageCount(final UnsignedInteger republishMessageCount) {
            this.f_republishMessageCount = republishMessageCount;
            return this;
        }

        public UnsignedInteger getTransferRequestCount() {
            return f_transferRequestCount;
        }

        public Builder setTransferRequestCount(final UnsignedInteger transferRequestCount) {
            this.f_transferRequestCount = transferRequestCount;
            return this;
        }

        public UnsignedInteger getTransferredToAltClientCount() {
            return f_transferredToAltClientCount;
        }

        public Builder setTransferredToAltClientCount(final UnsignedInteger transferredToAltClientCount) {
            this.f_transferredToAltClientCount = transferredToAltClientCount;
            return this;
        }

        public UnsignedInteger getTransferredToSameClientCount() {
            return f_transferredToSameClientCount;
        }

        public Builder setTransferredToSameClientCount(final UnsignedInteger transferredToSameClientCount) {
            this.f_transferredToSameClientCount = transferredToSameClientCount;
            return this;
        }

        public UnsignedInteger getPublishRequestCount() {
            return f_publishRequestCount;
        }

        public Builder setPublishRequestCount(final UnsignedInteger publishRequestCount) {
            this.f_publishRequestCount = publishRequestCount;
            return this;
        }

        public UnsignedInteger getDataChangeNotificationsCount() {
            return f_dataChangeNotificationsCount;
        }

        public Builder setDataChangeNotificationsCount(final UnsignedInteger dataChangeNotificationsCount) {
            this.f_dataChangeNotificationsCount = dataChangeNotificationsCount;
            return this;
        }

        public UnsignedInteger getEventNotificationsCount() {
            return f_eventNotificationsCount;
        }

        public Builder setEventNotificationsCount(final UnsignedInteger eventNotificationsCount) {
            this.f_eventNotificationsCount = eventNotificationsCount;
            return this;
        }

        public UnsignedInteger getNotificationsCount() {
            return f_notificationsCount;
        }

        public Builder setNotificationsCount(final UnsignedInteger notificationsCount) {
            this.f_notificationsCount = notificationsCount;
            return this;
        }

        public UnsignedInteger getLatePublishRequestCount() {
            return f_latePublishRequestCount;
        }

        public Builder setLatePublishRequestCount(final UnsignedInteger latePublishRequestCount) {
            this.f_latePublishRequestCount = latePublishRequestCount;
            return this;
        }

        public UnsignedInteger getCurrentKeepAliveCount() {
            return f_currentKeepAliveCount;
        }

        public Builder setCurrentKeepAliveCount(final UnsignedInteger currentKeepAliveCount) {
            this.f_currentKeepAliveCount = currentKeepAliveCount;
            return this;
        }

        public UnsignedInteger getCurrentLifetimeCount() {
            return f_currentLifetimeCount;
        }

        public Builder setCurrentLifetimeCount(final UnsignedInteger currentLifetimeCount) {
            this.f_currentLifetimeCount = currentLifetimeCount;
            return this;
        }

        public UnsignedInteger getUnacknowledgedMessageCount() {
            return f_unacknowledgedMessageCount;
        }

        public Builder setUnacknowledgedMessageCount(final UnsignedInteger unacknowledgedMessageCount) {
            this.f_unacknowledgedMessageCount = unacknowledgedMessageCount;
            return this;
        }

        public UnsignedInteger getDiscardedMessageCount() {
            return f_discardedMessageCount;
        }

        public Builder setDiscardedMessageCount(final UnsignedInteger discardedMessageCount) {
            this.f_discardedMessageCount = discardedMessageCount;
            return this;
        }

        public UnsignedInteger getMonitoredItemCount() {
            return f_monitoredItemCount;
        }

        public Builder setMonitoredItemCount(final UnsignedInteger monitoredItemCount) {
            this.f_monitoredItemCount = monitoredItemCount;
            return this;
        }

        public UnsignedInteger getDisabledMonitoredItemCount() {
            return f_disabledMonitoredItemCount;
        }

        public Builder setDisabledMonitoredItemCount(final UnsignedInteger disabledMonitoredItemCount) {
            this.f_disabledMonitoredItemCount = disabledMonitoredItemCount;
            return this;
        }

        public UnsignedInteger getMonitoringQueueOverflowCount() {
            return f_monitoringQueueOverflowCount;
        }

        public Builder setMonitoringQueueOverflowCount(final UnsignedInteger monitoringQueueOverflowCount) {
            this.f_monitoringQueueOverflowCount = monitoringQueueOverflowCount;
            return this;
        }

        public UnsignedInteger getNextSequenceNumber() {
            return f_nextSequenceNumber;
        }

        public Builder setNextSequenceNumber(final UnsignedInteger nextSequenceNumber) {
            this.f_nextSequenceNumber = nextSequenceNumber;
            return this;
        }

        public UnsignedInteger getEventQueueOverflowCount() {
            return f_eventQueueOverflowCount;
        }

        public Builder setEventQueueOverflowCount(final UnsignedInteger eventQueueOverflowCount) {
            this.f_eventQueueOverflowCount = eventQueueOverflowCount;
            return this;
        }

        @Override
        public boolean equals(final Object obj) {
            // Builds two fresh SubscriptionDiagnosticsDataType objects on each call and compares
            // those, so builders holding equal values are equal. Every call allocates both
            // objects.
            return obj instanceof Builder && build().equals(((Builder) obj).build());
        }

        @Override
        public int hashCode() {
            // Also builds a fresh object each time. The result changes after any setter call, so a
            // builder used as a hash key must not be modified.
            return build().hashCode();
        }

        @Override
        public Object get(final FieldSpecification field) {
            // Same dispatch as the outer get, but it reads the builder's own fields. Unknown or
            // null fields throw after all 31 tests.
            if (Fields.SessionId.equals(field)) {
                return getSessionId();
            }
            if (Fields.SubscriptionId.equals(field)) {
                return getSubscriptionId();
            }
            if (Fields.Priority.equals(field)) {
                return getPriority();
            }
            if (Fields.PublishingInterval.equals(field)) {
                return getPublishingInterval();
            }
            if (Fields.MaxKeepAliveCount.equals(field)) {
                return getMaxKeepAliveCount();
            }
            if (Fields.MaxLifetimeCount.equals(field)) {
                return getMaxLifetimeCount();
            }
            if (Fields.MaxNotificationsPerPublish.equals(field)) {
                return getMaxNotificationsPerPublish();
            }
            if (Fields.PublishingEnabled.equals(field)) {
                return getPublishingEnabled();
            }
            if (Fields.ModifyCount.equals(field)) {
                return getModifyCount();
            }
            if (Fields.EnableCount.equals(field)) {
                return getEnableCount();
            }
            if (Fields.DisableCount.equals(field)) {
                return getDisableCount();
            }
            if (Fields.RepublishRequestCount.equals(field)) {
                return getRepublishRequestCount();
            }
            if (Fields.RepublishMessageRequestCount.equals(field)) {
                return getRepublishMessageRequestCount();
            }
            if (Fields.RepublishMessageCount.equals(field)) {
                return getRepublishMessageCount();
            }
            if (Fields.TransferRequestCount.equals(field)) {
                return getTransferRequestCount();
            }
            if (Fields.TransferredToAltClientCount.equals(field)) {
                return getTransferredToAltClientCount();
            }
            if (Fields.TransferredToSameClientCount.equals(field)) {
                return getTransferredToSameClientCount();
            }
            if (Fields.PublishRequestCount.equals(field)) {
                return getPublishRequestCount();
            }
            if (Fields.DataChangeNotificationsCount.equals(field)) {
                return getDataChangeNotificationsCount();
            }
            if (Fields.EventNotificationsCount.equals(field)) {
                return getEventNotificationsCount();
            }
            if (Fields.NotificationsCount.equals(field)) {
                return getNotificationsCount();
            }
            if (Fields.LatePublishRequestCount.equals(field)) {
                return getLatePublishRequestCount();
            }
            if (Fields.CurrentKeepAliveCount.equals(field)) {
                return getCurrentKeepAliveCount();
            }
            if (Fields.CurrentLifetimeCount.equals(field)) {
                return getCurrentLifetimeCount();
            }
            if (Fields.UnacknowledgedMessageCount.equals(field)) {
                return getUnacknowledgedMessageCount();
            }
            if (Fields.DiscardedMessageCount.equals(field)) {
                return getDiscardedMessageCount();
            }
            if (Fields.MonitoredItemCount.equals(field)) {
                return getMonitoredItemCount();
            }
            if (Fields.DisabledMonitoredItemCount.equals(field)) {
                return getDisabledMonitoredItemCount();
            }
            if (Fields.MonitoringQueueOverflowCount.equals(field)) {
                return getMonitoringQueueOverflowCount();
            }
            if (Fields.NextSequenceNumber.equals(field)) {
                return getNextSequenceNumber();
            }
            if (Fields.EventQueueOverflowCount.equals(field)) {
                return getEventQueueOverflowCount();
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder set(final FieldSpecification field, final Object value) {
            // Returns the builder for chaining. The casts are unchecked: a wrong type throws
            // ClassCastException before anything is assigned, and null is accepted.
            if (Fields.SessionId.equals(field)) {
                return setSessionId((NodeId) value);
            }
            if (Fields.SubscriptionId.equals(field)) {
                return setSubscriptionId((UnsignedInteger) value);
            }
            if (Fields.Priority.equals(field)) {
                return setPriority((UnsignedByte) value);
            }
            if (Fields.PublishingInterval.equals(field)) {
                return setPublishingInterval((Double) value);
            }
            if (Fields.MaxKeepAliveCount.equals(field)) {
                return setMaxKeepAliveCount((UnsignedInteger) value);
            }
            if (Fields.MaxLifetimeCount.equals(field)) {
                return setMaxLifetimeCount((UnsignedInteger) value);
            }
            if (Fields.MaxNotificationsPerPublish.equals(field)) {
                return setMaxNotificationsPerPublish((UnsignedInteger) value);
            }
            if (Fields.PublishingEnabled.equals(field)) {
                return setPublishingEnabled((Boolean) value);
            }
            if (Fields.ModifyCount.equals(field)) {
                return setModifyCount((UnsignedInteger) value);
            }
            if (Fields.EnableCount.equals(field)) {
                return setEnableCount((UnsignedInteger) value);
            }
            if (Fields.DisableCount.equals(field)) {
                return setDisableCount((UnsignedInteger) value);
            }
            if (Fields.RepublishRequestCount.equals(field)) {
                return setRepublishRequestCount((UnsignedInteger) value);
            }
            if (Fields.RepublishMessageRequestCount.equals(field)) {
                return setRepublishMessageRequestCount((UnsignedInteger) value);
            }
            if (Fields.RepublishMessageCount.equals(field)) {
                return setRepublishMessageCount((UnsignedInteger) value);
            }
            if (Fields.TransferRequestCount.equals(field)) {
                return setTransferRequestCount((UnsignedInteger) value);
            }
            if (Fields.TransferredToAltClientCount.equals(field)) {
                return setTransferredToAltClientCount((UnsignedInteger) value);
            }
            if (Fields.TransferredToSameClientCount.equals(field)) {
                return setTransferredToSameClientCount((UnsignedInteger) value);
            }
            if (Fields.PublishRequestCount.equals(field)) {
                return setPublishRequestCount((UnsignedInteger) value);
            }
            if (Fields.DataChangeNotificationsCount.equals(field)) {
                return setDataChangeNotificationsCount((UnsignedInteger) value);
            }
            if (Fields.EventNotificationsCount.equals(field)) {
                return setEventNotificationsCount((UnsignedInteger) value);
            }
            if (Fields.NotificationsCount.equals(field)) {
                return setNotificationsCount((UnsignedInteger) value);
            }
            if (Fields.LatePublishRequestCount.equals(field)) {
                return setLatePublishRequestCount((UnsignedInteger) value);
            }
            if (Fields.CurrentKeepAliveCount.equals(field)) {
                return setCurrentKeepAliveCount((UnsignedInteger) value);
            }
            if (Fields.CurrentLifetimeCount.equals(field)) {
                return setCurrentLifetimeCount((UnsignedInteger) value);
            }
            if (Fields.UnacknowledgedMessageCount.equals(field)) {
                return setUnacknowledgedMessageCount((UnsignedInteger) value);
            }
            if (Fields.DiscardedMessageCount.equals(field)) {
                return setDiscardedMessageCount((UnsignedInteger) value);
            }
            if (Fields.MonitoredItemCount.equals(field)) {
                return setMonitoredItemCount((UnsignedInteger) value);
            }
            if (Fields.DisabledMonitoredItemCount.equals(field)) {
                return setDisabledMonitoredItemCount((UnsignedInteger) value);
            }
            if (Fields.MonitoringQueueOverflowCount.equals(field)) {
                return setMonitoringQueueOverflowCount((UnsignedInteger) value);
            }
            if (Fields.NextSequenceNumber.equals(field)) {
                return setNextSequenceNumber((UnsignedInteger) value);
            }
            if (Fields.EventQueueOverflowCount.equals(field)) {
                return setEventQueueOverflowCount((UnsignedInteger) value);
            }
            throw new IllegalArgumentException("Unknown field: " + field);
        }

        @Override
        public Builder clear() {
            // Resets the base builder first, then every field, and returns this builder so it can
            // be reused.
            super.clear();
            this.f_sessionId = null;
            this.f_subscriptionId = null;
            this.f_priority = null;
            this.f_publishingInterval = null;
            this.f_maxKeepAliveCount = null;
            this.f_maxLifetimeCount = null;
            this.f_maxNotificationsPerPublish = null;
            this.f_publishingEnabled = null;
            this.f_modifyCount = null;
            this.f_enableCount = null;
            this.f_disableCount = null;
            this.f_republishRequestCount = null;
            this.f_republishMessageRequestCount = null;
            this.f_republishMessageCount = null;
            this.f_transferRequestCount = null;
            this.f_transferredToAltClientCount = null;
            this.f_transferredToSameClientCount = null;
            this.f_publishRequestCount = null;
            this.f_dataChangeNotificationsCount = null;
            this.f_eventNotificationsCount = null;
            this.f_notificationsCount = null;
            this.f_latePublishRequestCount = null;
            this.f_currentKeepAliveCount = null;
            this.f_currentLifetimeCount = null;
            this.f_unacknowledgedMessageCount = null;
            this.f_discardedMessageCount = null;
            this.f_monitoredItemCount = null;
            this.f_disabledMonitoredItemCount = null;
            this.f_monitoringQueueOverflowCount = null;
            this.f_nextSequenceNumber = null;
            this.f_eventQueueOverflowCount = null;
            return this;
        }

        @Override
        public StructureSpecification specification() {
            return SPECIFICATION;
        }

        @Override
        public SubscriptionDiagnosticsDataType build() {
            // No validation is done: an empty builder yields an object with all 31 fields null.
            // The argument order must match the constructor exactly, since swapping two
            // UnsignedInteger arguments still compiles. References are passed on without copies.
            return new SubscriptionDiagnosticsDataType(f_sessionId, f_subscriptionId, f_priority, f_publishingInterval, f_maxKeepAliveCount, f_maxLifetimeCount, f_maxNotificationsPerPublish, f_publishingEnabled, f_modifyCount, f_enableCount, f_disableCount, f_republishRequestCount, f_republishMessageRequestCount, f_republishMessageCount, f_transferRequestCount, f_transferredToAltClientCount, f_transferredToSameClientCount, f_publishRequestCount, f_dataChangeNotificationsCount, f_eventNotificationsCount, f_notificationsCount, f_latePublishRequestCount, f_currentKeepAliveCount, f_currentLifetimeCount, f_unacknowledgedMessageCount, f_discardedMessageCount, f_monitoredItemCount, f_disabledMonitoredItemCount, f_monitoringQueueOverflowCount, f_nextSequenceNumber, f_eventQueueOverflowCount);
        }
    }
}
