/*
 * Writes a registry entry for each visited type node. Each entry is an object keyed by the type
 * spec and holds type-kind flags, an optional contract, a simple type's default encoding, a box
 * type extension, interfaces, supertype, icon and JavaScript module info. doVisit decides whether
 * a type is encoded: it is when common types are included or the type is not a common type. It
 * then either writes the entry fresh or reuses a per-node cache keyed by language. Contract output
 * is delegated to the supplied ContractEncoderVisitor. Without one, only an empty "c" array is
 * written, and only for complex types with no frozen slots.
 */
package com.tridium.box.typenode;

import com.tridium.box.json.BlackListedTypes;
import com.tridium.box.json.BoxWriter;
import com.tridium.sys.schema.ComplexType;

import java.util.Optional;

import javax.baja.box.BBoxClientEnv;
import javax.baja.box.BIBoxTypeExt;
import javax.baja.naming.BOrdScheme;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.BIWebResource;
import javax.baja.web.js.JsInfo;

public final class RegistryEncoderVisitor
  extends TypeNodeVisitor
{
  private BoxWriter writer;
  private ContractEncoderVisitor contractEncoder;
  private String lang;
  private Context cx;
  private BBoxClientEnv clientEnv;
  private boolean useCache;
  private boolean includeCommonTypes;

  public RegistryEncoderVisitor(
    BoxWriter writer, ContractEncoderVisitor contractEncoder, Context cx,
    BBoxClientEnv clientEnv, boolean useCache, boolean includeCommonTypes)
  {
    this.writer = writer;
    this.contractEncoder = contractEncoder;
    this.includeCommonTypes = includeCommonTypes;
    // A null context gives an empty language string, which then serves as the cache key.
    this.lang = (cx != null) ? cx.getLanguage() : "";
    this.cx = cx;
    this.clientEnv = clientEnv;
    this.useCache = useCache;
  }

  @Override
  public boolean doVisit(TypeNode node)
    throws Exception
  {
    TypeInfo typeInfo = node.getTypeInfo();
    String typeSpec = typeInfo.toString();
    // includeCommonTypes overrides the common-type skip, so with it set every visited type gets a
    // full entry.
    boolean encodeType = includeCommonTypes || !CommonTypes.isCommonType(typeSpec);
    writer.key(typeSpec);
    if (encodeType)
    {
      if (useCache)
      {
        // The cache is rebuilt when absent or built for another language, because display names
        // and tags are encoded with that language's context. A node keeps one language at a time,
        // so alternating languages re-encode on each visit.
        if (!node.getCache().isPresent() || !node.getCacheKey().equals(lang))
        {
          BoxWriter cacheOut = new BoxWriter();
          // The cached writer is wrapped in an object, so cached and uncached entries have the
          // same shape.
          cacheOut.object();
          encode(node, cacheOut);
          cacheOut.endObject();
          node.setCache(lang, cacheOut);
        }
        writer.value(node.getCache().get());
      }
      else
      {
        writer.object();
        encode(node, writer);
        writer.endObject();
      }
    }
    else
    {
      // Skipped types still get their key, with an empty object as the value.
      writer.object().endObject();
    }
    return encodeType;
  }

  private void encode(TypeNode node, BoxWriter out)
    throws Exception
  {
    if (node.isComplex() || node.isFrozenEnum())
    {
      // A supplied contract encoder writes the full slot or enum contract. Without one, a complex
      // type with zero frozen slots still gets an empty "c" array, and any failure resolving the
      // type is swallowed so the rest of the entry is still written.
      if (contractEncoder != null)
      {
        out.key("c");
        contractEncoder.encode(node, out);
      }
      else if (node.isComplex())
      {
        try
        {
          ComplexType complexType = (ComplexType)node.getResolvedType();
          if (complexType.getFrozenSlots().length == 0)
          {
            out.key("c")
              .array()
              .endArray();
          }
        }
        catch (Throwable ex)
        {
          // ignore
        }
      }
    }
    boolean isInterface = node.isInterface();
    if (isInterface)
    {
      out.key("i").value(true);
    }
    if (node.isTransient())
    {
      out.key("t").value(true);
    }
    if (node.isValue())
    {
      out.key("isv").value(true);
    }
    if (node.isSimple())
    {
      out.key("iss").value(true);
      Type type = node.getResolvedType();
      if (!type.isAbstract())
      {
        try
        {
          BObject object = type.getInstance().asSimple();
          // Absolute times are converted with toUtcTime before encoding.
          if (object instanceof BAbsTime)
          {
            object = ((BAbsTime)object).toUtcTime();
          }
          String enc = ((BSimple)object).encodeToString();
          out.key("enc").value(enc);
          if (BlackListedTypes.isTypeBlackListed(type))
          {
            out.key("bl").value(true);
          }
          if (BlackListedTypes.isTypeSensitive(type))
          {
            out.key("sns").value(true);
          }
        }
        catch (Exception ignore)
        {
        }
      }
    }
    if (node.isSingleton())
    {
      out.key("isg").value(true);
    }
    if (node.isNumber())
    {
      out.key("isn").value(true);
    }
    if (node.isComplex())
    {
      out.key("isx").value(true);
    }
    if (node.isComponent())
    {
      out.key("isc").value(true);
    }
    if (node.isLink())
    {
      out.key("isl").value(true);
    }
    if (node.isAction())
    {
      out.key("isa").value(true);
    }
    if (node.isTopic())
    {
      out.key("ist").value(true);
    }
    if (node.isFrozenEnum())
    {
      out.key("ise").value(true);
    }
    Optional<BIBoxTypeExt> typeExt = node.getBoxTypeExt(clientEnv);
    if (typeExt.isPresent())
    {
      out.key("te").value(typeExt.get().encodeToJson(cx));
    }
    // Interfaces never get "a" or "os"; only concrete non-interface types are instantiated here to
    // read an ord scheme id.
    if (!isInterface)
    {
      if (node.isAbstract())
      {
        out.key("a").value(true);
      }
      else
      {
        if (node.isOrdScheme())
        {
          BOrdScheme ordScheme = (BOrdScheme) node.getInstance();
          out.key("os").value(ordScheme.getId());
        }
      }
    }
    TypeInfo[] interfaces = node.getInterfaces();
    if (interfaces != null && interfaces.length > 0)
    {
      out.key("it").array();
      for (TypeInfo info : interfaces)
      {
        // baja:Interface is filtered out of the list, so a type whose only interface is
        // baja:Interface gets an empty "it" array.
        if (!info.equals(interfaceType))
        {
          out.value(info);
        }
      }
      out.endArray();
    }
    // The supertype is written only for non-interfaces and only when the node reports it as valid
    // and not the base object type.
    if (!isInterface && node.superTypeValidAndNotEqualToObject())
    {
      out.key("p").value(node.getSuperType().toString());
    }
    BIcon icon = node.getIcon();
    // No icon is written when it is null, the default icon, or the standard object.png icon.
    if (icon != null && icon != BIcon.DEFAULT && !icon.equals(stdObjIcon))
    {
      try
      {
        out.key("ic").value(icon.encodeToString());
      }
      catch (Exception ex)
      {
        System.out.println("Error encoding icon to BOX...");
        ex.printStackTrace();
      }
    }
    if (node.isJavaScript() && !node.isAbstract() && !node.isInterface())
    {
      // "id" is always written for a JavaScript type, while "dg" appears only when the resolved
      // dependency graph is not empty.
      out.key("js").object();
      BIJavaScript js = (BIJavaScript)node.getInstance();

      JsInfo jsInfo = js.getJsInfo(cx);
      out.key("id").value(jsInfo.getJsId());

      BIWebResource.DependencyGraph deps = jsInfo.resolveDependencies();
      if (!deps.isEmpty())
      {
        out.key("dg").value(deps.toJSON());
      }
      out.endObject();
    }
  }

  /**
   * Both constants are resolved once at class load through the system registry and the standard
   * icon lookup.
   */
  private static final TypeInfo  interfaceType = Sys.getRegistry().getType("baja:Interface");
  private static final BIcon     stdObjIcon    = BIcon.std("object.png");
}
