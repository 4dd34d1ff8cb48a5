/*
 * Keeps the local BACnet device's export table in step with the access driver's control points.
 * The add methods build binary-value, analog-value or binary-output descriptors for a device and
 * the boolean and numeric points below it, and give each a BACnet object name and description made
 * by walking up the component tree. The remove methods take descriptors out of the table when
 * their description matches a prefix, their point ord does not resolve, or their point sits under
 * a BAccessNetwork. rebuildBacnetTable clears the access points and then re-exports every access
 * device. The bulk removals turn the shared "bacnet.server" logger down to SEVERE while they run
 * and then set it back.
 */
package com.norderio.accessDriver;

import com.tridium.bacnet.stack.server.BBacnetExportTable;
import com.tridium.bql.cursor.BogCursor;
import com.tridium.nrio.BNrioDevice;
import com.norderio.accessDriver.points.BIAccessPointDeviceExt;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BBacnetAnalogValueDescriptor;
import javax.baja.bacnet.export.BBacnetBinaryOutputDescriptor;
import javax.baja.bacnet.export.BBacnetBinaryValueDescriptor;
import javax.baja.bacnet.export.BBacnetPointDescriptor;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * AccessBacnetUtil provides static utilites for BACnet integration.
 *
 */
public abstract class AccessBacnetUtil
{

  /**
   * True only when a BBacnetNetwork service is installed and its enabled flag is set; a missing
   * service counts as disabled rather than throwing.
   */
  public static boolean isBacnetEnabled()
  {
    try
    {
      BBacnetNetwork network =  (BBacnetNetwork)Sys.getService(BBacnetNetwork.TYPE);
      if (!network.getEnabled())
        return false;
    }
    catch(ServiceNotFoundException e)
    {
      return false;
    }
    return true;
  }

  /**
   * Checks only that a BBacnetNetwork service exists, whatever its enabled state, so removal can
   * still run on a network that is present but disabled.
   */
  public static boolean hasBacnet()
  {
    try
    {
      BBacnetNetwork network =  (BBacnetNetwork)Sys.getService(BBacnetNetwork.TYPE);
    }
    catch(ServiceNotFoundException e)
    {
      return false;
    }
    return true;
  }

  /**
   * Removes exported points whose description starts with the given text.
   *
   */
  public static void removeBacnetPoints(final String oldDescription)
  {
    if (!isBacnetEnabled())
      return;

    // The current level is saved before it is raised so the same value can be put back after the
    // loop; both changes run inside doPrivileged.
    final Level level=log.getLevel();

    AccessController.doPrivileged(new PrivilegedAction<Void>()
    {
      @Override
      public Void run()
      {
        log.setLevel(Level.SEVERE);
        return null;
      }
    });


    BComponent exportTable = (BComponent)BBacnetNetwork.localDevice().getExportTable();
    BBacnetPointDescriptor[] bacObj = (BBacnetPointDescriptor[])exportTable.getChildren(BBacnetPointDescriptor.class);
    for (int i=0; i<bacObj.length;i++)
    {

        // A prefix match, so one old device description also removes every descriptor whose
        // description was built from it, such as "Dev1.Door1" for "Dev1".
        if (bacObj[i].getDescription().startsWith(oldDescription))
        {
            Property p = bacObj[i].getPropertyInParent();
            exportTable.remove(p,null);
        }
    }

    AccessController.doPrivileged(new PrivilegedAction<Void>()
    {
      @Override
      public Void run()
      {
        log.setLevel(level);
        return null;
      }
    });



  }

  /**
   * Removes descriptors whose point ord does not resolve or is null, so the table keeps no entries
   * for points that have been deleted.
   */
  public static void removeInvalidOrds()
  {
    if (!isBacnetEnabled())
      return;

    final Level level=log.getLevel();

    AccessController.doPrivileged(new PrivilegedAction<Void>()
    {
      @Override
      public Void run()
      {
        log.setLevel(Level.SEVERE);
        return null;
      }
    });

    BComponent exportTable = (BComponent)BBacnetNetwork.localDevice().getExportTable();
    BBacnetPointDescriptor[] bacObj = (BBacnetPointDescriptor[])exportTable.getChildren(BBacnetPointDescriptor.class);
    for (int i=0; i<bacObj.length;i++)
    {

      BOrd ord = bacObj[i].getPointOrd();
      try
      {
        // The ord is resolved with the export table as its base, and only the unresolved and
        // null-ord failures lead to removal.
        ord.resolve(exportTable);
      }
      catch(UnresolvedException e)
      {
        Property p = bacObj[i].getPropertyInParent();
        exportTable.remove(p,null);
      }
      catch(NullOrdException e)
      {
        Property p = bacObj[i].getPropertyInParent();
        exportTable.remove(p,null);
      }
    }

    AccessController.doPrivileged(new PrivilegedAction<Void>()
    {
      @Override
      public Void run()
      {
        log.setLevel(level);
        return null;
      }
    });

  }


