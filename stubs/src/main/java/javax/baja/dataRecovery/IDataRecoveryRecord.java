// Stand-in for the data recovery module's recorded change (data recovery module absent).
package javax.baja.dataRecovery;

public interface IDataRecoveryRecord
{
  byte[] getData();
}
