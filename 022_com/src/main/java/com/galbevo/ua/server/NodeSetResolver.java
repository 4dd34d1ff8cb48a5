/*
 * Builds encoder data type specifications for the DataType nodes of one or more node sets that the
 * encoder context does not yet know. It then turns the node sets into AddNodesItems and
 * AddReferencesItems, which can later be pushed into a NodeManagerTable. The factory runs resolve,
 * which fills lookup tables (known type ids, encoding Object ids, child-to-parent type links),
 * sorts the unknown DataTypes into pending sets by kind, builds and registers a specification for
 * each one it can resolve, adds the namespace URIs and collects the items. The encoder context is
 * shared and changed throughout, so each build step sees the specifications registered by the
 * steps before it. addToNodeManager is meant to run on an instance that is already resolved, and
 * it adds the nodes, grouped by node class, before the references.
 */
package com.galbevo.ua.server;

import com.galbevo.ua.InternalUaNodeSetNodeManagerUaNodeParser;
import com.galbevo.ua.ServiceException;
import com.galbevo.ua.StatusException;
import com.galbevo.ua.UaException;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.UaNodeSet;
import com.galbevo.ua.UaQualifiedName;
import com.galbevo.ua.UaReferenceTypeIds;
import com.galbevo.ua.internal.InternalDefinitionFieldXMLDataContainer;
import com.galbevo.ua.internal.InternalDefinitionXMLDataContainer;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaReference;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.Structure;
import com.galbevo.ua.stack.core.AddNodesItem;
import com.galbevo.ua.stack.core.AddReferencesItem;
import com.galbevo.ua.stack.core.Identifiers;
import com.galbevo.ua.stack.core.NodeClass;
import com.galbevo.ua.stack.core.OptionSet;
import com.galbevo.ua.stack.encoding.EncoderContext;
import com.galbevo.ua.stack.utils.MultiDimensionArrayUtils;
import com.galbevo.ua.typedictionary.DynamicOptionSetStructure;
import com.galbevo.ua.typedictionary.DynamicStructure;
import com.galbevo.ua.typedictionary.EnumerationSpecification;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.OptionSetSpecification;
import com.galbevo.ua.typedictionary.OptionSetStructureSpecification;
import com.galbevo.ua.typedictionary.OptionSpecification;
import com.galbevo.ua.typedictionary.SimpleTypeSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.typedictionary.UaDataTypeSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances come only from the create factories, which resolve at once; the collected items stay
 * in the instance until addToNodeManager uses them.
 */
class NodeSetResolver {
    private static final Logger logger = LoggerFactory.getLogger(NodeSetResolver.class);
    /**
     * Browse names that mark encoding Objects; collectEncodingIds compares each Object node's
     * browse name against these three to tell binary, XML and JSON encodings apart.
     */
    private static final UaQualifiedName binaryEncodingName = UaQualifiedName.standard("Default Binary");
    private static final UaQualifiedName xmlEncodingName = UaQualifiedName.standard("Default XML");
    private static final UaQualifiedName jsonEncodingName = UaQualifiedName.standard("Default JSON");

    /**
     * Copies the iterable into a list because the node sets are streamed several times during
     * resolution, then resolves immediately, so by the time this returns the new specifications
     * are already registered in the given encoder context and the items are collected.
     */
    protected static NodeSetResolver create(final EncoderContext encoderContext, final Iterable<UaNodeSet> nodeSets ) {
        final List<UaNodeSet> nodeSetList = new ArrayList<>();
        nodeSets.forEach(nodeSetList::add);
        final NodeSetResolver resolver = new NodeSetResolver(encoderContext, nodeSetList);
        resolver.resolve();
        return resolver;
    }

    /**
     * Varargs form; with no arguments it resolves an empty list, which registers no new
     * specification and collects no items.
     */
    protected static NodeSetResolver create(final EncoderContext encoderContext, final UaNodeSet... nodeSets) {
        return create(encoderContext, Arrays.asList(nodeSets));
    }

    /**
     * Shared with the caller; every create call writes new specifications and namespace URIs into
     * it.
     */
    private final EncoderContext encoderContext;
    private final List<UaNodeSet> nodeSets;

    private NodeSetResolver(final EncoderContext encoderContext, final List<UaNodeSet> nodeSets) {
        this.encoderContext = encoderContext;
        this.nodeSets = nodeSets;
    }

    /**
     * Registers the namespace URIs of every node set in the encoder context's namespace table;
     * resolve calls this after the specifications are built and before the nodes and references
     * are converted to items.
     */
    private void addNamespaces() {
        nodeSets.forEach(nodeSet -> {
            nodeSet.getNamespaces().forEach(namespace -> {
                encoderContext.getNamespaceTable().add(namespace.getURI());
            });
        });
    }

