package com.norderio.accessDriver;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.fault.BStatusFaultAlgorithm;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.util.BFormat;
import javax.baja.util.Version;

/**
 * This class has the responsibility to upgrade the network to match the latest version of the network plugin
 * whenever the network plugin has structural changes.
 *
 */
public abstract class AccessNetworkUpgrade
{
  /**
   * Runs each phase whose version is newer than oldVersion, in order from oldest to newest, so a
   * network several phases behind passes through every step. Each phase writes networkVersion on
   * completion; an exception part way through propagates and leaves the version at the last
   * finished phase.
   */
  public static void upgrade(BAccessNetwork network, Version oldVersion, Version newVersion)
    throws Exception
  {
    // compareTo greater than zero means oldVersion is below 1.1, so the phase runs only for older
    // networks and is skipped once networkVersion reaches it.
    if (phaseII.compareTo(oldVersion) > 0)
    {
      network.getLog().message("Starting Access Network Upgrade from " + phaseI + " to " + phaseII + " ...");
      AccessBacnetUtil.removeBacnetTable();

      String accessNetwork = "station:|slot:/Drivers/AccessNetwork";
      String bql = "|bql:select * from accessDriver:Access2ReaderPoints stop";
      // The ord is built but never resolved, so no query runs here; the Bacnet table is removed
      // and rebuilt around it.
      BOrd.make(accessNetwork + bql);
      AccessBacnetUtil.rebuildBacnetTable();
      network.set("networkVersion", BString.make(phaseII.toString()));
      network.getLog().message("Upgrade from " + phaseI + " to " + phaseII + " complete.");
    }
    
    //phaseII to phaseIII: upgrade the link on AccessAlarmRelay using relay1 from AlarmCountToRelay
    if (phaseIII.compareTo(oldVersion) > 0)
    {
      network.getLog().message("Starting Access Network Upgrade from " + phaseII + " to " + phaseIII + " ...");
      
      String accessNetwork = "station:|service:accessDriver:AccessNetwork";
      String bql = "|bql:select * from control:BooleanWritable stop";
      BOrd bqlQuery = BOrd.make(accessNetwork + bql);

      // The cast assumes the query returns only BooleanWritable rows; any other row type would
      // fail with a ClassCastException while the cursor is read.
      BITable<BBooleanWritable> values = (BITable<BBooleanWritable>)bqlQuery.resolve().get();
          
      TableCursor<BBooleanWritable> cursor = values.cursor();
      while(cursor.next())
      {
          BBooleanWritable relay = cursor.get();
          //Find all links where relay1 is the target slot (in10)
          BLink[] targetLinks = relay.getLinks(BBooleanWritable.in10);
          for(int i=0; i < targetLinks.length; i++)
          {
              BLink targetLink = targetLinks[i];
              BComponent sourceComponent = null;
              
              // A link whose source cannot be resolved throws here; such links are skipped and
              // left unchanged on in10.
              try
              {
                sourceComponent = targetLink.getSourceComponent();
              }
              catch(Exception e)
              {
                  //sourceComponent not found
                  continue;
              }
              //kitControl:AlarmCountToRelay
              if(sourceComponent.getType().toString().equals("kitControl:AlarmCountToRelay"))
              {
                  // The source slot is captured before the old link is removed, because the
                  // replacement link must reconnect the same slot on the same source.
                  Slot sourceSlot = targetLink.getSourceSlot();
                  
                  //remove old link where relay1 is the targetSlotName
                  relay.remove(targetLink.getPropertyInParent());
                  
                  //replace target slot as in15 instead of in10 (relay1)
                  targetLink.setTargetSlotName(BBooleanWritable.in15.getName());
                  // If the check fails the old link is already gone, so the relay ends up with no
                  // link from that source, yet the corrected message is still logged.
                  LinkCheck check = relay.checkLink(sourceComponent, sourceSlot, BBooleanWritable.in15, null);
                  if (check.isValid())
                  {
                    targetLink = relay.makeLink(sourceComponent, sourceSlot, BBooleanWritable.in15, null);
                    relay.add(null, targetLink);
                  }
                                    
                  network.getLog().message("AccessRelay link slot corrected: " + sourceComponent.getSlotPath() + " to " + relay.getSlotPath());
              }
          }                    
      }
      
      // This sets the version even when no relay links were found, so a later upgrade never
      // repeats this phase.
      network.set("networkVersion", BString.make(phaseIII.toString()));
      network.getLog().message("Upgrade to " + phaseIII + " complete.");
    }

    //phaseIII to phaseIV: 
    // 1. Move the link for enabledSchedule from the 'floorEnabledSchedule' property of BAccessElevator to the 'enabledSchedule' property of each flagged BAccessFloor
    // 2. Remove the 'floorEnabledSchedule' property from BAccessElevator
    // 3. Set the 'logScheduleActivity' property of all floors same to that of elevator, which does have such property
    if (phaseIV.compareTo(oldVersion) > 0)
    {
      network.getLog().message("Starting Access Network Upgrade from " + phaseIII + " to " + phaseIV + " ...");

      String accessNetwork = "station:|service:accessDriver:AccessNetwork";
      String bql = "|bql:select * from accessDriver:AccessElevator stop";
      BOrd bqlQuery = BOrd.make(accessNetwork + bql);

      BITable<BAccessElevator> values = (BITable<BAccessElevator>) bqlQuery.resolve().get();

      TableCursor<BAccessElevator> cursor = values.cursor();
      while (cursor.next())
      {
        BAccessElevator elevator = cursor.get();
        Property p = elevator.getProperty("floorEnabledSchedule");

        //if elevator already has 'floorEnabledSchedule' property removed then skip the following linking and related steps 
        if(p == null)
          continue;

        //Step (3)
        BAccessFloor[] floors = (BAccessFloor[]) elevator.getChildren(BAccessFloor.class);

        // Floors copy the elevator setting before any link work, so this also happens when the
        // elevator has no schedule link.
        for (int i = 0; i < floors.length; i++)
          floors[i].setLogScheduleActivity(elevator.getLogScheduleActivity());

        //Step (1)
        BLink[] sourceLinks = elevator.getLinks(p);
        // Only the first link into floorEnabledSchedule is moved, and only when its source is a
        // BBooleanSchedule; other links are dropped along with the property in step (2).
        if (sourceLinks.length > 0 && sourceLinks[0].getSourceComponent()instanceof BBooleanSchedule)
        {
          BBooleanSchedule source = (BBooleanSchedule) sourceLinks[0].getSourceComponent();
          for (int i = 0; i < floors.length; i++)
          {
            //make link only if the floor's slot in the elevator is flagged as user defined 1
            Property floorProp = floors[i].getPropertyInParent();
            // Only floor slots flagged user defined 1 on the elevator get the schedule link;
            // unflagged floors are left unlinked.
            if (Flags.isUserDefined1(elevator, floorProp))
            {
              LinkCheck check = floors[i].checkLink(source, BBooleanSchedule.out, BAccessFloor.enabledSchedule, null);
              if (check.isValid())
              {
                BLink newLink = floors[i].makeLink(source, BBooleanSchedule.out, BAccessFloor.enabledSchedule, null);
                floors[i].add(null, newLink);
              }

              //Clear the user defined 1 flag on the floor slot
              int flags = elevator.getFlags(floorProp);
              // The mask 0xefffffff clears bit 0x10000000 and keeps every other flag; the flag is
              // cleared even when the link check fails.
              elevator.setFlags(floorProp, flags & 0xefffffff);
            }
          }
        }
        //Step (2)
        if (p != null)
          elevator.remove(p.getName());
      }

      network.set("networkVersion", BString.make(phaseIV.toString()));
      network.getLog().message("Upgrade to " + phaseIV + " complete.");
    }
    //phaseIV to phaseV: 
    // reset the 'sourceName' of AccessAlarmSourceExt and SecAlarmSourceInfo components through the network
    if (phaseV.compareTo(oldVersion) > 0)
    {
      network.getLog().message("Starting Access Network Upgrade from " + phaseIV + " to " + phaseV + " ...");

      String accessNetwork = "station:|service:accessDriver:AccessNetwork";
      String bql = "|bql:select * from accessDriver:AccessAlarmSourceExt stop";
      BOrd bqlQuery = BOrd.make(accessNetwork + bql);

      BITable<BComponent> sourceTable = (BITable<BComponent>) bqlQuery.resolve().get();
      TableCursor<BComponent> cursor = sourceTable.cursor();
      while (cursor.next())
      {
        upgradeAlarmSourceExt(((BComponent)cursor.get()).asComponent(), network);
      }
      
      bql = "|bql:select * from accessDriver:SecAlarmSourceInfo stop";
      bqlQuery = BOrd.make(accessNetwork + bql);

      BITable<BComponent> sourceInfoTable = (BITable<BComponent>) bqlQuery.resolve().get();
      TableCursor<BComponent> secCursor = sourceInfoTable.cursor();
      while (secCursor.next())
      {
        upgradeAlarmSourceExt(((BComponent)secCursor.get()).asComponent(), network);
      }

      // This phase records newVersion rather than phaseV, so the stored version follows whatever
      // version the caller passes.
      network.set("networkVersion", BString.make(newVersion.toString()));
      network.getLog().message("Upgrade to " + newVersion + " complete.");
    }

  }
  
