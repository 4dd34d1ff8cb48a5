package com.galbevo.ua;

import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.nodes.UaReference;
import com.galbevo.ua.nodes.UaType;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.stack.builtintypes.ByteString;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.Identifiers;
import com.galbevo.ua.stack.core.NodeClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The information regarding an occurred event.
 * <p>
 * Each event is identified by its eventId, and additional information regarding
 * the event is stored in a map, indexed by the browse paths of the
 * fields/properties.
 *
 * The data is collected from the event node's Properties and, recursively, from
 * its components and their Properties.
 */
public class EventData {
    /**
     * the path to Event Type
     */
    public static final QualifiedName[] EVENT_TYPE_PATH = new QualifiedName[] { new QualifiedName("EventType") };

    /**
     * the path to Time
     */
    public static final QualifiedName[] TIME_PATH = new QualifiedName[] { new QualifiedName("Time") };

    /**
     * Get EventData from an EventNode
     *
     * all properties are included automatically
     *
     * You can give UaObject NodeClass or NodeClass filter to NOT include objects of
     * a certain type. NULL means include all Properties. Empty object means include
     * ALL properties.
     *
     * @param n
     *            The node which is representing the Event
     * @param eventId
     *            The eventId
     * @param excludeNodeClass
     *            NodeClass of properties TO BE EXCLUDED from the EventData
     * @return new EventData based on n
     */
    public static EventData fromNodeHierarchy(UaNode n, ByteString eventId, Iterable<NodeClass> excludeNodeClass) {
        // A null filter leaves the set empty, so nothing is excluded; despite the name, the set
        // holds the classes to skip.
        final Set<NodeClass> allowed = new HashSet<>();
        if (excludeNodeClass != null) {
            for (final NodeClass e : excludeNodeClass) {
                allowed.add(e);
            }
        }

        return new EventData(n, eventId, allowed);
    }

    /**
     * Get EventData from an EventNode
     *
     * all properties are included automatically
     *
     * You can give UaObject NodeClass or NodeClass filter to NOT include objects of
     * a certain type. NULL means include all Properties. Empty object means include
     * ALL properties.
     *
     * @param n
     *            The node which is representing the Event
     * @param eventId
     *            The eventId
     * @param excludeNodeClass
     *            NodeClass of properties TO BE EXCLUDED from the EventData
     * @return new EventData based on n
     */
    public static EventData fromNodeHierarchy(UaNode n, ByteString eventId, NodeClass... excludeNodeClass) {
        // Same as the Iterable overload: a null array or no arguments gives an empty set and every
        // node class is kept.
        final Set<NodeClass> allowed = new HashSet<>();
        if (excludeNodeClass != null) {
            for (final NodeClass e : excludeNodeClass) {
                allowed.add(e);
            }
        }

        return new EventData(n, eventId, allowed);
    }

    /**
     *
     * Event data with the given nodeId and eventId
     */
    public static EventData raw(NodeId nodeId, ByteString eventId) {
        // No fields are collected here; the result has only the node id and eventId until
        // setFieldValue is called.
        return new EventData(nodeId, eventId);
    }

    private static final Logger logger = LoggerFactory.getLogger(EventData.class);

    private final List<LocalizedText> comments = new ArrayList<>();

    private final ByteString eventId;
    private final NodeId nodeId;
    private UaType eventType;

    /**
     * The value of fields/properties of the template
     */
    private final Map<List<QualifiedName>, Variant> fieldValues = new HashMap<>();

    /**
     * set Fields for Event
     */
    protected EventData(UaNode n, ByteString eventId, Set<NodeClass> excludeNodeClass) {
        logger.debug("EventData: node={}", n);
        this.nodeId = n.getNodeId();
        this.eventId = eventId;
        // Properties are added before components, so a component path equal to a property path
        // overwrites the property's value.
        addPropertyFields(n, excludeNodeClass);
        addComponentFields(n, excludeNodeClass);
        // The event type is not set by this constructor, so this reads the EventType field, giving
        // NodeId.NULL if it is absent.
        logger.debug("EventData: eventTypeId={}", getEventTypeId());
    }

