// Stand-in for the data recovery service interface (data recovery module absent): records the changes of its sources.
package javax.baja.dataRecovery;

import javax.baja.io.BIEncodable;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDataRecoveryService
  extends BIService
{
  Type TYPE = Sys.loadType(BIDataRecoveryService.class);

  boolean isEnabled();

  void append(BIDataRecoverySource source, BIEncodable key, byte[] data)
    throws DataRecoveryServiceInFaultException;
}
