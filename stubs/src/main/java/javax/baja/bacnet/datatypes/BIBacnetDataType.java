// Stand-in for the BACnet stack's encodable datatype (BACnet module absent): written to and read from ASN.1.
package javax.baja.bacnet.datatypes;

import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.bacnet.io.AsnOutput;

public interface BIBacnetDataType
{
  void writeAsn(AsnOutput out);

  void readAsn(AsnInput in) throws AsnException;
}