    /**
     * Walks the child-to-parent links upwards, starting at the parent of typeId rather than typeId
     * itself, and returns the first ancestor that has a registered specification. Unregistered
     * ancestors are passed over, so for a chain MyType to A to B where only B is registered the
     * result is B's specification; the result is empty when the chain ends without a registered
     * ancestor.
     */
    private Optional<UaDataTypeSpecification> findParentSpecification(final UaNodeId typeId) {
        UaNodeId currentId = typeId;
        UaDataTypeSpecification spec = null;
        while (true) {
            // When the chain ends, spec is still null because the loop only goes on after a null
            // lookup, so the result is empty.
            currentId = parentTypeIds.get(currentId);
            if (currentId != null) {
                spec = encoderContext.getDataTypeSpecifications().get(currentId);
                if (spec == null) {
                    continue;
                }
            }
            // Either we got a null currentId, or a spec which is not null
            break;
        }
        return Optional.ofNullable(spec);
    }

    /**
     * Sorts each DataType node without a registered specification into one pending set by kind.
     * The OptionSet test comes first because a type below OptionSet may also reach Structure
     * through the same parent chain, and it has to be built as an option set structure rather than
     * a plain structure. Structure itself is left out, since it is the root that structures are
     * resolved against rather than a type to build.
     */
    private void collectUnknownDataTypes() {
        nodeSets.stream()
                .flatMap(nodeSet -> nodeSet.getNodes().stream())
                .filter(node -> node.getNodeClass() == NodeClass.DataType)
                .forEach(node -> {
                    // Types that already have a specification, such as those the encoder context
                    // started with, are not rebuilt.
                    if (encoderContext.getDataTypeSpecifications().containsKey(node.getNodeId())) {
                        return;
                    }
                    if (isOptionSet(node.getNodeId())) {
                        pendingOptionSetStructures.add(node);
                        return;
                    }
                    if (isStructure(node.getNodeId())) {
                        if (UaIds.Structure.equals(node.getNodeId())) {
                            return;
                        }
                        pendingStructures.add(node);
                        return;
                    }
                    if (isEnumeration(node.getNodeId())) {
                        pendingEnumerations.add(node);
                        return;
                    }
                    // The remaining types are neither structures nor enumerations: with no parsed
                    // definition the node is taken as a simple type derived from its parent; with
                    // a definition flagged as an option set it becomes an option set over a
                    // non-structure parent; any other definition cannot be classified, and the
                    // node is dropped with a warning.
                    final InternalDefinitionXMLDataContainer definition = node.get(
                            InternalUaNodeSetNodeManagerUaNodeParser.internal());
                    if (definition == null) {
                        pendingSimpleTypes.add(node);
                    } else if (definition.isOptionSet) {
                        pendingOptionSets.add(node);
                    } else {
                        logger.warn("Encountered DataType whose kind cannot be resolved, name: {}, id: {}", node.getBrowseName(), node.getNodeId());
                    }
        });
        logger.debug("Unknown DataTypes to resolve counts, enumerations: {}, simpletypes: {}, optionsets: {}, structures: {}, optionsetstructures: {}",
            pendingEnumerations.size(),
            pendingSimpleTypes.size(),
            pendingOptionSets.size(),
            pendingStructures.size(),
            pendingOptionSetStructures.size()
        );
    }

    /**
     * Climbs the parent links recursively; it returns true when the chain reaches the Enumeration
     * type or an ancestor registered as an EnumerationSpecification, and false once a type has no
     * recorded parent. isOptionSet and isStructure below follow the same pattern with their own
     * root id and specification class.
     */
    private boolean isEnumeration(final UaNodeId nodeId) {
        if (nodeId == null) return false;
        if (UaIds.Enumeration.equals(nodeId)) return true;
        if ((encoderContext.getDataTypeSpecifications().get(nodeId)) instanceof EnumerationSpecification) return true;
        return isEnumeration(parentTypeIds.get(nodeId));
    }

    /**
     * Only OptionSetStructureSpecification ancestors count here, so a type whose ancestor is
     * registered as an OptionSetSpecification is not classified by this test.
     */
    private boolean isOptionSet(final UaNodeId nodeId) {
        if (nodeId == null) return false;
        if (UaIds.OptionSet.equals(nodeId)) return true;
        if ((encoderContext.getDataTypeSpecifications().get(nodeId)) instanceof OptionSetStructureSpecification) return true;
        return isOptionSet(parentTypeIds.get(nodeId));
    }

    private boolean isStructure(final UaNodeId nodeId) {
        if (nodeId == null) return false;
        if (UaIds.Structure.equals(nodeId)) return true;
        if ((encoderContext.getDataTypeSpecifications().get(nodeId)) instanceof StructureSpecification) return true;
        return isStructure(parentTypeIds.get(nodeId));
    }

    /**
     * The order matters: the known type ids filter the HasSubtype references, the resulting parent
     * links drive the classification in collectUnknownDataTypes, and the encoding ids must be
     * present before any structure specification is built. Specifications are registered in the
     * encoder context before the node sets are converted to items.
     */
    private void resolve() {
        collectKnownTypeIds();
        collectEncodingIds();
        collectSubtypeReferences();
        collectUnknownDataTypes();
        resolvePendingTypes();
        addNamespaces();
        nodeSets.forEach(nodeSet -> {
            nodeSet.nodesToAddNodesItem(encoderContext).forEach(item -> {
                nodesToAdd.add(item);
            });
        });
        nodeSets.forEach(nodeSet -> {
            nodeSet.referencesToAddReferencesItem(encoderContext).forEach(item -> {
                referencesToAdd.add(item);
            });
        });
        logger.debug("Resolved {} AddNodesItems and {} AddReferencesItems", nodesToAdd.size(), referencesToAdd.size());
    }

