package com.tridium.xprotect.server.recording;

import com.tridium.nvideo.datatypes.BVideoDeviceId;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BXProtect recording server identifier.
 *
 */
@NiagaraType
@NiagaraProperties({
  // All fields are read-only and are normally filled through make(). The default port of -1 marks
  // an id that has not been discovered yet, and doPing cannot open a socket to it.
  @NiagaraProperty(
    name = "serverType",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "hostname",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "port",
    type = "int",
    defaultValue = "-1",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "id",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY
  )
})
public class BXProtectRecordingServerId extends BVideoDeviceId
{
  /*-
    class BXProtectRecordingServerId
    {
      properties
      {
        serverType:String <readonly>
        hostname:String <readonly>
        port:int <readonly>
        id:String <readonly>
      }
    }
  -*/

////////////////////////////////////////////////////////////////
// Property : serverType
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code serverType} property.
   *
   * @see #getServerType
   * @see #setServerType
   */
  public static final Property serverType = newProperty(Flags.READONLY, "", null);

  /**
   * Getter for the {@code serverType} property.
   *
   * @see #setServerType
   */
  public String getServerType() { return getString(serverType); }

  /**
   * Setter for the {@code serverType} property.
   *
   * @see #getServerType
   */
  public void setServerType(String v) { setString(serverType, v, null); }

////////////////////////////////////////////////////////////////
// Property : hostname
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code hostname} property.
   *
   * @see #getHostname
   * @see #setHostname
   */
  public static final Property hostname = newProperty(Flags.READONLY, "", null);

  /**
   * Getter for the {@code hostname} property.
   *
   * @see #setHostname
   */
  public String getHostname() { return getString(hostname); }

  /**
   * Setter for the {@code hostname} property.
   *
   * @see #getHostname
   */
  public void setHostname(String v) { setString(hostname, v, null); }

////////////////////////////////////////////////////////////////
// Property : port
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code port} property.
   *
   * @see #getPort
   * @see #setPort
   */
  public static final Property port = newProperty(Flags.READONLY, -1, null);

  /**
   * Getter for the {@code port} property.
   *
   * @see #setPort
   */
  public int getPort() { return getInt(port); }

  /**
   * Setter for the {@code port} property.
   *
   * @see #getPort
   */
  public void setPort(int v) { setInt(port, v, null); }

////////////////////////////////////////////////////////////////
// Property : id
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code id} property.
   *
   * @see #getId
   * @see #setId
   */
  public static final Property id = newProperty(Flags.READONLY, "", null);

  /**
   * Getter for the {@code id} property.
   *
   * @see #setId
   */
  public String getId() { return getString(id); }

  /**
   * Setter for the {@code id} property.
   *
   * @see #getId
   */
  public void setId(String v) { setString(id, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  //Class Type
  public Type getType() { return TYPE; }

  // The Type is loaded after the static slot fields above it have been initialised.
  public static final Type TYPE = Sys.loadType(BXProtectRecordingServerId.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public static BXProtectRecordingServerId make( String type, String hostName, int port, String id )
  {
    // This builds a fresh id; for example make("XPCORS", host, 7563, guid). The port is passed
    // straight to doPing's socket, so it should be in the range 0 to 65535.
    BXProtectRecordingServerId serverId = new BXProtectRecordingServerId();
    serverId.setServerType( type );
    serverId.setHostname( hostName );
    serverId.setPort( port );
    serverId.setId( id );
    return serverId;
  }
}
