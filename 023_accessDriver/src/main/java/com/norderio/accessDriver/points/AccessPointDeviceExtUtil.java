/*
 * Static helpers that the access driver's NRIO point-device extensions call from their
 * child-change callbacks. added, renamed, checkRemove and removed keep doors, BACnet references
 * and general-use points in step as children change. checkAdd enforces the per-module reader rule
 * and the licensed reader and elevator limits before a reader or elevator is added.
 * initBooleanProxyExt and hideActions prepare single boolean points: the first installs a
 * BAccessProxyExt and the security alarm extensions the point needs, and the second hides writable
 * actions and sets active and inactive display names.
 */
package com.norderio.accessDriver.points;

import com.tridium.nrio.points.BNrioPointDeviceExt;
import com.norderio.accessDriver.AccessBacnetUtil;
import com.norderio.accessDriver.AccessDeviceUtil;
import com.norderio.accessDriver.BAccessAlarmSourceExt;
import com.norderio.accessDriver.BAccessDoor;
import com.norderio.accessDriver.BAccessElevator;
import com.norderio.accessDriver.BAccessNetwork;
import com.norderio.accessDriver.BAccessReader;
import com.norderio.accessDriver.BAccessSdi;
import com.norderio.accessDriver.BIAccessDevice;
import com.norderio.accessDriver.BOffAlarmClass;
import com.norderio.accessDriver.enums.BSecurityAlgorithmEnum;

import java.util.logging.Logger;

import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.driver.point.conv.BReversePolarityConversion;
import javax.baja.license.Feature;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BNameMap;
import javax.baja.util.Lexicon;

/**
 * AccessPointDeviceExtUtil
 *
 * This class contains glue between AccessIOExtentions and
 * their parents.
 */

public abstract class AccessPointDeviceExtUtil
{
   //////////////////////////////////////////////////////////////////////////
   // Glue methods
   //////////////////////////////////////////////////////////////////////////

   public static void added(BNrioPointDeviceExt ext, Property property, Context context)
   {
      // Only a door child is initialised; the parent must implement BIAccessDevice and the ext
      // BIAccessPointDeviceExt, or the casts throw ClassCastException.
      BValue newValue = ext.get(property);
      if (newValue instanceof BAccessDoor)
         ((BAccessDoor)newValue).init(
            (BIAccessDevice) ext.getParent(),
            (BIAccessPointDeviceExt)ext);
   }

   public static void renamed(BComponent comp, Property p, String oldName, Context context)
   {
      // fix bacnet references to the renamed component
      BValue newValue = comp.get(p);

      // Only component values, together with the old name, are passed to the BACnet display-name
      // update.
      if (newValue instanceof BComponent)
      {
         BComponent c = (BComponent)newValue;

         AccessBacnetUtil.updateDisplayNameForBacnet(c, oldName);
      }
   }