    /**
     * Union of the already registered specification ids, the Structure and Enumeration roots and
     * every DataType node id in the node sets; collectSubtypeReferences keeps only HasSubtype
     * references whose source is in this set.
     */
    private void collectKnownTypeIds() {
        knownTypeIds.addAll(encoderContext.getDataTypeSpecifications().keySet());
        knownTypeIds.add(UaIds.Structure);
        knownTypeIds.add(UaIds.Enumeration);
        nodeSets.stream().flatMap(nodeSet -> nodeSet.getNodes().stream())
                .filter(node -> node.getNodeClass() == NodeClass.DataType)
                .forEach(node -> knownTypeIds.add(node.getNodeId()));
    }

    /**
     * Enumeration itself is skipped. Each definition field maps its value to its name, so fields
     * Red with value 0 and Green with value 1 give the mappings 0 to Red and 1 to Green. When two
     * fields share a value, the one put last wins, and a node without a definition is registered
     * with no mappings.
     */
    private void createEnumeration(final UaNodeSet.NodeData node) {
        if (UaIds.Enumeration.equals(node.getNodeId())) return;
        final EnumerationSpecification.Builder builder = EnumerationSpecification.builder();
        builder.setTypeId(node.getNodeId());
        builder.setName(node.getBrowseName().getName());
        final InternalDefinitionXMLDataContainer definition = node.get(InternalUaNodeSetNodeManagerUaNodeParser.internal());
        if (definition != null) {
            final Map<Integer, String> mappings = new HashMap<>();
            definition.fields.forEach(field -> {
                mappings.put(field.value, field.name);
            });
            builder.setMappings(mappings);
        }
        logger.debug("Resolved Enumeration: {}, id: {}", node.getBrowseName(), node.getNodeId());
        encoderContext.addDataTypeSpecification(builder.build());
    }

    /**
     * The nearest registered ancestor supplies the base type id, and it must be a
     * SimpleTypeSpecification or another OptionSetSpecification; any other parent kind is only
     * logged. resolvePendingTypes runs this after the simple types, so a parent simple type from
     * the same node sets can already be registered.
     */
    private void createOptionSet(final UaNodeSet.NodeData node) {
        final Optional<UaDataTypeSpecification> parentSpec = findParentSpecification(node.getNodeId());
        if (!parentSpec.isPresent()) {
            logger.warn("Cannot resolve parent specification for node, name: {}, id: {}", node.getBrowseName(), node.getNodeId());
            return;
        }
        final InternalDefinitionXMLDataContainer definition = node.get(InternalUaNodeSetNodeManagerUaNodeParser.internal());
        if (definition == null) {
            logger.warn("UInteger-OptionSets without <Definition> not yet supported, {}, id: {}", node.getBrowseName(), node.getNodeId());
            return;
        }
        final OptionSetSpecification.Builder builder = OptionSetSpecification.builder();
        builder.setTypeId(node.getNodeId());
        builder.setName(node.getBrowseName().getName());

        final UaDataTypeSpecification p = parentSpec.get();
        if (p instanceof SimpleTypeSpecification) {
            builder.setBaseTypeId(((SimpleTypeSpecification) p).getBaseTypeId());
            // Each definition field becomes an option whose bit position is the field value, so a
            // field Read with value 0 takes bit 0 and Write with value 1 takes bit 1.
            for (final InternalDefinitionFieldXMLDataContainer option : definition.fields) {
                final OptionSpecification.Builder optBuilder = OptionSpecification.builder();
                optBuilder.setName(option.name);
                optBuilder.setBitPosition(option.value);
                builder.addOptions(optBuilder.build());
            }
            encoderContext.addDataTypeSpecification(builder.build());
        } else if (p instanceof OptionSetSpecification) {
            builder.setBaseTypeId(((OptionSetSpecification) p).getBaseTypeId());
            for (final InternalDefinitionFieldXMLDataContainer option : definition.fields) {
                final OptionSpecification.Builder optBuilder = OptionSpecification.builder();
                optBuilder.setName(option.name);
                optBuilder.setBitPosition(option.value);
                builder.addOptions(optBuilder.build());
            }
            encoderContext.addDataTypeSpecification(builder.build());
        } else {
            logger.warn("Unknown parent spec type: {}, for node, name: {}, id: {}", p, node.getBrowseName(), node.getNodeId());
        }
    }

