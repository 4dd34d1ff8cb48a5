package javax.baja.obix.driver.point;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixPointDiscoveryResult is an object found by point discovery: its href,
 * its value element when it is a value that a proxy point can read, and its
 * children, kept as hrefs until they are fetched.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "obixName", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "href", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "element", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "is", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "value", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "writable", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "kids", type = "BComponent", defaultValue = "new BComponent()")
})
public class BObixPointDiscoveryResult
  extends BComponent
{
  public static final Property obixName = newProperty(0, "", null);
  public String getObixName() { return getString(obixName); }
  public void setObixName(String v) { setString(obixName, v, null); }

  public static final Property href = newProperty(0, "", null);
  public String getHref() { return getString(href); }
  public void setHref(String v) { setString(href, v, null); }

  public static final Property element = newProperty(0, "", null);
  public String getElement() { return getString(element); }
  public void setElement(String v) { setString(element, v, null); }

  public static final Property is = newProperty(0, "", null);
  public String getIs() { return getString(is); }
  public void setIs(String v) { setString(is, v, null); }

  public static final Property value = newProperty(0, "", null);
  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }

  public static final Property writable = newProperty(0, false, null);
  public boolean getWritable() { return getBoolean(writable); }
  public void setWritable(boolean v) { setBoolean(writable, v, null); }

  // Holds BString hrefs for refs not yet fetched and results for objects read at once.
  public static final Property kids = newProperty(0, new BComponent(), null);
  public BComponent getKids() { return (BComponent)get(kids); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixPointDiscoveryResult.class);

  /** A value a proxy point can read. */
  public boolean isPoint() { return !getElement().isEmpty(); }

  /** The child results, fetching those kept as hrefs; made once. */
  public BObixPointDiscoveryResult[] getChildren(BObixPointDiscoveryJob job)
  {
    // Cached after the first call. Later changes to the kids, or a different job, are not seen.
    if (children != null) return children;
    List<BObixPointDiscoveryResult> list = new ArrayList<>();
    for (Property p : getKids().getPropertiesArray())
    {
      BValue v = getKids().get(p);
      // A string is an href and is fetched now through the job's fetch action. Any other value is
      // taken as a result.
      BObixPointDiscoveryResult r = v instanceof BString ? job.fetch((BString)v) : (BObixPointDiscoveryResult)v;
      if (r == null) continue;
      // A nameless result takes its slot name in the kids.
      if (r.getObixName().isEmpty()) r.setObixName(p.getName());
      list.add(r);
    }
    children = list.toArray(new BObixPointDiscoveryResult[0]);
    return children;
  }

  // A plain field, so the cache is not saved or copied with the component.
  private BObixPointDiscoveryResult[] children;
}