   public static void checkAdd(BNrioPointDeviceExt ext,
                                  String string,
                                  BValue value,
                                  int flags,
                                  BFacets facets,
                                  Context context)
   {
      if (!ext.isRunning()) return;  //(if during decoding, it can't be checked)

      if (value instanceof BAccessReader)
      {
         BAccessReader reader = (BAccessReader)value;
         // A reader that is being moved, is mounted and already sits under this same ext skips
         // every check, so it is not rejected by its own slot and license count.
         if (reader.isPendingMove()
            && reader.isMounted()
            && reader.getNrioDeviceExt() == ext) // can't check and add same nrio ext.
            return;                              // important with moves

         // False means this ext has no reader slot left; the message differs when the ext is
         // BAccessIOPoints. Each check in this method only logs a warning while decoding and
         // otherwise throws, which rejects the add.
         if (!reader.setAvailableInstance(ext))
         {
            String info=BAccessNetwork.lex.getText("only2ReadersPerModuleAllowed");
            if (ext instanceof BAccessIOPoints)
               info=BAccessNetwork.lex.getText("readersOnlyAllowedUnderReaderModules");
            if (context == Context.decoding)
               Logger.getLogger("AccessNetwork").warning(info);
            else
               throw new LocalizableRuntimeException("accessDriver", info);
         }

         // Now, check for a reader license against what's already in place...
         Feature f = Sys.getLicenseManager().getFeature("tridium", "accessControl");
         // A null limit means the license feature has no reader.limit entry, which is reported as
         // readers not licensed.
         String readerLimit = f.get("reader.limit");

         if (readerLimit == null)
         {
            String errMsg = "Readers are not licensed";
            if (context == Context.decoding)
               Logger.getLogger("AccessNetwork").warning(errMsg);
            else
               throw new LocalizableRuntimeException("accessDriver", errMsg);
         }

         // How many do we have installed?
         BAccessNetwork net = (BAccessNetwork)Sys.getService(BAccessNetwork.TYPE);
         // The current count comes from net.fw called with 503 and the limit key; the result must
         // be an Integer.
         Integer currentReadersInt = (Integer)net.fw(
                  503, "reader.limit", null,null,null);
         int currentReaders = currentReadersInt.intValue();

         // The limit "none" means unlimited; any other value must parse as an int. For example,
         // with limit "4", four installed readers gives 4 >= 4 and the add is rejected, while
         // three is allowed.
         if (!readerLimit.equals("none") &&
             currentReaders >= Integer.parseInt(readerLimit))
         {
            String errMsg = "Reader limit (" + readerLimit + ") exceeded";
            if (context == Context.decoding)
               Logger.getLogger("AccessNetwork").warning(errMsg);
            else
               throw new LocalizableRuntimeException("accessDriver", errMsg);
         }
      }

      // Elevators get the same license and count checks as readers, but no per-module slot check.
      if (value instanceof BAccessElevator)
      {
         Feature f = Sys.getLicenseManager().getFeature("tridium", "accessControl");
         String elevatorLimit = f.get("elevator.limit");

         if (elevatorLimit == null)
         {
            String errMsg = "Elevators are not licensed";
            if (context == Context.decoding)
               Logger.getLogger("AccessNetwork").warning(errMsg);
            else
               throw new LocalizableRuntimeException("accessDriver", errMsg);
         }

         // How many do we have installed?
         BAccessNetwork net = (BAccessNetwork)Sys.getService(BAccessNetwork.TYPE);
         Integer currentElevatorsInt = (Integer)net.fw(
                  503, "elevator.limit", null,null,null);
         int currentElevators = currentElevatorsInt.intValue();

         if (!elevatorLimit.equals("none") &&
             currentElevators >= Integer.parseInt(elevatorLimit))
         {
            String errMsg = "Elevator limit (" + elevatorLimit + ") exceeded";
            if (context == Context.decoding)
               Logger.getLogger("AccessNetwork").warning(errMsg);
            else
               throw new LocalizableRuntimeException("accessDriver", errMsg);
         }

      }
   }

   public static void checkRemove(BNrioPointDeviceExt ext,
                                  Property property,
                                  Context cx)
   {
      if (!ext.isRunning()) return;  //(if during decoding, it can't be checked)
      BValue oldValue=ext.get(property);
      if (oldValue instanceof BComponent)
      {
         // The name is built before removal, while the old value is still in place. For example,
         // parent "Module A" and property "door" give "Module A.door".
         String componentName=ext.getParent().getDisplayName(cx)+"."+
                                       property.getDefaultDisplayName(cx);

         AccessBacnetUtil.removeBacnetPoints(componentName);
      }

   }

   public static void removed(BNrioPointDeviceExt ext,
                                  Property property,
                                  BValue value,
                                  Context cx)
   {
     // Removing a door makes the owning NRIO device recompute its general-use points.
     if (value instanceof BAccessDoor)
     {
       AccessDeviceUtil.fixGeneralUsePoints(ext.getNrioDevice());
     }
   }