    /**
     * Builds a structure-encoded option set with base type OptionSet, Java class
     * DynamicOptionSetStructure and structure type NORMAL. The encoding ids come from the
     * HasEncoding links found earlier and are null for any encoding the node sets do not link.
     * Without a parsed definition the node is only logged and stays unregistered.
     */
    private void createOptionSetStructure(final UaNodeSet.NodeData node) {
        final InternalDefinitionXMLDataContainer definition = node.<InternalDefinitionXMLDataContainer>get(
                InternalUaNodeSetNodeManagerUaNodeParser.internal());
        if (definition == null) {
            logger.error("OptionSets Structures without <Definition> not yet supported, {}, id: {}", node.getBrowseName(), node.getNodeId());
            return;
        }
        final OptionSetStructureSpecification.Builder builder = OptionSetStructureSpecification.builder();
        builder.setTypeId(node.getNodeId());
        builder.setName(node.getBrowseName().getName());

        builder.setBaseTypeId(UaIds.OptionSet);
        builder.setJavaClass(DynamicOptionSetStructure.class);

        builder.setBinaryEncodeId(binaryEncodeIds.get(node.getNodeId()));
        builder.setXmlEncodeId(xmlEncodeIds.get(node.getNodeId()));
        builder.setJsonEncodeId(jsonEncodeIds.get(node.getNodeId()));
        builder.setStructureType(StructureSpecification.StructureType.NORMAL);

        // add the two fields of the OptionSet type
        builder.addField(OptionSet.Fields.Value.getSpecification());
        builder.addField(OptionSet.Fields.ValidBits.getSpecification());

        // Bit positions come straight from the field values, as in createOptionSet, and follow the
        // Value and ValidBits fields.
        for (final InternalDefinitionFieldXMLDataContainer option : definition.fields) {
            final OptionSpecification.Builder optBuilder = OptionSpecification.builder();
            optBuilder.setName(option.name);
            optBuilder.setBitPosition(option.value);
            builder.addOptions(optBuilder.build());
        }
        logger.debug("Resolved OptionSetStructure: {}, id: {}", node.getBrowseName(), node.getNodeId());
        encoderContext.addDataTypeSpecification(builder.build());
    }

    /**
     * Only the nearest registered ancestor is considered; if it is not a SimpleTypeSpecification,
     * the type is not built even when an ancestor further up is one. The new type takes its base
     * type id and Java class unchanged from that ancestor.
     */
    private void createSimpleType(final UaNodeSet.NodeData node) {
        final Optional<SimpleTypeSpecification> parentSpec = findParentSpecification(node.getNodeId())
                .filter(s -> s instanceof SimpleTypeSpecification)
                .map(s -> SimpleTypeSpecification.class.cast(s));
        if (!parentSpec.isPresent()) {
            logger.error("Cannot resolve parent SimpleTypeSpecification for node, name: {}, id: {}", node.getBrowseName(), node.getNodeId());
            return;
        }
        final SimpleTypeSpecification.Builder builder = SimpleTypeSpecification.builder();
        builder.setTypeId(node.getNodeId());
        builder.setName(node.getBrowseName().getName());
        builder.setBaseTypeId(parentSpec.get().getBaseTypeId());
        builder.setJavaClass(parentSpec.get().getJavaClass());
        logger.debug("Resolved SimpleType: {}, id: {}", node.getBrowseName(), node.getNodeId());
        encoderContext.addDataTypeSpecification(builder.build());
    }

    /**
     * Ids of every DataType known before the subtype links are collected; filled by
     * collectKnownTypeIds.
     */
    private final Set<UaNodeId> knownTypeIds = new HashSet<>();
    /**
     * Ids of encoding Objects found by browse name; the three maps below link a data type id to
     * its binary, XML or JSON encoding Object and give null for a type with no such link.
     */
    private final Set<UaNodeId> binaryEncodingObjectIds = new HashSet<>();
    private final Set<UaNodeId> xmlEncodingObjectIds = new HashSet<>();
    private final Set<UaNodeId> jsonEncodingObjectIds = new HashSet<>();
    private final Map<UaNodeId, UaNodeId> binaryEncodeIds = new HashMap<>();
    private final Map<UaNodeId, UaNodeId> xmlEncodeIds = new HashMap<>();
    private final Map<UaNodeId, UaNodeId> jsonEncodeIds = new HashMap<>();
    /**
     * Maps each child type to a single supertype taken from HasSubtype references, and a later
     * reference for the same child replaces the earlier parent. subtypeIds holds the opposite
     * direction with one subtype per supertype, again with a later reference replacing an earlier
     * one.
     */
    private final Map<UaNodeId, UaNodeId> parentTypeIds = new HashMap<>();
    private final Map<UaNodeId, UaNodeId> subtypeIds = new HashMap<>();
    /**
     * Copy-on-write sets iterate over a snapshot in insertion order, which lets
     * resolvePendingTypes remove resolved structures from pendingStructures inside its own forEach
     * without a ConcurrentModificationException.
     */
    private final Set<UaNodeSet.NodeData> pendingEnumerations = new CopyOnWriteArraySet<>();
    private final Set<UaNodeSet.NodeData> pendingStructures = new CopyOnWriteArraySet<>();
    private final Set<UaNodeSet.NodeData> pendingOptionSetStructures = new CopyOnWriteArraySet<>();
    private final Set<UaNodeSet.NodeData> pendingOptionSets = new CopyOnWriteArraySet<>();
    private final Set<UaNodeSet.NodeData> pendingSimpleTypes = new CopyOnWriteArraySet<>();
    /**
     * Equal items collapse into one and insertion order is lost, which is why addToNodeManager
     * regroups them by node class.
     */
    private final Set<AddNodesItem> nodesToAdd = new HashSet<>();
    private final Set<AddReferencesItem> referencesToAdd = new HashSet<>();

