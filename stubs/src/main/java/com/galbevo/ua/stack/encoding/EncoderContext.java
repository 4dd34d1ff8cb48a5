// Stand-in for the OPC UA SDK's encoding (absent): the namespace table and the data types known to coders, built-in types first.
package com.galbevo.ua.stack.encoding;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.galbevo.ua.UaNamespace;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.BuiltinsMap;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.common.ServerTable;
import com.galbevo.ua.typedictionary.DataTypeDictionary;
import com.galbevo.ua.typedictionary.SimpleTypeSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.typedictionary.UaDataTypeSpecification;

public class EncoderContext
{
  private final NamespaceTable namespaceTable;
  private final ServerTable serverTable;
  private final Map<UaNodeId, UaDataTypeSpecification> specifications = new LinkedHashMap<>();
  private final Map<UaNodeId, UaDataTypeSpecification> byEncodeId = new LinkedHashMap<>();

  public EncoderContext(NamespaceTable namespaceTable, ServerTable serverTable)
  {
    this.namespaceTable = namespaceTable;
    this.serverTable = serverTable;
    for (int i = 1; i <= 25; i++)
    {
      Class<?> c = BuiltinsMap.ID_CLASS_MAP.getRight(new NodeId(0, i));
      UaNodeId id = UaNodeId.numeric(UaNamespace.STANDARD, i);
      addDataTypeSpecification(SimpleTypeSpecification.builder().setTypeId(id).setName(c.getSimpleName()).setBaseTypeId(id).setJavaClass(c).build());
    }
  }

  public NamespaceTable getNamespaceTable() { return namespaceTable; }
  public ServerTable getServerTable() { return serverTable; }

  /** Read-only view, keyed by type id. */
  public synchronized Map<UaNodeId, UaDataTypeSpecification> getDataTypeSpecifications()
  {
    return Collections.unmodifiableMap(new LinkedHashMap<>(specifications));
  }

  public synchronized void addDataTypeSpecification(UaDataTypeSpecification spec)
  {
    specifications.put(spec.getTypeId(), spec);
    if (spec instanceof StructureSpecification)
    {
      StructureSpecification s = (StructureSpecification) spec;
      for (UaNodeId id : new UaNodeId[] { s.getBinaryEncodeId(), s.getXmlEncodeId(), s.getJsonEncodeId() })
      {
        if (id != null) byEncodeId.put(id, spec);
      }
    }
  }

  public void addDataTypeDictionary(DataTypeDictionary dictionary)
  {
    dictionary.getSpecifications().forEach(this::addDataTypeSpecification);
  }

  public synchronized UaDataTypeSpecification getDataTypeSpecification(UaNodeId typeId) { return specifications.get(typeId); }

  /** The structure whose type id or encoding id this is, or null. */
  public synchronized StructureSpecification getStructureSpecification(UaNodeId id)
  {
    UaDataTypeSpecification s = specifications.get(id);
    if (s == null) s = byEncodeId.get(id);
    return s instanceof StructureSpecification ? (StructureSpecification) s : null;
  }
}
