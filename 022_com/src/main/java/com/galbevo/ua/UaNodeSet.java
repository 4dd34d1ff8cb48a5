/*
 * Parses a UA NodeSet XML document into an in-memory model of nodes, references, namespaces,
 * aliases and model descriptions, and turns that model into AddNodes and AddReferences request
 * items or back into XML. Mutable builders gather the data and the log events: UaNodeSetBuilder,
 * NodeDataBuilder and ModelInfoBuilder. Each build() copies that data into unmodifiable
 * collections. The log events of each node and model info are copied into the nodeset builder's
 * log when they are added, so the finished set carries one log covering all of them. Attribute
 * constants describe each node attribute, and NodeKind links each node class to its tag name and
 * its set of attributes.
 */
package com.galbevo.ua;

import com.galbevo.ua.internal.InternalDefinitionXMLDataContainer;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.builtintypes.XmlElement;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.core.AddNodesItem;
import com.galbevo.ua.stack.core.AddReferencesItem;
import com.galbevo.ua.stack.core.Attributes;
import com.galbevo.ua.stack.core.GenericAttributeValue;
import com.galbevo.ua.stack.core.GenericAttributes;
import com.galbevo.ua.stack.core.NodeClass;
import com.galbevo.ua.stack.encoding.EncoderContext;
import com.galbevo.ua.stack.encoding.xml.XmlDecoder;
import com.galbevo.ua.stack.utils.BijectionMap;
import com.galbevo.ua.stack.utils.XMLFactoryCache;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Represents a UA NodeSet
 */
public class UaNodeSet {

    /**
     * The Log contains all errors, warnings and infos about the construction of the UaNodeSet.
     * A UaNodeSet itself should be immutable, so no warnings and errors can be added after creation.
     */
    public static class Log {

        /**
         * One immutable log entry. The additional info and the exception may each be null; the
         * convenience overloads pass null for whichever they omit.
         */
        public static class Event {

            public enum Level {
                INFO, WARNING, ERROR
            }

            private final Level level;
            private final String message;
            private final String additionalInfo;
            private final Exception exception;

            Event(final Level level, final String message, final String additionalInfo, final Exception exception) {
                this.level = level;
                this.message = message;
                this.additionalInfo = additionalInfo;
                this.exception = exception;
            }

            public String getAdditionalInfo() {
                return this.additionalInfo;
            }

            public Exception getException() {
                return this.exception;
            }

            public Level getLevel() {
                return this.level;
            }

            public String getMessage() {
                return this.message;
            }

        }

        /**
         * Mutable collector of events in insertion order. toLog() hands the list to the Log
         * constructor, which copies it, so events added after a toLog() call do not appear in a
         * Log built earlier.
         */
        static class LogBuilder {
            private final List<Event> events = new ArrayList<>();

            public LogBuilder addEvent(final Event.Level level, final String message, final Exception exception) {
                return this.addEvent(level, message, null, exception);
            }

            public LogBuilder addEvent(final Event.Level level, final String message, final String additionalInfo, final Exception exception) {
                this.events.add(new Event(level, message, additionalInfo, exception));
                return this;
            }

            public LogBuilder logError(final String message) {
                return this.logError(message, null);
            }

            public LogBuilder logError(final String message, final Exception exception) {
                return this.addEvent(Event.Level.ERROR, message, exception);
            }

            public LogBuilder logInfo(final String message) {
                return this.logInfo(message, null);
            }

            public LogBuilder logInfo(final String message, final Exception exception) {
                return this.addEvent(Event.Level.INFO, message, exception);
            }

            public LogBuilder logWarning(final String message) {
                return this.logWarning(message, null);
            }

            public LogBuilder logWarning(final String message, final Exception exception) {
                return this.addEvent(Event.Level.WARNING, message, exception);
            }

            Log toLog() {
                return new Log(this.events);
            }

        }

        /**
         * A builder implements only the four-argument addEvent. Every other method here is a
         * default that routes to it with a fixed level, and T is the implementing builder, so
         * calls can be chained on it.
         */
        interface LogSink<T> {
            T addEvent(Event.Level level, String message, String additionalInfo, Exception exception);

            default T addEvent(final Event.Level level, final String message, final Exception exception) {
                return this.addEvent(level, message, null, exception);
            }

            default T logError(final String message) {
                return this.logError(message, null);
            }

            default T logError(final String message, final Exception exception) {
                return this.addEvent(Event.Level.ERROR, message, exception);
            }

            default T logInfo(final String message) {
                return this.logInfo(message, null);
            }

            default T logInfo(final String message, final Exception exception) {
                return this.addEvent(Event.Level.INFO, message, exception);
            }

            default T logWarning(final String message) {
                return this.logWarning(message, null);
            }

            default T logWarning(final String message, final Exception exception) {
                return this.addEvent(Event.Level.WARNING, message, exception);
            }


            /**
             * The add* names are aliases of the matching log* methods at WARNING or ERROR level
             * and record the same events.
             */
            default T addWarning(final String message) {
                return this.logWarning(message);
            }

            default T addWarningWithCause(final String message, final Exception exception) {
                return this.logWarning(message, exception);
            }

            default T addError(final String message) {
                return this.logError(message);
            }

            default T addErrorWithCause(final String message, final Exception exception) {
                return this.logError(message, exception);
            }
        }

        /**
         * Unmodifiable copy, in the order the events were added, of the list passed to the
         * constructor.
         */
        private final List<Event> events;

        /**
         * The counts are computed once in the constructor. This is possible because the event list
         * cannot change afterwards.
         */
        private final long infoCount;
        private final long warningCount;
        private final long errorCount;

        /**
         * Counts are taken from the argument list, and the stored list is a copy of it. Both have
         * the same contents, so the counts match the stored events.
         */
        Log(final List<Event> eventList) {
            this.events = Collections.unmodifiableList(new ArrayList<>(eventList));
            this.infoCount = eventList.stream().filter(e -> Event.Level.INFO == e.getLevel()).count();
            this.warningCount = eventList.stream().filter(e -> Event.Level.WARNING == e.getLevel()).count();
            this.errorCount = eventList.stream().filter(e -> Event.Level.ERROR == e.getLevel()).count();
        }

