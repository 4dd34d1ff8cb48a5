/*
 * Translates NTP platform service settings to and from an ntpd-style configuration file, and
 * renders that file, the drift file, statistics files and daemon log lines into spy tables. The
 * public save, load and spy entry points pick file paths by service subtype. They return without
 * doing anything for a service that is neither the QNX nor the NPSDK variant; private overloads do
 * the actual work. Saving writes marker comments and directives that loading later finds by line
 * prefix, so the two methods must stay in step. File and process access runs inside privileged
 * actions, and the cached daemon version string is shared state guarded by its own monitor.
 */
package com.tridium.platform.posix;

import com.tridium.nre.platform.IPlatformProvider;
import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.nre.platform.PlatformUtil;
import com.tridium.nre.util.IPAddressUtil;
import com.tridium.platform.npsdk.BNtpPlatformServiceNpsdk;
import com.tridium.platform.ntp.BNtpPlatformService;
import com.tridium.platform.ntp.BNtpServer;
import com.tridium.platform.qnx.BNtpPlatformServiceQnx;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;

/**
 * A helper class for loading/saving the {@link BNtpPlatformService} from/to the
 * {@code ntp.conf} file and for dumping the {@code ntp.conf} and {@code ntp.drift}
 * files to spy.
 *
 */
public final class NtpConfUtil
{
  /**
   * No instances
   */
  private NtpConfUtil()
  {
  }

  /**
   * An overload of {@link #saveToFile(BNtpPlatformService, String, Logger)}
   * to determine the file path.
   *
   * @see #saveToFile(BNtpPlatformService, String, Logger)
   */
  public static synchronized void saveToFile(final BNtpPlatformService service,
                                             final Logger log)
    throws Exception
  {
    final String ntpConfigurationFilePath;

    // Only the QNX and NPSDK subtypes have a known path; any other service returns here without
    // creating or writing a file.
    if (service instanceof BNtpPlatformServiceQnx)
    {
      ntpConfigurationFilePath = BNtpPlatformServiceQnx.NTP_CONF_PATH;
    }
    else if (service instanceof BNtpPlatformServiceNpsdk)
    {
      ntpConfigurationFilePath = BNtpPlatformServiceNpsdk.NTP_CONF_PATH;
    }
    else
    {
      return;
    }

    saveToFile(service, ntpConfigurationFilePath, log);
  }

