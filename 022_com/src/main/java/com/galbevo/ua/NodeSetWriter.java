package com.galbevo.ua;

import com.galbevo.ua.UaNodeSet.NodeData;
import com.galbevo.ua.UaNodeSet.NodeData.Attribute;
import com.galbevo.ua.stack.builtintypes.XmlElement;
import com.galbevo.ua.stack.utils.XMLFactoryCache;

import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a UANodeSet DOM from a UaNodeSet. Create one writer per nodeSet and call buildDocument()
 * only once, because the root element is appended to a single owned document.
 */
class NodeSetWriter {
	private static final Logger logger = LoggerFactory.getLogger(NodeSetWriter.class);
	private final UaNodeSet nodeSet;
	private final Document document;

	static String toXmlString(Document document) {
		return new XmlElement(document).toPrettyString(true, 2);
	}

	NodeSetWriter(UaNodeSet nodeSet) throws ParserConfigurationException {
		super();
		this.nodeSet = nodeSet;
		this.document = XMLFactoryCache.getDocumentBuilderFactory().newDocumentBuilder().newDocument();
	}

	private Element createElement(final String name) {
		return document.createElement(name);
	}

	/**
	 * Index 0 is left out of the written NamespaceUris, in line with the parser, which does not
	 * add index 0 as a namespace.
	 */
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

	private void appendNodes(final Element nodeSetElement) {
		ArrayList<NodeData> nodes = new ArrayList<>(nodeSet.getNodes());
		// Nodes are sorted by NodeId so output order is stable; a node with a null NodeId would
		// throw here.
		Collections.sort(nodes, (n1, n2) -> n1.getNodeId().compareTo(n2.getNodeId()));
		nodes.forEach(nodeData -> {
			Element nodeElement = createElement(nodeData.nodeKind().getTagName());
			nodeData.getAttributes().forEach((a, v) -> {
				if (v == null) {
					logger.warn("{} attribute {} has null value", nodeData.getNodeId(), a);
				} else if (Attribute.debugXml == a) {
					// The parser's copy of the source element is no attribute and is not written.
				} else if (Attribute.VALUE_XML == a) {
					// VALUE_XML is stored as serialized XML of the Value element. Reparse it and
					// import the first Value descendant into this document, because nodes from
					// another document cannot be appended directly.
					Document parsed = (Document) new XmlElement((String) v).getNode();
					nodeElement.appendChild(document.importNode(parsed.getElementsByTagName("Value").item(0), true));
				} else if (Attribute.AttributeKind.ATTRIBUTE == a.getKind()) {
					nodeElement.setAttribute(a.getXmlName(), v.toString());
				} else if (Attribute.AttributeKind.ELEMENT == a.getKind()) {
					Element attrElement = createElement(a.getXmlName());
					attrElement.setTextContent(v.toString());
					nodeElement.appendChild(attrElement);
				}
			});
			nodeSetElement.appendChild(nodeElement);
		});
	}

	Document buildDocument() {
		document.setXmlStandalone(true);
		Element nodeSetElement = createElement("UANodeSet");
		document.appendChild(nodeSetElement);
		appendNamespaceUris(nodeSetElement);
		appendNodes(nodeSetElement);
		return document;
	}
}
