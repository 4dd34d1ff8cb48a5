/*
 * Holds a device's network location as three editable properties: a host string, a UDP port and an
 * HTTP port. It turns them into address objects on demand. httpAddress and udpAddress pair the
 * same host with one port each. getInetAddress resolves the host, and getAddress hands that result
 * to callers that use the BAddress contract. Nothing is cached, so every call reads the current
 * property values, and a change to ipAddress takes effect on the next call.
 */
package com.tridium.nmilestone.datatypes;

import com.tridium.ndriver.datatypes.BAddress;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.util.SfUtil;

import java.net.InetAddress;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "ipAddress",
      type = "String",
      defaultValue = "",
      facets = @Facet( "SfUtil.incl(SfUtil.MGR_EDIT,sf)" )
  ),
  @NiagaraProperty(
      name = "udpPort",
      type = "int",
      defaultValue = "1025",
      facets = @Facet( "SfUtil.incl(SfUtil.MGR_EDIT,sf)" )
  ),
  @NiagaraProperty(
      name = "httpPort",
      type = "int",
      defaultValue = "80",
      facets = @Facet( "SfUtil.incl(SfUtil.MGR_EDIT,sf)" )
  )
})
public class BMilestoneIpAddress
    extends BAddress
{
  // Integer-range facets shared by all three property slots below, each of which passes it to
  // SfUtil.incl along with the "ed" flag. It must be declared above those slots: static fields
  // initialize in textual order, so a later declaration would still be null when newProperty runs.
  private static BFacets sf = BFacets.makeInt( null, 0, 65536 );

  
  
  
  
  
////////////////////////////////////////////////////////////////
// Property "ipAddress"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>ipAddress</code> property.
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#getIpAddress
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#setIpAddress
   */
  public static final Property ipAddress = newProperty( 0, "", SfUtil.incl( "ed", sf ) );
  
  /**
   * Get the <code>ipAddress</code> property.
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#ipAddress
   */
  public String getIpAddress() { return getString( ipAddress ); }
  
  /**
   * Set the <code>ipAddress</code> property.
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#ipAddress
   */
  public void setIpAddress( String v ) { setString( ipAddress, v, null ); }
  
////////////////////////////////////////////////////////////////
// Property "udpPort"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>udpPort</code> property.
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#getUdpPort
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#setUdpPort
   */
  public static final Property udpPort = newProperty( 0, 1025, SfUtil.incl( "ed", sf ) );
  
  /**
   * Get the <code>udpPort</code> property.
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#udpPort
   */
  public int getUdpPort() { return getInt( udpPort ); }
  
  /**
   * Set the <code>udpPort</code> property.
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#udpPort
   */
  public void setUdpPort( int v ) { setInt( udpPort, v, null ); }
  
////////////////////////////////////////////////////////////////
// Property "httpPort"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>httpPort</code> property.
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#getHttpPort
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#setHttpPort
   */
  public static final Property httpPort = newProperty( 0, 80, SfUtil.incl( "ed", sf ) );
  
  /**
   * Get the <code>httpPort</code> property.
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#httpPort
   */
  public int getHttpPort() { return getInt( httpPort ); }
  
  /**
   * Set the <code>httpPort</code> property.
   * @see com.tridium.nmilestone.datatypes.BMilestoneIpAddress#httpPort
   */
  public void setHttpPort( int v ) { setInt( httpPort, v, null ); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BMilestoneIpAddress.class );
  
////////////////////////////////////////////////////////////////
// Convenience methods
////////////////////////////////////////////////////////////////

  public BIpAddress httpAddress() {
    // Builds a new address object on every call from the current host string and httpPort. The two
    // convenience methods differ only in which port they take.
    return new BIpAddress( getIpAddress(), getHttpPort() );
  }

  // Same host as httpAddress, but paired with udpPort, which defaults to 1025.
  public BIpAddress udpAddress() {
    return new BIpAddress(getIpAddress(), getUdpPort() );
  }

  public InetAddress getInetAddress() {
    try
    {
      // getByName accepts either a literal address or a host name. A host name can trigger a
      // blocking DNS lookup on the calling thread.
      InetAddress ia = InetAddress.getByName( getIpAddress() );
      return ia;
    }
    catch( Exception e )
    {
      // Any failure, such as a name that does not resolve, is swallowed and reported as null.
      // Callers must test for null rather than catch an exception.
      return null;
    }
  }

  @Override
  public Object getAddress() {
    // Returns the resolved InetAddress, or null when resolution fails, not the raw ipAddress
    // string.
    return getInetAddress();
  }

}