  /**
   * Save a {@link BNtpPlatformService} to the {@code ntp.conf} file specified. Implementors
   * should be aware that the file path specified may lack any of the file's
   * parent directories or the file itself. This method will create both the parent
   * directories and the file in these cases.
   */
  private static synchronized void saveToFile(final BNtpPlatformService service,
                                              final String ntpConfPath,
                                              final Logger log)
    throws Exception
  {
    // Save and load are both static synchronized, so they serialize on the class monitor and a
    // load in this JVM never reads a file that a save is still writing.
    if (log.isLoggable(Level.FINE))
    {
      log.fine("Saving NTP settings to " + ntpConfPath + "...");
    }

    // create the file ntpConfPath and all parent directories if they do not exist
    BufferedWriter ntpConfOut;
    // The file is created and opened inside a privileged action, so the file-system permission
    // checks use this class's permissions rather than those of every caller on the stack.
    try
    {
      ntpConfOut = AccessController
        .doPrivileged((PrivilegedExceptionAction<BufferedWriter>)() -> {
          final File ntpConfFile = new File(ntpConfPath);
          if (!ntpConfFile.exists())
          {
            // A missing parent chain is made first and then the empty file; either step failing
            // aborts the save with an exception before anything is written.
            if (!ntpConfFile.getParentFile().exists() &&
              !ntpConfFile.getParentFile().mkdirs())
            {
              throw new Exception(
                "Failed to create ntp configuration file at \"" + ntpConfPath +
                  "\", could not make parent");
            }
            if (!ntpConfFile.createNewFile())
            {
              throw new Exception(
                "Failed to create ntp configuration file at \"" + ntpConfPath +
                  "\"");
            }
          }
          // FileOutputStream truncates any existing content, so each save replaces the whole file
          // rather than appending to it.
          return new BufferedWriter(
            new OutputStreamWriter(new FileOutputStream(ntpConfPath),
              StandardCharsets.UTF_8));
        });
    }
    catch (PrivilegedActionException pae)
    {
      // Unwraps the privileged-action wrapper so callers receive the original exception thrown
      // inside the action.
      throw pae.getException();
    }

    try
    {
    // These header lines, including the creation timestamp, are informational only; none of them
    // matches a prefix that loadFromFile searches for.
    ntpConfOut.write("#" + ntpConfPath +
      ": Niagara Network Time Protocol Configuration File\n");
    ntpConfOut.write("#Use the NtpPlatformService UI to modify this file.\n");
    ntpConfOut.write("#Created: " + BAbsTime.now() + "\n");
    ntpConfOut.write("#\n");

    if (log.isLoggable(Level.FINEST))
    {
      log.finest("Write NTP enabled: " + service.getEnabled());
    }
    // The #ntpEnabled and #syncAtBoot comment lines carry service settings that have no ntpd
    // directive. loadFromFile finds them by these exact prefixes, so their spelling must match
    // there.
    ntpConfOut.write("#Niagara NtpPlatformService variable, do not modify\n");
    ntpConfOut.write("#ntpEnabled " + service.getEnabled() + "\n");

    if (service instanceof BNtpPlatformServiceQnx ||
      service instanceof BNtpPlatformServiceNpsdk)
    {
      boolean syncAtBoot = false;
      if (service instanceof BNtpPlatformServiceQnx)
      {
        syncAtBoot = ((BNtpPlatformServiceQnx)service).getSyncAtBoot();
      }
      else if (service instanceof BNtpPlatformServiceNpsdk)
      {
        syncAtBoot = ((BNtpPlatformServiceNpsdk)service).getSyncAtBoot();
      }

      if (log.isLoggable(Level.FINEST))
      {
        log.finest("Write sync at boot: " + syncAtBoot);
      }
      ntpConfOut.write("#syncAtBoot " + syncAtBoot + "\n");
    }

    ntpConfOut.write("\n");

    // NTP sync server list
    final ArrayList<String> servers = new ArrayList<>();
    // The two lists are filled in step: the first holds the full directive lines to write here,
    // the second the bare hosts reused later for client-mode restrict exemptions.
    final ArrayList<String> serverAddresses = new ArrayList<>();
    // With no configured servers, neither the header nor the blank line is written, and the
    // address list stays empty for the exemption block.
    if (service.getTimeServers().getPropertyCount() > 0)
    {
      ntpConfOut.write("#server list\n");
      for (SlotCursor<Property> c = service.getTimeServers().getProperties();
           c.next(); )
      {
        final BNtpServer ntpServer = (BNtpServer)c.get();
        final String host = ntpServer.getAddress();
        // A single bad address throws before any server line is written, which leaves the file cut
        // short.
        if (!(IPAddressUtil.isNumericAddr(host) ||
          IPAddressUtil.isHostname(host)))
        {
          throw new Exception("Invalid NTP host specification \"" + host + "\"");
        }
        servers.add(ntpServer.getServerString());
        serverAddresses.add(host);
      }

      // Lines are written only after every address has passed validation in the loop above.
      for (String serverString : servers)
      {
        if (log.isLoggable(Level.FINEST))
        {
          log.finest("Write server: " + serverString);
        }
        ntpConfOut.write(serverString + "\n");
      }
      ntpConfOut.write("\n");
    }

    // local 1msec clock, free running
    boolean useLocalBackup = false;
    BNtpHostMode hostMode = BNtpHostMode.server;
    int panicValue = 1000;
    // Each feature name goes to exactly one builder, depending on its flag. With ntp on and
    // statistics off, the builders become "enable ntp" and "disable stats". With both on, the
    // disable builder keeps only its bare keyword.
    StringBuilder enabledString = new StringBuilder("enable");
    StringBuilder disabledString = new StringBuilder("disable");
    if (service instanceof BNtpPlatformServiceQnx)
    {
      final BNtpPlatformServiceQnx serviceQnx = (BNtpPlatformServiceQnx)service;
      useLocalBackup = serviceQnx.getLocalBackup();
      panicValue = serviceQnx.getPanic();
      hostMode = serviceQnx.getHostMode();
      (serviceQnx.getNtp() ? enabledString : disabledString).append(" ntp");
      (serviceQnx.getStatistics() ? enabledString : disabledString)
        .append(" stats");
    }
    else if (service instanceof BNtpPlatformServiceNpsdk)
    {
      final BNtpPlatformServiceNpsdk serviceNpsdk =
        (BNtpPlatformServiceNpsdk)service;
      useLocalBackup = serviceNpsdk.getLocalBackup();
      panicValue = serviceNpsdk.getPanic();
      hostMode = serviceNpsdk.getHostMode();
      (serviceNpsdk.getNtp() ? enabledString : disabledString).append(" ntp");
      (serviceNpsdk.getStatistics() ? enabledString : disabledString)
        .append(" stats");
    }

    if (log.isLoggable(Level.FINEST))
    {
      log.finest("Write use local backup: " + useLocalBackup);
    }
    // The local clock pseudo-address written here is the one loadFromFile reads as the backup flag
    // and also excludes from the imported server list.
    if (useLocalBackup)
    {
      ntpConfOut.write("#local backup clock\n");
      ntpConfOut.write("server 127.127.1.0\n");
      ntpConfOut.write("fudge 127.127.1.0 stratum 10\n");
      ntpConfOut.write("\n");
    }

    if (log.isLoggable(Level.FINEST))
    {
      log.finest("Write host mode: " + hostMode);
    }
    // Server mode writes no restrict lines at all, and loadFromFile reads the absence of both
    // restrict default forms as server mode.
    if (hostMode == BNtpHostMode.serverTimeOnly)
    {
      ntpConfOut.write(
        "#server (timeonly), restrict all non-time remote access\n");
      ntpConfOut.write(
        "restrict default limited kod nomodify notrap nopeer noquery\n");
      ntpConfOut.write(
        "restrict -6 default limited kod nomodify notrap nopeer noquery\n");
      ntpConfOut.write("\n");
      ntpConfOut.write("#localhost exemptions\n");
      ntpConfOut.write("restrict 127.0.0.1\n");
      ntpConfOut.write("restrict -6 ::1\n");
      ntpConfOut.write("\n");
    }
    else if (hostMode == BNtpHostMode.client)
    {
      ntpConfOut.write("#client only, restrict all remote access\n");
      ntpConfOut.write("restrict default ignore\n");
      ntpConfOut.write("restrict -6 default ignore\n");
      ntpConfOut.write("\n");

      // Each configured server gets its own line lifting the blanket ignore rule for that host;
      // IPv6 and IPv4-mapped addresses take the -6 form.
      if (!serverAddresses.isEmpty())
      {
        ntpConfOut.write("#time server exemptions\n");
        for (String serverAddress : serverAddresses)
        {
          if (IPAddressUtil.isIpv6Address(serverAddress) ||
            IPAddressUtil.isIpv4MappedAddress(serverAddress))
          {
            ntpConfOut.write("restrict -6 " + serverAddress +
              " nomodify notrap nopeer noquery\n");
          }
          else
          {
            ntpConfOut.write("restrict " + serverAddress +
              " nomodify notrap nopeer noquery\n");
          }
        }
        ntpConfOut.write("\n");
      }

      ntpConfOut.write("#localhost exemptions\n");
      ntpConfOut.write("restrict 127.0.0.1\n");
      ntpConfOut.write("restrict -6 ::1\n");
      ntpConfOut.write("\n");
    }

    // A builder that received no feature still equals its bare keyword after trim, and in that
    // case no directive line is emitted.
    final String enabledFeatures = enabledString.toString().trim();
    if (log.isLoggable(Level.FINEST))
    {
      log.finest("Write enable features: " + enabledFeatures);
    }
    if (!enabledFeatures.equals("enable"))
    {
      ntpConfOut.write("#ntp features enabled\n");
      ntpConfOut.write(enabledFeatures + "\n");
      ntpConfOut.write("\n");
    }

    String disabledFeatures = disabledString.toString().trim();
    if (log.isLoggable(Level.FINEST))
    {
      log.finest("Write disable features: " + disabledFeatures);
    }
    if (!disabledFeatures.equals("disable"))
    {
      ntpConfOut.write("#ntp features disabled\n");
      ntpConfOut.write(disabledFeatures + "\n");
      ntpConfOut.write("\n");
    }

    if (log.isLoggable(Level.FINEST))
    {
      log.finest("Write panic value: " + panicValue);
    }
    // 1000 is treated as the default and is not written for a non-QNX service; a QNX service
    // always writes it, since load reads a missing value as 0 for QNX.
    if (panicValue != 1000 || service instanceof BNtpPlatformServiceQnx)
    {
      ntpConfOut.write(
        "#ntp panic value, if offset exceeds this, ntpd should exit (disabled if 0)\n");
      ntpConfOut.write("tinker panic " + panicValue + "\n");
      ntpConfOut.write("\n");
    }

    // statistics
    ntpConfOut.write("#gather information about statistics\n");
    // This statistics block is written whatever the service's statistics flag; that flag only
    // decides whether stats lands on the enable or the disable line.
    ntpConfOut.write("statistics clockstats loopstats\n");
    ntpConfOut.write("filegen clockstats file clockstats type none nolink enable\n");
    ntpConfOut.write("filegen loopstats file loopstats type none nolink enable\n");

    // flush content and close writer
    ntpConfOut.flush();
    }
    finally
    {
      ntpConfOut.close();
    }
  }

