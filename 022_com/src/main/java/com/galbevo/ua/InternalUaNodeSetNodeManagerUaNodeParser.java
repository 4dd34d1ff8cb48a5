package com.galbevo.ua;

import com.galbevo.ua.internal.InternalDefinitionXMLDataContainer;
import com.galbevo.ua.server.NodeManagerUaNode;
import com.galbevo.ua.server.NodeMapUaNode;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.common.ServerTable;
import com.galbevo.ua.stack.encoding.EncoderContext;
import com.galbevo.ua.stack.encoding.xml.XmlEncoder;
import com.galbevo.ua.typedictionary.UaDataTypeSpecification;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternalUaNodeSetNodeManagerUaNodeParser {

	private static final Logger logger = LoggerFactory.getLogger(InternalUaNodeSetNodeManagerUaNodeParser.class);

	public static UaNodeSet.NodeData.Attribute<InternalDefinitionXMLDataContainer> internal() {
		return UaNodeSet.NodeData.Attribute.definitionData;
	}

	/**
	 * Attributes without an entry here go through the pass-through parser in parserForAttribute.
	 */
	private static final Map<UaNodeSet.NodeData.Attribute<?>, BiFunction<InternalUaNodeSetNodeManagerUaNodeParser, Object, Object>> attributeParsers;

	static {
		final HashMap<UaNodeSet.NodeData.Attribute<?>, BiFunction<InternalUaNodeSetNodeManagerUaNodeParser, Object, Object>> m = new HashMap<>();
		// Some of the attributes (NodeId, DataType, ...) need to be converted into
		// UaNodeId.
		m.put(UaNodeSet.NodeData.Attribute.NODE_ID, (p, id) -> p.toLocalNodeId(p.nodeSetBuilder, (NodeId) id));
		m.put(UaNodeSet.NodeData.Attribute.DATA_TYPE, (p, id) -> p.toLocalNodeId(p.nodeSetBuilder, (NodeId) id));
		m.put(UaNodeSet.NodeData.Attribute.BROWSE_NAME,
				(p, o) -> p.toLocalQualifiedName(p.nodeSetBuilder, (QualifiedName) o));

		// Values are exported as XML strings produced by toValueXml, which gives null if encoding
		// fails.
		m.put(UaNodeSet.NodeData.Attribute.VALUE_XML, (p, val) -> p.toValueXml(p.nodeSetBuilder, new Variant(val)));
		// array dimensions are wrapped into UaArrayDimensions
		m.put(UaNodeSet.NodeData.Attribute.ARRAY_DIMENSIONS,
				(p, ai) -> UaArrayDimensions.valueOf((UnsignedInteger[]) ai));

		attributeParsers = Collections.unmodifiableMap(m);
	}

	private final NodeManagerUaNode nodeManager;
	private final NodeMapUaNode nodeMap;
	private final NamespaceTable namespaceTable;
	private final NamespaceTable exportNamespaceTable;

	private final UaNodeSet.UaNodeSetBuilder nodeSetBuilder = UaNodeSet.builder();

	public InternalUaNodeSetNodeManagerUaNodeParser(NodeManagerUaNode nodeManager) {
		this.nodeManager = nodeManager;
		this.nodeMap = (NodeMapUaNode) nodeManager.getNodes();
		this.namespaceTable = nodeManager.getNamespaceTable();
		this.exportNamespaceTable = new NamespaceTable();
	}

	public UaNodeSet parse() {
		// The manager's own namespace is added first, so it is the first namespace in both the
		// builder and the export table.
		nodeSetBuilder.addNamespace(UaNamespace.from(nodeManager.getNamespaceUri()));
		exportNamespaceTable.add(nodeManager.getNamespaceUri());

		addNodeData(nodeSetBuilder);
		addReferences(nodeSetBuilder);

		return nodeSetBuilder.build();
	}

	private void addNodeData(UaNodeSet.UaNodeSetBuilder mb) {

		((NodeMapUaNode) nodeManager.getNodes()).getMap().values().stream().map(node -> node.getAttributesMap())
				.collect(Collectors.toList()).stream().map(attrs -> {
					final UaNodeSet.NodeData.NodeDataBuilder b = UaNodeSet.NodeData.builder(null);

					attrs.forEach((i, v) -> {
						final UaNodeSet.NodeData.Attribute<?> attr = UaNodeSet.NodeData.Attribute.attributesById
								.get(i);
						// Attribute ids with no known Attribute are logged and skipped; the rest
						// of the node is still exported.
						if (attr == null) {
							logger.error("No mapping for AttributeId: {}", i);
							return;
						}

						final BiFunction<InternalUaNodeSetNodeManagerUaNodeParser, Object, ? extends Object> f = parserForAttribute(
								attr);
						final Object parsedValue = f.apply(this, v);
						b.putAttribute(attr, parsedValue);
					});

					return b.build();
				}).forEach(nodeData -> mb.addNode(nodeData));
	}

	private void addReferences(UaNodeSet.UaNodeSetBuilder mb) {
		// Every reference of every node is exported as a forward reference, so a reference held by
		// both ends is added once per end.
		nodeMap.getMap().values().stream().map(node -> node.getReferences())
				.flatMap(references -> Arrays.asList(references).stream()).collect(Collectors.toList()).stream()
				.map(ref -> {
					final UaNodeId sourceId = toLocalNodeId(mb, ref.getSourceId());
					final UaNodeId targetId = toLocalNodeId(mb, ref.getTargetId());
					final UaNodeId referenceTypeId = toLocalNodeId(mb, ref.getReferenceTypeId());

					final UaNodeSet.ReferenceData d = UaNodeSet.ReferenceData.create(sourceId, true, referenceTypeId,
							targetId);

					return d;
				}).forEach(data -> mb.addReference(data));
	}

	// may add namespace to mb.
	private UaNodeId toLocalNodeId(UaNodeSet.UaNodeSetBuilder mb, ExpandedNodeId id) {
		// Converting through the namespace table may register a namespace the builder has not seen
		// yet.
		final UaNodeId unid = UaNodeId.fromLocal(id, namespaceTable);
		mb.addNamespaceIfMissing(unid.getNamespace());
		return unid;
	}

	// may add namespace to mb.
	private UaNodeId toLocalNodeId(UaNodeSet.UaNodeSetBuilder mb, NodeId id) {
		final UaNodeId unid = UaNodeId.fromLocal(id, namespaceTable);
		mb.addNamespaceIfMissing(unid.getNamespace());
		return unid;
	}

	// may add namespace to mb.
	private UaQualifiedName toLocalQualifiedName(UaNodeSet.UaNodeSetBuilder mb, QualifiedName id) {
		final UaQualifiedName unid = UaQualifiedName.from(id, namespaceTable);
		mb.addNamespaceIfMissing(unid.getNamespace());
		return unid;
	}

	// may add namespace to mb.
	private String toValueXml(UaNodeSet.UaNodeSetBuilder mb, Variant val) {

		// Namespace indices inside the value are remapped to their position in the builder's
		// namespace list, adding namespaces as needed.
		val = val.withTranslatedNamespaces(UaNamespaceTranslateable.Context.namespaceIndexOnly(i -> {
			final UaNamespace ns = namespaceTable.getNamespace(i.intValue());
			mb.addNamespaceIfMissing(ns);
			return mb.getNamespaces().indexOf(ns);
		}));

		try {
			final XmlEncoder encoder = new XmlEncoder();

			// Encoding uses the export namespace table with the server's data type specifications
			// copied in, so custom structures can be encoded.
			final EncoderContext c = new EncoderContext(exportNamespaceTable, new ServerTable());

			final EncoderContext sc = nodeManager.getServer().getEncoderContext();
			sc.getDataTypeSpecifications()
					.forEach((nid, spec) -> c.addDataTypeSpecification((UaDataTypeSpecification) spec));
			encoder.setEncoderContext(c);

			encoder.putVariant("Value", val);

			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			final OutputStreamWriter out = new OutputStreamWriter(os, "UTF-8");
			encoder.write(out);

			// The writer must be flushed by encoder.write before reading the bytes, or the output
			// may be incomplete.
			return os.toString("UTF-8");
		} catch (final Exception e) {
			logger.error("Error while transforming Value Attribute to XML", e);
		}
		return null;
	}

	protected BiFunction<InternalUaNodeSetNodeManagerUaNodeParser, Object, ? extends Object> parserForAttribute(
			UaNodeSet.NodeData.Attribute<?> attr) {
		// The fallback passes values through unchanged but throws if a non-null value's class
		// differs from the attribute's declared Java class.
		return Optional.ofNullable(attributeParsers.get(attr)).orElse((p, v) -> {

			if (v != null) {
				if (!v.getClass().equals(attr.getJavaClass())) {
					throw new IllegalStateException("TODO make proper support for ModelAttribute: " + attr);
				}
			}

			return v;
		});
	}

}
