package com.tridium.nc.point;

import com.tridium.nc.CloudUtilities;
import com.tridium.nc.cmds.BCloudWriteInfo;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * A BCloudWriteController is mounted under a BControlPoint and is responsible for
 * managing  any BCloudWriteInfo's (cloud writes) for this point.
 */
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true")
@NiagaraAction(name= "clearCloudWrite", parameterType = "BCloudWriteInfo", defaultValue = "new BCloudWriteInfo()", flags = Flags.HIDDEN)
public class BCloudWriteController extends BComponent
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Property "enabled"
    
    /**
     * Slot for the {@code enabled} property.
     * @see #getEnabled
     * @see #setEnabled
     */
    public static final Property enabled = newProperty(0, true, null);
    
    /**
     * Get the {@code enabled} property.
     * @see #enabled
     */
    public boolean getEnabled() { return getBoolean(enabled); }
    
    /**
     * Set the {@code enabled} property.
     * @see #enabled
     */
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
    
    //endregion Property "enabled"

    //region Action "clearCloudWrite"
    
    /**
     * Slot for the {@code clearCloudWrite} action.
     * @see #clearCloudWrite(BCloudWriteInfo parameter)
     */
    public static final Action clearCloudWrite = newAction(Flags.HIDDEN, new BCloudWriteInfo(), null);
    
    /**
     * Invoke the {@code clearCloudWrite} action.
     * @see #clearCloudWrite
     */
    public void clearCloudWrite(BCloudWriteInfo parameter) { invoke(clearCloudWrite, parameter, null); }
    
    //endregion Action "clearCloudWrite"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCloudWriteController.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public final static String WRITE_CONTROLLER_NAME = "cloudWriteController";

    /**
     * Create the cloud writer and configure the target point on station startup
     */
    @Override
    public void started()
        throws Exception
    {
        // The parent must finish starting before the writer is built, because the writer's type is
        // chosen from the target point resolved through the parent's cloud proxy.
        super.started();

        // The writer is only assigned here, so every method that uses it assumes the component has
        // been started.
        writer = makeCloudWriter();
        writer.configureTargetPoint(CloudUtilities.cloudProxy(getParentPoint()).getPoint());
    }

    /**
     * Called when a property changes; updates the cloud writes when enabled changes.
     */
    @Override
    public void changed(Property property, Context context)
    {
        super.changed(property, context);
        // Property changes that arrive while the station is loading or stopping are ignored,
        // because the writer may not exist yet.
        if (!isRunning()) return;

        if (property.equals(enabled))
        {
            // Every sibling cloud write is refreshed, so toggling enabled sets or clears the
            // disabled status bit on all of them before the writer is told.
            for( BCloudWriteInfo writeInfo : getParentPoint().getChildren(BCloudWriteInfo.class) )
            {
                mergeStatusToWriteInfo(CloudUtilities.cloudProxy(getParentPoint()), writeInfo );
                writer.controllerEnabled(getParentPoint(), writeInfo, getEnabled());
            }
        }
    }

    
    public boolean isParentLegal(BComponent parent)
    {
        return parent instanceof BControlPoint;
    }

    public void doClearCloudWrite( BCloudWriteInfo info )
    {
        BControlPoint parentPoint = getParentPoint();

        // The info must hang under the same point as this controller. Clearing a write that
        // belongs to another point would release that point's priority level instead.
        if( parentPoint == null || !parentPoint.equals(info.getParentPoint()))
        {
            log.fine("Cannot clear cloud write: cloudWriteInfo is not a sibling of the write controller");
            return;
        }
        BControlPoint targetPoint = CloudUtilities.cloudProxy(parentPoint).getPoint();

        // Priorities follow the array order, where a lower number wins. If the info's level is
        // below the point's active level, this write has already been relinquished; if it is
        // above, another write is in control.
        int pri = getPriority(info.getName());
        int ptPri = writer.getPointActivePriority(targetPoint);

        // Only the branch where the info's level and value both match the point's active write
        // reaches the clear call below. Every other branch either logs and falls through, or
        // returns early.
        if (pri < ptPri)
        {
            // Write was already cleared, so ignore this request
            log.finer(() -> String.format("CloudWriteController: Clearing cloud write [%s] on %s: write has already been relinquished (ok)", info, targetPoint.getSlotPath()));
        }
        else if (pri > ptPri)
        {
            // A different write is already in place
            log.finer(() -> String.format("CloudWriteController: Clearing cloud write [%s] on %s: write is already not in control", info, targetPoint.getSlotPath()));
        }
        else if ( !info.getValue().getValueValue().equals(targetPoint.getOutStatusValue().getValueValue()))
        {
            // Local value overwrote cloud value - leave local value in place
            log.finest(() -> String.format("info.v.t:%s, info.v.v:%s, info.v.v.t:%s;  tgtPt.out.t:%s, tgtPt.out.v:%s, tgtPt.out.v.t:%s",
                                           info.getValue().getType(), info.getValue().getValueValue(), info.getValue().getValueValue().getType(),
                                           targetPoint.getOutStatusValue().getType(), targetPoint.getOutStatusValue().getValueValue(), targetPoint.getOutStatusValue().getValueValue().getType()));
            // At the same level but with a different value, a local write replaced the cloud
            // value. The info is rewritten to show the local value, with no ticket and no
            // expiration, and the point is left untouched.
            log.finer(() -> String.format("CloudWriteController: Clear cloud write[%s] on %s: value has been overwritten(%s), leave local write in place", info, targetPoint.getSlotPath(), targetPoint.getOutStatusValue().getValueValue()));
            //update the cloud write info with the current out value
            info.setValue((BStatusValue)targetPoint.getOutStatusValue().newCopy().as(BStatusValue.class));
            info.clearTicket();
            info.setExpiration( BAbsTime.NULL );
            info.setSource( lex.getText("point.remoteOverwrite") );
            return;
        }
        else
        {
            log.finer(() -> String.format("CloudWriteController: Clearing cloud write [%s] on %s", info, targetPoint.getSlotPath()));
        }

        writer.clear(parentPoint, pri, info);
    }

    /**
     * @param objValue The value to be written
     * @param priority The priority at which to write
     * @param source An identifier for the source that is originating the write
     * @return {@code true} if the write was successful, {@code false} otherwise
     */
    public boolean writePoint(Object objValue, int priority, BRelTime duration, String source, String messageId, Context cx)
    {
        boolean result = true;
        BControlPoint pxPoint = getParentPoint();
        BCloudProxyExt cloudProxyExt = CloudUtilities.cloudProxy(pxPoint);

        // A write without a source is rejected before any write info is created or validated.
        if( source == null )
        {
            log.info(() -> String.format("Write for point %s received without source information, rejecting write", cloudProxyExt.getPointId()));
            return false;
        }

        BCloudTuningPolicy policy = cloudProxyExt.getCloudTuningPolicy();
        // A priority outside 1..17 is replaced by the tuning policy's default priority, so the
        // slot name and the info name always agree on the level.
        String targetSlotName = getTargetSlotName(priority, policy.getDefaultPriority().getOrdinal());
        String writeInfoName = getCloudWriteInfoName(priority, policy.getDefaultPriority().getOrdinal());

        // A missing or negative duration falls back to the policy default.
        if( duration == null || duration.getMillis() < 0)
            duration = policy.getDefaultDuration();

        // Write infos that are stale, because the point was relinquished elsewhere, are cleared
        // before the new write is added.
        validateWrites(getParentPoint(), cloudProxyExt.getPoint());

        BCloudWriteInfo writeInfo = makeCloudWriteInfo(pxPoint, objValue, source, messageId);
        // An enum string that could not be converted yields a fault status. The write is still
        // passed to the writer, but the method reports false.
        if (writeInfo.getValue().getStatus().isFault() )
            result = false;

        mergeStatusToWriteInfo(cloudProxyExt, writeInfo );

        log.finest(() -> String.format("point:%s, write: %s", cloudProxyExt.getPointId(), writeInfo));
        // The result is ANDed, so a fault status or a failed writer call makes the whole write
        // report false.
        result &= writer.write(writeInfo, pxPoint, writeInfoName, targetSlotName, duration);

        return result;
    }

    /**
     * Clear point at the specified priority.
     * It is also expected that this will cancel the "timeout" auto clear method, if any
     *
     * @param priority The priority to clear, if possible, in the range [1-17]
     */
    public void clearPoint(int priority)
    {
        BControlPoint pxPoint = getParentPoint();
        BCloudProxyExt pxProxyExt = CloudUtilities.cloudProxy(pxPoint);
        BCloudTuningPolicy policy = pxProxyExt.getCloudTuningPolicy();

        String writeInfoName = getCloudWriteInfoName(priority, policy.getDefaultPriority().getOrdinal());
        // The write info is looked up by slot name on the parent point, for example priority 8
        // looks up "cloudWriteIn8".
        BValue v = pxPoint.get(writeInfoName);
        if (v == null)
        {
            // Requested priority not found in the write infos available
            if (!pxProxyExt.getCloudPointDeviceExt().getForceRelinquishEnabled())
            {
                // Force Relinquish is disabled
                log.warning(() -> String.format("No cloudWriteIn at priority %s for %s and force relinquish is disabled", priority, pxProxyExt));
                // With no info at that level and force relinquish disabled, the clear fails loudly
                // instead of doing nothing.
                throw new ClearPointException( "Force relinquish is disabled" );
            }

            // If the cloudWriteInput is not found and force relinquish is enabled, then we create one,
            //   write it, wait for the write to complete and then clear it.
            int ptPri = writer.getPointActivePriority(pxProxyExt.getPoint());

            // If the priority on the point matches the requested priority, then we allow this missing cloudWrite to be added
            //   and then cleared.
            if (ptPri != priority)
            {
                // A forced relinquish only goes ahead when the point is currently active at the
                // requested level. Otherwise the info would be created at a level that is not in
                // control.
                log.warning(() -> String.format("Force relinquish at priority %s for point %s is failed as the point priority is %s and it is not the same", priority, pxProxyExt, ptPri));
                throw new ClearPointException( "Force relinquish failed as the driver point out priority is not the same" );
            }
            validateWrites(pxPoint, pxProxyExt.getPoint());

            // Create a cloud write info holding the point's current out value
            BStatusValue ptOutSV = (BStatusValue)pxProxyExt.getPoint().getOutStatusValue().newCopy();
            BCloudWriteInfo info = new BCloudWriteInfo();
            info.setValue((BStatusValue)ptOutSV.newCopy().as(BStatusValue.class));
            info.clearTicket();
            info.setExpiration( BAbsTime.NULL );
            info.setSource( lex.getText("point.remoteOverwrite") );

            String targetSlotName = getTargetSlotName(priority, policy.getDefaultPriority().getOrdinal());
            log.finer(()-> String.format("Adding cloud write info at level %s, from %s to force the relinquish", priority, pxPoint));
            // The placeholder info holds the point's current out value, with zero duration, so
            // writing it does not change the output; it only makes the level owned by a cloud
            // write that can then be cleared.
            if (!writer.write(info, pxPoint, writeInfoName, targetSlotName, BRelTime.make(0)))
            {
                log.warning(()-> String.format("Adding missing cloud write info at level %s, from %s failed force relinquish", priority, pxPoint));
                throw new ClearPointException( "Adding missing cloud write info failed" );
            }

            // Give the write time to complete before clearing it
            long writeCompletionDelay = pxProxyExt.getCloudPointDeviceExt().getForceWriteDelay().getMillis();
            try
            {
                log.finer(()-> String.format("Waiting for %s ms to complete the write with value %s at %s, for point %s to force the relinquish", writeCompletionDelay, ptOutSV, priority, pxProxyExt));
                // This blocks the calling thread for the device extension's configured delay. An
                // interrupt is logged, the interrupt flag is not restored, and the clear still
                // proceeds.
                Thread.sleep(writeCompletionDelay);
            }
            catch( InterruptedException e) {
                log.warning(()-> String.format("Waiting for writing value %s at %s, for point %s is interrupted before the force relinquish completed", ptOutSV, priority, pxProxyExt));
            }

            v = info;
        }

        // If the slot exists but is not a BCloudWriteInfo, nothing is cleared.
        if(v instanceof BCloudWriteInfo)
            writer.clear(pxPoint, priority, (BCloudWriteInfo)v);
    }

    /**
     * Check that the active priority of the proxy point matches the value at that level
     * of the baja point.
     *
     * @param cloudProxyPoint cloudProxy point
     * @param targetPoint BajaNetwork point to write to
     */
    public void validateWrites(BControlPoint cloudProxyPoint, BControlPoint targetPoint)
    {
        BStatusValue ptOutSV = targetPoint.getOutStatusValue();
        int ptPri = writer.getPointActivePriority(targetPoint);

        //check the proxy point's active priority against the cloud write info for that priority
        BCloudWriteInfo[] writeInfos = cloudProxyPoint.getChildren(BCloudWriteInfo.class);
        for (BCloudWriteInfo info : writeInfos)
        {
            int pri = getPriority(info.getName());

            // The point's active level is below this info's level, so something else relinquished
            // it. The info is force-cleared and the target point re-executed to pick up the prior
            // value.
            if (pri < ptPri)
            {
                log.finer(() -> String.format("Proxy Point value at lower priority (%s) than cloud write priority (%s)! Need to clear cloud write", ptPri, pri));

                // Point must have been relinquished remotely, clear the write info
                ICloudWriter.forceClear(cloudProxyPoint, info);

                // And the cloud proxy must have the previous value
                targetPoint.doExecute();
            }
            else if (pri > ptPri)
            {
                log.finer(() -> String.format("Proxy Point value at higher priority (%s) than cloud write priority (%s) - leave cloud write in place", ptPri, pri));
            }
            else if ( !info.getValue().getValueValue().equals(ptOutSV.getValueValue()))
            {
                log.finer(() -> String.format("Proxy Point value at cloud write priority (%s) overwritten by local device", pri));
            }
            else
            {
                log.finer(() -> String.format("Proxy Point value at cloud write priority (%s) equals cloud write - leave cloud write in place", pri));
            }
        }
    }

    /**
     * Pass the status of the target point on to the writer to update its remote active priority.
     *
     * @param targetPointStatus status value of the target point
     */
    public void updatePointRemoteActivePriority(BStatusValue targetPointStatus)
    {
        writer.updatePointRemoteActivePriority( targetPointStatus);
    }

    /**
     * The value is converted by runtime type: Number to numeric, Boolean to boolean, String to
     * enum for enum points and to string otherwise, and BStatusValue is used as is. Anything else
     * becomes its toString as a string, and a null objValue throws a NullPointerException.
     */
    public static BCloudWriteInfo makeCloudWriteInfo(BControlPoint pxPoint, Object objValue, String source, String messageId)
    {
        BCloudWriteInfo writeInfo = new BCloudWriteInfo();
        writeInfo.setSource(source);

        if( objValue instanceof Number )
        {
            writeInfo.setValue(new BStatusNumeric(((Number) objValue).doubleValue()));
        }
        else if( objValue instanceof Boolean )
        {
            writeInfo.setValue(new BStatusBoolean((Boolean) objValue));
        }
        else if( objValue instanceof String )
        {
            if (pxPoint instanceof BEnumPoint)
            {
                Double numval = null;
                // For an enum point, a numeric string is taken as an ordinal, truncated by
                // intValue, so "2.9" becomes ordinal 2.
                try {numval = Double.parseDouble((String) objValue);} catch (NumberFormatException ignored) {}
                if(numval != null)
                {
                    writeInfo.setValue(new BStatusEnum(BDynamicEnum.make(numval.intValue())));
                }
                else
                {
                    BEnumRange range = null;
                    try
                    {
                        // The "range" facet takes precedence over the range of the point's current
                        // enum value.
                        range = (BEnumRange)pxPoint.getFacets().get("range");
                        if (range != null)
                        {
                            BEnumRange finalRange = range;
                            log.finest(() -> String.format("Setting enum point from point facets range:%s", finalRange));
                            writeInfo.setValue(new BStatusEnum(range.get((String) objValue)));
                        }
                        else
                        {
                            range = ((BEnumPoint) pxPoint).getEnum().getRange();
                            BEnumRange finalRange = range;
                            log.finest(() -> String.format("Setting enum point from out slot range:%s", finalRange));
                            writeInfo.setValue(new BStatusEnum(range.get((String) objValue)));
                        }
                    }
                    catch( InvalidEnumException iee )
                    {
                        // If the tag is not in the range, the value becomes the range's first
                        // ordinal, or ordinal 0 when there is no range, with fault status. The
                        // exception is only attached to the log at FINE or below.
                        writeInfo.setValue(new BStatusEnum(range != null ? range.get(range.getOrdinals()[0]) : BDynamicEnum.make(0), BStatus.fault));
                        log.log(Level.CONFIG, String.format("Unable to convert string '%s' to enum (messageId %s)", objValue,messageId),
                                log.isLoggable(Level.FINE) ? iee : null);
                    }
                }
            }
            else
            {
                writeInfo.setValue(new BStatusString((String) objValue));
            }
        }
        else if( objValue instanceof BStatusValue )
        {
            writeInfo.setValue((BStatusValue) objValue);
        }
        else
            writeInfo.setValue( new BStatusString(objValue.toString()) );

        log.fine(() -> String.format("makeCloudWriteInfo for write from %s [msgId %s] to pointId %s: %s", source, messageId, CloudUtilities.cloudProxy(pxPoint).getPointId(), writeInfo));
        return writeInfo;
    }

    /**
     * Get the target slot to which a CloudWriteInfo would be written at a given priority
     * @param priority priority
     * @param defaultPriority default priority
     */
    public static String getTargetSlotName(int priority, int defaultPriority)
    {
        // Levels 1..16 map to "in1".."in16" and 17 maps to "fallback"; for example, 5 gives "in5".
        if( priority < 1 || priority > 17 ) priority = defaultPriority;
        return priority == 17 ? TARGET_SLOT_NAME_FALLBACK : TARGET_SLOT_NAME_IN_X + priority;
    }

    /**
     * Get the CloudWriteInfo slot for the given priority
     * @param priority priority
     */
    public static String getCloudWriteInfoName(int priority)
    {
        // The priority doubles as its own default, so an out-of-range value is neither replaced
        // nor mapped to "Fallback": 0 gives "cloudWriteIn0".
        return getCloudWriteInfoName(priority, priority);
    }

    /**
     * Get the CloudWriteInfo slot for the given priority
     * @param priority priority
     * @param defaultPriority default priority
     */
    public static String getCloudWriteInfoName(int priority, int defaultPriority)
    {
        if( priority < 1 || priority > 17 ) priority = defaultPriority;
        // For example, 3 gives "cloudWriteIn3" and 17 gives "cloudWriteFallback".
        return "cloudWrite" + ( priority == 17 ? WRITE_INFO_NAME_FALLBACK : WRITE_INFO_NAME_IN_X + priority );
    }

    /**
     * Convert the cloud write info name (cloudWriteIn or cloudWriteFallback) to a priority [1,17]
     * If the name has an illegal value, still return something reasonable.
     * @param cloudWriteInfoName cloudWriteInfoName
     */
    public static int getPriority(String cloudWriteInfoName)
    {
        if( cloudWriteInfoName == null )
            return 17;

        // "cloudWriteFallback", null, unparsable names and out-of-range numbers all return 17. For
        // example, "cloudWriteIn12" has the prefix and "In" stripped, leaving 12.
        if( cloudWriteInfoName.startsWith("cloudWriteIn") )
        {
            try
            {
                int pri = Integer.parseInt(cloudWriteInfoName.substring( CloudUtilities.WRITE_INFO_PREFIX_LEN + WRITE_INFO_NAME_IN_X_LEN) );
                if( pri < 1 || pri > 17 ) pri = 17;
                return pri;
            }
            catch( Exception e )
            {
                log.fine(()->String.format("Could not determine priority for cloudWriteInfoName %s; returning fallback priority", cloudWriteInfoName) );
            }
        }
        return 17;
    }

    public static String getWriteLinkName(String slotName)
    {
        return "writeLink_" + slotName;
    }

    /**
     * Update the status of each cloud write from the given proxy ext.
     */
    void propagateStatusToWriteInfos( BCloudProxyExt ext )
    {
        BCloudWriteInfo[]writeInfos = getParentPoint().getChildren(BCloudWriteInfo.class);
        Arrays.stream(writeInfos).forEach(writeInfo -> mergeStatusToWriteInfo(ext, writeInfo));
    }

    public void mergeStatusToWriteInfo(BCloudProxyExt proxyExt, BCloudWriteInfo writeInfo )
    {
        // The status is rebuilt from three sources: bits from the proxy extension's status (mask
        // 6), bit 1 set when the controller is disabled, and the info's own bits masked with 64 if
        // it is already mounted or 66 if it is new.
        int sbits = (proxyExt.getStatus().getBits() & 6) |
                        ( getEnabled() ? 0 : 1 ) |
                        ( writeInfo.getValue().getStatus().getBits() & (writeInfo.isMounted() ? EXISTING_CLOUD_WRITE_VALUE_STATUS_MASK : NEW_CLOUD_WRITE_VALUE_STATUS_MASK));
        writeInfo.getValue().setStatus( sbits );
    }

    void removeCloudWrites()
    {
        // Each matching child is removed from the parent point, which drops every cloud write on
        // it.
        Arrays.stream(getParentPoint().getChildren(BCloudWriteInfo.class)).forEach(getParentPoint()::remove);
    }

    public final BControlPoint getParentPoint()
    {
        // This assumes the parent is a BControlPoint, which isParentLegal enforces.
        return (BControlPoint)getParent();
    }

    /**
     * The writer is chosen by the target point's proxy extension type: Niagara, BACnet, generic
     * writable, or a null writer for read-only points. Any failure to resolve or load falls back
     * to LinkingCloudWriter.
     */
    private ICloudWriter makeCloudWriter()
    {
        ICloudWriter w;
        String className = "none";
        BControlPoint targetPoint = null;
        try
        {
            targetPoint = (BControlPoint) CloudUtilities.cloudProxy(getParentPoint()).getOrdPath().get(this);
            String moduleName;
            if("niagaraDriver:NiagaraProxyExt".equals( targetPoint.getProxyExt().getType().getTypeSpec().toString()))
            {
                moduleName = "fcModelSyncNiagara";
                className = "com.tridium.fcModelSyncNiagara.FoxCloudWriter";
            }
            else if( Pattern.matches("bacnet:Bacnet.*ProxyExt", targetPoint.getProxyExt().getType().getTypeSpec().toString()) )
            {
                moduleName = "fcModelSyncBacnet";
                className = "com.tridium.fcModelSyncBacnet.BacnetCloudWriter";
            }
            else if (targetPoint.isWritablePoint())
            {
                moduleName = "nCloudDriver";
                className = "com.tridium.nc.point.LinkingCloudWriter";
            }
            else
            {
                moduleName = "nCloudDriver";
                className = "com.tridium.nc.point.NullCloudWriter";
            }
            // The class is loaded by name from its module, so the class-name strings above must
            // match the deployed modules exactly.
            w = (ICloudWriter)Sys.loadModule(moduleName).loadClass(className).newInstance();
        }
        catch( Exception e )
        {
            String finalClassName = className;
            log.config(()->String.format("Could not create cloud writer type %s for point %s: %s; using default writer", finalClassName, CloudUtilities.cloudProxy(getParentPoint()).getPointId(), e ));
            w = new LinkingCloudWriter();
        }

        ICloudWriter finalW = w;
        BControlPoint finalTargetPoint = targetPoint;
        log.fine(()->String.format("Created cloud writer type %s for point %s", finalW.getClass(), finalTargetPoint != null ? finalTargetPoint.getSlotPath() : "null" ));
        return w;
    }

    static boolean isProxyPoint(BControlPoint point)
    {
        return point.getProxyExt() instanceof BProxyExt;
    }

    /** Spy on this BCloudWriteController */
    @Override
    public void spy(SpyWriter out) throws Exception
    {
        spy(out, true);
    }

    public void spy(SpyWriter out, boolean includeSuper) throws Exception
    {
        out.startProps("Cloud Write Controller");
        out.prop( "writer", writer );
        out.endProps();

        if( includeSuper )
            super.spy(out);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Constants and Data
    //////////////////////////////////////////////////////////////////////////////////

    public final static String WRITE_INFO_NAME_IN_X = "In";
    public static final int WRITE_INFO_NAME_IN_X_LEN = WRITE_INFO_NAME_IN_X.length();
    public final static String WRITE_INFO_NAME_FALLBACK = "Fallback";

    public static final String TARGET_SLOT_NAME_IN_X = "in";
    public static final String TARGET_SLOT_NAME_FALLBACK = "fallback";

    /**
     * These masks decide which of the info's own status bits survive mergeStatusToWriteInfo: a new
     * write keeps bits 2 and 64, and a mounted write keeps only bit 64.
     */
    public static final int NEW_CLOUD_WRITE_VALUE_STATUS_MASK = 66;
    public static final int EXISTING_CLOUD_WRITE_VALUE_STATUS_MASK = 64;

    private ICloudWriter writer;

    private static final Logger log = Logger.getLogger( "ncloud.point" );
    protected Lexicon lex = Lexicon.make("nCloudDriver");

}
