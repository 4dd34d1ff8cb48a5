/*
 * Reads an OPC UA NodeSet XML DOM document into a UaNodeSet. parse() first fills the namespace
 * table and the alias map from the document, because the attribute parsers and the reference
 * parsing read both through the instance. It then collects the model infos and, for each NodeKind,
 * turns every element with that kind's tag into node data plus references. Attribute values come
 * from a static table of special parsers, or else from a generic parser that reads an XML
 * attribute or child element and converts its text with the scalar parser for the attribute's Java
 * class. A failing attribute parser is recorded as an error on its node instead of stopping the
 * parse.
 */
package com.galbevo.ua;

import com.galbevo.ua.UaNodeSet.ModelInfo;
import com.galbevo.ua.UaNodeSet.ModelInfo.ModelInfoBuilder;
import com.galbevo.ua.UaNodeSet.NodeData;
import com.galbevo.ua.UaNodeSet.NodeData.Attribute;
import com.galbevo.ua.UaNodeSet.NodeData.Attribute.AttributeKind;
import com.galbevo.ua.UaNodeSet.NodeData.NodeKind;
import com.galbevo.ua.UaNodeSet.ReferenceData;
import com.galbevo.ua.UaNodeSet.UaNodeSetBuilder;
import com.galbevo.ua.internal.InternalDefinitionFieldXMLDataContainer;
import com.galbevo.ua.internal.InternalDefinitionXMLDataContainer;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.XmlElement;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.core.NodeClass;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the document plus the namespace table and aliases that parse() sets; both stay null until
 * then, and the attribute and reference parsers depend on them, so node parsing is reached only
 * through parse().
 */
class NodeSetParser {
	private static final Logger logger = LoggerFactory.getLogger(NodeSetParser.class);
	/**
	 * Special-case parsers keyed by attribute; any attribute not in this map gets a generic parser
	 * from createAttributeParser.
	 */
	private static final Map<Attribute, BiFunction<NodeSetParser, Element, ? extends Object>> attributeParsers;

	/**
	 * Converts trimmed text into the Java class an attribute declares; if a class has no entry,
	 * get(...).apply throws a NullPointerException, which parseNodeData records as an attribute
	 * error.
	 */
	private static final Map<Class<?>, BiFunction<NodeSetParser, String, Object>> scalarParsers;

	static {
		Map<Class<?>, BiFunction<NodeSetParser, String, Object>> tempScalarParsers = new HashMap<>();
		// The NodeId and QualifiedName parsers read the parser instance's namespaceTable, so they
		// only work after parse() has set it.
		tempScalarParsers.put(UaNodeId.class, (nodeSetParser, currentText) -> UaNodeId
				.fromLocal(NodeId.parseNodeId(currentText), nodeSetParser.namespaceTable));
		tempScalarParsers.put(UaQualifiedName.class, (nodeSetParser, currentText) -> UaQualifiedName
				.from(QualifiedName.parseQualifiedName(currentText), nodeSetParser.namespaceTable));
		tempScalarParsers.put(Boolean.class, (nodeSetParser, currentText) -> Boolean.parseBoolean(currentText));
		tempScalarParsers.put(Double.class, (nodeSetParser, currentText) -> Double.parseDouble(currentText));
		tempScalarParsers.put(Integer.class, (nodeSetParser, currentText) -> Integer.parseInt(currentText));
		tempScalarParsers.put(UnsignedByte.class,
				(nodeSetParser, currentText) -> UnsignedByte.parseUnsignedByte(currentText));
		tempScalarParsers.put(UnsignedInteger.class,
				(nodeSetParser, currentText) -> UnsignedInteger.parseUnsignedInteger(currentText));
		tempScalarParsers.put(UaArrayDimensions.class, (nodeSetParser, input) -> UaArrayDimensions.parse(input));
		scalarParsers = Collections.unmodifiableMap(tempScalarParsers);
	}

	/**
	 * Only the Uri elements under the first NamespaceUris element are read; their trimmed texts
	 * are added to a new table in document order.
	 */
	private static NamespaceTable parseNamespaceTable(Document document) {
		List<Element> uaNamespaces = findElementsByPathVarargs(document, "NamespaceUris", "Uri");
		List<String> namespaces = new ArrayList<>();
		// create namespace table
		uaNamespaces.forEach(namespaceUri -> namespaces.add(namespaceUri.getTextContent().trim()));
		NamespaceTable namespaceTable = new NamespaceTable();
		namespaces.forEach(namespace -> namespaceTable.add(namespace));
		return namespaceTable;
	}

