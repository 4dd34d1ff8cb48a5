// Stand-in for the runtime's syslog client (module absent): the station's syslog configuration, kept in memory; its server connection is a TCP connect to the configured server.
package com.tridium.nre.syslog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SyslogManager
{
  public static SyslogManager getInstance() { return INSTANCE; }

  public static final Logger LOG = Logger.getLogger("syslog");

  public void addSyslogStatusListener(ISyslogStatusListener l) { listeners.add(l); }
  public void removeSyslogStatusListener(ISyslogStatusListener l) { listeners.remove(l); }

  /** Takes a new configuration, every value as text, and tells the listeners whether its server is reached. */
  public synchronized void writeSyslogConfig(String enabled, String serverHost, String serverPort, String messageType,
                                             String transportProtocol, String clientAlias, String clientPassword,
                                             String platformLogEnabled, String stationLogEnabled, String logLevelFilter,
                                             String stationAuditEnabled, String securityAuditEnabled, String facility,
                                             String queueSize)
  {
    this.enabled = Boolean.parseBoolean(enabled);
    this.serverHost = serverHost;
    this.serverPort = Integer.parseInt(serverPort);
    this.messageType = MessageType.valueOf(messageType);
    this.transport = Transport.valueOf(transportProtocol);
    this.clientAlias = clientAlias;
    this.clientPassword = clientPassword;
    this.platformLogEnabled = Boolean.parseBoolean(platformLogEnabled);
    this.stationLogEnabled = Boolean.parseBoolean(stationLogEnabled);
    this.logLevelFilter = Level.parse(logLevelFilter.toUpperCase(Locale.ENGLISH));
    this.stationAuditEnabled = Boolean.parseBoolean(stationAuditEnabled);
    this.securityAuditEnabled = Boolean.parseBoolean(securityAuditEnabled);
    this.facility = Facility.valueOf(facility);
    this.queueSize = Integer.parseInt(queueSize);
    boolean connected = isSyslogServerConnected();
    for (ISyslogStatusListener l : listeners)
      l.onSyslogServerConnectionStatusChanged(connected, serverHost + ":" + serverPort);
  }

  /** True when station syslog is enabled over a connected transport and a TCP connection to the server opens. */
  public boolean isSyslogServerConnected()
  {
    if (isStationSyslogDisabled() || transport == Transport.udp) return false;
    try (Socket s = new Socket())
    {
      s.connect(new InetSocketAddress(serverHost, serverPort), 2000);
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  public boolean isStationSyslogDisabled() { return !enabled || !stationLogEnabled; }

  public boolean getIsReadonly() { return readonly; }
  public boolean getEnabled() { return enabled; }
  public String getServerHost() { return serverHost; }
  public int getServerPort() { return serverPort; }
  public MessageType getMessageType() { return messageType; }
  public Transport getTransportProtocol() { return transport; }
  public String getClientAlias() { return clientAlias; }
  /** The client password as encoded by its writer, null for none. */
  public String getClientPassword() { return clientPassword; }
  public boolean getPlatformLogEnabled() { return platformLogEnabled; }
  public boolean getStationLogEnabled() { return stationLogEnabled; }
  public Level getLogLevelFilter() { return logLevelFilter; }
  public boolean getStationAuditEnabled() { return stationAuditEnabled; }
  public boolean getSecurityAuditEnabled() { return securityAuditEnabled; }
  public Facility getFacility() { return facility; }
  public int getQueueSize() { return queueSize; }

  private static final SyslogManager INSTANCE = new SyslogManager();

  private final List<ISyslogStatusListener> listeners = new CopyOnWriteArrayList<>();
  private boolean readonly;
  private boolean enabled;
  private String serverHost = "127.0.0.1";
  private int serverPort = 1514;
  private MessageType messageType = MessageType.bsd;
  private Transport transport = Transport.tcp;
  private String clientAlias = "default";
  private String clientPassword;
  private boolean platformLogEnabled = true;
  private boolean stationLogEnabled = true;
  private Level logLevelFilter = Level.INFO;
  private boolean stationAuditEnabled = true;
  private boolean securityAuditEnabled = true;
  private Facility facility = Facility.local0;
  private int queueSize = 1000;
}