  /**
   * An overload of {@link #loadFromFile(BNtpPlatformService, String, Logger)}
   * to determine the file path.
   *
   * @see #loadFromFile(BNtpPlatformService, String, Logger)
   */
  public static synchronized void loadFromFile(final BNtpPlatformService service,
                                               final Logger log)
  {
    final String ntpConfigurationFilePath;
    // As with saving, only the two supported subtypes are loaded; any other service is left
    // untouched.
    if (service instanceof BNtpPlatformServiceQnx)
    {
      ntpConfigurationFilePath = BNtpPlatformServiceQnx.NTP_CONF_PATH;
    }
    else if (service instanceof BNtpPlatformServiceNpsdk)
    {
      ntpConfigurationFilePath = BNtpPlatformServiceNpsdk.NTP_CONF_PATH;
    }
    else
    {
      return;
    }

    loadFromFile(service, ntpConfigurationFilePath, log);
  }

  /**
   * Load a {@link BNtpPlatformService} from the {@code ntp.conf} file specified.
   */
  private static synchronized void loadFromFile(final BNtpPlatformService service,
                                                final String ntpConfPath,
                                                final Logger log)
  {
    if (log.isLoggable(Level.FINE))
    {
      log.fine("Loading NTP settings from " + ntpConfPath + "...");
    }

    // Every line is trimmed as it is read, so indented directives still match the prefix checks
    // below.
    final Array<String> fileContents = new Array<>(String.class);
    // Read failures never propagate: a missing file is silent and any other I/O error is logged.
    // Parsing then continues over whatever lines were collected, possibly none, so each setting
    // falls back to its default.
    AccessController.doPrivileged(
      (PrivilegedAction<Void>)() -> {
        try (BufferedReader fin = new BufferedReader(
          new InputStreamReader(new FileInputStream(ntpConfPath),
            StandardCharsets.UTF_8)))
        {
          for (String buf; (buf = fin.readLine()) != null; )
          {
            fileContents.add(buf.trim());
          }
        }
        catch (FileNotFoundException e)
        {
          // No log messages if we can't find a file. NtpPlatformService should pick
          // up if it is enabled or not. If we can't find a file, default values will be used.
        }
        catch (IOException ioe)
        {
          log.log(Level.WARNING,
            "Exception loading NTP settings, returning unmodified settings",
            ioe);
        }
        return null;
      });

    // NTP enabled or disabled
    boolean isEnabled = false;
    // The private overload is only reached for the two subtypes, so this flag ends up true. A file
    // without an #ntpEnabled line leaves the service disabled.
    boolean checkConfFile = false;
    if (service instanceof BNtpPlatformServiceQnx)
    {
      checkConfFile = true;
    }
    else if (service instanceof BNtpPlatformServiceNpsdk)
    {
      checkConfFile = true;
    }
    if (checkConfFile)
    {
      for (String line : fileContents)
      {
        if (line.startsWith("#ntpEnabled"))
        {
          // Worked example: in "#ntpEnabled true" the space is at index 11, the remainder trims to
          // "true" and parses as true. Any other word parses as false.
          int space = line.indexOf(" ");
          isEnabled = Boolean.parseBoolean(line.substring(space).trim());
          break;
        }
      }
    }
    service.setEnabled(isEnabled);

    // sync at boot enablement
    if (service instanceof BNtpPlatformServiceQnx ||
      service instanceof BNtpPlatformServiceNpsdk)
    {
      boolean syncAtBoot = false;
      // Only the first #syncAtBoot line counts; without one, the flag is set to false.
      for (String line : fileContents)
      {
        if (line.startsWith("#syncAtBoot"))
        {
          int space = line.indexOf(" ");
          syncAtBoot = Boolean.parseBoolean(line.substring(space).trim());
          break;
        }
      }
      if (service instanceof BNtpPlatformServiceQnx)
      {
        ((BNtpPlatformServiceQnx)service).setSyncAtBoot(syncAtBoot);
      }
      else if (service instanceof BNtpPlatformServiceNpsdk)
      {
        ((BNtpPlatformServiceNpsdk)service).setSyncAtBoot(syncAtBoot);
      }
    }

    // Collects every server, peer, broadcast or manycastclient line except the two local clock
    // pseudo-servers. Those are reported through the local backup flag rather than as time
    // servers.
    final Array<String> ntpServers = new Array<>(String.class);
    for (String line: fileContents)
    {
      if (!(line.startsWith("server 127.127.1.0") ||
        line.startsWith("server 127.127.1.1")) &&
        (line.startsWith("server") ||
          line.startsWith("peer") ||
          line.startsWith("broadcast") ||
          line.startsWith("manycastclient")))
      {
        ntpServers.add(line);
      }
    }
    // The collected directive lines are handed as one set to the time-server container, which
    // turns them back into server entries.
    service.getTimeServers().sync(ntpServers.trim());

    boolean useLocalBackup = false;
    for (String line : fileContents)
    {
      if (line.startsWith("server 127.127.1"))
      {
        useLocalBackup = true;
        break;
      }
    }

    // The first restrict default line of either known form decides the mode. With neither present,
    // the mode stays server, which matches what saveToFile writes for server mode.
    BNtpHostMode hostMode = BNtpHostMode.server;
    for (String line : fileContents)
    {
      if (line.startsWith("restrict default ignore"))
      {
        hostMode = BNtpHostMode.client;
        break;
      }
      else if (line.startsWith("restrict default limited"))
      {
        hostMode = BNtpHostMode.serverTimeOnly;
        break;
      }
    }

    int panicValue = (service instanceof BNtpPlatformServiceQnx ? 0 : 1000);
    for (String line : fileContents)
    {
      if (line.startsWith("tinker"))
      {
        // Worked example: "tinker panic 0" tokenizes to tinker, panic, 0, so the token after panic
        // gives 0. Only the first tinker line is examined, and one without a panic token keeps the
        // default chosen above.
        StringTokenizer tok = new StringTokenizer(line);
        for (String buf; tok.hasMoreTokens(); )
        {
          buf = tok.nextToken();
          if (buf.equals("panic"))
          {
            panicValue = Integer.parseInt(tok.nextToken());
            break;
          }
        }
        break;
      }
    }

    // All enable lines merge into one feature list with the keyword stripped. For example, "enable
    // ntp stats" contributes " ntp stats", and the builder ends as "enable ntp stats".
    StringBuilder enabledFeatures = new StringBuilder("enable");
    final String enableFlag = "enable";
    final ArrayList<String> enableLines = new ArrayList<>();
    for (String line : fileContents)
    {
      if (line.startsWith(enableFlag))
      {
        enableLines.add(line.substring(enableFlag.length()));
      }
    }
    if (enableLines.size() != 0)
    { // only use entries if we find entries in file which differ from default value of 'enable'
      String token;
      StringTokenizer tok;
      for (String enableLine : enableLines)
      {
        tok = new StringTokenizer(enableLine);
        while (tok.hasMoreTokens())
        {
          token = tok.nextToken();
          // Duplicates are skipped by a substring search over the whole builder, so a token
          // already contained anywhere in the text built so far is not appended again.
          if (enabledFeatures.indexOf(token) == -1)
          {
            enabledFeatures.append(" ").append(token);
          }
        }
      }
    }

    // Disable lines are merged the same way into a single builder, starting from the bare keyword.
    StringBuilder disabledFeatures = new StringBuilder("disable");
    final String disableFlag = "disable";
    final ArrayList<String> disableLines = new ArrayList<>();
    for (String line : fileContents)
    {
      if (line.startsWith(disableFlag))
      {
        disableLines.add(line.substring(disableFlag.length()));
      }
    }
    if (disableLines.size() != 0)
    { // only use entries if we find entries in file which differ from default value of 'disable'
      String token;
      StringTokenizer tok;
      for (String disableLine : disableLines)
      {
        tok = new StringTokenizer(disableLine);
        while (tok.hasMoreTokens())
        {
          token = tok.nextToken();
          if (disabledFeatures.indexOf(token) == -1)
          {
            disabledFeatures.append(" ").append(token);
          }
        }
      }
    }

    // Only here do the parsed values reach the service; for both subtypes, ntp counts as on unless
    // the disable list names it.
    if (service instanceof BNtpPlatformServiceQnx)
    {
      final BNtpPlatformServiceQnx serviceQnx = (BNtpPlatformServiceQnx)service;
      serviceQnx.setLocalBackup(useLocalBackup);
      serviceQnx.setPanic(panicValue);
      serviceQnx.setHostMode(hostMode);
      serviceQnx.setNtp(disabledFeatures.indexOf("ntp") == -1);
      // For the QNX service, statistics are on only when the enable list names stats.
      serviceQnx.setStatistics(enabledFeatures.indexOf("stats") != -1);
    }
    else if (service instanceof BNtpPlatformServiceNpsdk)
    {
      final BNtpPlatformServiceNpsdk serviceNpsdk = (BNtpPlatformServiceNpsdk)service;
      serviceNpsdk.setLocalBackup(useLocalBackup);
      serviceNpsdk.setPanic(panicValue);
      serviceNpsdk.setHostMode(hostMode);
      serviceNpsdk.setNtp(disabledFeatures.indexOf("ntp") == -1);
      // For the NPSDK service, statistics are on unless the disable list names stats.
      serviceNpsdk.setStatistics(disabledFeatures.indexOf("stats") == -1);
    }
  }

