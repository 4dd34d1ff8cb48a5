package com.tridium.platform.license;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.xml.XElem;

/**
 * A set of licences that the licensing portal offers for a host: the license elements of one
 * "licenses" element.
 */
public final class LicenseModel
{
  /** One model per "licenses" element. */
  public static List<LicenseModel> make(XElem[] licensesElems)
  {
    List<LicenseModel> list = new ArrayList<>();
    // A null array gives an empty list.
    if (licensesElems != null)
      for (XElem e : licensesElems) list.add(new LicenseModel(e));
    return list;
  }

  private LicenseModel(XElem licenses)
  {
    this.licenses = licenses;
  }

  /**
   * Read from the element on each call, so changes to the element show through.
   */
  public XElem[] getLicenseElements() { return licenses.elems("license"); }

  /** The licences of the set, each read from its element. */
  public List<LicenseInfo> getLicenseInfos()
  {
    List<LicenseInfo> infos = new ArrayList<>();
    try
    {
      for (XElem e : getLicenseElements()) infos.add(new LicenseInfo(e, null));
    }
    catch (Exception e)
    {
      // One bad license element fails the whole set.
      throw new IllegalStateException("Bad license from the portal", e);
    }
    // Callers cannot change the returned list.
    return Collections.unmodifiableList(infos);
  }

  /** The vendors of the set's licences, comma separated. */
  public String toString()
  {
    StringBuilder s = new StringBuilder();
    for (XElem e : getLicenseElements())
    {
      if (s.length() > 0) s.append(", ");
      // A license without a vendor attribute shows as "?".
      s.append(e.get("vendor", "?"));
    }
    return s.toString();
  }

  private final XElem licenses;
}