    /**
     * The first pass finds the encoding Objects by browse name; the second reads HasEncoding
     * references and links data types to them. Encoding Objects whose browse name did not match
     * are ignored, and a later reference for the same data type and encoding kind overwrites the
     * earlier one.
     */
    private void collectEncodingIds() {
        nodeSets.stream().flatMap(nodeSet -> nodeSet.getNodes().stream())
                .filter(node -> node.getNodeClass() == NodeClass.Object)
                .forEach(node -> {
            if (binaryEncodingName.equals(node.getBrowseName())) {
                binaryEncodingObjectIds.add(node.getNodeId());
            } else if (xmlEncodingName.equals(node.getBrowseName())) {
                xmlEncodingObjectIds.add(node.getNodeId());
            } else if (jsonEncodingName.equals(node.getBrowseName())) {
                jsonEncodingObjectIds.add(node.getNodeId());
            }
        });

        nodeSets.stream()
                .flatMap(nodeSet -> nodeSet.getReferences().stream())
                .filter(reference -> UaReferenceTypeIds.HasEncoding.equals(reference.getReferenceType()))
                .forEach(reference -> {
            // A forward HasEncoding reference runs from the data type to the encoding Object and
            // an inverse one the other way round, so source and target swap roles for inverse
            // references.
            final UaNodeId dataTypeId = reference.isForward() ? reference.getReferenceSource() : reference.getReferenceTarget();
            final UaNodeId encodingId = reference.isForward() ? reference.getReferenceTarget() : reference.getReferenceSource();
            if (binaryEncodingObjectIds.contains(encodingId)) {
                binaryEncodeIds.put(dataTypeId, encodingId);
            } else if (xmlEncodingObjectIds.contains(encodingId)) {
                xmlEncodeIds.put(dataTypeId, encodingId);
            } else if (jsonEncodingObjectIds.contains(encodingId)) {
                jsonEncodeIds.put(dataTypeId, encodingId);
            }
        });
    }

    /**
     * References are kept only when their source is a known type id, whatever their direction. For
     * a forward reference the source is the supertype, so Structure HasSubtype MyType records
     * Structure as the parent of MyType; for an inverse reference the target is the supertype and
     * the roles swap.
     */
    private void collectSubtypeReferences() {
        nodeSets.stream()
                .flatMap(nodeSet -> nodeSet.getReferences().stream())
                .filter(reference -> UaReferenceTypeIds.HasSubtype.equals(reference.getReferenceType()))
                .forEach(reference -> {
                    if (knownTypeIds.contains(reference.getReferenceSource())) {
                        if (reference.isForward()) {
                            subtypeIds.put(reference.getReferenceSource(), reference.getReferenceTarget());
                            parentTypeIds.put(reference.getReferenceTarget(), reference.getReferenceSource());
                        } else {
                            subtypeIds.put(reference.getReferenceTarget(), reference.getReferenceSource());
                            parentTypeIds.put(reference.getReferenceSource(), reference.getReferenceTarget());
                        }
                    }
                });
    }

    /**
     * Each non-structure kind is built in a single pass, enumerations first and option set
     * structures last. Structures can depend on each other through parents and field types, so
     * they are retried in passes until a pass removes none. Removal happens at once, so a
     * structure later in a pass can already use one resolved earlier in the same pass.
     */
    private void resolvePendingTypes() {
        pendingEnumerations.forEach(this::createEnumeration);
        pendingSimpleTypes.forEach(this::createSimpleType);
        pendingOptionSets.forEach(this::createOptionSet);
        pendingOptionSetStructures.forEach(this::createOptionSetStructure);
        logger.debug("Trying to resolve {} unknown Structure DataTypes: {}", pendingStructures.size(),
                pendingStructures.stream().map(node -> node.getNodeId()).toArray());
        int lastTrySize = 0;
        // Worked case: MyChild is pending ahead of its pending parent MyBase. Pass one skips
        // MyChild and resolves MyBase, size 2 to 1; pass two resolves MyChild, 1 to 0; pass three
        // changes nothing and the loop ends. Anything left stays pending and is only logged, and
        // an empty set never enters the loop because lastTrySize starts at 0.
        while (lastTrySize != pendingStructures.size()) {
            lastTrySize = pendingStructures.size();
            pendingStructures.forEach(node -> {
                if (tryCreateStructure(node)) {
                    pendingStructures.remove(node);
                }
            });
        }
        logger.debug("number of unresolved datatypes: {}, datatypes: {}", pendingStructures.size(),
                pendingStructures.stream().map(node -> node.getNodeId()).toArray());
    }

