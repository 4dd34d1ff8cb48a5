/*
 * Builds a NodeSet XML DOM document from a UaNodeSet, the reverse of NodeSetParser. The
 * constructor creates an empty document and a namespace table from the node set's namespaces,
 * which text() uses to write ids and names with namespace indexes. buildDocument() then appends
 * the root element, NamespaceUris, Aliases and one element per node, in that order. Aliases are
 * sorted by name, nodes by NodeId and references by type then target, so element order does not
 * depend on how the collections iterate.
 */
package com.galbevo.ua;

import com.galbevo.ua.UaNodeSet.NodeData;
import com.galbevo.ua.UaNodeSet.NodeData.Attribute;
import com.galbevo.ua.UaNodeSet.ReferenceData;
import com.galbevo.ua.internal.InternalDefinitionXMLDataContainer;
import com.galbevo.ua.stack.builtintypes.XmlElement;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.utils.XMLFactoryCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Each writer fills the single document created in its constructor.
 */
class NodeSetWriter {
	private static final Logger logger = LoggerFactory.getLogger(NodeSetWriter.class);
	private final UaNodeSet nodeSet;
	private final Document document;
	/** The written NamespaceUris, by which ids and names are written with their namespace index. */
	private final NamespaceTable namespaceTable = new NamespaceTable();
	/** The order of a node's child elements in the NodeSet schema. */
	private static final String[] CHILD_ORDER = { "DisplayName", "Description", "References", "InverseName", "Value", "Definition" };

	static String toXmlString(Document document) {
		return new XmlElement(document).toPrettyString(true, 2);
	}

	NodeSetWriter(UaNodeSet nodeSet) throws ParserConfigurationException {
		super();
		this.nodeSet = nodeSet;
		this.document = XMLFactoryCache.getDocumentBuilderFactory().newDocumentBuilder().newDocument();
		// The table is filled in the node set's namespace order, so the indexes text() writes
		// follow that order.
		nodeSet.getNamespaces().forEach(ns -> namespaceTable.add(ns.getURI()));
	}

	/** A value as the NodeSet schema reads it: ids as "ns=1;i=7100", names as "1:BoilerType". */
	private String text(final Object v) {
		// Other values, such as LocalizedText or numbers, are written with their own toString.
		if (v instanceof UaNodeId) {
			return ((UaNodeId) v).asNodeId(namespaceTable).toString();
		}
		if (v instanceof UaQualifiedName) {
			return ((UaQualifiedName) v).toQualifiedName(namespaceTable).toString();
		}
		return v.toString();
	}

	private Element createElement(final String name) {
		return document.createElement(name);
	}

	private void appendNamespaceUris(final Element nodeSetElement) {
		// the first namespace is not written
		if (nodeSet.getNamespaces().size() > 1) {
			Element namespaceUrisElement = createElement("NamespaceUris");
			nodeSet.getNamespaces().stream().skip(1).forEach(ns1 -> {
				Element uri = createElement("Uri");
				uri.setTextContent(ns1.getURI());
				namespaceUrisElement.appendChild(uri);
			});
			nodeSetElement.appendChild(namespaceUrisElement);
		}
	}

	/**
	 * A TreeMap copy sorts aliases by name; no Aliases element is written when the map is empty.
	 */
	private void appendAliases(final Element nodeSetElement) {
		if (!nodeSet.getAliases().isEmpty()) {
			Element aliasesElement = createElement("Aliases");
			new TreeMap<>(nodeSet.getAliases()).forEach((alias, id) -> {
				Element aliasElement = createElement("Alias");
				aliasElement.setAttribute("Alias", alias);
				aliasElement.setTextContent(id);
				aliasesElement.appendChild(aliasElement);
			});
			nodeSetElement.appendChild(aliasesElement);
		}
	}

	/** The node's references (those whose source it is), or null when it has none. */
	private Element references(final UaNodeId nodeId) {
		// Only references whose source is this node are written, sorted by reference type and then
		// target.
		Element referencesElement = createElement("References");
		nodeSet.getReferences().stream().filter(r -> nodeId.equals(r.getReferenceSource()))
				.sorted(Comparator.comparing(ReferenceData::getReferenceType).thenComparing(ReferenceData::getReferenceTarget))
				.forEach(r -> {
					Element referenceElement = createElement("Reference");
					referenceElement.setAttribute("ReferenceType", text(r.getReferenceType()));
					// IsForward is written only when it is false, because the parser treats a
					// missing IsForward as true.
					if (!r.isForward()) {
						referenceElement.setAttribute("IsForward", "false");
					}
					referenceElement.setTextContent(text(r.getReferenceTarget()));
					referencesElement.appendChild(referenceElement);
				});
		// Returning null lets appendNodes drop an empty References element.
		return referencesElement.hasChildNodes() ? referencesElement : null;
	}

