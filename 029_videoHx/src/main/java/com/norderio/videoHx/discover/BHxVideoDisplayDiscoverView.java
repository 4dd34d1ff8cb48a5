/*
 * Singleton discover view for video displays. It names BHxVideoDisplayTableView's singleton as its
 * manager view and takes device and learn fields from that same instance, so both views use
 * identical columns.
 */
package com.norderio.videoHx.discover;

import com.norderio.entsecHx.securityUtilHx.discover.BHxAbstractManagerView;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraSingleton
public class BHxVideoDisplayDiscoverView extends BHxVideoDeviceDiscoverView
{
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHxVideoDisplayDiscoverView.class);


    static final Lexicon secUtilLex = Lexicon.make(BHxVideoDisplayDiscoverView.class);
    public static final BHxVideoDisplayDiscoverView INSTANCE = new BHxVideoDisplayDiscoverView();

    protected BHxVideoDisplayDiscoverView() {}

    /**
     * Links this discover view to the display table view's singleton, the same instance the field
     * methods below delegate to.
     */
    public BHxAbstractManagerView getAbstractManagerView(HxOp op) { return BHxVideoDisplayTableView.INSTANCE ;};

    public String[] getDeviceFields(HxOp op) {
        return BHxVideoDisplayTableView.INSTANCE.getDeviceFields(op);
    }

    public String[] getLearnFields(HxOp op)
    {
        return BHxVideoDisplayTableView.INSTANCE.getLearnFields(op);
    }

}