    /**
     * Returns false to defer the structure to a later pass and true once its specification is
     * registered. A structure with no recorded parent can never succeed and stays pending; one
     * whose parent is neither Structure nor registered waits for that parent.
     */
    private boolean tryCreateStructure(final UaNodeSet.NodeData node) {
        final Optional<InternalDefinitionXMLDataContainer> definition = Optional.ofNullable(
                node.<InternalDefinitionXMLDataContainer>get(InternalUaNodeSetNodeManagerUaNodeParser.internal()));

        final UaNodeId parentId = parentTypeIds.get(node.getNodeId());
        if (parentId == null) {
            logger.trace("Encountered a Structure type that doesn't have a parent via references, id: {}, name: {}", node.getNodeId(),
                node.getBrowseName());
            return false;
        }
        if (!UaIds.Structure.equals(parentId) && !encoderContext.getDataTypeSpecifications().containsKey(parentId)) {
            logger.trace("Skipping {} as it's parent type {} is not yet resolved", node.getNodeId(), parentId);
            // Adds a trace note only when the parent is not pending either, in which case this
            // structure cannot be resolved by any later pass.
            if (!pendingStructures.stream().map(n -> n.getNodeId()).anyMatch(id -> parentId.equals(id))) {
                logger.trace("^ The yet-not-processed structure types do not contain the parent");
            }
            return false;
        }

        // When no parent structure specification is found, no fields are inherited and the
        // starting structure type is NORMAL.
        final StructureSpecification parentSpec = encoderContext.getStructureSpecification(parentId);
        final StructureSpecification.Builder specBuilder = StructureSpecification.builder();
        specBuilder.setTypeId(node.getNodeId());
        specBuilder.setName(node.getBrowseName().getName());
        specBuilder.setBinaryEncodeId(this.binaryEncodeIds.get(node.getNodeId()));
        specBuilder.setXmlEncodeId(this.xmlEncodeIds.get(node.getNodeId()));
        specBuilder.setJsonEncodeId(this.jsonEncodeIds.get(node.getNodeId()));
        if (parentSpec != null) {
            // Inherited fields come first, so the new specification lists the parent's fields
            // followed by the ones from its own definition.
            parentSpec.getFields().forEach(specBuilder::addField);
        }
        if (definition.isPresent()) {
            for (final InternalDefinitionFieldXMLDataContainer field : definition.get().fields) {
                final FieldSpecification.Builder fieldBuilder = FieldSpecification.builder();
                fieldBuilder.setDataTypeId(field.dataType);
                fieldBuilder.setIsOptional(field.isOptional);
                fieldBuilder.setAllowSubTypes(field.allowSubTypes);
                fieldBuilder.setValueRank(field.valueRank);
                fieldBuilder.setName(field.name);
                fieldBuilder.setArrayDimensions(field.arrayDimensions);
                // Choosing the field's Java class: Structure itself maps to ExtensionObject, and
                // any other type uses the class of its registered specification.
                Class<?> valueClass = null;
                if (UaIds.Structure.equals(field.dataType)) {
                    valueClass = ExtensionObject.class;
                } else {
                    valueClass = Optional.ofNullable(encoderContext.getDataTypeSpecification(field.dataType))
                            .map(x -> x.getJavaClass())
                            .orElse(null);
                    if (valueClass == null) {
                        // A field type that is not registered but is still pending gets
                        // DynamicStructure, which also covers a structure whose field refers to
                        // its own type. A type that is neither registered nor pending defers the
                        // whole structure, and the fields built so far are discarded.
                        if (!pendingStructures.stream().map(n -> n.getNodeId())
                            .anyMatch(id -> field.dataType.equals(id))) {
                            logger.debug("Cannot resolve the Java Class for type: {}", field.dataType);
                            return false;
                        }
                        valueClass = DynamicStructure.class;
                    }
                    // A field that allows subtypes cannot use a concrete class, so structure
                    // classes are widened to ExtensionObject and anything else to Object.
                    if (field.allowSubTypes) {
                        if (Structure.class.isAssignableFrom(valueClass)) {
                            valueClass = ExtensionObject.class;
                        } else {
                            valueClass = Object.class;
                        }
                    }
                }
                // A positive value rank passes the element class to
                // MultiDimensionArrayUtils.arrayClassOf with that rank; a rank of zero or below
                // leaves the class unchanged.
                if (field.valueRank > 0) {
                    valueClass = MultiDimensionArrayUtils.arrayClassOf(valueClass, field.valueRank);
                }
                fieldBuilder.setJavaClass(valueClass);
                specBuilder.addField(fieldBuilder.build());
            }
        }
        if (parentSpec != null) {
            specBuilder.setStructureType(parentSpec.getStructureType());
        } else {
            specBuilder.setStructureType(StructureSpecification.StructureType.NORMAL);
        }
        // The built specification is needed to scan the combined list of inherited and own fields;
        // one of the branches below always replaces its structure type.
        StructureSpecification spec = specBuilder.build();
        final StructureSpecification.Builder specTypeBuilder = spec.toBuilder();
        boolean hasOptionals = false;
        boolean hasSubtypes = false;
        // The loop stops at the first optional field. A field allowing subtypes sets its flag and
        // the loop goes on, so a later optional field still sets the other flag.
        // Inherited fields are included.
        for (final FieldSpecification field : spec.getFields()) {
            if (field.isOptional()) {
                hasOptionals = true;
                break;
            }
            if (field.isAllowSubTypes()) {
                hasSubtypes = true;
                continue;
            }
        }
        // Union takes precedence, then optional fields, then fields that allow subtypes. Because
        // the scan stops at the first optional field, a union whose optional field comes before
        // its subtype-allowing field is marked UNION rather than UNION_SUBTYPES.
        if (definition.isPresent() && definition.get().isUnion) {
            if (hasSubtypes) {
                specTypeBuilder.setStructureType(StructureSpecification.StructureType.UNION_SUBTYPES);
            } else {
                specTypeBuilder.setStructureType(StructureSpecification.StructureType.UNION);
            }
        } else if (hasOptionals) {
            specTypeBuilder.setStructureType(StructureSpecification.StructureType.OPTIONAL);
        } else if (hasSubtypes) {
            specTypeBuilder.setStructureType(StructureSpecification.StructureType.SUBTYPES);
        } else {
            specTypeBuilder.setStructureType(StructureSpecification.StructureType.NORMAL);
        }
        logger.debug("Resolved Structure: {}, id: {}", node.getBrowseName(), node.getNodeId());
        encoderContext.addDataTypeSpecification(specTypeBuilder.build());
        return true;
    }