	/**
	 * Takes the text of the first descendant with the tag, untrimmed, or "" when there is none; a
	 * Locale attribute is not read.
	 */
	private static LocalizedText readLocalizedText(Element el, String selector) {
		String currentText = getChildText(selector, el);
		return new LocalizedText(currentText);
	}

	/**
	 * The cast holds because getElementsByTagName returns only element nodes.
	 */
	private static List<Element> toElementList(NodeList nodelist) {
		List<Element> ret = new ArrayList<>();
		int len = nodelist.getLength();
		for (int i = 0; i < len; i++) {
			ret.add((Element) nodelist.item(i));
		}
		return ret;
	}

	private static List<Element> findElementsByPathVarargs(Document document, String... path) {
		return findElementsByPath(document, Arrays.asList(path));
	}

	/**
	 * Looks the attribute up by name and trims it, so Alias=" HasComponent " gives "HasComponent";
	 * a missing attribute gives an empty Optional.
	 */
	private static Optional<String> getAttribute(String attributeLocalName, Element el) {
		return Optional.ofNullable(el.getAttributes()).map(attrs -> attrs.getNamedItem(attributeLocalName))
				.map(Attr.class::cast).map(Attr::getValue).map(String::trim);
	}

	private static boolean getBooleanAttribute(String name, Element el, boolean defaultValue) {
		return getAttribute(name, el).map(val -> Boolean.parseBoolean(val)).orElse(defaultValue);
	}

	/**
	 * Maps each alias name to its trimmed target text; a repeated alias name keeps the later
	 * entry, and an Alias element without the Alias attribute throws NoSuchElementException from
	 * get().
	 */
	private static Map<String, String> parseAliases(Document document) {
		Map<String, String> ret = new HashMap<>();
		findElementsByPathVarargs(document, "Aliases", "Alias")
				.forEach(el -> ret.put(getAttribute("Alias", el).get().trim(), el.getTextContent().trim()));
		return ret;
	}

	/**
	 * Exact match with no trimming: if HasComponent were mapped to i=47, "HasComponent" would give
	 * "i=47", while "ns=1;i=5" passes through unchanged.
	 */
	private static String applyAlias(String input, Map<String, String> aliasMap) {
		if (aliasMap.containsKey(input)) {
			return aliasMap.get(input);
		} else {
			return input;
		}
	}

	/**
	 * Throws a RuntimeException when the attribute is absent; otherwise the value is resolved
	 * through the alias map.
	 */
	private static String readAliasedAttribute(final String attr, final Element packedReference,
			final Map<String, String> aliasMap) {
		return applyAlias(getAttribute(attr, packedReference)
				.orElseThrow(() -> new RuntimeException("Mandatory attribute " + attr + " not found")), aliasMap);
	}

	private static String readAliasedAttributeOrDefault(final String attr, final Element packedReference,
			final Map<String, String> aliasMap, final String defaultValue) {
		return applyAlias(getAttribute(attr, packedReference).orElse(defaultValue), aliasMap);
	}

	/**
	 * The first step searches the whole document; only the first match is followed for the rest of
	 * the path, so with two Models elements only the first one's Model children are found.
	 */
	private static List<Element> findElementsByPath(Document document, List<String> path) {
		if (path.size() == 1) {
			return findElementsByTagName(path.get(0), document);
		} else {
			List<Element> found = findElementsByTagName(path.get(0), document);
			if (found.size() > 1) {
				logger.trace("More than 1 of {} found", path.get(0));
			}
			if (found.isEmpty()) {
				logger.trace("0 of {} found", path.get(0));
				return Collections.emptyList();
			}
			return findChildElementsByPath(found.get(0), path.subList(1, path.size()));
		}
	}

	private static List<Element> findChildElementsByPathVarargs(Element root, String... path) {
		return findChildElementsByPath(root, Arrays.asList(path));
	}

	/**
	 * Each step uses getElementsByTagName, which returns all descendants with the tag and not just
	 * direct children, so a step can also match nested elements.
	 */
	private static List<Element> findChildElementsByPath(Element root, List<String> path) {
		if (path.size() == 1) {
			return findChildElementsByTagName(path.get(0), root);
		} else {
			List<Element> found = findChildElementsByTagName(path.get(0), root);
			if (found.size() > 1) {
			}
			if (found.isEmpty()) {
				return Collections.emptyList();
			}
			return findChildElementsByPath(found.get(0), path.subList(1, path.size()));
		}
	}