  public static void upgradeAlarmSourceExt(BComponent alarmSourceExt, BAccessNetwork network)
  {
    //let the network reset a 'sourceName' that is enclosed in '%'
    BFormat sourceNameFormat = (BFormat) alarmSourceExt.get("sourceName");
    // Only a sourceName wrapped in '%' on both ends is handed to the network for reset; a name
    // without the markers is kept as the user set it. A single "%" matches both tests.
    if (sourceNameFormat.toString().startsWith("%") && sourceNameFormat.toString().endsWith("%"))
    {
      network.setSourceName(alarmSourceExt);
    }
    
  }
  
  //Moves the BAlarmSourceExt child named 'FaultExt' from the old point to the new point, or creates a new one on the new point
  public static void upgradeFaultExt(BControlPoint oldPoint, BControlPoint newPoint)
  {
      //findout the old version BAlarmSourceExt "FaultExt"
      BAlarmSourceExt faultExt = (BAlarmSourceExt) oldPoint.get("FaultExt");
      // The existing extension is removed from the old point before it is added to the new one, so
      // it has just one parent and keeps its configuration and links.
      if(faultExt != null)
      {
          //transfer the "FaultExt" from the old point to the new point
          oldPoint.remove("FaultExt");
          newPoint.add("FaultExt", faultExt);
          
      }
      else
      {
       //create a new BAlarmSourceExt and set its property "sourceName":
       faultExt = new BAlarmSourceExt();
       // The format resolves at run time to the grandparent display name, a dot, then the parent
       // display name.
       faultExt.setSourceName(BFormat.make("%parent.parent.getDisplayName%.%parent.displayName%"));
       BStatusFaultAlgorithm faultAlgo = new BStatusFaultAlgorithm();
       faultAlgo.setFaultValues(BStatus.fault);
       faultExt.setFaultAlgorithm(faultAlgo);
       faultExt.setToFaultText(BFormat.make(BAccessNetwork.lex.getText("sdi.toFaultText")));
       faultExt.setToNormalText(BFormat.make(BAccessNetwork.lex.getText("sdi.toNormalText")));       
          
       newPoint.add("FaultExt", faultExt);    
      }            
  }
  
  /**
   * Order matters: each upgrade phase runs when its constant is greater than the stored version,
   * so new phases must compare higher than phaseV.
   */
  public static final Version phaseI = new Version("1.0");
  public static final Version phaseII = new Version("1.1");
  public static final Version phaseIII = new Version("2.0");
  public static final Version phaseIV = new Version("2.1");
  public static final Version phaseV = new Version("2.2");
  
  public static final Version CURRENT_NETWORK_VERSION = phaseV;
}
