// Stand-in for the BACnet stack's File object (BACnet module absent): whole-file AtomicReadFile/AtomicWriteFile through the network's stack.
package javax.baja.bacnet.config;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetFile
  extends BBacnetObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetFile.class);

  public static byte[] readFile(BBacnetDevice dev, BBacnetObjectIdentifier file)
    throws BacnetException
  {
    return ((BBacnetNetwork)dev.getNetwork()).getBacnetComm().readFile(dev.getAddress(), file);
  }

  public static void writeFile(BBacnetDevice dev, BBacnetObjectIdentifier file, byte[] data)
    throws BacnetException
  {
    ((BBacnetNetwork)dev.getNetwork()).getBacnetComm().writeFile(dev.getAddress(), file, data);
  }
}