	private static List<Element> findElementsByTagName(String localName, Document document) {
		return toElementList(document.getElementsByTagName(localName));
	}

	private static List<Element> findChildElementsByTagName(String localName, Element parent) {
		return toElementList(parent.getElementsByTagName(localName));
	}

	/**
	 * Returns "" when no descendant has the tag, which readLocalizedText turns into an empty
	 * LocalizedText.
	 */
	private static String getChildText(final String tagName, final Element root) {
		List<Element> nodes = toElementList(root.getElementsByTagName(tagName));
		if (nodes.isEmpty()) {
			return "";
		} else {
			return nodes.get(0).getTextContent();
		}
	}

	private static String getMandatoryAttribute(final String attributeName, final Element el) {
		return getAttribute(attributeName, el)
				.orElseThrow(() -> new RuntimeException("Mandatory attribute " + attributeName + " not found"));
	}

	/**
	 * ATTRIBUTE kinds read the XML attribute and ELEMENT kinds read the text of the first matching
	 * descendant; either falls back to the attribute's default value. The text is trimmed and, for
	 * NodeId-typed attributes, resolved through the aliases before the scalar parser runs. With
	 * alias Double mapped to i=11, DataType="Double" becomes "i=11" and then a UaNodeId. When
	 * there is neither a value nor a default, null reaches the scalar parser.
	 */
	private static BiFunction<NodeSetParser, Element, ? extends Object> createAttributeParser(Attribute attribute,
			final Map<String, String> aliases) {
		return (nodeSetParser, element) -> {
			String textContent;
			if (attribute.getKind() == AttributeKind.ATTRIBUTE) {
				textContent = getAttribute(attribute.getXmlName(), element).orElse(attribute.getDefaultValue());
			} else if (attribute.getKind() == AttributeKind.ELEMENT) {
				List<Element> elements = findChildElementsByPathVarargs(element, attribute.getXmlName());
				if (elements.size() > 1) {
				}
				textContent = elements.stream().findFirst().map(Element::getTextContent)
						.orElse(attribute.getDefaultValue());
			} else {
				throw new IllegalStateException("Unknown kind: " + attribute.getKind());
			}
			if (textContent != null) {
				textContent = textContent.trim();
				if (UaNodeId.class.isAssignableFrom(attribute.getJavaClass())
						|| NodeId.class.isAssignableFrom(attribute.getJavaClass())) {
					textContent = applyAlias(textContent, aliases);
				}
			}
			// The parser is chosen by the attribute's declared Java class, not by the text.
			return scalarParsers.get(attribute.getJavaClass()).apply(nodeSetParser, textContent);
		};
	}

