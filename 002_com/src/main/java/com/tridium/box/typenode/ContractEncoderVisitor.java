/*
 * Writes a contract for each visited type node: an array holding one object per slot that a
 * complex type declares itself, or one object per ordinal of a concrete enum. doVisit writes the
 * type spec as a key. It then writes either that contract or an empty array for common types, and
 * returns whether a contract was written. RegistryEncoderVisitor also calls encode directly to
 * embed the same array under its "c" key. The writer and context given to the constructor are
 * shared by every visit.
 */
package com.tridium.box.typenode;

import com.tridium.box.json.BoxWriter;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.sys.schema.ComplexType;
import com.tridium.sys.schema.EnumType;
import com.tridium.sys.schema.NProperty;
import com.tridium.sys.schema.NSlot;

import java.io.IOException;

import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Type;

public final class ContractEncoderVisitor
  extends TypeNodeVisitor
{
  private BoxWriter writer;
  private Context cx;

  public ContractEncoderVisitor(BoxWriter writer, Context cx)
  {
    this.writer = writer;
    this.cx = cx;
  }

  @Override
  public boolean doVisit(TypeNode node)
    throws IOException
  {
    String typeSpec = node.toString();
    writer.key(typeSpec);
    // Common types get an empty array in place of a contract; the false return tells the visiting
    // code that nothing was encoded for this node.
    boolean encodeValue = !CommonTypes.isCommonType(typeSpec);
    if (encodeValue)
    {
      encode(node, writer);
    }
    else
    {
      writer.array().endArray();
    }
    return encodeValue;
  }

  private void encodeComplex(ComplexType compt, BoxWriter out)
    throws IOException
  {
    NSlot[]  slots = compt.getFrozenSlots();
    if (slots != null)
    {
      for (Slot slot : compt.getFrozenSlots())
      {
        // Only slots declared by this exact type are written, so a subtype's contract lists just
        // the slots it adds and leaves out inherited ones.
        if (slot.getDeclaringType().equals(compt))
        {
          String slotType;
          if (slot.isProperty())
          {
            slotType = "p";
          }
          else if (slot.isAction())
          {
            slotType = "a";
          }
          else if (slot.isTopic())
          {
            slotType = "t";
          }
          else
          {
            // A frozen slot that is not a property, action or topic aborts the whole contract with
            // an exception.
            throw new IllegalStateException();
          }

          out.object();
          out.key("st").value(slotType);
          out.key("n").value(slot.getName());
          out.key("dn").value(slot.getDefaultDisplayName(cx));
          int flags = slot.getDefaultFlags();
          // The "f" key is written only for a positive flag value, so a slot with no default flags
          // (0) has no "f" entry.
          if (flags > 0)
          {
            out.key("f").value(Flags.encodeToString(flags));
          }
          BFacets facets = slot.getFacets();
          if (!facets.isNull())
          {
            out.key("x").value(facets.encodeToString());
          }
          if (slot.isProperty())
          {
            out.key("v");
            Property prop = slot.asProperty();
            // An NProperty supplies its value field directly; any other property falls back to its
            // default value.
            BValue val = (prop instanceof NProperty) ? ((NProperty)prop).value : prop.getDefaultValue();
            // Component values are encoded with default facets, while other values use the slot's
            // own facets, which can carry formatting for the display encoding.
            BsonEncoderPlugin.DisplayEncoder encoder = new BsonEncoderPlugin.DisplayEncoder(
              new BsonEncoderPlugin(out), new BasicContext(cx, (val.isComponent()) ? BFacets.DEFAULT : facets));
            encoder.encode(val);
            // "ts" is added only when the value's runtime type differs from the declared property
            // type, for example a concrete subtype value held in a property of a more general
            // type.
            if (!val.getType().equals(prop.getType()))
            {
              out.key("ts").value(prop.getType().toString());
            }
          }
          else
          {
            BsonEncoderPlugin.DisplayEncoder encoder =
              new BsonEncoderPlugin.DisplayEncoder(new BsonEncoderPlugin(out), new BasicContext(cx, facets));
            if (slot.isAction())
            {
              Action action = slot.asAction();
              BsonEncoderPlugin.encodeActionBson(encoder, action.getParameterType(),
                action.getParameterDefault(), action.getReturnType());
            }
            if (slot.isTopic())
            {
              BsonEncoderPlugin.encodeTopicBson(encoder, slot.asTopic().getEventType());
            }
          }
          out.endObject();
        }
      }
    }
  }

  private void encodeEnum(EnumType enumType, BoxWriter out)
  {
    int[] ordinals = enumType.getOrdinals();
    // Abstract enums have no instance to read a default from, so they yield an empty array.
    if (!enumType.isAbstract())
    {
      BFrozenEnum frozen = (BFrozenEnum)enumType.getInstance();
      if (ordinals != null)
      {
        for (int ordinal : ordinals)
        {
          out.object()
            .key("t").value(enumType.getTag(ordinal));
          // The ordinal of the enum's instance is marked with "d": true, so exactly one entry can
          // carry that flag.
          if (frozen.getOrdinal() == ordinal)
          {
            out.key("d").value(true);
          }
          out.key("dt").value(enumType.getDisplayTag(ordinal, cx));
          out.key("o").value(ordinal)
            .endObject();
        }
      }
    }
  }

  void encode(TypeNode node, BoxWriter out)
    throws IOException
  {
    Type type = node.getResolvedType();
    // The array is always opened and closed, so types that are neither complex nor enum encode as
    // [].
    out.array();
    if (type instanceof ComplexType)
    {
      encodeComplex((ComplexType) type, out);
    }
    else if (type instanceof EnumType)
    {
      encodeEnum((EnumType)type, out);
    }
    out.endArray();
  }
}
