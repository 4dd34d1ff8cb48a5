package com.tridium.box.typenode;

import com.tridium.box.json.BoxWriter;

import java.util.Optional;

import javax.baja.agent.AgentInfo;
import javax.baja.box.BBoxClientEnv;
import javax.baja.box.BIBoxTypeExt;
import javax.baja.naming.BOrdScheme;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BAction;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BTopic;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

/**
 * TypeNode describes one type of the registry for BOX clients: what kind of type it is, its
 * super type and interfaces, and the encoding of it last written for a language.
 */
public final class TypeNode
{
  /**
   * Package-private because nodes are created by TypeNodeBuilder, which keeps one node per type
   * spec for the visit recursion to reuse.
   */
  TypeNode(TypeInfo info, TypeNodeBuilder builder)
  {
    this.info = info;
    this.builder = builder;
  }

  /**
   * Hands this node to the visitor, then its super type and interfaces when the visitor asks
   * for them; each node is visited once a visitor.
   */
  public void visit(TypeNodeVisitor visitor)
    throws Exception
  {
    // Marking happens before doVisit, so a type reached twice is encoded once. For example, an
    // interface shared by two types is visited once, and cycles end.
    if (!visitor.markVisited(this)) return;
    // A false answer stops the walk here, and this node's super type and interfaces are skipped.
    if (!visitor.doVisit(this)) return;
    // The walk stops below BObject, so the root object type is never visited.
    if (superTypeValidAndNotEqualToObject()) builder.get(getSuperType()).visit(visitor);
    // Interfaces come from the resolved Type, so visiting a node loads its class.
    for (TypeInfo i : getInterfaces()) builder.get(i).visit(visitor);
  }

  public TypeInfo getTypeInfo() { return info; }
  public Type getResolvedType() { return info.getType(); }
  public BObject getInstance() { return getResolvedType().getInstance(); }

  public TypeInfo getSuperType() { return info.getSuperType(); }

  /** True when there is a super type and it is not the root object type. */
  public boolean superTypeValidAndNotEqualToObject()
  {
    TypeInfo sup = getSuperType();
    // Compares the type class, so any spec that resolves to BObject ends the chain.
    return sup != null && sup.getTypeClass() != BObject.class;
  }

  public TypeInfo[] getInterfaces()
  {
    Type[] types = getResolvedType().getInterfaces();
    TypeInfo[] infos = new TypeInfo[types.length];
    for (int i = 0; i < types.length; ++i) infos[i] = types[i].getTypeInfo();
    return infos;
  }

  /**
   * Abstract types and interfaces answer null, and no instance is requested for them.
   */
  public BIcon getIcon() { return isAbstract() || isInterface() ? null : getInstance().getIcon(); }

  public boolean isAbstract() { return info.isAbstract(); }
  public boolean isInterface() { return info.isInterface(); }
  /**
   * This always answers false.
   */
  public boolean isTransient() { return false; }
  public boolean isValue() { return getResolvedType().isValue(); }
  public boolean isSimple() { return getResolvedType().isSimple(); }
  public boolean isComplex() { return getResolvedType().isComplex(); }
  public boolean isComponent() { return getResolvedType().isComponent(); }
  public boolean isSingleton() { return getResolvedType().isSingleton(); }
  public boolean isFrozenEnum() { return is(BFrozenEnum.class); }
  public boolean isNumber() { return is(BNumber.class); }
  public boolean isLink() { return is(BLink.class); }
  public boolean isAction() { return is(BAction.class); }
  public boolean isTopic() { return is(BTopic.class); }
  public boolean isOrdScheme() { return is(BOrdScheme.class); }
  public boolean isJavaScript() { return is(BIJavaScript.class); }

  /**
   * True for the class itself and for any subclass or implementer of it.
   */
  private boolean is(Class<?> cls)
  {
    return cls.isAssignableFrom(info.getTypeClass());
  }

  /**
   * The BOX type extension that the registry holds as an agent of this type for the client
   * environment.
   */
  public Optional<BIBoxTypeExt> getBoxTypeExt(BBoxClientEnv clientEnv)
  {
    for (AgentInfo agent : info.getAgents())
    {
      // Non-extension agents are skipped, and abstract agents are skipped before getInstance is
      // called on them.
      if (!agent.getAgentType().is(BIBoxTypeExt.TYPE) || agent.getAgentType().isAbstract()) continue;
      BIBoxTypeExt ext = (BIBoxTypeExt)agent.getInstance();
      // The client environment is compared by identity. The first matching agent in registry order
      // wins.
      if (ext.getClientEnv() == clientEnv) return Optional.of(ext);
    }
    return Optional.empty();
  }

////////////////////////////////////////////////////////////////
// Cache
////////////////////////////////////////////////////////////////

  public Optional<BoxWriter> getCache() { return Optional.ofNullable(cache); }

  /** The language the cached encoding was written for. */
  public String getCacheKey() { return cacheKey; }

  /**
   * Replaces any earlier encoding. The key names the language that the encoding was written for.
   */
  public void setCache(String key, BoxWriter encoding)
  {
    cacheKey = key;
    cache = encoding;
  }

  @Override
  public String toString() { return info.toString(); }

  private final TypeInfo info;
  private final TypeNodeBuilder builder;
  /**
   * Starts as "" with a null cache until the first setCache.
   */
  private volatile String cacheKey = "";
  private volatile BoxWriter cache;
}
