// Stand-in for the cloud tag dictionary module's condition (module absent): admits points whose proxy extension is of a type.
package com.tridium.fcTagDict.condition;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BTagRuleCondition;
import javax.baja.util.BTypeSpec;

public class BIsPointProxyTypeCondition
  extends BTagRuleCondition
{
  public static final Property proxyExtType = newProperty(0, BTypeSpec.make("baja", "Component"), null);
  public BTypeSpec getProxyExtType() { return (BTypeSpec)get(proxyExtType); }
  public void setProxyExtType(BTypeSpec v) { set(proxyExtType, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIsPointProxyTypeCondition.class);
}