    @Deprecated
    public EventData(NodeId nodeId, ByteString eventId) {
        logger.debug("EventData: nodeId={}", nodeId);
        this.nodeId = nodeId;
        this.eventId = eventId;
    }

    @Deprecated
    public EventData(UaNode n, ByteString eventId) {
        // An empty exclusion set means every property and component is collected.
        this(n, eventId, new HashSet<NodeClass>());
    }

    public void addComment(LocalizedText comment) {
        this.comments.add(comment);
    }

    /**
     * @return the comments
     */
    public LocalizedText[] getComments() {
        // Returns a copy, so changing the array does not change the stored comments.
        return this.comments.toArray(new LocalizedText[this.comments.size()]);
    }

    /**
     * Identifies the occurred event
     *
     * @return the eventId
     */
    public ByteString getEventId() {
        return eventId;
    }

    /**
     * @return the eventType
     */
    public UaType getEventType() {
        return eventType;
    }

    /**
     * @return event type Node Id, may be {@link NodeId#NULL}
     */
    public NodeId getEventTypeId() {
        // An explicitly set event type wins over the EventType field value.
        if (eventType == null) {
            final Variant fv = getFieldValue(EVENT_TYPE_PATH);
            // A missing field or a value that is not a NodeId both give NodeId.NULL rather than
            // null.
            return fv == null ? NodeId.NULL : fv.asClass(NodeId.class, NodeId.NULL);
        } else {
            return eventType.getNodeId();
        }
    }

    /**
     *
     * @return the names of all available fields
     */
    public Set<List<QualifiedName>> getFieldNames() {
        // This is the live key set of the map, so later setFieldValue calls show up in it.
        return this.fieldValues.keySet();
    }

    /**
     * @param field
     *            Refers to a field of the template
     * @return the Value of the requested field
     */
    public Variant getFieldValue(List<QualifiedName> field) {
        // Keys are lists, so lookup depends on List equality: the path [EventId] is found only if
        // stored with the same QualifiedNames in the same order.
        Variant v = fieldValues.get(field);
        if (v == null) {
            // An empty path throws IndexOutOfBoundsException here; getFieldValues catches it and
            // leaves that slot null.
            final QualifiedName qn = field.get(0);
            // EventId is kept outside the map, so a namespace-0 "EventId" path falls back to the
            // eventId field, unless that path was stored explicitly.
            if (qn.getNamespaceIndex() == 0 && "EventId".equals(qn.getName())) {
                return new Variant(getEventId());
            }
        }
        logger.debug(" getFieldValue return:{}", v);
        return v;
    }

    /**
     * @param field
     *            Refers to a field of the template
     * @return the Value of the requested field
     */
    public Variant getFieldValue(QualifiedName[] field) {
        return getFieldValue(Arrays.asList(field));
    }

    /**
     * @param eventFieldList
     *            List of fields
     * @return the Value of the requested field
     */
    public Variant[] getFieldValues(List<List<QualifiedName>> eventFieldList) {
        logger.debug("getFieldList");
        final Variant[] fieldList = new Variant[eventFieldList.size()];
        Variant fieldValue;
        // The result has one slot per requested field, in order; unresolved fields stay null.
        for (int i = 0; i < fieldList.length; i++) {
            try {
                final List<QualifiedName> field = eventFieldList.get(i);
                if (field != null) {
                    fieldValue = this.getFieldValue(field);
                } else {
                    // No field path given: the node id of the event is returned
                    fieldValue = new Variant(this.getNodeId());
                }

                logger.debug("getFieldList: field={}; fieldValue={}", field, fieldValue);
                fieldList[i] = fieldValue;
            } catch (final IndexOutOfBoundsException e) {
                logger.warn("getFieldList: " + e);
            }
        }
        return fieldList;
    }

    /**
     * The unique id of the event object which generated the event
     *
     * @return the nodeId
     */
    public NodeId getNodeId() {
        return nodeId;
    }

    /**
     * @return The time the event was raised
     */
    public DateTime getTime() {
        Variant fv = getFieldValue(TIME_PATH);
        // A missing Time field, or one that is not a DateTime, gives DateTime.MIN_VALUE.
        return fv == null ? DateTime.MIN_VALUE : fv.asClass(DateTime.class, DateTime.MIN_VALUE);
    }

