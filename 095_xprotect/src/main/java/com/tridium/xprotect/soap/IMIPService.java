package com.tridium.xprotect.soap;

/**
 * The operations of the XProtect bridge service (SOAP, basic HTTP binding). The arguments go as
 * arg0, arg1, ... of the operation's element, the result as its return element.
 */
public interface IMIPService
{
  /**
   * Method names are sent as the SOAP operation names and the parameter order fixes arg0, arg1,
   * ..., so renaming or reordering a method changes the request on the wire.
   */
  LoginAttributes loginBasic(String username, String password, String uri);

  LoginAttributes loginWindows(String domain, String username, String password, String uri);

  void logout(String uri);

  /** The cameras the logged-in user sees, as an XML tree. */
  XmlResult getCamerasUser(String serverId);

  /** All cameras of the system, as an XML tree. */
  XmlResult getCamerasSystem(String serverId);

  /** The recording servers, as an XML tree. */
  XmlResult getServers(String serverId);

  /** The camera's preset names, separated by ';'. */
  String getPresets(String cameraId);

  /** Opens an event session on the recording server for the two event ids; returns its id. */
  String setupPollConfigServer(String recordingServerId, String token, String eventId1, String eventId2);

  /** The events of the session since the last poll, as &lt;root&gt;&lt;Events&gt;... XML. */
  String pollConfigServer(String recordingServerId, String sessionId, String token);
}
