package com.tridium.nd.sysdef;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.util.Version;

/**
 * The store of a network's system definition: for each station, the last persisted copy of its
 * entry. Sessions update and persist entries; a remote end is compatible when its major version
 * matches this one's.
 */
public class SysDefProvider
{
  public SysDefProvider(Version version) { this.version = version; }

  public ProviderSession createSession(String diagnostic, Context cx) { return new ProviderSession(this, diagnostic); }

  /**
   * Only the major version counts: a remote at 4.2 is compatible with 4.9 here, but 3.8 is not.
   */
  public boolean isCompatible(Version remote) { return remote.major() == version.major(); }

  /** The persisted entry of the station, or null. */
  public BProviderStation get(String stationName) { return entries.get(stationName); }

  /** Copies the parts of the station's entry that the bits name into the store; the bits of the parts that differed. */
  synchronized BResolveBits store(BProviderStation station, BResolveBits bits)
  {
    // The first store for a name creates an empty entry under it, which then holds only what the
    // bits allowed.
    BProviderStation kept = entries.computeIfAbsent(station.getStationName(), BProviderStation::new);
    BResolveBits changed = BResolveBits.NONE;
    for (Property p : ENTRY)
    {
      // Supervisors, subordinates and networkVersion belong to the NETWORK part; every other
      // property belongs to STATION.
      BResolveBits part = p == BProviderStation.supervisors || p == BProviderStation.subordinates || p == BProviderStation.networkVersion ? BResolveBits.NETWORK : BResolveBits.STATION;
      if (!bits.includes(part)) continue;
      BValue v = station.get(p);
      // An unchanged value is neither set nor counted, so sending the same entry again gives NONE.
      if (v.equals(kept.get(p))) continue;
      kept.set(p, v, null);
      changed = changed.or(part);
    }
    return changed;
  }

  /**
   * Only these properties are stored; any others on an entry are ignored.
   */
  private static final Property[] ENTRY = {
    BProviderStation.stationVersion, BProviderStation.networkVersion, BProviderStation.services,
    BProviderStation.supervisors, BProviderStation.subordinates, BProviderStation.foxPort, BProviderStation.foxsPort,
    BProviderStation.httpPort, BProviderStation.httpsPort, BProviderStation.niagaraDaemonPort, BProviderStation.niagaraDaemonSslPort };

  private final Version version;
  private final Map<String, BProviderStation> entries = new ConcurrentHashMap<>();
}