    /**
     * Performs the actual add to the server AddressSpace. Logs any exceptions
     * but never propagates them
     */
    void addNode(final AddNodesItem item, final NodeManagerTable nodeManagerTable) {
        // Only the identifier values of the requested and assigned NodeIds are compared, so a node
        // given the same identifier under a different namespace index is logged at debug level,
        // not as a warning.
        NodeId actual;
        try {
            actual = doAddNode(item, nodeManagerTable);
            final boolean valueEquals = actual.getValue().equals(item.getRequestedNewNodeId().getValue());
            if (!valueEquals) {
                logger.warn("addNode: {} requested NodeId={} actual NodeId={}",
                    item.getBrowseName(), item.getRequestedNewNodeId(), actual);
            } else {
                logger.debug("addNode:{} requested NodeId={}",
                    item.getBrowseName(), item.getRequestedNewNodeId());
            }
        } catch (final Exception e) {
            // Any exception is caught for each item, so one failing node does not stop the rest of
            // addNodes.
            logger.error("Failed to add node: {}", item, e);
        }
    }

    /**
     * Performs the actual add to the server AddressSpace.
     */
    void addNodes(final List<AddNodesItem> items, final String name,
                  final NodeManagerTable nodeManagerTable) throws ServiceException {
        // Items are added one at a time in list order, and each failure has already been logged
        // inside addNode.
        logger.debug("addNodes: {}", name);
        for (final AddNodesItem addItem : items) {
            addNode(addItem, nodeManagerTable);
        }
    }

    /**
     * Adds a reference to the server AddressSpace. Logs any exceptions but never propagates them
     * @param item the reference to add
     */
    void addReference(final AddReferencesItem item, final NodeManagerTable nodeManagerTable) {
        try {
            doAddReference(item, nodeManagerTable);
            // The guard avoids building the concatenated message when debug logging is off.
            if (logger.isDebugEnabled()) {
                logger.debug("createModel: Adding refitem: " + item.getSourceNodeId() +
                        " --> " + item.getTargetNodeId() + " forward:" +
                        item.getIsForward() + " type: " + item.getReferenceTypeId());
            }
        } catch (final Exception e) {
            logger.error("Failed to add reference: {}", item, e);
        }
    }

    /**
     * Performs the actual add to the server AddressSpace.
     */
    void addReferences(final List<AddReferencesItem> references, final NodeManagerTable nodeManagerTable) {
        for (final AddReferencesItem refItem : references) {
            addReference(refItem, nodeManagerTable);
        }
    }


    /**
     * Runs afterCreate only when the static switch in ModelParser is on, and only for
     * GeneratedNode instances that have no HasModellingRule reference and no inverse Aggregates
     * reference. The node is looked up by converting the requested id through the table's
     * namespace table, and any exception is logged without being passed on.
     */
    void callAfterCreate(final AddNodesItem item, final NodeManagerTable nodeManagerTable) {
        if (!ModelParser.callAfterCreateForTopLevelNodes) {
            return;
        }
        try {
            // If the node has a modelling rule, do not call afterCreate
            UaNode uaNode = nodeManagerTable.getNode(nodeManagerTable.getNamespaceTable().toNodeId(item.getRequestedNewNodeId()));
            if (uaNode.getReference(Identifiers.HasModellingRule, false) != null) {
                return;
            }
            // If the node is aggregated by another node, do not call afterCreate
            if (uaNode instanceof GeneratedNode) {
                UaReference[] inverseAggregates = uaNode.getInverseReferences(Identifiers.Aggregates);
                if (inverseAggregates != null && inverseAggregates.length != 0) {
                    return;
                }
                ((GeneratedNode)uaNode).afterCreate();
            }
        } catch (Exception e) {
            logger.error("Could not call afterCreate for item {}", item, e);
        }
    }