        public long getErrorCount() {
            return this.errorCount;
        }

        /**
         * Builds a new filtered list on each call and keeps the original event order. getInfos and
         * getWarnings work the same way for their own levels.
         */
        public List<Event> getErrors() {
            return Collections.unmodifiableList(new ArrayList<>(this.events.stream().filter(e -> Event.Level.ERROR == e.getLevel()).collect(
                    Collectors.toList())));
        }

        public List<Event> getEvents() {
            return this.events;
        }

        public long getInfoCount() {
            return this.infoCount;
        }

        public List<Event> getInfos() {
            return Collections.unmodifiableList(new ArrayList<>(this.events.stream().filter(e -> Event.Level.INFO == e.getLevel()).collect(
                    Collectors.toList())));
        }

        public long getWarningCount() {
            return this.warningCount;
        }

        public List<Event> getWarnings() {
            return Collections.unmodifiableList(new ArrayList<>(this.events.stream().filter(e -> Event.Level.WARNING == e.getLevel()).collect(
                    Collectors.toList())));
        }

        /**
         * Sums the precomputed counts of the requested levels. A null or empty argument means all
         * three levels. Duplicates are folded by the set, so they are not counted twice. Example:
         * with 2 warnings and 1 error, countByLevels(WARNING, ERROR, ERROR) returns 2 + 1 = 3.
         */
        long countByLevels(Event.Level... levels) {
            if (levels == null || levels.length == 0) {
                levels = Event.Level.values();
            }
            long count = 0L;
            final Set<Event.Level> levelSet = new HashSet<>(Arrays.asList(levels));
            if (levelSet.contains(Event.Level.INFO)) {
                count += this.getInfoCount();
            }
            if (levelSet.contains(Event.Level.WARNING)) {
                count += this.getWarningCount();
            }
            if (levelSet.contains(Event.Level.ERROR)) {
                count += this.getErrorCount();
            }
            return count;
        }

    }

    /**
     * Describes one model declared by the nodeset: its namespace, version, publication date and
     * the models it depends on, together with the log events raised while reading it.
     */
    public static class ModelInfo {

        final UaNamespace namespace;
        final String version;
        final DateTime publicationDate;
        final List<ModelInfo> dependencies;

        private final Log log;

        /**
         * Mutable builder whose fields are set by the chained setters. Its own log gathers events
         * through the LogSink defaults, and build() snapshots that log with toLog().
         */
        static class ModelInfoBuilder implements Log.LogSink<ModelInfoBuilder> {
            UaNamespace namespace;
            String version;
            DateTime publicationDate;
            final List<ModelInfo> dependencies = new ArrayList<>();
            final Log.LogBuilder log = new Log.LogBuilder();

            private ModelInfoBuilder() {

            }

            public ModelInfoBuilder addDependency(final ModelInfo m) {
                this.dependencies.add(m);
                return this;
            }

            public ModelInfo build() {
                return new ModelInfo(this.namespace, this.version, this.publicationDate, this.dependencies, this.log.toLog());
            }

            @Override
            public ModelInfoBuilder addEvent(final Log.Event.Level level, final String message, final String additionalInfo, final Exception exception) {
                this.log.addEvent(level, message, additionalInfo, exception);
                return this;
            }

            public ModelInfoBuilder namespace(final UaNamespace namespace) {
                this.namespace = namespace;
                return this;
            }

            public ModelInfoBuilder publicationDate(final DateTime publicationDate) {
                this.publicationDate = publicationDate;
                return this;
            }

            public ModelInfoBuilder version(final String version) {
                this.version = version;
                return this;
            }
        }

        /**
         * The builder's constructor is private, so this factory is the way to obtain a
         * ModelInfoBuilder.
         */
        static ModelInfoBuilder builder() {
            return new ModelInfoBuilder();
        }

        /**
         * The dependency list is copied into an unmodifiable list, so later changes to the
         * builder's list are not seen here.
         */
        ModelInfo(final UaNamespace namespace, final String version, final DateTime publicationDate,
                final List<ModelInfo> dependencies, final Log log) {
            this.namespace = namespace;
            this.version = version;
            this.publicationDate = publicationDate;
            this.dependencies = Collections.unmodifiableList(new ArrayList<>(dependencies));
            this.log = log;
        }

        /**
         * Equality and hashCode cover namespace, version, publication date and dependencies but
         * not the log. Two model infos read with different warnings still compare equal.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ModelInfo)) {
                return false;
            }
            final ModelInfo other = (ModelInfo) obj;
            return Objects.equals(this.dependencies, other.dependencies)
                    && Objects.equals(this.namespace, other.namespace)
                    && Objects.equals(this.publicationDate, other.publicationDate)
                    && Objects.equals(this.version, other.version);
        }

        public List<ModelInfo> getDependencies() {
            return this.dependencies;
        }

        public Log getLog() {
            return this.log;
        }

        public UaNamespace getNamespace() {
            return this.namespace;
        }

        public DateTime getPublicationDate() {
            return this.publicationDate;
        }

        public String getVersion() {
            return this.version;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.dependencies, this.namespace, this.publicationDate, this.version);
        }

        @Override
        public String toString() {
            return "ModelInfo [namespace=" + this.namespace + ", version=" + this.version + ", publicationDate="
                    + this.publicationDate + ", dependencies=" + this.dependencies + "]";
        }

    }

    public static class NodeData {

        /**
         * Describes one node attribute: the name it has in the nodeset, its numeric attribute id,
         * the Java type of its parsed value, a mandatory flag, its kind and an optional default
         * given as a string. Instances are used as map keys, with the identity equality inherited
         * from Object.
         */
        public static class Attribute<T> {

            enum AttributeKind {
                ATTRIBUTE, ELEMENT
            }

            /**
             * Filled by the Attribute constructor as each constant is created, keyed by attribute
             * id. Constants with a null id are left out. When two constants share an id, the one
             * created later replaces the earlier entry.
             */
            static final Map<UnsignedInteger, Attribute<?>> attributesById = new HashMap<>();

