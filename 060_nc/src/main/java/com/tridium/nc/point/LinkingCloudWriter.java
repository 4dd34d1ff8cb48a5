/*
 * Writes by linking. The first write to a write-info slot stores the write info on the cloud proxy
 * point and adds a link from its value to the target slot of the station point. That link is a
 * conversion link when the registry offers a conversion-link agent, and a plain link otherwise.
 * Later writes to the same slot update the existing write info in place. When the value already
 * stands at the same priority, the station point's proxy extension is asked to forceWrite instead.
 * Every accepted write then sets or clears an expiration ticket from the duration.
 */
package com.tridium.nc.point;

import com.tridium.nc.CloudUtilities;
import com.tridium.nc.cmds.BCloudWriteInfo;
import com.tridium.util.CompUtil;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BConversionLink;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

public class LinkingCloudWriter
  implements ICloudWriter
{
  @Override
  public boolean write(BCloudWriteInfo newWriteInfo,
                       BControlPoint cloudProxyPoint,
                       String writeInfoName,
                       String targetSlotName,
                       BRelTime writeDuration)
  {
    BCloudWriteInfo thisWriteInfo;
    // When the slot is absent or not a BCloudWriteInfo, the write is handled as the first write
    // for that level and a link is created.
    BValue v = cloudProxyPoint.get(writeInfoName);
    BControlPoint stationPoint = CloudUtilities.cloudProxy(cloudProxyPoint).getPoint();
    // Active level taken from the station point's status, 17 when none is set. Only the update
    // branch uses it.
    int ptPri = getPointActivePriority(stationPoint);

    if (!(v instanceof BCloudWriteInfo))
    {
      thisWriteInfo = newWriteInfo;

      // A missing target slot fails the write before anything has been added to either point.
      Property p = stationPoint.getProperty(targetSlotName);
      if (p == null)
      {
        log.fine(() -> String.format("Cannot add write link to station point %s, failing write to pointId %s",
          stationPoint.getSlotPath(),
          BCloudProxyExt.pointId));
        return false;
      }

      // place the actual cloud write info on the cloud proxy point spy page
      CompUtil.setOrAdd(cloudProxyPoint, writeInfoName, newWriteInfo, 3, null, null);

      // Does a conversion link need to be created?
      Type writeType = newWriteInfo.getValue().getType();
      Type targetType = stationPoint.getProperty(targetSlotName).getType();
      Registry r = Sys.getRegistry();
      // Adapters from the written value's type to the target slot's type. The loop scans from the
      // last entry down and takes the first that is an agent for BConversionLink.
      TypeInfo[] adapters = r.getAdapters(writeType.getTypeInfo(), targetType.getTypeInfo());
      BConverter converter = null;
      for (int i = adapters.length - 1; i >= 0; --i)
      {
        if (r.isAgent(adapters[i], BConversionLink.TYPE.getTypeInfo()))
        {
          converter = (BConverter) adapters[i].getInstance();
          break;
        }
      }

      // Now create the link...
      BValue o;
      // With no converter a plain BLink is made, so the value type is linked to the target slot
      // unchanged.
      if (converter != null)
      {
        o = new BConversionLink(newWriteInfo.getHandleOrd(),
          "value",
          targetSlotName,
          true,
          converter);
      }
      else
      {
        o = new BLink(newWriteInfo.getHandleOrd(),
          "value",
          targetSlotName,
          true);
      }

      try
      {
        // If adding the link fails, the write info just placed on the proxy point is removed
        // again, so it does not remain there without a link.
        stationPoint.add(BCloudWriteController.getWriteLinkName(targetSlotName), o, 2);

        log.finer(() -> String.format("Write link creation succeeded for cloud proxy point %s to station point %s",
          CloudUtilities.cloudProxy(cloudProxyPoint),
          stationPoint.getSlotPath()));
      }
      catch (Exception e)
      {
        log.fine(() -> String.format("Exception [%s] adding link to station point %s, failing write to pointId %s",
          e, stationPoint.getSlotPath(), BCloudProxyExt.pointId));
        cloudProxyPoint.remove(writeInfoName);
        return false;
      }

      // The priority comes from BCloudWriteController, parsed from the write-info slot name.
      int pri = BCloudWriteController.getPriority(writeInfoName);
      // When in<pri> already holds the value being written, a forceWrite is requested from the
      // driver side.
      if (stationPoint.get("in" + pri) != null)
      {
        BStatusValue sv = (BStatusValue) stationPoint.get("in" + pri);
        if (sv.getValueValue().equals(newWriteInfo.getValue().getValueValue()))
        {
          log.fine(() -> String.format("Attempting forceWrite for pointId %s for %s",
            stationPoint.getSlotPath(), v));

          forceWrite(stationPoint);
        }
      }
    }
    else
    {
      int pri = BCloudWriteController.getPriority(writeInfoName);
      // forceWrite runs only when the stored value equals the new one and the point's active level
      // equals this write's priority. For example, 72.0 already at level 8 with active level 8
      // forces a write. With active level 5 it instead copies the new write info over the old one
      // and executes the point.
      if (((BCloudWriteInfo) v).getValue().getValueValue().equals(newWriteInfo.getValue().getValueValue())
        && ptPri == pri)
      {
        log.fine(() -> String.format("Attempting forceWrite for pointId %s for %s",
          stationPoint.getSlotPath(), v));

        forceWrite(stationPoint);
      }
      else
      {
        // transfer values from newWriteInfo to the existing BCloudWriteInfo
        ((BCloudWriteInfo) v).copyFrom(newWriteInfo);
        // setting the value is not the last thing so we need to
        // invoke the execute which updates the control point cur value.
        stationPoint.doExecute();
      }
      // The existing object is the one linked to the station point, so it is the one that gets the
      // expiration below.
      thisWriteInfo = (BCloudWriteInfo) v;
    }

    // A positive duration sets the expiration to now plus the duration, for example 30 minutes
    // from now, and makes a ticket. Zero or negative clears any ticket, so the write stays until
    // cleared.
    if (writeDuration.getMillis() > 0L)
    {
      thisWriteInfo.setExpiration(BAbsTime.now().add(writeDuration));
      thisWriteInfo.makeTicket();
    }
    else
    {
      thisWriteInfo.clearTicket();
    }

    return true;
  }

  /**
   * A driver without a forceWrite action only gets a warning; the calling write still returns
   * true.
   */
  private static void forceWrite(BControlPoint stationPoint)
  {
    BAbstractProxyExt proxyExt = stationPoint.getProxyExt();
    Action action = proxyExt.getAction("forceWrite");
    if (action != null)
    {
      proxyExt.invoke(action, null);
    }
    else
    {
      log.warning(() -> String.format("Write for point: %s failed as Force Write action not supported for the underlying driver.",
        stationPoint.getSlotPath()));
    }
  }

  /**
   * The priority is used only in log messages. A null write info returns false and changes
   * nothing.
   */
  @Override
  public boolean clear(BControlPoint cloudProxyPoint,
                       int priority,
                       BCloudWriteInfo writeInfo)
  {
    if (writeInfo != null)
    {
      log.finer(() -> String.format("Clearing cloud write info at level %s, from %s",
        priority, cloudProxyPoint));

      // set the value for this priority to null
      writeInfo.getValue().setStatusNull(true);

      // remove the cloud write info from the cloud proxy point
      cloudProxyPoint.remove(writeInfo.getName());
      return true;
    }

    log.warning(() -> String.format("No cloud write info at level %s, from %s to relinquish the value",
      priority, cloudProxyPoint));
    return false;
  }
}