  public static void addBacnetPoints(BComponent device)
  {
    if (!isBacnetEnabled())
      return;

    BBacnetExportTable exportTable = (BBacnetExportTable)BBacnetNetwork.localDevice().getExportTable();
    // Each counter is read once and then incremented locally, so points exported in one call get
    // consecutive instance numbers. The same type code is passed here and to
    // BBacnetObjectIdentifier.make in the matching add method.
    int nextBooleanInst = exportTable.getNextInstance(5);
    int nextNumericInst = exportTable.getNextInstance(2);
    int nextBooleanWritableInst = exportTable.getNextInstance(4);

    Type[] returnTypes = new Type[] {BBooleanPoint.TYPE, BNumericPoint.TYPE};
    BogCursor cursor = new BogCursor(device, 10, returnTypes, true, null);

    // The device itself is tested before its descendants. The BAccessBacnetOutput test comes
    // first, so a component that passes more than one test is exported as a writable output.
    if (device instanceof BAccessBacnetOutput)
      addBacnetOutputPoint(exportTable, nextBooleanWritableInst++, device);
    else if (device instanceof BBooleanPoint) // look for boolean points
      addBacnetPoint(exportTable, nextBooleanInst++, device);
    else if (device instanceof BNumericPoint) // look for numeric points
      addBacnetNumericPoint(exportTable, nextNumericInst++, device);

    // The cursor returns only components of the boolean or numeric point types. Each one takes the
    // next counter value of its kind, even when addBacnetOutputPoint then returns without adding
    // anything.
    while(cursor.next())
    {
      BComponent point = (BComponent)cursor.get();
      if (point instanceof BAccessBacnetOutput)
        addBacnetOutputPoint(exportTable, nextBooleanWritableInst++, point);
      else if (point instanceof BBooleanPoint) // look for boolean points
        addBacnetPoint(exportTable, nextBooleanInst++, point);
      else if (point instanceof BNumericPoint) // look for numeric points
        addBacnetNumericPoint(exportTable, nextNumericInst++, point);
    }
  }


  /**
   * Exports only BAccessBacnetOutput components (the device and its descendants) as binary
   * outputs, using the same instance counting as addBacnetPoints.
   */
  public static void addBacnetWritablePoints(BComponent device)
  {
    if (!isBacnetEnabled())
      return;

    BBacnetExportTable exportTable = (BBacnetExportTable)BBacnetNetwork.localDevice().getExportTable();
    int nextBooleanWritableInst = exportTable.getNextInstance(4);

    Type[] returnTypes = new Type[] {BAccessBacnetOutput.TYPE};
    BogCursor cursor = new BogCursor(device, 10, returnTypes, true, null);

    if (device instanceof BAccessBacnetOutput)
      addBacnetOutputPoint(exportTable, nextBooleanWritableInst++, device);

    while(cursor.next())
    {
      BComponent point = (BComponent)cursor.get();
      addBacnetOutputPoint(exportTable, nextBooleanWritableInst++, point);
    }
  }

  public static void addBacnetPoint(BComponent exportTable, int inst, BComponent comp)
  {
    if (!isBacnetEnabled())
      return;

    // Components without a slot path are skipped. The descriptor points at the component through
    // its handle ord, while its name and description come from its place in the tree.
    if (comp.getSlotPathOrd() == null)
      return;

    BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make(5, inst);
    BBacnetBinaryValueDescriptor bacObj = new BBacnetBinaryValueDescriptor();
    bacObj.setObjectOrd(comp.getHandleOrd(), null);
    bacObj.setObjectName(bacnetObjectName(comp));
    bacObj.setDescription(bacnetObjectDisplayName(comp));
    bacObj.setObjectId(objectId);
    exportTable.add(null, bacObj);
  }