            public static final Attribute<UaNodeId> NODE_ID = new Attribute<>("NodeId", Attributes.NodeId,
                    UaNodeId.class, true, Attribute.AttributeKind.ATTRIBUTE, null);
            public static final Attribute<NodeClass> NODE_CLASS = new Attribute<>("NodeClass", Attributes.NodeClass,
                    NodeClass.class, true, Attribute.AttributeKind.ATTRIBUTE, null);
            public static final Attribute<UaQualifiedName> BROWSE_NAME = new Attribute<>("BrowseName",
                    Attributes.BrowseName, UaQualifiedName.class, true, Attribute.AttributeKind.ATTRIBUTE, null);
            public static final Attribute<LocalizedText> DISPLAY_NAME = new Attribute<>("DisplayName",
                    Attributes.DisplayName, LocalizedText.class, true, Attribute.AttributeKind.ELEMENT, null);
            public static final Attribute<LocalizedText> DESCRIPTION = new Attribute<>("Description",
                    Attributes.Description, LocalizedText.class, true, Attribute.AttributeKind.ELEMENT, null);
            public static final Attribute<LocalizedText> INVERSE_NAME = new Attribute<>("InverseName",
                    Attributes.InverseName, LocalizedText.class, true, Attribute.AttributeKind.ELEMENT, null);

            /**
             * The last argument is the default given as a string. Here "1" is the default for both
             * access levels, ARRAY_DIMENSIONS uses an empty string, and attributes declared with
             * null have no default.
             */
            public static final Attribute<UnsignedByte> ACCESS_LEVEL = new Attribute<>("AccessLevel",
                    Attributes.AccessLevel, UnsignedByte.class, true, Attribute.AttributeKind.ATTRIBUTE, "1");
            public static final Attribute<UnsignedByte> USER_ACCESS_LEVEL = new Attribute<>("UserAccessLevel",
                    Attributes.UserAccessLevel, UnsignedByte.class, true, Attribute.AttributeKind.ATTRIBUTE, "1");
            public static final Attribute<UaArrayDimensions> ARRAY_DIMENSIONS = new Attribute<>("ArrayDimensions",
                    Attributes.ArrayDimensions, UaArrayDimensions.class, true, Attribute.AttributeKind.ATTRIBUTE, "");
            public static final Attribute<UnsignedByte> EVENT_NOTIFIER = new Attribute<>("EventNotifier",
                    Attributes.EventNotifier, UnsignedByte.class, true, Attribute.AttributeKind.ATTRIBUTE, "0");
            public static final Attribute<Integer> VALUE_RANK = new Attribute<>("ValueRank", Attributes.ValueRank,
                    Integer.class, true, Attribute.AttributeKind.ATTRIBUTE, "-1");
            public static final Attribute<UnsignedInteger> WRITE_MASK = new Attribute<>("WriteMask",
                    Attributes.WriteMask, UnsignedInteger.class, true, Attribute.AttributeKind.ATTRIBUTE, "0");
            public static final Attribute<UnsignedInteger> USER_WRITE_MASK = new Attribute<>("UserWriteMask",
                    Attributes.UserWriteMask, UnsignedInteger.class, true, Attribute.AttributeKind.ATTRIBUTE, "0");
            public static final Attribute<Boolean> IS_ABSTRACT = new Attribute<>("IsAbstract", Attributes.IsAbstract,
                    Boolean.class, true, Attribute.AttributeKind.ATTRIBUTE, "false");
            public static final Attribute<Boolean> SYMMETRIC = new Attribute<>("Symmetric", Attributes.Symmetric,
                    Boolean.class, true, Attribute.AttributeKind.ATTRIBUTE, "false");
            public static final Attribute<Boolean> CONTAINS_NO_LOOPS = new Attribute<>("ContainsNoLoops",
                    Attributes.ContainsNoLoops, Boolean.class, true, Attribute.AttributeKind.ATTRIBUTE, "false");
            public static final Attribute<Boolean> EXECUTABLE = new Attribute<>("Executable", Attributes.Executable,
                    Boolean.class, true, Attribute.AttributeKind.ATTRIBUTE, "true");
            public static final Attribute<Boolean> USER_EXECUTABLE = new Attribute<>("UserExecutable",
                    Attributes.UserExecutable, Boolean.class, true, Attribute.AttributeKind.ATTRIBUTE, "true");
            // AccessRestrictions -> Not supported
            // RolePermissions -> Not supported
            // UserRolePermissions -> Not supported
            public static final Attribute<Double> MINIMUM_SAMPLING_INTERVAL = new Attribute<>(
                    "MinimumSamplingInterval", Attributes.MinimumSamplingInterval, Double.class, true,
                    Attribute.AttributeKind.ATTRIBUTE, "0");
            public static final Attribute<Boolean> HISTORIZING = new Attribute<>("Historizing", Attributes.Historizing,
                    Boolean.class, true, Attribute.AttributeKind.ATTRIBUTE, "false");

            /**
             * Shares the DataTypeDefinition id with DEFINITION_XML just below. DEFINITION_XML is
             * created later in textual order, so it is the one left in attributesById for that id.
             * This constant is still listed in the attribute set of the DATA_TYPE node kind.
             */
            static final Attribute<InternalDefinitionXMLDataContainer> definitionData = new Attribute<>("Definition",
                    Attributes.DataTypeDefinition, InternalDefinitionXMLDataContainer.class, true,
                    Attribute.AttributeKind.ELEMENT, null);

            public static final Attribute<String> DEFINITION_XML = new Attribute<>("Definition",
                    Attributes.DataTypeDefinition, String.class, true,
                    Attribute.AttributeKind.ELEMENT, null);

            /**
             * Its id is null, so it is never registered in attributesById. It is still part of
             * baseAttributes, so every node kind includes it.
             */
            static final Attribute<String> debugXml = new Attribute<>("Debug XML", null, String.class, true,
                    Attribute.AttributeKind.ELEMENT, null);

            public static final Attribute<String> VALUE_XML = new Attribute<>("Value", Attributes.Value, String.class,
                    true, Attribute.AttributeKind.ELEMENT, null);

            /**
             * The default data type is given as a node id string. It is held as text like the
             * other defaults and is not parsed here.
             */
            public static final Attribute<UaNodeId> DATA_TYPE = new Attribute<>("DataType", Attributes.DataType,
                    UaNodeId.class, true, Attribute.AttributeKind.ATTRIBUTE, "i=24");

