// Stand-in for the oBIX toolkit's object (no registry serves the toolkit): a named node with an href, contracts, facets and ordered children.
package obix;

import java.util.ArrayList;

import obix.io.ObixEncoder;

public class Obj
{
  public Obj() {}

  public Obj(String name) { this.name = name; }

  /** The XML element of the object. */
  public String getElement() { return "obj"; }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public Uri getHref() { return href; }
  public void setHref(Uri href) { this.href = href; }

  /** The href resolved against the href of the root of the tree, the document's own URI. */
  public Uri getNormalizedHref()
  {
    if (href == null) return null;
    Uri base = getRoot().getHref();
    return base == null || base == href ? href : href.normalize(base);
  }

  public Contract getIs() { return is; }
  public void setIs(Contract is) { this.is = is; }
  public boolean is(Uri contract) { return is != null && is.contains(contract); }

  public String getDisplay() { return display; }
  public void setDisplay(String display) { this.display = display; }
  public String getDisplayName() { return displayName; }
  public void setDisplayName(String displayName) { this.displayName = displayName; }

  public Uri getIcon() { return icon; }
  public void setIcon(Uri icon) { this.icon = icon; }

  public boolean isNull() { return isNull; }
  public void setNull(boolean isNull) { this.isNull = isNull; }
  public boolean isWritable() { return writable; }
  public void setWritable(boolean writable) { this.writable = writable; }

  public Status getStatus() { return status; }
  public void setStatus(Status status) { this.status = status == null ? Status.ok : status; }

  public String toDisplayName() { return displayName != null ? displayName : name; }

  public String toDisplayString()
  {
    if (display != null) return display;
    if (this instanceof Val) return ((Val)this).encodeVal();
    return name != null ? name : href != null ? href.get() : getElement();
  }

////////////////////////////////////////////////////////////////
// Kinds
////////////////////////////////////////////////////////////////

  public boolean isVal() { return false; }
  public boolean isBool() { return false; }
  public boolean isInt() { return false; }
  public boolean isReal() { return false; }
  public boolean isStr() { return false; }
  public boolean isEnum() { return false; }
  public boolean isAbstime() { return false; }
  public boolean isReltime() { return false; }
  public boolean isUri() { return false; }
  public boolean isList() { return false; }
  public boolean isOp() { return false; }
  public boolean isFeed() { return false; }
  public boolean isRef() { return false; }
  public boolean isErr() { return false; }

  public String getStr() { return ((Str)this).get(); }
  public double getReal() { return ((Real)this).get(); }
  public long getInt() { return ((Int)this).get(); }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public Obj getParent() { return parent; }

  public Obj getRoot()
  {
    Obj o = this;
    while (o.parent != null) o = o.parent;
    return o;
  }

  public Obj get(String name)
  {
    for (Obj k : kids) if (name.equals(k.name)) return k;
    return null;
  }

  public Obj[] list() { return kids.toArray(new Obj[0]); }
  public int size() { return kids.size(); }

  public Obj add(Obj kid)
  {
    if (kid.parent != null) kid.parent.remove(kid);
    kid.parent = this;
    kids.add(kid);
    return kid;
  }

  public Obj add(String name, Obj kid)
  {
    kid.setName(name);
    return add(kid);
  }

  public void remove(Obj kid)
  {
    if (kids.remove(kid)) kid.parent = null;
  }

  /** Puts the new object where the old one stood; it keeps the old name when it has none. */
  public void replace(Obj oldKid, Obj newKid)
  {
    int i = kids.indexOf(oldKid);
    if (i < 0) return;
    if (newKid.name == null) newKid.name = oldKid.name;
    if (newKid.parent != null) newKid.parent.remove(newKid);
    oldKid.parent = null;
    newKid.parent = this;
    kids.set(i, newKid);
  }

  public void dump() { System.out.println(ObixEncoder.toString(this)); }

  public String toString() { return getElement() + (name == null ? "" : " " + name) + (href == null ? "" : " " + href); }

  private String name;
  private Uri href;
  private Contract is;
  private String display;
  private String displayName;
  private Uri icon;
  private boolean isNull;
  private boolean writable;
  private Status status = Status.ok;
  private Obj parent;
  private final ArrayList<Obj> kids = new ArrayList<>();
}
