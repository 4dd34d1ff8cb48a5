// Stand-in for the host framework's licence document model (module absent): a feature element of a licence, <feature name .../>.
package com.tridium.sys.license.dom;

import javax.baja.xml.XElem;

public class Feature
{
  public Feature(XElem elem) { this.elem = elem; }

  public String getName() { return elem.get("name", ""); }
  public String get(String attr) { return elem.get(attr, null); }

  /** The brand feature: the brand the licensed software carries. */
  public static class Brand
    extends Feature
  {
    public Brand(XElem elem) { super(elem); }
    public String getBrandId() { return get("brand.id"); }
  }

  private final XElem elem;
}
