// Stand-in for the BACnet server's COV source marker (BACnet module absent): an exported object that reports changes of value.
package javax.baja.bacnet.export;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIBacnetCovSource
  extends BInterface
{
  Type TYPE = Sys.loadType(BIBacnetCovSource.class);
}
