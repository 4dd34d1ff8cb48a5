package com.tridium.platform.daemon.message;

/**
 * UpdateNreMemoryMessage tells the platform daemon to update the etc/nre.config
 * memory settings (heap space, metaspace, code cache, and RAM disk size) or
 * reset them to their platform-specific defaults.
 */
public class UpdateNreMemoryMessage extends DaemonMessage
{
  /**
   * Update the memory settings.
   * @param version the version of the daemon.  The version must be 2 or higher
   * to include the {@code systemSize} value.
   * @param heapSpaceSize the new heap space size value in megabytes.
   * @param metaSpaceSize the new metaspace size value in megabytes.
   * @param ramDiskSize the new RAM disk size value in megabytes.
   * @param codeCacheSize the new code cache size value in megabytes.
   * @param systemSize the system size value in megabytes, new as of daemon
   * version 2.
   */
  public UpdateNreMemoryMessage(int version, int heapSpaceSize, int metaSpaceSize,
                                int ramDiskSize, int codeCacheSize, int systemSize)
  {
    // All sizes are in megabytes and are sent as given.
    buf = new StringBuilder("nreconfig?update=true");
    buf.append("&heapSpaceSize=").append(heapSpaceSize);
    buf.append("&metaSpaceSize=").append(metaSpaceSize);
    buf.append("&ramDiskSize=").append(ramDiskSize);
    buf.append("&codeCacheSize=").append(codeCacheSize);
    // Daemons older than version 2 do not receive systemSize; for them the value is dropped
    // without warning.
    if (version >= 2)
    {
      buf.append("&systemSize=").append(systemSize);
    }
  }

  /** Reset the memory settings. */
  public UpdateNreMemoryMessage()
  {
    // Sends a reset in place of any size values.
    buf = new StringBuilder("nreconfig?update=true&reset=true");
  }

  @Override public String getMessageString() { return buf.toString(); }
  @Override public boolean isStateChangeMessage() { return true; }

  /** The URL request path for this message. */
  private final StringBuilder buf;
}
