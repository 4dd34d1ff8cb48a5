/*
 * Declares a Niagara component holding eight boolean points for a remote two-reader module: six
 * read-only inputs (di1, di2, sdi1 to sdi4) as BBooleanPoint and two relay outputs (ro1, ro2) as
 * BBooleanWritable. Each point sits in its own Property slot with a typed getter and setter.
 * isParentLegal lets the component be placed only under a BAccess2ReaderModule. On start,
 * started() passes the component to the network's asyncStarted. The asyncStarted() override here
 * reads lexicon texts, configures every point through
 * AccessPointDeviceExtUtil.initBooleanProxyExt, hides the relay actions and finally calls
 * AccessDeviceUtil.fixGeneralUsePoints on the device.
 */
package com.norderio.accessDriver.points;

import com.norderio.accessDriver.AccessDeviceUtil;
import com.norderio.accessDriver.BAccess2ReaderModule;
import com.norderio.accessDriver.BAccessNetwork;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRemote2ReaderPoints holds the standard points of a remote two-reader access module.
 *
 */


@NiagaraType
@NiagaraProperties({
        // The names and types declared here must match the Property fields and accessors below,
        // since each slot's default instance is what the getters cast back to.
        @NiagaraProperty(
                name = "di1",
                type = "BBooleanPoint",
                defaultValue = "new BBooleanPoint()"
        ),
        @NiagaraProperty(
                name = "di2",
                type = "BBooleanPoint",
                defaultValue = "new BBooleanPoint()"
        ),
        @NiagaraProperty(
                name = "sdi1",
                type = "BBooleanPoint",
                defaultValue = "new BBooleanPoint()"
        ),
        @NiagaraProperty(
                name = "sdi2",
                type = "BBooleanPoint",
                defaultValue = "new BBooleanPoint()"
        ),
        @NiagaraProperty(
                name = "sdi3",
                type = "BBooleanPoint",
                defaultValue = "new BBooleanPoint()"
        ),
        @NiagaraProperty(
                name = "sdi4",
                type = "BBooleanPoint",
                defaultValue = "new BBooleanPoint()"
        ),
        @NiagaraProperty(
                name = "ro1",
                type = "BBooleanWritable",
                defaultValue = "new BBooleanWritable()"
        ),
        @NiagaraProperty(
                name = "ro2",
                type = "BBooleanWritable",
                defaultValue = "new BBooleanWritable()"
        )
})
public class BRemote2ReaderPoints extends BAccess2ReaderPoints {