	static {
		// The special parsers cover attributes whose value is not a single scalar text.
		Map<Attribute, BiFunction<NodeSetParser, Element, ? extends Object>> tempAttributeParsers = new HashMap<>();
		BiFunction<NodeSetParser, Element, ? extends Object> parser;
		parser = (nodeSetParser, element) -> readLocalizedText(element, Attribute.DISPLAY_NAME.getXmlName());
		tempAttributeParsers.put(Attribute.DISPLAY_NAME, parser);
		parser = (nodeSetParser, element) -> readLocalizedText(element, Attribute.DESCRIPTION.getXmlName());
		tempAttributeParsers.put(Attribute.DESCRIPTION, parser);
		parser = (nodeSetParser, element) -> readLocalizedText(element, Attribute.INVERSE_NAME.getXmlName());
		tempAttributeParsers.put(Attribute.INVERSE_NAME, parser);
		// The node class comes from the element's tag name through NodeKind.byTagName, not from
		// any XML attribute.
		parser = (nodeSetParser, element) -> NodeKind.byTagName.get(element.getTagName()).getNodeClass();
		tempAttributeParsers.put(Attribute.NODE_CLASS, parser);
		// Deal with content that has its own child elements
		parser = (nodeSetParser, element) -> findChildElementsByPathVarargs(element, "Value").stream().findFirst()
				.map(el -> new XmlElement(el).toString()).orElse(null);
		tempAttributeParsers.put(Attribute.VALUE_XML, parser);
		// Keeps the whole source element serialized on the node.
		parser = (nodeSetParser, element) -> new XmlElement(element).toString();
		tempAttributeParsers.put(Attribute.debugXml, parser);
		// Builds the DataType definition from the first Definition descendant, with one field
		// entry per Field descendant in document order; returns null when there is no Definition.
		parser = (nodeSetParser, element) -> {
			final Optional<Element> definition = findChildElementsByPathVarargs(element, "Definition").stream()
					.findFirst();
			if (!definition.isPresent()) {
				return null;
			}
			final Element definitionElement = definition.get();
			final InternalDefinitionXMLDataContainer definitionData = new InternalDefinitionXMLDataContainer();
			definitionData.definitionName = getAttribute("Name", definitionElement).orElse(null);
			definitionData.isUnion = getBooleanAttribute("IsUnion", definitionElement, false);
			definitionData.isOptionSet = getBooleanAttribute("IsOptionSet", definitionElement, false);
			findChildElementsByPathVarargs(definitionElement, "Field")
					.forEach(fieldElement -> {
						InternalDefinitionFieldXMLDataContainer field = new InternalDefinitionFieldXMLDataContainer();
						field.name = getMandatoryAttribute("Name", fieldElement);
						// DataType is resolved through the aliases and defaults to i=24 when
						// absent.
						field.dataType = UaNodeId.fromLocal(
								NodeId.parseNodeId(
										readAliasedAttributeOrDefault("DataType", fieldElement, nodeSetParser.aliases,
												"i=24")),
								nodeSetParser.namespaceTable);
						// ValueRank and Value default to -1 when absent; a non-numeric value
						// throws NumberFormatException, which fails the whole definition
						// attribute.
						field.valueRank = Integer.parseInt(readAliasedAttributeOrDefault("ValueRank", fieldElement,
								nodeSetParser.aliases, "-1"));
						field.isOptional = getBooleanAttribute("IsOptional", fieldElement, false);
						field.allowSubTypes = getBooleanAttribute("AllowSubTypes", fieldElement, false);
						field.value = Integer.parseInt(
								readAliasedAttributeOrDefault("Value", fieldElement, nodeSetParser.aliases, "-1"));

						/**
						 * NOTE: When the ArrayDimensions attribute is missing, the array dimensions are
						 * generated from ValueRank.
						 */
						// ArrayDimensions
						final String arrayDimensions = readAliasedAttributeOrDefault("ArrayDimensions", fieldElement,
								nodeSetParser.aliases, "");
						if (arrayDimensions.isEmpty()) {
							// Example: ValueRank 2 without ArrayDimensions gives zeros(2), while
							// ValueRank -1 or 0 leaves arrayDimensions null.
							if (field.valueRank > 0) {
								field.arrayDimensions = UaArrayDimensions.zeros(field.valueRank);
							} else {
								field.arrayDimensions = null;
							}
						} else {
							field.arrayDimensions = UaArrayDimensions.parse(arrayDimensions);
						}
						definitionData.fields.add(field);
					});
			return definitionData;
		};
		tempAttributeParsers.put(Attribute.definitionData, parser);
		attributeParsers = Collections.unmodifiableMap(tempAttributeParsers);
	}

	private final Document document;
	private NamespaceTable namespaceTable;
	private Map<String, String> aliases;