  /**
   * Dump information about the NTP service to SpyWriter 'out'.
   */
  public static void spyHelper(final BNtpPlatformService ntpPlatformService,
                               final boolean statsEnabled,
                               final SpyWriter out,
                               final Logger log)
  {
    final String ntpConfigurationFilePath;
    final String ntpDriftFilePath;
    final String ntpStatisticsDirectoryPath;
    // The QNX service uses fixed drift and statistics locations, while the NPSDK service takes
    // them from its class constants; any other service produces no spy output.
    if (ntpPlatformService instanceof BNtpPlatformServiceQnx)
    {
      ntpConfigurationFilePath = BNtpPlatformServiceQnx.NTP_CONF_PATH;
      ntpDriftFilePath = "/var/run/ntp.drift";
      ntpStatisticsDirectoryPath = "/var/run/ntpdstats";
    }
    else if (ntpPlatformService instanceof BNtpPlatformServiceNpsdk)
    {
      ntpConfigurationFilePath = BNtpPlatformServiceNpsdk.NTP_CONF_PATH;
      ntpDriftFilePath = BNtpPlatformServiceNpsdk.NTP_DRIFT_PATH;
      ntpStatisticsDirectoryPath = BNtpPlatformServiceNpsdk.NTP_STATS_PATH;
    }
    else
    {
      return;
    }

    spyHelper(ntpPlatformService, ntpConfigurationFilePath, ntpDriftFilePath,
      ntpStatisticsDirectoryPath, statsEnabled, out, log);
  }