	/** A data type's Definition element with its fields, leaving out the attributes at their defaults. */
	private Element definition(final InternalDefinitionXMLDataContainer d) {
		// Mirrors the parser's defaults: Name when null, false flags, ValueRank -1, Value -1 and
		// null array dimensions are left out. DataType is always written.
		Element definitionElement = createElement("Definition");
		if (d.definitionName != null) {
			definitionElement.setAttribute("Name", d.definitionName);
		}
		if (d.isUnion) {
			definitionElement.setAttribute("IsUnion", "true");
		}
		if (d.isOptionSet) {
			definitionElement.setAttribute("IsOptionSet", "true");
		}
		d.fields.forEach(f -> {
			Element field = createElement("Field");
			field.setAttribute("Name", f.name);
			field.setAttribute("DataType", text(f.dataType));
			if (f.valueRank != -1) {
				field.setAttribute("ValueRank", String.valueOf(f.valueRank));
			}
			// Dimensions that the parser derived from ValueRank are written out explicitly here.
			if (f.arrayDimensions != null) {
				field.setAttribute("ArrayDimensions", f.arrayDimensions.toString());
			}
			if (f.isOptional) {
				field.setAttribute("IsOptional", "true");
			}
			if (f.allowSubTypes) {
				field.setAttribute("AllowSubTypes", "true");
			}
			if (f.value != -1) {
				field.setAttribute("Value", String.valueOf(f.value));
			}
			definitionElement.appendChild(field);
		});
		return definitionElement;
	}

	/**
	 * Child elements are first collected by name and then appended in CHILD_ORDER, so the order in
	 * which the attribute map iterates does not affect the output.
	 */
	private void appendNodes(final Element nodeSetElement) {
		ArrayList<NodeData> nodes = new ArrayList<>(nodeSet.getNodes());
		Collections.sort(nodes, (n1, n2) -> n1.getNodeId().compareTo(n2.getNodeId()));
		nodes.forEach(nodeData -> {
			Element nodeElement = createElement(nodeData.nodeKind().getTagName());
			Map<String, Element> children = new HashMap<>();
			nodeData.getAttributes().forEach((a, v) -> {
				if (v == null) {
					logger.warn("{} attribute {} has null value", nodeData.getNodeId(), a);
				} else if (Attribute.debugXml == a || Attribute.NODE_CLASS == a) {
					// The parser's copy of the source element is no attribute, and the node class
					// is the element's name: neither is written.
				} else if (Attribute.VALUE_XML == a) {
					// VALUE_XML holds the Value element as serialized text; it is parsed again and
					// its Value element imported, because a DOM node from another document cannot
					// be appended directly.
					Document parsed = (Document) new XmlElement((String) v).getNode();
					children.put("Value", (Element) document.importNode(parsed.getElementsByTagName("Value").item(0), true));
				} else if (v instanceof InternalDefinitionXMLDataContainer) {
					children.put("Definition", definition((InternalDefinitionXMLDataContainer) v));
				} else if (Attribute.AttributeKind.ATTRIBUTE == a.getKind()) {
					nodeElement.setAttribute(a.getXmlName(), text(v));
				} else if (Attribute.AttributeKind.ELEMENT == a.getKind()) {
					Element attrElement = createElement(a.getXmlName());
					attrElement.setTextContent(text(v));
					// putIfAbsent keeps the first element stored under a name.
					children.putIfAbsent(a.getXmlName(), attrElement);
				}
			});
			// References are looked up from the node set rather than from the node's attributes; a
			// null result is filtered out in the next step.
			children.put("References", references(nodeData.getNodeId()));
			Arrays.stream(CHILD_ORDER).map(children::get).filter(e -> e != null).forEach(nodeElement::appendChild);
			nodeSetElement.appendChild(nodeElement);
		});
	}

	Document buildDocument() {
		// The root element declares the NodeSet schema namespace as the default namespace;
		// NamespaceUris and Aliases are appended before the nodes.
		document.setXmlStandalone(true);
		Element nodeSetElement = createElement("UANodeSet");
		nodeSetElement.setAttribute("xmlns", "http://opcfoundation.org/UA/2011/03/UANodeSet.xsd");
		document.appendChild(nodeSetElement);
		appendNamespaceUris(nodeSetElement);
		appendAliases(nodeSetElement);
		appendNodes(nodeSetElement);
		return document;
	}
}