   /**
    * Ensures proper proxy extension setup on a boolean point and
    * adds any missing security alarm extensions.
    * @param point The BBooleanPoint to set up.
    * @param instance The appropriate instance value.
    * @param isStrike If true, the point is the strike, else it's
    *                 for all other points on the module.
    * @param isSdi If true, the ext will be an SDI proxy point and
    *              a supervision fault extension is added if missing.
    * @param trueText Text to be used for the true state.
    * @param falseText Text to be used for the false state.
    * @param isReverse True if reverse polarity should be used.
    * @param addAlarm If true, missing security alarm extensions are added.
    * @param alarmStateFalse Currently unused.
    * @param enableOnDefault If false, a newly created proxy ext is disabled.
    *                        Only honored if a NEW proxy extension is created.
    * @param alarmClassName Currently unused.
    */
   public static void initBooleanProxyExt(BBooleanPoint point,
      int instance, boolean isStrike, boolean isSdi,
      String trueText, String falseText, boolean isReverse,
      boolean addAlarm, boolean alarmStateFalse,
      boolean enableOnDefault, String alarmClassName)
   {
      // The network is used only to set the source name on each newly added alarm ext.
      BAccessNetwork net = (BAccessNetwork)Sys.getService(BAccessNetwork.TYPE);

      BAccessAlarmSourceExt normalExt = null;
      BAccessAlarmSourceExt fltExt = null;
      BAccessAlarmSourceExt doorHeldOpenExt = null;
      BAccessAlarmSourceExt intrusionTimeoutExt = null;

      // Door SDI points get the door alarm set (doorForced, doorHeldOpen, intrusionTimeout)
      // instead of the normal alarm.
      boolean isDoorSdi = point instanceof BAccessSdi;

      // ensure proxy ext is in place
      if (!(point.getProxyExt() instanceof BAccessProxyExt))
      {
         BAccessProxyExt ext = new BAccessProxyExt();
         ext.setInstance(instance);
         ext.setIsStrike(isStrike);
         ext.setIsSdi(isSdi);

         ext.setReadValue(new BStatusBoolean());
         ext.setWriteValue(new BStatusBoolean());
         if (isReverse)
            ext.setConversion(BReversePolarityConversion.DEFAULT);
         if (!enableOnDefault)
            ext.setEnabled(false);

         point.setProxyExt(ext);

         point.setFacets(BFacets.makeBoolean(trueText, falseText));
      }

      // Sorts existing children by algorithm and point kind. Non-access alarm exts are removed;
      // access exts that match no slot are kept but unassigned. When two match one slot, the later
      // child wins, and a door SDI's doorForced ext fills the normalExt slot.
      BAlarmSourceExt[] exts=(BAlarmSourceExt[])point.getChildren(BAlarmSourceExt.class);
      for (int i=0;i<exts.length;i++)
      {
         if (exts[i] instanceof BAccessAlarmSourceExt)
         {
            BAccessAlarmSourceExt ext=(BAccessAlarmSourceExt)exts[i];
            if ( (ext.getSecurityAlgorithm()==BSecurityAlgorithmEnum.supervisionFault) && isSdi )
               fltExt = ext;
            else if ( (ext.getSecurityAlgorithm()==BSecurityAlgorithmEnum.normal) && !isDoorSdi )
               normalExt = ext;
            else if ( (ext.getSecurityAlgorithm()==BSecurityAlgorithmEnum.doorForced) && isDoorSdi )
                normalExt = ext;
            else if ( (ext.getSecurityAlgorithm()==BSecurityAlgorithmEnum.doorHeldOpen) && isDoorSdi )
                doorHeldOpenExt = ext;
            else if ( (ext.getSecurityAlgorithm()==BSecurityAlgorithmEnum.intrusionTimeout) && isDoorSdi )
                intrusionTimeoutExt = ext;
         }
         else
         {
            point.remove(exts[i].getName());
         }
      }

      // In the slot names, "$20" is an escaped space, and a trailing "?" asks the framework to
      // make the name unique.
      if (addAlarm)
      {
         if (normalExt==null && !isDoorSdi)
         {
            normalExt = new BAccessAlarmSourceExt();
            point.add("Alarm$20Settings?", normalExt);
            net.setSourceName(normalExt);
         }

         if (normalExt==null && isDoorSdi)
         {
             normalExt = new BAccessAlarmSourceExt();
             normalExt.setSecurityAlgorithm(BSecurityAlgorithmEnum.doorForced);
             point.add("DoorForcedExt?", normalExt);
             net.setSourceName(normalExt);
         }

         if (doorHeldOpenExt==null && isDoorSdi)
         {
             doorHeldOpenExt = new BAccessAlarmSourceExt();
             doorHeldOpenExt.setSecurityAlgorithm(BSecurityAlgorithmEnum.doorHeldOpen);
             point.add("DoorHeldOpenExt?", doorHeldOpenExt);
             // Only the toNormal transition is enabled on the door-held-open ext.
             doorHeldOpenExt.setAlarmEnable(BAlarmTransitionBits.toNormal);
             net.setSourceName(doorHeldOpenExt);
         }

         if (intrusionTimeoutExt==null && isDoorSdi)
         {
             intrusionTimeoutExt = new BAccessAlarmSourceExt();
             // The intrusion-timeout ext takes BOffAlarmClass's name as its alarm class.
             intrusionTimeoutExt.setAlarmClass(BOffAlarmClass.getAlarmClassName());
             intrusionTimeoutExt.setSecurityAlgorithm(BSecurityAlgorithmEnum.intrusionTimeout);
             point.add("IntrusionTimeoutExt?", intrusionTimeoutExt);
             net.setSourceName(intrusionTimeoutExt);
         }
      }

      // Added for every SDI point that lacks one, even when addAlarm is false.
      if (fltExt == null && isSdi)
      {
         fltExt = new BAccessAlarmSourceExt();
         fltExt.setSecurityAlgorithm(BSecurityAlgorithmEnum.supervisionFault);
         point.add("Supervisor$20Fault$20Settings?", fltExt);
         net.setSourceName(fltExt);
      }
   }

