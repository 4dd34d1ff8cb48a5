/*
 * Holds cloud control points under a cloud device and hosts point discovery for them. Submitting a
 * job and reading preferences both go to the device's points extension, while the folder's own
 * getDiscoveryObjects supplies nothing. When a child control point is renamed, its cloud proxy
 * extension gets a point id built again by CloudUtilities.
 */
package com.tridium.nc.point;

import com.tridium.nc.BCloudDevice;
import com.tridium.nc.BNiagaraCloudNetwork;
import com.tridium.nc.CloudUtilities;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointFolder;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCloudPointFolder is a folder for cloud points.
 */
@NiagaraType
public class BCloudPointFolder
  extends BNPointFolder
  implements BINDiscoveryHost
{

  /**
   * Type for this component.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudPointFolder.class);

  ///////////////////////////////////////////////

  public final BNiagaraCloudNetwork getNiagaraCloudNetwork()
  {
    // The cast throws unless the parent network is a BNiagaraCloudNetwork.
    return (BNiagaraCloudNetwork)getNetwork();
  }

  public final BCloudDevice getCloudConnectorDevice()
  {
    // The cast throws unless the parent device is a BCloudDevice.
    return (BCloudDevice)getDevice();
  }


///////////////////////////////////////////////
// BINDiscoveryHost
///////////////////////////////////////////////

  /**
   * Start the point discovery process.
   */
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences discoveryParams)
  {
    // Discovery always runs on the device's points extension, whichever folder starts it.
    return getCloudConnectorDevice().getPoints().submitDiscoveryJob(discoveryParams);
  }

  public BNDiscoveryPreferences getDiscoveryPreferences()
  {
    return getCloudConnectorDevice().getPoints().getDiscoveryPreferences();
  }

  /**
   * The folder itself hosts no discovery objects.
   */
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
    throws Exception
  {
    // The same shared empty array is returned on every call.
    return EMPTY_DISCOVERY_OBJECTS;
  }



  ///////////////////////////////////////////////
  // Rename with control point
  ///////////////////////////////////////////////

  public void renamed(Property property, String oldName, Context context)
  {
    BValue pt = get(property);
    // Children that are not control points are left alone.
    if (pt.getType().is(BControlPoint.TYPE))
    {
      BValue px = ((BControlPoint)pt).getProxyExt();
      // Points with any other proxy extension keep their id; for a cloud proxy the id is built
      // again after the rename.
      if (px instanceof BCloudProxyExt)
      {
        ((BCloudProxyExt)px).setPointId(CloudUtilities.makePointId((BCloudProxyExt)px));
      }
    }
  }


  private static final BINDiscoveryObject[] EMPTY_DISCOVERY_OBJECTS = new BINDiscoveryObject[0];
}