            private final UnsignedInteger attributeId;
            private final Class<? extends T> javaClass;
            private final boolean mandatory;
            private final AttributeKind kind;
            private final String xmlName;
            private final String defaultValue;

            /**
             * Private, so the set of attributes is fixed to the constants in this class. The
             * registration at the end runs during static initialization, once per constant, in
             * declaration order.
             */
            private Attribute(final String xmlName, final UnsignedInteger id, final Class<? extends T> javaClass,
                    final boolean mandatory, final AttributeKind kind, final String defaultValue) {
                this.attributeId = id;
                this.mandatory = mandatory;
                this.javaClass = javaClass;
                this.kind = kind;
                this.xmlName = xmlName;
                this.defaultValue = defaultValue;

                if (id != null) {
                    Attribute.attributesById.put(id, this);
                }
            }

            /**
             * May return null, as it does for debugXml, which has no attribute id.
             */
            public UnsignedInteger getId() {
                return this.attributeId;
            }

            public Class<? extends T> getJavaClass() {
                return this.javaClass;
            }

            /**
             * The kind is stored and reported here and is not used anywhere else in this class.
             */
            public AttributeKind getKind() {
                return this.kind;
            }

            public String getXmlName() {
                return this.xmlName;
            }

            public boolean isMandatory() {
                return this.mandatory;
            }

            @Override
            public String toString() {
                return "ModelNodeAttribute [xmlName=" + this.xmlName + ", id=" + this.attributeId + ", javaClass="
                        + this.javaClass + ", kind=" + this.kind + ", mandatory=" + this.mandatory + ", defaultValue="
                        + this.defaultValue + "]";
            }

            String getDefaultValue() {
                return this.defaultValue;
            }
        }

        /**
         * Collects the attribute values of one node along with the XML text the node came from. A
         * repeated putAttribute for the same attribute overwrites the earlier value. A null value
         * is stored as a real entry, so the map then contains the key with null.
         */
        static class NodeDataBuilder implements Log.LogSink<NodeDataBuilder> {
            private final Map<Attribute, Object> attributes = new HashMap<>();
            private final Log.LogBuilder log = new Log.LogBuilder();
            private String rawXml;

            private NodeDataBuilder(final String rawXml) {
                this.rawXml = rawXml;
            }

            public NodeDataBuilder putAttribute(final Attribute attrId, final Object attrValue) {
                this.attributes.put(attrId, attrValue);
                return this;
            }

            public NodeData build() {
                return new NodeData(this.attributes, this.rawXml, this.log.toLog());
            }

            /**
             * When no additional info is given, the node's raw XML is attached instead, so every
             * event logged for a node points at its source text.
             */
            @Override
            public NodeDataBuilder addEvent(final Log.Event.Level level, final String message, String additionalInfo,
                    final Exception e) {
                if (additionalInfo == null) {
                    additionalInfo = this.rawXml;
                }
                this.log.addEvent(level, message, additionalInfo, e);
                return this;
            }
        }

        /**
         * One constant per node class. Each constant pairs the element tag name with its NodeClass
         * and the set of attributes such a node may carry. The isType flag adds the type-only
         * attributes on top of the common base attributes.
         */
        enum NodeKind {

            OBJECT(false,
                    "UAObject",
                    NodeClass.Object,
                    Attribute.EVENT_NOTIFIER),
            VARIABLE(false,
                    "UAVariable",
                    NodeClass.Variable,
                    Attribute.DATA_TYPE,
                    Attribute.HISTORIZING,
                    Attribute.VALUE_XML,
                    Attribute.ACCESS_LEVEL,
                    Attribute.USER_ACCESS_LEVEL,
                    Attribute.MINIMUM_SAMPLING_INTERVAL,
                    Attribute.VALUE_RANK,
                    Attribute.ARRAY_DIMENSIONS
            ),
            METHOD(false,
                    "UAMethod",
                    NodeClass.Method,
                    Attribute.EXECUTABLE,
                    Attribute.USER_EXECUTABLE
            ),
            OBJECT_TYPE(true,
                    "UAObjectType",
                    NodeClass.ObjectType),
            VARIABLE_TYPE(true,
                    "UAVariableType",
                    NodeClass.VariableType,
                    Attribute.VALUE_XML,
                    Attribute.DATA_TYPE,
                    Attribute.VALUE_RANK,
                    Attribute.ARRAY_DIMENSIONS),
            REFERENCE_TYPE(true,
                    "UAReferenceType",
                    NodeClass.ReferenceType,
                    Attribute.SYMMETRIC,
                    Attribute.INVERSE_NAME
            ),
            DATA_TYPE(true,
                    "UADataType",
                    NodeClass.DataType,
                    Attribute.definitionData
            ),
            VIEW(false,
                    "UAView",
                    NodeClass.View,
                    Attribute.CONTAINS_NO_LOOPS,
                    Attribute.EVENT_NOTIFIER
            );

            /**
             * Lookup from element tag name to kind. Because the static block registers every
             * constant, each tag name listed above resolves.
             */
            static final Map<String, NodeKind> byTagName;
            /**
             * Two-way map between NodeClass and NodeKind, filled in the same static loop. Each
             * constant has a different NodeClass, so the pairing is one-to-one.
             */
            static final BijectionMap<NodeClass, NodeKind> byNodeClass = new BijectionMap<>();

            static {
                final Map<String, NodeKind> m = new HashMap<>();
                for (final NodeKind k : NodeKind.values()) {
                    m.put(k.tagName, k);
                    byNodeClass.map(k.getNodeClass(), k);
                }
                byTagName = Collections.unmodifiableMap(m);
            }

            /**
             * Returns null for a null class. For a non-null class it relies on the bijection's
             * right-side lookup.
             */
            public static NodeKind fromNodeClass(final NodeClass nc) {
                if (nc == null) {
                    return null;
                }
                return byNodeClass.getRight(nc);
            }

            private final NodeClass nodeClass;

            private final Set<Attribute> attributes;

            private final String tagName;