  /**
   * Dump information about the NTP service to SpyWriter 'out' using specified
   * files.
   */
  private static void spyHelper(final BNtpPlatformService ntpPlatformService,
                                final String ntpConfigurationFilePath,
                                final String ntpDriftFilePath,
                                final String ntpStatisticsDirectoryPath,
                                final boolean statsEnabled,
                                final SpyWriter out,
                                final Logger log)
  {
    // Repeats the subtype check, so the private overload also returns quietly for an unsupported
    // service.
    if (!(ntpPlatformService instanceof BNtpPlatformServiceQnx ||
      ntpPlatformService instanceof BNtpPlatformServiceNpsdk))
    {
      return;
    }

    // The first table echoes the resolved paths and the caller-supplied statistics flag. That flag
    // also decides below whether the statistics directory is dumped.
    out.startTable(true);
    out.trTitle("Spy Values", 1);
    out.tr("Configuration File Path: " + ntpConfigurationFilePath);
    out.tr("Drift File Path: " + ntpDriftFilePath);
    out.tr("Statistics Directory Path: " + ntpStatisticsDirectoryPath);
    out.tr("Statistics Enabled: " + statsEnabled);
    out.endTable();

    // All file, process and system-log reads run in one privileged action. Each section catches
    // its own failure and prints it as a table row, so one unreadable source does not hide the
    // others.
    AccessController.doPrivileged((PrivilegedAction<Void>)() -> {
      // The daemon version table appears only on that platform when it runs QNX.
      if (PlatformUtil.isTridiumPlatform() &&
        OperatingSystemEnum.isOS(OperatingSystemEnum.qnx))
      {
        out.startTable(true);
        out.trTitle("NTP Daemon Version", 1);
        // The version is computed once under VERSION_MONITOR and then reused by later dumps. An
        // error message is cached the same way, so a failed query is not retried.
        synchronized (VERSION_MONITOR)
        {
          if (versionString == null)
          {
            final ProcessBuilder builder =
              new ProcessBuilder(TextUtil.split("/proc/boot/ntpd --version",
                ' '));
            // Standard error is merged into standard output, and only the first output line is
            // kept as the version text.
            builder.redirectErrorStream(true);

            String tempVersionString;
            BufferedReader outputReader = null;
            try
            {
              Process proc = builder.start();
              outputReader = new BufferedReader(
                new InputStreamReader(proc.getInputStream(),
                  StandardCharsets.UTF_8));
              tempVersionString = outputReader.readLine();
            }
            catch (Exception e)
            {
              tempVersionString = "Error reading NTP Daemon version: " + e.getMessage();
              log.log(Level.WARNING, "Unable to determine ntpd version information", e);
            }
            finally
            {
              if (outputReader != null)
              {
                try
                {
                  outputReader.close();
                }
                catch (Exception e)
                {
                  // no action needed
                }
              }
            }
            // Assigned only after the attempt finishes, so the field goes straight from null to
            // its final text.
            versionString = tempVersionString;
          }
          out.tr(versionString);
        }
        out.endTable();
      }

      out.startTable(true);
      out.trTitle("NTP Configuration File", 1);
      {
        String nextLine;
        try (BufferedReader fin = new BufferedReader(
          new InputStreamReader(new FileInputStream(ntpConfigurationFilePath),
            StandardCharsets.UTF_8)))
        {
          for (; (nextLine = fin.readLine()) != null; )
          {
            out.tr(nextLine.trim());
          }
        }
        catch (IOException e)
        {
          out.tr(
            "Error reading " + ntpConfigurationFilePath + ": " + e.getMessage());
        }
      }
      out.endTable();

      // output the drift file
      out.startTable(true);
      out.trTitle("NTP Daemon Drift", 1);
      {
        String nextLine;

        // The .TEMP variant is tried first, and the primary drift file is read only when it cannot
        // be opened; only that second failure is reported.
        try (BufferedReader fin = new BufferedReader(new InputStreamReader(
          new FileInputStream(ntpDriftFilePath + ".TEMP"),
          StandardCharsets.UTF_8)))
        {
          for (; (nextLine = fin.readLine()) != null; )
          {
            out.tr(nextLine.trim());
          }
        }
        catch (IOException ioe)
        {
          // the .TEMP file may not exist. Check for the primary file
          try (BufferedReader fin2 = new BufferedReader(new InputStreamReader(
            new FileInputStream(ntpDriftFilePath), StandardCharsets.UTF_8)))
          {
            for (; (nextLine = fin2.readLine()) != null; )
            {
              out.tr(nextLine.trim());
            }
          }
          catch (IOException ioe2)
          {
            out.tr("Error reading " + ntpDriftFilePath + ": " + ioe2.getMessage());
          }
        }
      }
      out.endTable();

      if (statsEnabled)
      {
        // output all stats files
        final File[] statFiles = new File(ntpStatisticsDirectoryPath).listFiles();
        if (statFiles != null)
        {
          // Each file gets its own table. The clockstats and loopstats names configured by
          // saveToFile's filegen lines get a title and a column legend row; any other file gets a
          // generic title.
          for (File file : statFiles)
          {
            String nextLine;

            out.startTable(true);
            if ("clockstats".equals(file.getName()))
            {
              out.trTitle("NTP Daemon Clock Stats", 1);
              out.tr("Modified Julian Day | Secs. Past UTC Midnight | Clock Address | Last Time Code");
            }
            else if ("loopstats".equals(file.getName()))
            {
              out.trTitle("NTP Daemon Loop Stats", 1);
              out.tr("Modified Julian Day | Secs. Past UTC Midnight | Time Offset Secs. | Drift Compensation | Estimated Error | Stability | Polling Interval");
            }
            else
            {
              out.trTitle("NTP Stats '" + file.getName() + "'", 1);
            }

            try (BufferedReader fin = new BufferedReader(
              new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8)))
            {
              for (; (nextLine = fin.readLine()) != null; )
              {
                out.tr(nextLine.trim());
              }
            }
            catch (IOException e)
            {
              out.tr("Error reading stats file: " + file + ": " + e.getMessage());
            }
            out.endTable();
          }
        }
      }

      // The provider comes from the lazy holder, and log lines are shown only when it reports the
      // system log readable. The filter keeps any line that mentions either ntpd or chrony.
      if (PlatformProviderHolder.PLATFORM_PROVIDER_INSTANCE.canReadSystemLogMessages())
      {
        out.startTable(true);
        out.trTitle("NTP Daemon Log Messages", 1);
        String nextLine;
        try (BufferedReader fin = new BufferedReader(new StringReader(
          PlatformProviderHolder.PLATFORM_PROVIDER_INSTANCE.readSystemLog(""))))
        {
          for (; (nextLine = fin.readLine()) != null; )
          {
            if (nextLine.contains("ntpd") || nextLine.contains("chrony"))
            {
              out.tr(nextLine.trim());
            }
          }
        }
        catch (Exception e)
        {
          out.tr("Error reading NTP Daemon Log: " + e.getMessage());
        }
        out.endTable();
      }

      return null;
    });
  }

  /**
   * The provider field is resolved under privileges when this holder is first touched, which is
   * the first spy dump that reaches the log section.
   */
  private static final class PlatformProviderHolder
  {
    private static final IPlatformProvider PLATFORM_PROVIDER_INSTANCE = AccessController
      .doPrivileged((PrivilegedAction<IPlatformProvider>)PlatformUtil::getPlatformProvider);
  }

  /**
   * Guards the one-time computation of versionString. The field is read and written only while
   * this monitor is held.
   */
  private static final Object VERSION_MONITOR = new Object();
  private static volatile String versionString = null;
}
