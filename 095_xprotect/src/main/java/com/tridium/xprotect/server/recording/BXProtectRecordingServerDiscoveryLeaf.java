package com.tridium.xprotect.server.recording;

import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This discovery row describes one recording server found on the management server. discoveryName
 * is read-only and is shown through SfUtil.incl().
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "discoveryName",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY,
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "id",
    type = "BXProtectRecordingServerId",
    defaultValue = "new BXProtectRecordingServerId()"
  )
})
public class BXProtectRecordingServerDiscoveryLeaf extends BNDiscoveryLeaf
{
  /*-
  class BXProtectRecordingServerDiscoveryLeaf
  {
    properties
    {
      discoveryName:String <SfUtil.incl(), readonly>
      id:BXProtectRecordingServerId
      {
        defaultValue=new BXProtectRecordingServerId()
      }
    }
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "discoveryName"

  /**
   * Slot for the {@code discoveryName} property.
   * @see #getDiscoveryName
   * @see #setDiscoveryName
   */
  public static final Property discoveryName = newProperty(Flags.READONLY, "", SfUtil.incl());

  /**
   * Get the {@code discoveryName} property.
   * @see #discoveryName
   */
  public String getDiscoveryName() { return getString(discoveryName); }

  /**
   * Set the {@code discoveryName} property.
   * @see #discoveryName
   */
  public void setDiscoveryName(String v) { setString(discoveryName, v, null); }

  //endregion Property "discoveryName"

  //region Property "id"

  /**
   * Slot for the {@code id} property.
   * @see #getId
   * @see #setId
   */
  public static final Property id = newProperty(0, new BXProtectRecordingServerId(), null);

  /**
   * Get the {@code id} property.
   * @see #id
   */
  public BXProtectRecordingServerId getId() { return (BXProtectRecordingServerId)get(id); }

  /**
   * Set the {@code id} property.
   * @see #id
   */
  public void setId(BXProtectRecordingServerId v) { set(id, v, null); }

  //endregion Property "id"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectRecordingServerDiscoveryLeaf.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  //////////////////////////////////////////////////////////////
  // Methods
  //////////////////////////////////////////////////////////////

  /**
   * @see com.tridium.ndriver.discover.BNDiscoveryLeaf#getValidDatabaseTypes()
   */
  public TypeInfo[] getValidDatabaseTypes()
  {
    // A leaf can only be added as a BXProtectRecordingServer.
    return new TypeInfo[] { BXProtectRecordingServer.TYPE.getTypeInfo() };
  }

  /**
   * @see com.tridium.ndriver.discover.BNDiscoveryLeaf#updateTarget(BComponent)
   */
  public void updateTarget(BComponent target)
  {
    BXProtectRecordingServer server = (BXProtectRecordingServer) target;
    // The target receives its own copy of the id, so the leaf and the device never share one
    // instance.
    server.setId( (BXProtectRecordingServerId) getId().newCopy(true) );
  }

  /**
   * @see com.tridium.ndriver.discover.BNDiscoveryLeaf#isExisting(BComponent)
   */
  public boolean isExisting(BComponent target)
  {
    // Other device types never match.
    if( !(target instanceof BXProtectRecordingServer) )
    {
      return false;
    }

    BXProtectRecordingServerId cid = ( (BXProtectRecordingServer) target ).getId();
    // Servers match on the server GUID alone. Hostname and port changes therefore count as the
    // same existing device.
    return cid.getId().equals( getId().getId() );
  }

  /**
   * @see com.tridium.ndriver.discover.BNDiscoveryLeaf#defaultTargetUpdate(BComponent)
   */
  public void defaultTargetUpdate( BComponent target )
  {
  }
}
