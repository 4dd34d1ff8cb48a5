// Stand-in for the OPC UA SDK's structure base class (absent): cloning, clearing and printing through the fields.
package com.galbevo.ua.stack.utils;

import java.util.Map;

import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.Structure;
import com.galbevo.ua.typedictionary.FieldSpecification;

public abstract class AbstractStructure implements Structure
{
  @Override
  public AbstractStructure clone()
  {
    try
    {
      return (AbstractStructure) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /** Resets every field; subclasses clear their own. */
  public void clear()
  {
  }

  public ExpandedNodeId getBinaryEncodeId() { return null; }
  public ExpandedNodeId getXmlEncodeId() { return null; }
  public ExpandedNodeId getJsonEncodeId() { return null; }

  @Override
  public ExpandedNodeId getTypeId() { return null; }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append(" [");
    String sep = "";
    for (Map.Entry<FieldSpecification, Object> e : toFieldsMap().entrySet())
    {
      sb.append(sep).append(e.getKey().getName()).append('=').append(StructureText.of(e.getValue()));
      sep = ", ";
    }
    return sb.append(']').toString();
  }

  public abstract static class Builder implements Structure.Builder
  {
    protected Builder()
    {
    }

    @Override
    public Builder clear() { return this; }
  }

  private static final class StructureText
  {
    static String of(Object v)
    {
      if (v instanceof Object[]) return java.util.Arrays.deepToString((Object[]) v);
      return String.valueOf(v);
    }
  }
}