            /**
             * Builds the union of the base attributes, then the type attributes when isType is
             * set, then the extras. Example: VARIABLE_TYPE has 8 base attributes, plus
             * IS_ABSTRACT, plus its 4 extras, for 13 in total. The set is unmodifiable.
             */
            NodeKind(final boolean isType, final String tagName, final NodeClass nodeClass, final Attribute... foo) {
                this.tagName = tagName;
                this.nodeClass = nodeClass;
                final Set<Attribute> tmpSet = new HashSet<>();
                tmpSet.addAll(baseAttributes);
                if (isType) {
                    tmpSet.addAll(typeAttributes);
                }
                tmpSet.addAll(Arrays.asList(foo));
                this.attributes = Collections.unmodifiableSet(tmpSet);
            }

            public NodeClass getNodeClass() {
                return this.nodeClass;
            }

            Set<Attribute> getAttributes() {
                return this.attributes;
            }

            String getTagName() {
                return this.tagName;
            }

        }

        /**
         * Single entry point for a NodeDataBuilder. The raw XML given here becomes the node's
         * rawXml and the default additional info of its log events.
         */
        static NodeDataBuilder builder(final String rawXml) {
            return new NodeDataBuilder(rawXml);
        }

        private final Map<Attribute, Object> attributes;
        private final Log log;

        private final String rawXml;

        /**
         * Copies the attribute map into an unmodifiable map, so changes to the builder after
         * build() do not reach this node.
         */
        private NodeData(final Map<Attribute, Object> attributes, final String rawXml, final Log log) {
            this.attributes = Collections.unmodifiableMap(new HashMap<>(attributes));
            this.log = log;
            this.rawXml = rawXml;
        }

        /**
         * Equality and hashCode use the attribute map only. Raw XML and log are ignored, so two
         * nodes with the same attribute values count as one node in a HashSet.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof NodeData)) {
                return false;
            }
            final NodeData other = (NodeData) obj;
            return Objects.equals(this.attributes, other.attributes);
        }

        /**
         * Cast without a check. The result has the attribute's Java type only if whoever put the
         * value stored an instance of that type. Returns null both when the attribute is absent
         * and when it was stored as null.
         */
        @SuppressWarnings("unchecked")
        public <T> T get(final Attribute<T> attr) {
            return (T) this.attributes.get(attr);
        }

        public UaQualifiedName getBrowseName() {
            return (UaQualifiedName) this.attributes.get(Attribute.BROWSE_NAME);
        }

        public LocalizedText getDescription() {
            return (LocalizedText) this.attributes.get(Attribute.DESCRIPTION);
        }

        public LocalizedText getDisplayName() {
            return (LocalizedText) this.attributes.get(Attribute.DISPLAY_NAME);
        }

        public NodeClass getNodeClass() {
            return (NodeClass) this.attributes.get(Attribute.NODE_CLASS);
        }

        public UaNodeId getNodeId() {
            return (UaNodeId) this.attributes.get(Attribute.NODE_ID);
        }

        public String getRawXml() {
            return this.rawXml;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.attributes);
        }

        public AddNodesItem toAddNodesItem(final EncoderContext context) {
            return AddNodesItem.builder().build();
        }

        Map<Attribute, Object> getAttributes() {
            return this.attributes;
        }

        Log getLog() {
            return this.log;
        }

        /**
         * Looks up the node class directly in the bijection. Unlike fromNodeClass, there is no
         * separate check for a null class first.
         */
        NodeKind nodeKind() {
            return NodeKind.byNodeClass.getRight(this.getNodeClass());
        }

        UnsignedInteger userWriteMask() {
            return (UnsignedInteger) this.attributes.get(Attribute.USER_WRITE_MASK);
        }

        UnsignedInteger writeMask() {
            return (UnsignedInteger) this.attributes.get(Attribute.WRITE_MASK);
        }

