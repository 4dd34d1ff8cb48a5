// Stand-in for the BACnet stack's encodable datatype (BACnet module absent): written to and read from ASN.1.
package javax.baja.bacnet.datatypes;

import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.bacnet.io.AsnOutput;

public interface BIBacnetDataType
{
  /** The context of values set from what a device sent (not written back). */
  javax.baja.sys.Context noWrite = new javax.baja.sys.BasicContext();

  void writeAsn(AsnOutput out);

  void readAsn(AsnInput in) throws AsnException;
}