   /**
    * hides the emergency and set actions.
    */
   public static void hideActions(BBooleanWritable point)
   {

        // OR-ing keeps each slot's existing flags and adds the extra bit, so repeated calls change
        // nothing more.
        point.setFlags(BBooleanWritable.emergencyActive, point.getFlags(BBooleanWritable.emergencyActive) | 4);
        point.setFlags(BBooleanWritable.emergencyInactive, point.getFlags(BBooleanWritable.emergencyInactive) | 4);
        point.setFlags(BBooleanWritable.emergencyAuto, point.getFlags(BBooleanWritable.emergencyAuto) | 4);
        point.setFlags(BBooleanWritable.set, point.getFlags(BBooleanWritable.set) | 4);
        point.setFlags(BBooleanWritable.in15, point.getFlags(BBooleanWritable.in15) | 0x400);
        /*
         * Set the inactive/active display names of the point
         * to the lexicon text
         */
        BComponent parent = (BComponent)point.getParent();
        BNameMap nameMap  = BNameMap.NULL;
        BValue value = point.get("displayNames");
        Lexicon lex = BAccessNetwork.lex;
        // The map is built in two steps: inactive first, then the stored map is read back so that
        // the active entry is added to a map that already holds inactive.
        if ((null != value) && (value instanceof BNameMap)) {
            nameMap = (BNameMap)value;
            point.set("displayNames",BNameMap.make(nameMap,"inactive",lex.getText("ro.text.inactive")));
            nameMap = (BNameMap)point.get("displayNames");
            point.set("displayNames",BNameMap.make(nameMap,"active",lex.getText("ro.text.active")));
        } else {
            // With no BNameMap slot present, a new displayNames slot is added, starting from
            // BNameMap.NULL.
            point.add("displayNames",BNameMap.make(nameMap,"inactive", lex.getText("ro.text.inactive")));
            nameMap = (BNameMap)point.get("displayNames");
            point.set("displayNames",BNameMap.make(nameMap,"active", lex.getText("ro.text.active")));
        }
        // The fallback is set to false and its status is made non-null.
        point.getFallback().setValue(false);
        point.getFallback().setStatusNull(false); // make sure the status is ok
    }

}
