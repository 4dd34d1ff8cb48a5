package com.galbevo.ua.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.typedictionary.DataTypeDictionary;

/**
 * The node classes of a namespace's types, by type id, and the data types of the namespace.
 */
public final class ServerCodegenModel
{
  private final Map<UaNodeId, Function<UaNode.Parameters, ? extends UaNode>> classes;
  private final DataTypeDictionary dataTypeDictionary;

  private ServerCodegenModel(Builder b)
  {
    // Copied and wrapped, so later calls on the builder do not change a built model; the map keeps
    // insertion order for getClasses.
    classes = Collections.unmodifiableMap(new LinkedHashMap<>(b.classes));
    dataTypeDictionary = b.dataTypeDictionary;
  }

  public static Builder builder() { return new Builder(); }

  /** The constructor of the node class for the type, or null. */
  public Function<UaNode.Parameters, ? extends UaNode> getNodeFactory(UaNodeId typeId) { return classes.get(typeId); }

  public Map<UaNodeId, Function<UaNode.Parameters, ? extends UaNode>> getClasses() { return classes; }

  public DataTypeDictionary getDataTypeDictionary() { return dataTypeDictionary; }

  public static final class Builder
  {
    private final Map<UaNodeId, Function<UaNode.Parameters, ? extends UaNode>> classes = new LinkedHashMap<>();
    private DataTypeDictionary dataTypeDictionary = new DataTypeDictionary();

    public Builder addClass(UaNodeId typeId, Function<UaNode.Parameters, ? extends UaNode> constructor)
    {
      // A second class for the same type id replaces the first.
      classes.put(typeId, constructor);
      return this;
    }

    public Builder setDataTypeDictionary(DataTypeDictionary dictionary)
    {
      // Copies into a fresh dictionary, so later changes to the argument do not reach this
      // builder; anything added to the builder's dictionary before this call is dropped.
      dataTypeDictionary = new DataTypeDictionary().addAll(dictionary);
      return this;
    }

    /** Takes the other model's classes and data types in too. */
    public Builder addAll(ServerCodegenModel other)
    {
      // For type ids already present, the other model's constructor wins.
      classes.putAll(other.classes);
      dataTypeDictionary.addAll(other.dataTypeDictionary);
      return this;
    }

    public ServerCodegenModel build() { return new ServerCodegenModel(this); }
  }
}