	/**
	 * Builds one ModelInfo per Model under the first Models element. Missing ModelUri, Version or
	 * PublicationDate, and unparsable dates, become warnings on the builder and are never thrown;
	 * a bad date leaves the date null. Each model's RequiredModel entries are built first and then
	 * attached as dependencies.
	 */
	private List<ModelInfo> parseModelInfos() {
		ArrayList<ModelInfo> modelInfos = new ArrayList<>();
		findElementsByPathVarargs(document, "Models", "Model").forEach(otherModel -> {
			final Optional<String> modelUri = getAttribute("ModelUri", otherModel);
			final Optional<String> version = getAttribute("Version", otherModel);
			final Optional<String> publicationDate = getAttribute("PublicationDate", otherModel);
			List<ModelInfo> dependencies = new ArrayList<>();
			// RequiredModel is searched among all descendants of this Model.
			findChildElementsByPathVarargs(otherModel, "RequiredModel").forEach(requiredModel -> {
				final Optional<String> modelUriDependency = getAttribute("ModelUri", requiredModel);
				final Optional<String> versionDependency = getAttribute("Version", requiredModel);
				final Optional<String> publicationDateDependency = getAttribute("PublicationDate", requiredModel);
				final ModelInfoBuilder dependencyBuilder = ModelInfo.builder();
				if (modelUriDependency.isPresent()) {
					dependencyBuilder
							.namespace(modelUriDependency.map(uri -> UaNamespace.from(uri)).get());
				} else {
					dependencyBuilder.addWarning("No 'ModelUri' defined for the dependency");
				}
				if (versionDependency.isPresent()) {
					dependencyBuilder.version(versionDependency.get());
				} else {
					dependencyBuilder.addWarning("No 'Version' defined for the dependency");
				}
				if (publicationDateDependency.isPresent()) {
					dependencyBuilder.publicationDate(publicationDateDependency.map(dateString -> {
						try {
							return DateTime.parseDateTime(dateString);
						} catch (ParseException e) {
							dependencyBuilder.addWarningWithCause(
									"Could not parse dependency publication date: " + dateString, e);
							return null;
						}
					}).orElse(null));
				} else {
					dependencyBuilder.addWarning("No 'PublicationDate' defined for the dependency");
				}
				dependencies.add(dependencyBuilder.build());
			});

			final ModelInfoBuilder modelInfoBuilder = ModelInfo.builder();
			if (modelUri.isPresent()) {
				modelInfoBuilder.namespace(modelUri.map(uri -> UaNamespace.from(uri)).get());
			} else {
				modelInfoBuilder.addWarning("No 'ModelUri' defined");
			}
			if (version.isPresent()) {
				modelInfoBuilder.version(version.get());
			} else {
				modelInfoBuilder.addWarning("No 'Version' defined");
			}
			if (publicationDate.isPresent()) {
				modelInfoBuilder.publicationDate(publicationDate.map(dateString -> {
					try {
						return DateTime.parseDateTime(dateString);
					} catch (ParseException e) {
						modelInfoBuilder.addWarningWithCause("Could not parse publication date: " + dateString, e);
						return null;
					}
				}).orElse(null));
			} else {
				modelInfoBuilder.addWarning("No 'PublicationDate' defined");
			}
			dependencies.forEach(info -> modelInfoBuilder.addDependency(info));
			modelInfos.add(modelInfoBuilder.build());
		});
		return modelInfos;
	}

	/**
	 * Unlike applyAlias, trims the input before the lookup and on the fall-through; null passes
	 * through as null.
	 */
	private String resolveAlias(String alias) {
		if (alias == null) {
			return null;
		} else if (aliases.containsKey(alias.trim())) {
			return aliases.get(alias.trim());
		} else {
			return alias.trim();
		}
	}

	/**
	 * Returns parser for converting XML into a value for the given attribute
	 * 
	 * @param attribute the attribute to parse
	 * @return parser
	 */
	protected BiFunction<NodeSetParser, Element, CompletableFuture<? extends Object>> parserForAttribute(
			final Attribute attribute) {
		// The result is wrapped in an already completed future; any exception becomes an
		// exceptionally completed future, whose get() in parseNodeData rethrows it wrapped in an
		// ExecutionException.
		final BiFunction<NodeSetParser, Element, ? extends Object> nodeParser = attributeParsers
				.getOrDefault(attribute, createAttributeParser(attribute, this.aliases));
		return (nodeSetParser, data) -> {
			try {
				return CompletableFuture.completedFuture(nodeParser.apply(nodeSetParser, data));
			} catch (Exception e) {
				CompletableFuture<Object> result = new CompletableFuture<>();
				result.completeExceptionally(e);
				return result;
			}
		};
	}

	/**
	 * If serializing the element fails, the stack trace text is stored in place of the element
	 * XML. Every attribute of the node kind is parsed on its own, so one failing attribute is
	 * recorded as an error and left out while the others are still parsed.
	 */
	NodeData parseNodeData(final NodeKind nodeKind, final Element element) {
		String elementXml;
		try {
			elementXml = new XmlElement(element).toString();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			elementXml = sw.toString();
		}
		final NodeData.NodeDataBuilder result = NodeData.builder(elementXml);
		nodeKind.getAttributes().forEach((attribute) -> {
			try {
				// get() does not wait, because the future is already complete.
				result.putAttribute(attribute, parserForAttribute(attribute).apply(this, element).get());
			} catch (Exception caught) {
				result.addErrorWithCause("Error while parsing Attributes", caught);
			}
		});
		return result.build();
	}

