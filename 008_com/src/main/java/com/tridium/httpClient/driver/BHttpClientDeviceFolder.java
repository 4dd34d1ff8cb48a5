package com.tridium.httpClient.driver;

import com.tridium.httpClient.util.ParentLegal;
import com.tridium.ndriver.BNDeviceFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device folder for HTTP client devices.
 */
@NiagaraType
public class BHttpClientDeviceFolder
    extends BNDeviceFolder
{
/*
 ------------------------------------------------------------------------------------
 BEGIN AUTO-GENERATED PROPERTY CODE - DO NOT MODIFY OR REMOVE THIS COMMENT
 ------------------------------------------------------------------------------------
*/

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType() { return TYPE; }
    /** The type for this class */
    public static final Type TYPE = Sys.loadType(BHttpClientDeviceFolder.class);

/*
 ------------------------------------------------------------------------------------
 END AUTO-GENERATED PROPERTY CODE - DO NOT MODIFY OR REMOVE THIS COMMENT
 ------------------------------------------------------------------------------------
*/

    public final BHttpClientNetwork getHttpNetwork() { return (BHttpClientNetwork) getNetwork(); }

    /**
     * Folders may sit under the network or nest inside other HTTP client device folders, which
     * allows folder trees of any depth.
     */
    public boolean isParentLegal(BComponent parent)
    {
        // Only the network and this folder type are accepted, so a folder cannot be dropped under
        // a device or elsewhere.
        return ParentLegal.is(this, parent, BHttpClientNetwork.TYPE, BHttpClientDeviceFolder.TYPE);
    }
}