  public static void addBacnetOutputPoint(BComponent exportTable, int inst, BComponent comp)
  {
    if (!isBacnetEnabled())
      return;
    BAccessNetwork network = (BAccessNetwork)Sys.getService(BAccessNetwork.TYPE);
    // Writable outputs are exported only when the access network's BACnet door control option is
    // on.
    if (!network.getBacnetDoorControl()) return;

    BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make(4, inst);
    BBacnetBinaryOutputDescriptor bacObj = new BBacnetBinaryOutputDescriptor();
    bacObj.setObjectOrd(comp.getHandleOrd(), null);
    bacObj.setObjectName(bacnetObjectName(comp));
    bacObj.setDescription(bacnetObjectDisplayName(comp));
    bacObj.setObjectId(objectId);
    exportTable.add(null, bacObj);
    // The writable inputs are named in BACNET_WRITABLE, and the loop sets flag 2048 on the
    // matching bacnetValueIn1 to bacnetValueIn16 slots. The loop's bound of 16 must stay equal to
    // the number of names in that list.
    bacObj.makeWritable(BString.make(BACNET_WRITABLE));
    for (int i=1; i<=16; i++)
    {
      bacObj.setFlags(bacObj.getSlot("bacnetValueIn" + i), 2048);
    }
  }

  public static void addBacnetNumericPoint(BComponent exportTable, int inst, BComponent comp)
  {
    if (!isBacnetEnabled())
      return;

    BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make(2, inst);
    BBacnetAnalogValueDescriptor bacObj = new BBacnetAnalogValueDescriptor();
    bacObj.setObjectOrd(comp.getHandleOrd(), null);
    bacObj.setObjectName(bacnetObjectName(comp));
    bacObj.setDescription(bacnetObjectDisplayName(comp));
    bacObj.setObjectId(objectId);
    exportTable.add(null, bacObj);
  }

  /**
   * Get the BACnet object name for a component.
   */
  public static String bacnetObjectName(BComponent c)
  {
    // Builds a "/" path from the nearest BDeviceNetwork ancestor (included) down to the component.
    // For example, point "p1" in device "d1" under network "AccessNetwork" gives
    // "AccessNetwork/d1/p1". The component must have a BDeviceNetwork ancestor, or one of the
    // components themselves.
    StringBuffer b = new StringBuffer(c.getName());
    while(!(c instanceof BDeviceNetwork))
    {
      c = (BComponent)c.getParent();
      b.insert(0, "/").insert(0, c.getName());
    }
    return b.toString();
  }

  /**
   * Get the BACnet object display name for a component.
   */
  public static String bacnetObjectDisplayName(BComponent c)
  {
    // Joins display names with "." from the enclosing BIAccessDevice (included) down to the
    // component, leaving out point device extensions. For example, point "Temp" in the points
    // extension of device "Dev1" gives "Dev1.Temp".
    StringBuffer b = new StringBuffer(c.getDisplayName(null));
    while(!(c instanceof BIAccessDevice))
    {
      c = (BComponent)c.getParent();
      if (!(c instanceof BIAccessPointDeviceExt))                // exclude points
        b.insert(0, ".").insert(0, c.getDisplayName(null));
    }
    return b.toString();
  }