	/**
	 * The reference type is resolved through the map passed in, while the target text goes through
	 * resolveAlias and thus the instance's aliases; parse() passes the same map for both.
	 * IsForward defaults to true. An unparsable id throws out of this method, not into the node's
	 * error list.
	 */
	Set<ReferenceData> parseReferences(NodeData nodeData, UaNodeId nodeId, Element element,
			final Map<String, String> aliases, NamespaceTable namespaceTable) {
		Set<ReferenceData> references = new HashSet<>();
		findChildElementsByPathVarargs(element, "References", "Reference").forEach(reference -> {
			final NodeId referenceTypeId = NodeId.parseNodeId(readAliasedAttribute("ReferenceType", reference, aliases));
			boolean isForward = getBooleanAttribute("IsForward", reference, true);
			final NodeId targetId = NodeId.parseNodeId(resolveAlias(reference.getTextContent()));

			references.add(ReferenceData.create(nodeId, isForward, UaNodeId.fromLocal(referenceTypeId, namespaceTable),
					UaNodeId.fromLocal(targetId, namespaceTable)));
		});
		return Collections.unmodifiableSet(references);
	}

	NodeSetParser(final Document document) {
		this.document = document;
	}

	/**
	 * The order matters: the namespace table and the aliases must be set before any node is
	 * parsed, because the attribute and reference parsers read them.
	 */
	UaNodeSet parse() {
		UaNodeSetBuilder nodeSetBuilder = UaNodeSet.builder();
		namespaceTable = parseNamespaceTable(document);
		logger.debug("Model namespaces: {}", namespaceTable);
		String[] uris = namespaceTable.toArray();
		// Starting at 1 leaves the table's first entry out of the builder's namespaces, matching
		// the writer, which does not write the first namespace.
		for (int i = 1; i < uris.length; i++) {
			nodeSetBuilder.addNamespace(UaNamespace.from(uris[i]));
		}

		aliases = parseAliases(document);
		aliases.forEach((k, v) -> nodeSetBuilder.putAlias(k, v));

		parseModelInfos().forEach(modelInfo -> nodeSetBuilder.addModelInfo(modelInfo));
		
		// Nodes are added grouped by NodeKind, and in document order within a kind.
		for (NodeKind nodeKind : NodeKind.values()) {
			addNodesOfType(nodeKind, nodeSetBuilder);
		}
		return nodeSetBuilder.build();
	}

	/**
	 * A node without a NodeId is still added, with an error, but its references are skipped. An
	 * Object or Variable without a HasTypeDefinition reference gets a forward one to
	 * BaseObjectType or BaseDataVariableType, along with a warning.
	 */
	void addNodeFromElement(final UaNodeSetBuilder nodeSetBuilder, final NodeKind nodeKind, final Element element) {
		NodeData nodeData = parseNodeData(nodeKind, element);
		UaNodeId nodeId = nodeData.getNodeId();
		if (nodeId == null) {
			NodeData nodeData2 = nodeData.toBuilder().addError("NodeId missing, skipping References")
					.build();
			nodeSetBuilder.addNode(nodeData2);
		} else {
			Set<ReferenceData> references = parseReferences(nodeData, nodeId, element, this.aliases, this.namespaceTable);
			nodeSetBuilder.addReferences(references);
			if (NodeClass.Variable == nodeData.getNodeClass() || NodeClass.Object == nodeData.getNodeClass()) {
				boolean hasHasTypeDefinition = references.stream().map(reference -> reference.referenceType)
						.anyMatch(id -> UaIds.HasTypeDefinition.equals(id));
				if (!hasHasTypeDefinition) {
					if (NodeClass.Object == nodeData.getNodeClass()) {
						nodeData = nodeData.toBuilder()
								.addWarning("Object node missing HasTypeDefinition Reference; as a workaround adding HasTypeDefinition to BaseObjectType")
								.build();
						nodeSetBuilder.addReference(ReferenceData.create(nodeId, true, UaIds.HasTypeDefinition, UaIds.BaseObjectType));
					} else {
						nodeData = nodeData.toBuilder()
								.addWarning("Variable node missing HasTypeDefinition Reference; as a workaround adding HasTypeDefinition to BaseDataVariableType")
								.build();
						nodeSetBuilder.addReference(ReferenceData.create(nodeId, true, UaIds.HasTypeDefinition, UaIds.BaseDataVariableType));
					}
				}
			}
			nodeSetBuilder.addNode(nodeData);
		}
	}

	/**
	 * Searches the whole document for the kind's tag, so nodes are found at any depth.
	 */
	void addNodesOfType(final NodeKind kind, final UaNodeSetBuilder nodeSetBuilder) {
		findElementsByPathVarargs(document, kind.getTagName())
				.forEach(element -> addNodeFromElement(nodeSetBuilder, kind, element));
	}
}