    /**
     * @param eventType
     *            the eventType to set
     */
    public void setEventType(UaType eventType) {
        this.eventType = eventType;
    }

    public void setFieldValue(List<QualifiedName> field, Variant value) {
        // A later value for an equal path replaces the earlier one; a null value is stored as is.
        this.fieldValues.put(field, value);
    }

    public void setFieldValue(QualifiedName[] field, Variant value) {
        setFieldValue(Arrays.asList(field), value);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("EventData: " + eventId);
        for (final List<QualifiedName> f : fieldValues.keySet()) {
            sb.append("\n " + f + "=" + getFieldValue(f));
        }
        return sb.toString();
    }

    /**
     * add all hasComponent Ua nodes, recursively
     */
    private void addComponentFields(UaNode n, final Set<NodeClass> excludeNodeClass) {
        addComponentFields(n, excludeNodeClass, null);
    }

    private void addComponentFields(UaNode n, final Set<NodeClass> excludeNodeClass, List<QualifiedName> basePath) {
        // Recursion follows forward HasComponent references only, with no visited set, so a
        // component cycle would recurse without end.
        final UaReference[] components = n.getReferences(Identifiers.HasComponent, false);
        if (logger.isDebugEnabled()) {
            logger.debug("addComponentFields: components=" + Arrays.toString(components));
        }
        for (final UaReference r : components) {
            final UaNode tn = r.getTargetNode();
            // An excluded node is skipped together with its whole subtree.
            if (!excludeNodeClass.contains(tn.getNodeClass())) {
                // A fresh list per child keeps sibling paths from sharing and mutating one base
                // list.
                final List<QualifiedName> browsePath = new ArrayList<>();
                if (basePath != null) {
                    browsePath.addAll(basePath);
                }
                browsePath.add(tn.getBrowseName());

                if (tn instanceof UaVariable) {
                    final Variant v = getVariableValue((UaVariable) tn);
                    // Empty or null values are not stored, so such variables produce no field at
                    // all.
                    if (v != null && !v.isEmpty()) {
                        this.setFieldValue(browsePath, v);
                    }
                }

                // now need to add children of properties (if any)
                addPropertyFields(tn, excludeNodeClass, browsePath);
                // and components
                addComponentFields(tn, excludeNodeClass, browsePath);
            }
        }
    }

    /**
     * Add Properties
     */
    private void addPropertyFields(UaNode node, final Set<NodeClass> excludeNodeClass) {
        addPropertyFields(node, excludeNodeClass, null);
    }

    private void addPropertyFields(UaNode node, final Set<NodeClass> excludeNodeClass, List<QualifiedName> basePath) {
        final UaProperty[] properties = node.getProperties();
        if (logger.isDebugEnabled()) {
            logger.debug("addPropertyFields: node=" + node.getBrowseName() + "; properties="
                    + (properties == null ? "null" : Arrays.toString(properties)));
            logger.debug("basePath=" + (basePath == null ? "null" : basePath));
        }
        if (properties != null) {
            for (final UaProperty p : properties) {
                if (!excludeNodeClass.contains(p.getNodeClass())) {
                    // The size 1 is only an initial capacity; the list grows to hold basePath plus
                    // the property name.
                    final List<QualifiedName> browsePath = new ArrayList<>(1);
                    if (basePath != null) {
                        browsePath.addAll(basePath);
                    }
                    browsePath.add(p.getBrowseName());
                    final Variant v = getVariableValue(p);
                    logger.debug("browsePath={}; v={}", browsePath, v);
                    if (v != null && !v.isEmpty()) {
                        this.setFieldValue(browsePath, v);
                    }
                }
            }
        }
    }

    private Variant getVariableValue(UaVariable pv) {
        if (pv == null) {
            return null;
        } else {
            final DataValue dv = pv.getValue();
            // A DataValue with a null value is treated the same as no DataValue.
            return dv == null || dv.isNull() ? null : dv.getValue();
        }
    }
}