        /**
         * Returns a fresh builder seeded with this node's attributes and events. The node stays
         * unchanged, and a call to build() gives a new node with any edits.
         */
        NodeDataBuilder toBuilder() {
            final NodeDataBuilder builder = NodeData.builder(this.rawXml);
            builder.attributes.putAll(this.attributes);
            builder.log.events.addAll(this.log.getEvents());
            return builder;
        }
    }

    /**
     * One directed reference between two nodes, through a reference type. The forward flag tells
     * whether it is read from source to target or the other way round.
     */
    public static class ReferenceData {

        /**
         * Plain factory around the constructor. It does no checks on the ids or on the direction.
         */
        static ReferenceData create(final UaNodeId referenceSource, final boolean isForward,
                final UaNodeId referenceType,
                final UaNodeId referenceTarget) {
            return new ReferenceData(referenceSource, isForward, referenceType, referenceTarget);
        }

        final UaNodeId referenceSource;

        final boolean forward;

        final UaNodeId referenceType;

        final UaNodeId referenceTarget;

        ReferenceData(final UaNodeId referenceSource, final boolean isForward, final UaNodeId referenceType,
                final UaNodeId referenceTarget) {
            this.referenceSource = referenceSource;
            this.forward = isForward;
            this.referenceType = referenceType;
            this.referenceTarget = referenceTarget;
        }

        /**
         * Equal when direction, source, target and type all match. In the nodeset's HashSet, a
         * reference that is read twice is therefore kept once.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ReferenceData)) {
                return false;
            }
            final ReferenceData other = (ReferenceData) obj;
            return this.forward == other.forward
                    && Objects.equals(this.referenceSource, other.referenceSource)
                    && Objects.equals(this.referenceTarget, other.referenceTarget)
                    && Objects.equals(this.referenceType, other.referenceType);
        }

        public UaNodeId getReferenceSource() {
            return this.referenceSource;
        }

        public UaNodeId getReferenceTarget() {
            return this.referenceTarget;
        }

        public UaNodeId getReferenceType() {
            return this.referenceType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.forward, this.referenceSource, this.referenceTarget, this.referenceType);
        }

        public boolean isForward() {
            return this.forward;
        }

        /**
         * Turns every node id into a NodeId through the given namespace table, and wraps the
         * target as an ExpandedNodeId. Target node class and target server URI are set to null
         * explicitly.
         */
        public AddReferencesItem toAddReferencesItem(final NamespaceTable nsTable) {
            final AddReferencesItem.Builder builder = AddReferencesItem.builder();
            builder.setIsForward(this.forward);
            builder.setReferenceTypeId(NodeId.from(this.referenceType, nsTable));
            builder.setSourceNodeId(NodeId.from(this.referenceSource, nsTable));
            builder.setTargetNodeId(new ExpandedNodeId(NodeId.from(this.referenceTarget, nsTable)));
            builder.setTargetNodeClass(null);
            builder.setTargetServerUri(null);

            return builder.build();
        }

        @Override
        public String toString() {
            return "ReferenceData [referenceSource=" + this.referenceSource + ", referenceTarget="
                    + this.referenceTarget + ", isForward=" + this.forward + ", referenceType=" + this.referenceType
                    + "]";
        }

    }

    /**
     * Mutable collector for a whole nodeset. Nodes and references go into sets, so duplicates by
     * their equality collapse. Namespaces keep their insertion order, with the standard namespace
     * always first.
     */
    static class UaNodeSetBuilder implements Log.LogSink<UaNodeSetBuilder> {

        private static final Logger logger = LoggerFactory.getLogger(UaNodeSetBuilder.class);

        private final Set<NodeData> nodes = new HashSet<>();
        private final Set<ReferenceData> references = new HashSet<>();
        private final List<UaNamespace> namespaces = new ArrayList<>();
        private final List<ModelInfo> modelInfos = new ArrayList<>();
        private final Map<String, String> aliases = new HashMap<>();
        private final Log.LogBuilder log = new Log.LogBuilder();

        /**
         * Putting the standard namespace at index 0 here lets addNamespace reject it and lets the
         * later list positions line up with namespace indices.
         */
        private UaNodeSetBuilder() {
            // Always add NS 0;
            this.namespaces.add(UaNamespace.STANDARD);
        }

        public UaNodeSetBuilder putAlias(final String alias, final String id) {
            this.aliases.put(alias, id);
            return this;
        }

        /**
         * The model info keeps its own log, and its events are also appended here so they show up
         * in the nodeset-wide log.
         */
        public UaNodeSetBuilder addModelInfo(final ModelInfo mi) {
            this.modelInfos.add(mi);
            this.log.events.addAll(mi.log.events);
            return this;
        }

        /**
         * Throws for the standard namespace, because the constructor already placed it at index 0.
         * A repeated namespace only leads to a warning, so the list never holds it twice.
         */
        public UaNodeSetBuilder addNamespace(final UaNamespace namespace) {
            if (UaNamespace.STANDARD.equals(namespace)) {
                throw new IllegalArgumentException(
                        "The core namespace must not be added manually. It is automatically in the index 0");
            }
            if (this.namespaces.contains(namespace)) {
                UaNodeSetBuilder.logger.warn("The namespace {} was already part of the namespaces", namespace);
            } else {
                this.namespaces.add(namespace);
            }
            return this;
        }

        /**
         * Quiet version of addNamespace. It adds nothing if the namespace is present, and that
         * includes the standard one, so it never throws.
         */
        public UaNodeSetBuilder addNamespaceIfMissing(final UaNamespace namespace) {
            if (!this.namespaces.contains(namespace)) {
                this.namespaces.add(namespace);
            }
            return this;
        }

        /**
         * The node's events are appended even when an equal node is already in the set and this
         * one is dropped, so duplicates still leave their log entries.
         */
        public UaNodeSetBuilder addNode(final NodeData nodeData) {
            this.nodes.add(nodeData);
            this.log.events.addAll(nodeData.log.events);
            return this;
        }

        /**
         * References carry no log, so only the set changes here.
         */
        public UaNodeSetBuilder addReference(final ReferenceData referenceData) {
            this.references.add(referenceData);
            return this;
        }

        public UaNodeSetBuilder addReferences(final Iterable<ReferenceData> references) {
            references.forEach(r -> this.addReference(r));
            return this;
        }

        @Override
        public UaNodeSetBuilder addEvent(final Log.Event.Level level, final String message, final String additionalInfo,
                final Exception exception) {
            this.log.addEvent(level, message, additionalInfo, exception);
            return this;
        }

        /**
         * The constructor copies every collection, so this builder can keep being used without
         * affecting the returned set.
         */
        UaNodeSet build() {
            return new UaNodeSet(this.aliases, this.namespaces, this.nodes, this.references, this.modelInfos,
                    this.log.toLog());
        }

        /**
         * Returns the live list, not a copy. Changes made through it alter what a later build()
         * will see.
         */
        List<UaNamespace> getNamespaces() {
            return this.namespaces;
        }

    }

    private static final Logger logger = LoggerFactory.getLogger(UaNodeSet.class);

    /**
     * Attributes that every node kind carries, merged into each NodeKind's attribute set by its
     * constructor.
     */
    static final Set<NodeData.Attribute> baseAttributes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            NodeData.Attribute.debugXml, NodeData.Attribute.NODE_CLASS,
            NodeData.Attribute.NODE_ID, NodeData.Attribute.BROWSE_NAME,
            NodeData.Attribute.DISPLAY_NAME, NodeData.Attribute.DESCRIPTION,
            NodeData.Attribute.WRITE_MASK, NodeData.Attribute.USER_WRITE_MASK)));

    /**
     * Attributes only added for node kinds built with isType true.
     */
    static final Set<NodeData.Attribute> typeAttributes = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(NodeData.Attribute.IS_ABSTRACT)));

    /**
     * Parses the whole stream into a DOM first and wraps any failure, including a malformed
     * document, in UaNodeSetException. Only after that does the parser build the model. Semantic
     * problems found while building end up in the result's log rather than as exceptions.
     */
    public static UaNodeSet parseXml(final InputStream modelSource) throws UaNodeSetException {
        if (modelSource == null) {
            throw new UaNodeSetException("Null modelSource not allowed");
        }
        Document doc;
        try {
            final DocumentBuilderFactory dbFactory = XMLFactoryCache.getDocumentBuilderFactory();
            dbFactory.setNamespaceAware(true);
            final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Because the parser is given a character reader, the bytes are always decoded as
            // UTF-8, whatever encoding the XML declaration names.
            doc = dBuilder.parse(new InputSource(new InputStreamReader(modelSource, StandardCharsets.UTF_8)));
        } catch (final Exception exception) {
            throw new UaNodeSetException("Cannot low-level parse the NodeSet XML file (or it is not a NodeSet file)",
                    exception);
        }

        final NodeSetParser nodeSetParser = new NodeSetParser(doc);
        final UaNodeSet result = nodeSetParser.parse();

        // Reads the counts the Log computed at construction, so logging them costs no extra scan.
        UaNodeSet.logger.debug("Parsed UaNodeSet with {} Infos, {} Warnings, {} Errors", result.log.infoCount,
                result.log.warningCount, result.log.errorCount);

        return result;
    }

    static UaNodeSetBuilder builder() {
        return new UaNodeSetBuilder();
    }

    /**
     * All collections are unmodifiable copies made in the constructor.
     */
    final Set<NodeData> nodes;
    final Set<ReferenceData> references;
    final List<UaNamespace> namespaces;
    final List<ModelInfo> modelInfos;
    final Map<String, String> aliases;

    /**
     * Namespaces that at least one node's own NodeId belongs to.
     */
    final Set<UaNamespace> providedNamespaces;
    /**
     * Listed namespaces that no node belongs to. Example: with namespaces [standard, A, B] and
     * nodes only in B, the provided set is {B} and the dependency set is {standard, A}.
     */
    final Set<UaNamespace> dependencyNamespaces;

    final Log log;

    /**
     * The provided set is derived from the copied nodes, and the dependency set is then derived
     * from the copied namespaces. This order matters because the dependency filter reads
     * providedNamespaces. getNodeId() is called on every node, so each node must carry a NodeId
     * here.
     */
    UaNodeSet(final Map<String, String> aliases, final List<UaNamespace> namespaces, final Set<NodeData> nodes,
            final Set<ReferenceData> references, final List<ModelInfo> modelInfos, final Log log) {
        this.modelInfos = Collections.unmodifiableList(new ArrayList<>(modelInfos));
        this.aliases = Collections.unmodifiableMap(new HashMap<>(aliases));
        this.namespaces = Collections.unmodifiableList(new ArrayList<>(namespaces));
        this.nodes = Collections.unmodifiableSet(new HashSet<>(nodes));
        this.references = Collections.unmodifiableSet(new HashSet<>(references));
        this.providedNamespaces = Collections.unmodifiableSet(this.nodes.stream()
                .map(n -> n.getNodeId().getNamespace())
                .collect(Collectors.toSet()));
        this.dependencyNamespaces = Collections.unmodifiableSet(this.namespaces.stream()
                .filter(n -> !this.providedNamespaces.contains(n))
                .collect(Collectors.toSet()));
        this.log = log;
    }

    public Map<String, String> getAliases() {
        return this.aliases;
    }

    public Set<UaNamespace> getDependencyNamespaces() {
        return this.dependencyNamespaces;
    }

    public Log getLog() {
        return this.log;
    }

    public List<ModelInfo> getModelInfos() {
        return this.modelInfos;
    }

    public List<UaNamespace> getNamespaces() {
        return this.namespaces;
    }

    public Set<NodeData> getNodes() {
        return this.nodes;
    }

    /**
     * Groups the nodes by NodeClass again on each call. Collectors.groupingBy rejects a null key,
     * so every node must have a NodeClass. The lists inside are unmodifiable, and their order
     * follows the iteration order of the set.
     */
    public Map<NodeClass, List<NodeData>> getNodesByNodeClass() {
        return Collections.unmodifiableMap(this.nodes.stream()
                .collect(Collectors.groupingBy(NodeData::getNodeClass,
                        Collectors.collectingAndThen(Collectors.toList(),
                                Collections::unmodifiableList))));
    }

    /**
     * Keeps nodes whose own log has at least one event at the given levels. With no levels given,
     * countByLevels counts all of them, so every node with any event is returned.
     */
    public Set<NodeData> getNodesWithLogLevels(final Log.Event.Level... levels) {
        final HashSet<UaNodeSet.NodeData> set = new HashSet<>();

        this.getNodes().stream().filter(n -> n.getLog().countByLevels(levels) > 0).forEach(n -> set.add(n));
        return Collections.unmodifiableSet(set);
    }

    public Set<UaNamespace> getProvidedNamespaces() {
        return this.providedNamespaces;
    }

    public Set<ReferenceData> getReferences() {
        return this.references;
    }

    /**
     * Converts each node into an AddNodesItem, resolving namespaces through the given context.
     * First the nodes' type definitions are collected from the references, and then attributes and
     * values are filled in node by node. A node that fails to convert is logged and left out, so
     * the result can hold fewer items than there are nodes.
     */
    public Set<AddNodesItem> nodesToAddNodesItem(final EncoderContext context) {
        UaNodeSet.logger.trace("Resolving all nodes to AddNodesItem(s), in the context of :{}",
                context.getNamespaceTable());
        // Maps a NodeId to its type definition
        final HashMap<UaNodeId, UaNodeId> modellingRule = new HashMap<>();
        // Builds a map from instance node to type definition out of HasTypeDefinition references
        // in both directions. Example: forward (V, HasTypeDefinition, T) stores V to T, and
        // inverse (T, not forward, V) stores V to T as well. When one node has several such
        // references, the last one iterated wins.
        this.references.stream().filter(ref -> UaIds.HasTypeDefinition.equals(ref.referenceType))
                .forEach(ref -> {
                    if (ref.forward) {
                        modellingRule.put(ref.referenceSource, ref.referenceTarget);
                    } else {
                        modellingRule.put(ref.referenceTarget, ref.referenceSource);
                    }
                });

        final Set<AddNodesItem> result = new HashSet<>();

        this.nodes.forEach(n -> {
            try {
                final AddNodesItem.Builder builder = AddNodesItem.builder();
                builder.setRequestedNewNodeId(n.getNodeId().asExpandedNodeId());
                builder.setNodeClass(n.getNodeClass());
                // Uses the context's namespace table, so the browse name's namespace index fits
                // the target, not the source file.
                builder.setBrowseName(n.getBrowseName().toQualifiedName(context.getNamespaceTable()));

                // A type definition is only set for variables and objects. A missing one is logged
                // at debug level, and the node is still added without it.
                if (NodeClass.Variable == n.getNodeClass() || NodeClass.Object == n.getNodeClass()) {
                    final UaNodeId uaNodeId = modellingRule.get(n.getNodeId());
                    if (uaNodeId == null) {
                        UaNodeSet.logger.debug("Cannot find HasTypeDefinition Reference for {}, id: {}",
                                n.getBrowseName(),
                                n.getNodeId());
                    } else {
                        builder.setTypeDefinition(uaNodeId.asExpandedNodeId());
                    }
                }

                final GenericAttributes.Builder atrBuilder = GenericAttributes.builder();
                atrBuilder.setDescription(n.getDescription());
                atrBuilder.setDisplayName(n.getDisplayName());
                atrBuilder.setUserWriteMask(n.userWriteMask());
                atrBuilder.setWriteMask(n.writeMask());
                final List<GenericAttributeValue> additionalAttributes = new ArrayList<>();
                // These attributes are either set directly on GenericAttributes above, handled
                // separately below like the value, or used elsewhere in the item. Leaving them out
                // keeps each one from appearing twice. The definition attributes are left out as
                // well, so no data type definition is sent.
                final Set<NodeData.Attribute> ignoredAttributes = new HashSet<>();

                ignoredAttributes.add(NodeData.Attribute.NODE_ID);
                ignoredAttributes.add(NodeData.Attribute.NODE_CLASS);
                ignoredAttributes.add(NodeData.Attribute.BROWSE_NAME);
                ignoredAttributes.add(NodeData.Attribute.DESCRIPTION);
                ignoredAttributes.add(NodeData.Attribute.DISPLAY_NAME);
                ignoredAttributes.add(NodeData.Attribute.USER_WRITE_MASK);
                ignoredAttributes.add(NodeData.Attribute.WRITE_MASK);
                ignoredAttributes.add(NodeData.Attribute.VALUE_XML);
                ignoredAttributes.add(NodeData.Attribute.debugXml);
                ignoredAttributes.add(NodeData.Attribute.DEFINITION_XML);
                ignoredAttributes.add(NodeData.Attribute.definitionData);

                n.attributes.forEach((a, v) -> {
                    if (!ignoredAttributes.contains(a)) {
                        // Array dimensions go out as a plain array. A stored null is passed
                        // through as a null value, not skipped.
                        if (NodeData.Attribute.ARRAY_DIMENSIONS == a) {
                            if (v != null) {
                                additionalAttributes
                                        .add(new GenericAttributeValue(a.attributeId, ((UaArrayDimensions) v).toArray()));
                            } else {
                                additionalAttributes.add(new GenericAttributeValue(a.attributeId, null));
                            }
                        } else {
                            // A node id value, such as the data type, has to be resolved against
                            // the target namespace table before it can be encoded. Other values
                            // are passed on unchanged.
                            if (v instanceof UaNodeId) {
                                v = ((UaNodeId) v).asNodeId(context.getNamespaceTable());
                            }
                            additionalAttributes.add(new GenericAttributeValue(a.attributeId, v));
                        }
                    }
                });
                // The Value attribute is only added when the key is present. A present key with a
                // null value becomes Variant.NULL, and a node without the key gets no Value at
                // all.
                if (n.attributes.containsKey(NodeData.Attribute.VALUE_XML)) {
                    if (n.attributes.get(NodeData.Attribute.VALUE_XML) != null) {
                        final String valueXml = ((String) n.getAttributes().get(NodeData.Attribute.VALUE_XML)).trim();
                        try {
                            final XmlDecoder xmlDecoder = new XmlDecoder(new XmlElement(valueXml), context);
                            // The table is filled from this set's own namespaces from index 1
                            // onward, skipping the standard entry, so namespace indices inside the
                            // value XML are read in terms of the source file's namespace order.
                            final NamespaceTable namespaceTable = new NamespaceTable();

                            if (this.namespaces.size() > 1) {
                                this.namespaces.subList(1, this.namespaces.size())
                                        .forEach(e -> namespaceTable.add(e.getURI()));
                            }

                            xmlDecoder.setNamespaceTable(namespaceTable);
                            final Variant v = xmlDecoder.getVariant("");
                            additionalAttributes.add(new GenericAttributeValue(Attributes.Value, v));
                            UaNodeSet.logger.trace("Parsed value: {}", v);
                        } catch (final Exception e) {
                            UaNodeSet.logger.warn("Cannot parse Value Attribute: '{}', for node: {} id: {}", valueXml,
                                    n.getBrowseName(), n.getNodeId(), e);
                        }
                    } else {
                        additionalAttributes.add(new GenericAttributeValue(Attributes.Value, Variant.NULL));
                    }
                }
                atrBuilder
                        .setAttributeValues(
                                additionalAttributes.toArray(new GenericAttributeValue[] {}));
                builder.setNodeAttributes(new ExtensionObject(atrBuilder.build()));
                result.add(builder.build());
            } catch (final Exception e) {
                UaNodeSet.logger.warn("Could not convert: {} to AddNodesItem", n.getNodeId(), e);
            }
        });

        return Collections.unmodifiableSet(result);
    }

    /**
     * Each reference is converted against the context's namespace table. The result is an
     * unmodifiable set.
     */
    public Set<AddReferencesItem> referencesToAddReferencesItem(final EncoderContext context) {
        return Collections.unmodifiableSet(this.references.stream()
                .map(r -> r.toAddReferencesItem(context.getNamespaceTable()))
                .collect(Collectors.toSet()));
    }

    /**
     * If the writer cannot be constructed, the failure is rethrown unchecked, because this method
     * has no checked exception to declare. Errors raised while building or serializing the
     * document propagate as they are.
     */
    String toXml() {
        NodeSetWriter writer = null;
        try {
            writer = new NodeSetWriter(this);
        } catch (final Exception e) {
            throw new IllegalStateException("Internal error, cannot generate XML", e);
        }
        return NodeSetWriter.toXmlString(writer.buildDocument());
    }

}