    /**
     * <p>
     * doAddNode.
     * </p>
     *
     * @param node a {@link com.galbevo.ua.stack.core.AddNodesItem} object.
     * @throws StatusException if any.
     */
    NodeId doAddNode(final AddNodesItem node, final NodeManagerTable nodeManagerTable)
            throws StatusException {
        // Adds the node through the internal operation context and returns the NodeId the table
        // actually assigned, which addNode compares with the requested one.
        logger.debug("doAddNode: {}", node);
        return nodeManagerTable.addNode(ServiceContext.INTERNAL_OPERATION_CONTEXT, node);
    }

    /**
     * <p>
     * doAddReference.
     * </p>
     *
     * @param ref a {@link com.galbevo.ua.stack.core.AddReferencesItem} object.
     * @throws StatusException if any.
     */
    void doAddReference(final AddReferencesItem ref, final NodeManagerTable nodeManagerTable)
            throws StatusException {
        // Uses the same internal context for references; exceptions propagate to addReference,
        // which logs them.
        nodeManagerTable.addReference(ServiceContext.INTERNAL_OPERATION_CONTEXT, ref);
    }

    /**
     * @return the nodesToAdd
     */
    Set<AddNodesItem> getNodesToAdd() {
        // Read-only views: they reflect any later change to the underlying sets, but cannot be
        // changed through them.
        return Collections.unmodifiableSet(nodesToAdd);
    }

    Set<AddReferencesItem> getReferencesToAdd() {
        return Collections.unmodifiableSet(referencesToAdd);
    }

    /**
     * Adds the groups in a fixed order: ReferenceTypes, DataTypes, ObjectTypes, VariableTypes,
     * Objects, Variables, other nodes and then Methods, with references only after all nodes.
     * Within a group the order follows hash set iteration and is unspecified. afterCreate is
     * called only for Object nodes and only after the references have been added.
     */
    void addToNodeManager(final NodeManagerTable nodeManagerTable) throws UaException {
        final Set<AddNodesItem> nodeItems = nodesToAdd;
        final Set<AddReferencesItem> referenceItems = referencesToAdd;
        // The items are kept in hash sets, so group them by node class and add them in a fixed order,
        // ReferenceTypes and DataTypes first
        final List<AddNodesItem> referenceTypes = new ArrayList<>();
        final List<AddNodesItem> dataTypes = new ArrayList<>();
        final List<AddNodesItem> objectNodes = new ArrayList<>();
        final List<AddNodesItem> variableNodes = new ArrayList<>();
        final List<AddNodesItem> otherNodes = new ArrayList<>();
        final List<AddNodesItem> objectTypeNodes = new ArrayList<>();
        final List<AddNodesItem> variableTypeNodes = new ArrayList<>();
        final List<AddNodesItem> methodNodes = new ArrayList<>();
        // Sort AddNodesItems into correct order.
        for (final AddNodesItem casted : nodeItems) {
            // Items without a node class go into the same group as Views, added after the
            // Variables.
            if (casted.getNodeClass() == null) {
                otherNodes.add(casted);
                continue;
            }
            switch (casted.getNodeClass()) {
            case DataType:
                dataTypes.add(casted);
                continue;
            case Method:
                methodNodes.add(casted);
                continue;
            case Object:
                objectNodes.add(casted);
                continue;
            case ObjectType:
                objectTypeNodes.add(casted);
                continue;
            case Variable:
                variableNodes.add(casted);
                continue;
            case VariableType:
                variableTypeNodes.add(casted);
                continue;
            case View:
                otherNodes.add(casted);
                continue;
            case ReferenceType:
                referenceTypes.add(casted);
                continue;
            default:
                // Any other node class is left out of every group and never added.
                logger.warn("Encountered unkown NodeClass: {}, ignoring node: {}", casted.getNodeClass(), casted.getRequestedNewNodeId());
                continue;
            }
        }

        // First add ReferenceTypes
        addNodes(referenceTypes, "ReferenceTypes", nodeManagerTable);

        // Then, add DataType
        addNodes(dataTypes, "DataTypes", nodeManagerTable);

        // Then, add ObjectTypeNodes
        addNodes(objectTypeNodes, "ObjectTypeNodes", nodeManagerTable);

        // Then, add VariableTypeNodes
        addNodes(variableTypeNodes, "VariableTypeNodes", nodeManagerTable);

        // Then, add objectNodes
        addNodes(objectNodes, "ObjectNodes", nodeManagerTable);

        // Then, add variableNodes
        addNodes(variableNodes, "VariableNodes", nodeManagerTable);

        // Then, add other nodes ((e.g. Views)
        addNodes(otherNodes, "OtherNodes", nodeManagerTable);

        // Then, add methodNodes
        addNodes(methodNodes, "MethodNodes", nodeManagerTable);

        // Finally, add references
        final List<AddReferencesItem> referencesItems = new ArrayList<>(referenceItems);
        // Copied into a list because addReferences takes a list; the order is again that of the
        // hash set.
        addReferences(referencesItems, nodeManagerTable);

        // Final task: Initialize Nodes to their initial values using afterCreate
        for (final AddNodesItem item : objectNodes) {
            callAfterCreate(item, nodeManagerTable);
        }

    }

}
