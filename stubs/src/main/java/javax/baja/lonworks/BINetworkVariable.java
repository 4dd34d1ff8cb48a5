// Stand-in for the LonWorks driver's network variable interface (driver module absent).
package javax.baja.lonworks;

import javax.baja.lonworks.datatypes.BNvConfigData;

public interface BINetworkVariable
{
  int getNvIndex();
  void setNvIndex(int index);
  int getSnvtType();
  BNvConfigData getNvConfigData();
  boolean isNetworkVariable();
}