    ////////////////////////////////////////////////////////////////
    // Slots
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code di1} property.
     *
     * @see #getDi1
     * @see #setDi1
     */
    public static final Property di1 = newProperty(0, new BBooleanPoint(), null);

    // Returns the child in the di1 slot; the cast cannot fail while only setDi1, which takes a
    // BBooleanPoint, and the BBooleanPoint default fill the slot.
    public BBooleanPoint getDi1() {
      return (BBooleanPoint)get(di1);
    }

    // Replaces the point in the slot with a null context, so the new point arrives without the
    // proxy setup that asyncStarted applied to the old one.
    public void setDi1(BBooleanPoint v) {
      set(di1, v, null);
    }

    /**
     * Slot for the {@code di2} property.
     *
     * @see #getDi2
     * @see #setDi2
     */
    public static final Property di2 = newProperty(0, new BBooleanPoint(), null);

    public BBooleanPoint getDi2() {
      return (BBooleanPoint)get(di2);
    }

    public void setDi2(BBooleanPoint v) {
        set(di2, v, null);
    }

    /**
     * Slot for the {@code sdi1} property.
     *
     * @see #getSdi1
     * @see #setSdi1
     */
    public static final Property sdi1 = newProperty(0, new BBooleanPoint(), null);

    public BBooleanPoint getSdi1() {
      return (BBooleanPoint)get(sdi1);
    }

    public void setSdi1(BBooleanPoint v) {
      set(sdi1, v, null);
    }

    /**
     * Slot for the {@code sdi2} property.
     *
     * @see #getSdi2
     * @see #setSdi2
     */
    public static final Property sdi2 = newProperty(0, new BBooleanPoint(), null);

    public BBooleanPoint getSdi2() {
      return (BBooleanPoint)get(sdi2);
    }

    public void setSdi2(BBooleanPoint v) {
      set(sdi2, v, null);
    }

    /**
     * Slot for the {@code sdi3} property.
     *
     * @see #getSdi3
     * @see #setSdi3
     */
    public static final Property sdi3 = newProperty(0, new BBooleanPoint(), null);

    public BBooleanPoint getSdi3() {
      return (BBooleanPoint)get(sdi3);
    }

    public void setSdi3(BBooleanPoint v) {
      set(sdi3, v, null);
    }

    /**
     * Slot for the {@code sdi4} property.
     *
     * @see #getSdi4
     * @see #setSdi4
     */
    public static final Property sdi4 = newProperty(0, new BBooleanPoint(), null);

    public BBooleanPoint getSdi4() {
      return (BBooleanPoint)get(sdi4);
    }

    public void setSdi4(BBooleanPoint v) {
      set(sdi4, v, null);
    }

    /**
     * Slot for the {@code ro1} property.
     *
     * @see #getRo1
     * @see #setRo1
     */
    public static final Property ro1 = newProperty(0, new BBooleanWritable(), null);

    // The relay getters cast to BBooleanWritable, matching the writable defaults that let these
    // outputs accept commands.
    public BBooleanWritable getRo1() {
      return (BBooleanWritable)get(ro1);
    }

    public void setRo1(BBooleanWritable v) {
      set(ro1, v, null);
    }

    /**
     * Slot for the {@code ro2} property.
     *
     * @see #getRo2
     * @see #setRo2
     */
    public static final Property ro2 = newProperty(0, new BBooleanWritable(), null);

    public BBooleanWritable getRo2() {
      return (BBooleanWritable)get(ro2);
    }

    public void setRo2(BBooleanWritable v) {
        set(ro2, v, null);
    }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }
    // Loaded once per class and returned by getType.
    public static final Type TYPE = Sys.loadType(BRemote2ReaderPoints.class);

    ////////////////////////////////////////////////////////////////
    // Tree Hierarchy
    ////////////////////////////////////////////////////////////////

    @Override
    public boolean isParentLegal(BComponent comp) {
        // Rejects any parent that is not a BAccess2ReaderModule, which keeps these points out of
        // other module kinds.
        return comp instanceof BAccess2ReaderModule;
    }

    ////////////////////////////////////////////////////////////////
    // Lifecycle
    ////////////////////////////////////////////////////////////////

    @Override
    public void started()
            throws Exception
    {
        // The base start runs before the hand-off. The intermediate Object cast sidesteps the
        // static type check, so a network that is not a BAccessNetwork fails only at run time with
        // ClassCastException.
        super.started();
        // point initialization is handed off to the network to run asynchronously
        ((BAccessNetwork)(Object)getNetwork()).asyncStarted(this);
    }

    /**
     * The asyncStarted callback handles the task of adding default values for the RIO device points.
     * @throws Exception if something goes wrong with an initial property set.
     */
    @Override
    public void asyncStarted() throws Exception {

        // The input texts are read once and shared by all six input points, so a lexicon change
        // alters every input label together.
        String diActiveText = getLexicon().getText("di.text.active");
        String diInactiveText = getLexicon().getText("di.text.inactive");

        // The relay texts are separate keys, so relays can show different active and inactive
        // words from the inputs.
        String roActiveText = getLexicon().getText("ro.text.active");
        String roInactiveText = getLexicon().getText("ro.text.inactive");

        // General Use Inputs
        AccessPointDeviceExtUtil.initBooleanProxyExt(getDi1(), 1, false,
                false, diActiveText, diInactiveText,
                false, true, true,
                true, "%parent.parent.parent.getDisplayName%.%parent.displayName%");

        // The index argument is 1 for di1 and 2 for di2; the other arguments are identical, so the
        // two general-use inputs differ only in that index.
        AccessPointDeviceExtUtil.initBooleanProxyExt(getDi2(), 2, false,
                false, diActiveText, diInactiveText,
                false, true, true,
                true, "%parent.parent.parent.getDisplayName%.%parent.displayName%");

        // Reader Inputs
        AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi1(), 1, false,
                true, diActiveText, diInactiveText,
                false, true, true,
                false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");

        // The reader inputs reuse indexes 1 to 4, so sdi1 and di1 both pass 1. Compared with di1
        // and di2, they pass true as the fourth argument and false as the tenth.
        AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi2(), 2, false,
                true, diActiveText, diInactiveText,
                false, true, true,
                false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");

        AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi3(), 3, false,
                true, diActiveText, diInactiveText,
                false, true, true,
                false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");

        AccessPointDeviceExtUtil.initBooleanProxyExt(getSdi4(), 4, false,
                true, diActiveText, diInactiveText,
                false, true, true,
                false, "%parent.parent.parent.getDisplayName%.%parent.displayName%");

        // General Use Relays
        AccessPointDeviceExtUtil.initBooleanProxyExt(getRo1(), 1, false,
                false, roActiveText, roInactiveText,
                false, false, false,
                false, "");

        // The relays pass false for the last four flags and an empty format string where the
        // inputs pass the parent display-name pattern.
        AccessPointDeviceExtUtil.initBooleanProxyExt(getRo2(), 2, false,
                false, roActiveText, roInactiveText,
                false, false, false,
                false, "");

        // Runs after the proxy setup on each relay; only the two writable points get this call.
        AccessPointDeviceExtUtil.hideActions(getRo1());
        AccessPointDeviceExtUtil.hideActions(getRo2());

        // Called last, after every point is configured, with the owning device from getNrioDevice.
        AccessDeviceUtil.fixGeneralUsePoints(getNrioDevice());

    }

}
