// Stand-in for the host framework's component sync protocol (the framework core is absent): writes ops and components down to a depth.
package javax.baja.sync;

import java.io.IOException;

import javax.baja.io.ValueDocEncoder;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;

/**
 * A value is written as ValueDocEncoder writes it, except that components are written only to a
 * depth: below it a component is a stub (attribute "stub") with no properties. A frozen property
 * that still holds its default may be left out.
 */
public class SyncEncoder
  extends ValueDocEncoder
{
  public SyncEncoder(IEncoderPlugin plugin, Context cx)
    throws IOException
  {
    super(plugin, cx);
    setEncodeTransients(true);
  }

  /**
   * Writes the value under the name (none when null); its components have their properties
   * written to the depth, every level when it is negative.
   */
  public void encode(String name, BValue value, int depth)
    throws IOException
  {
    encode(null, null, name, value, depth);
  }

  private void encode(BComplex parent, Property prop, String name, BValue v, int depth)
    throws IOException
  {
    plugin.start("p");
    if (name != null) plugin.attr("n", name);
    plugin.encodeType(v.getType());
    if (prop != null)
    {
      int f = parent.getFlags(prop);
      if (prop.isDynamic() ? f != 0 : f != prop.getDefaultFlags()) plugin.attr("f", Flags.encodeToString(f));
      if (prop.isDynamic() && !prop.getFacets().isNull())
      {
        plugin.attr("x", prop.getFacets().encodeToString());
        encodingFacets(prop.getFacets());
      }
      encodingSlot(parent, prop);
    }
    boolean stub = false;
    if (v instanceof BComponent)
    {
      BComponent c = (BComponent)v;
      if (c.getComponentSpace() != null) plugin.attr("h", String.valueOf(c.getHandle()));
      stub = depth == 0;
      if (stub)
      {
        plugin.attr("stub", true);
        encodingComponentStub(c);
      }
      else encodingComponent(c);
    }
    if (v instanceof BSimple)
    {
      BSimple s = (BSimple)v;
      plugin.attr("v", isTypeBlackListed(v.getType()) ? "" : plugin.encodeSimple(this, s, prop == null ? cx : getMergedContext(parent, prop, cx)));
    }
    encodingValue(v, cx);
    if (stub || !(v instanceof BComplex))
    {
      plugin.endProp();
      return;
    }
    BComplex c = (BComplex)v;
    BPermissions perms = cx == null || cx.getUser() == null ? BPermissions.all : cx.getUser().getPermissionsFor(c);
    plugin.endAttr();
    plugin.startArray("k");
    for (Property k : c.getPropertiesArray())
    {
      BValue kv = c.get(k);
      if (!encodeTransients && Flags.has(c.getFlags(k), Flags.TRANSIENT)) continue;
      if (canSkipEncodingProperty(c, k, kv, perms)) continue;
      encode(c, k, k.getName(), kv, kv instanceof BComponent ? (depth < 0 ? depth : depth - 1) : depth);
    }
    plugin.endArray();
    plugin.end("p");
  }

  /** True when the client can know the property without it: a frozen property holding its default. */
  protected boolean canSkipEncodingProperty(BComplex complex, Property prop, BValue value, BPermissions permissions)
  {
    return prop.isFrozen() && !(value instanceof BComponent)
      && complex.getFlags(prop) == prop.getDefaultFlags()
      && prop.getDefaultValue() != null && value.equivalent(prop.getDefaultValue());
  }

  /** Hook for encoders that add attributes to an op. */
  protected void encodingSyncOp(SyncOp op) throws IOException {}
}
