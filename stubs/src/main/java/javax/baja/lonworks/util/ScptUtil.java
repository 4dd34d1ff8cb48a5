// Stand-in for the LonWorks driver's configuration property lookups (driver module absent): the configuration inputs and parameters that apply to a network variable.
package javax.baja.lonworks.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.enums.BLonConfigScope;

public final class ScptUtil
{
  private ScptUtil() {}

  /** True when the select text ("1,3-5") names the index. */
  public static boolean doesSelectContain(int index, String select)
  {
    for (String part : select.split(","))
    {
      String[] r = part.trim().split("-");
      if (r[0].isEmpty()) continue;
      int lo = Integer.parseInt(r[0].trim());
      int hi = r.length > 1 ? Integer.parseInt(r[1].trim()) : lo;
      if (index >= lo && index <= hi) return true;
    }
    return false;
  }

  /** The configuration of that index applying to the variable, or null. */
  public static BLonComponent findScptForNv(BLonDevice dev, int nvIndex, int configIndex)
  {
    for (BLonComponent c : findInheritedConfigsForNv(dev, nvIndex))
      if (configIndex(c) == configIndex) return c;
    return null;
  }

  /** The configurations of variable scope whose select names the variable. */
  public static BLonComponent[] findInheritedConfigsForNv(BLonDevice dev, int nvIndex)
  {
    List<BLonComponent> list = new ArrayList<>();
    for (BNetworkConfig c : dev.getNetworkConfigs())
      if (c.getNcProps().getScope() == BLonConfigScope.nv && doesSelectContain(nvIndex, c.getNcProps().getSelect())) list.add(c);
    for (BConfigParameter c : dev.getConfigParameters())
      if (c.getConfigProps().getScope() == BLonConfigScope.nv && doesSelectContain(nvIndex, c.getConfigProps().getSelect())) list.add(c);
    return list.toArray(new BLonComponent[0]);
  }

  private static int configIndex(BLonComponent c)
  {
    return c instanceof BNetworkConfig ? ((BNetworkConfig)c).getNcProps().getConfigIndex() : ((BConfigParameter)c).getConfigProps().getConfigIndex();
  }
}
