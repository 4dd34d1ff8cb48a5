// Stand-in for the LonWorks driver's type definition of a device file (driver module absent): a named list of elements ("name:kind", kind float, int or boolean).
package com.tridium.lonworks.xml;

import javax.baja.lonworks.londata.BLonBoolean;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.lonworks.londata.BLonInteger;

public class XTypeDef
{
  public XTypeDef(String name, String elements)
  {
    this.name = name;
    this.elements = elements;
  }

  public String getName() { return name; }
  public String getElements() { return elements; }

  /** The data with one element of each declared kind. */
  public BLonData getLonData(XLonInterfaceFile file)
  {
    BLonData d = new BLonData();
    for (String e : elements.split("\\s*,\\s*"))
    {
      if (e.isEmpty()) continue;
      String[] nk = e.split(":");
      String kind = nk.length > 1 ? nk[1] : "float";
      d.add(nk[0], kind.equals("int") ? BLonInteger.DEFAULT : kind.equals("boolean") ? BLonBoolean.DEFAULT : BLonFloat.DEFAULT);
    }
    return d;
  }

  private final String name;
  private final String elements;
}