  /**
   * Runs without checking whether BACnet is enabled. It removes binary-output descriptors whose
   * point ord does not resolve or resolves under an access network, and keeps those with a null
   * ord. Any exception is printed, and the log level is restored after the try block either way.
   */
  public static void removeWritableBacnetTable()
  {

  final Level level=log.getLevel();
    try
    {
      AccessController.doPrivileged(new PrivilegedAction<Void>()
      {
        @Override
        public Void run()
        {
          log.setLevel(Level.SEVERE);
          return null;
        }
      });

      BBacnetExportTable exportTable = (BBacnetExportTable)BBacnetNetwork.localDevice().getExportTable();

        BBacnetBinaryOutputDescriptor[] children =(BBacnetBinaryOutputDescriptor[]) exportTable.getChildren(BBacnetBinaryOutputDescriptor.class);

        for (int i=0; i<children.length; i++)
        {
          BOrd pointOrd = children[i].getPointOrd();

          if (pointOrd != null && !pointOrd.isNull())
          {
                OrdTarget ordTarget = null;
              try
              {
                  ordTarget = pointOrd.resolve();
              }
              catch(UnresolvedException ue )
              {
                  ordTarget = null;
              }
               // if it is an access out then remove from table
              if (ordTarget == null || isAccessPoint( ordTarget.getComponent()))
              {
                // Removal is by child name, because the table's child array was read once before
                // the loop.
                exportTable.remove(children[i].getName());
              }

          }
        }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    AccessController.doPrivileged(new PrivilegedAction<Void>()
    {
      @Override
      public Void run()
      {
        log.setLevel(level);
        return null;
      }
    });


  }


  /**
   * Needs only a BBacnetNetwork service to be present. It removes every exported object of any
   * kind whose target lies under a BAccessNetwork, taking each one out of its own parent instead
   * of assuming it is a direct child of the table.
   */
  public static void removeBacnetTable()
  {
    if (!hasBacnet())
        return;
    final Level level=log.getLevel();
    try
    {
      AccessController.doPrivileged(new PrivilegedAction<Void>()
      {
        @Override
        public Void run()
        {
          log.setLevel(Level.SEVERE);
          return null;
        }
      });

      BBacnetExportTable exportTable = (BBacnetExportTable)BBacnetNetwork.localDevice().getExportTable();

        BIBacnetExportObject[] children = exportTable.getExportedObjects(BIBacnetExportObject.TYPE);
        for (int i=0; i<children.length; i++)
        {
            if (isAccessPoint((BComponent)children[i].getObject()))
            {
              BComponent parent = (BComponent)children[i].getParent();
              parent.remove((BComponent) children[i]);
            }
        }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    AccessController.doPrivileged(new PrivilegedAction<Void>()
    {
      @Override
      public Void run()
      {
        log.setLevel(level);
        return null;
      }
    });

  }

  public static void rebuildBacnetTable()
  {
    // The removal runs before the enabled check, so access points are cleared from a disabled
    // network as well. Re-adding happens only when BACnet is enabled.
    removeBacnetTable();
    if (!isBacnetEnabled())
      return;

    BAccessNetwork accessNetwork = (BAccessNetwork)Sys.getService(BAccessNetwork.TYPE);
    // Only direct children of the access network that implement BIAccessDevice are visited, and
    // each is cast to BNrioDevice.
    BIAccessDevice[] devices = (BIAccessDevice[])accessNetwork.getChildren(BIAccessDevice.class);
    for (int i=0; i<devices.length; i++)
    {
      addBacnetPoints((BNrioDevice)devices[i]);
    }
  }

  public static void updateDisplayNameForBacnet(BComponent component, String oldName)
  {
    if (!isBacnetEnabled())
      return;

    // compute the path
    String ord = component.getSlotPathOrd().toString();
    // Turns the slot path into the object-name form, then puts the old name in place of the last
    // segment. For example, "...slot:/Drivers/AccessNetwork/Dev1" with oldName "OldDev" becomes
    // "AccessNetwork/OldDev", which is the prefix carried by every name built from the old path.
    String matchString = "slot:/Drivers/";
    int index = ord.indexOf(matchString);
    ord = ord.substring(index + matchString.length());
    index = ord.lastIndexOf('/');
    ord = ord.substring(0, index) + "/" + oldName;
    BComponent exportTable = (BComponent)BBacnetNetwork.localDevice().getExportTable();
    BBacnetPointDescriptor[] bacObj = (BBacnetPointDescriptor[])exportTable.getChildren(BBacnetPointDescriptor.class);
    for (int i=0; i<bacObj.length;i++)
    {
      String objectName = bacObj[i].getObjectName();
      if (objectName.startsWith(ord))
      {
        // This object needs to be renamed. It has the old name of a device in the heirarchy.
        BComponent io = (BComponent)BOrd.make("station:|" + bacObj[i].getPointOrd()).get();
        bacObj[i].setObjectName(bacnetObjectName(io));
        bacObj[i].setDescription(bacnetObjectDisplayName(io));
      }
    }
  }

    private static boolean isAccessPoint(BComponent object)
    {
    return(getAccessNetwork(object) != null);
  }

  /**
   * Searches from the object's parent upward, so the object itself does not count, and returns the
   * first BAccessNetwork it finds. It returns null for a null object or when it reaches the root.
   */
  private static BAccessNetwork getAccessNetwork(BComponent object)
  {
//search the parents looking for an AccessNetwork
    BAccessNetwork network = null;
    if (object == null)
    {
        return null;
    }
  BComplex parent = object.getParent();
  try
  {
    while (true)
    {

      if (parent == null)
      {
        parent = null;
        return network;
      }
      if (parent instanceof com.norderio.accessDriver.BAccessNetwork)
      {
        network = (BAccessNetwork)parent;
        parent = null;
        return network;
      }
      parent = parent.getParent();
    }

}
  catch(Exception e)
  {
    e.printStackTrace();
    parent = null;
    return network;
  }

    finally
    {
            parent = null;
    }

  }


  /**
   * Shared logger whose level the removal methods change for the length of a bulk operation.
   */
  public static Logger log = Logger.getLogger("bacnet.server");


  /**
   * Comma-separated names for the 16 writable inputs given to makeWritable.
   */
  private static final String BACNET_WRITABLE = "in1,in2,in3,in4,in5,in6,in7,in8,in9,in10,in11,in12,in13,in14,in15,in16";
}
