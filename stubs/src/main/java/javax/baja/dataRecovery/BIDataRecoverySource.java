// Stand-in for the data recovery module's source interface (data recovery module absent): a component whose changes can be replayed.
package javax.baja.dataRecovery;

import java.util.Iterator;

import javax.baja.spy.SpyWriter;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDataRecoverySource
  extends BInterface
{
  Type TYPE = Sys.loadType(BIDataRecoverySource.class);

  boolean dataRecoveryRestore(IDataRecoveryRecord record) throws Exception;

  void dataRecoveryRestoreComplete();

  void dataRecoverySpy(SpyWriter out, Iterator<IDataRecoveryRecord> records) throws Exception;
}
