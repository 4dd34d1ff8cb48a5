package com.tridium.nd.sysdef;

/**
 * A session on the system definition store, opened for one change and closed after it.
 */
public class ProviderSession
{
  ProviderSession(SysDefProvider provider, String diagnostic)
  {
    this.provider = provider;
    this.diagnostic = diagnostic;
  }

  /** Stores the parts of the station's entry that the bits name. */
  public void update(BProviderStation station, BResolveBits bits)
  {
    check();
    provider.store(station, bits);
  }

  /** Stores the whole entry; the bits of the parts that differed from the stored one. */
  public BResolveBits persist(BProviderStation station)
  {
    check();
    // 3 is STATION and NETWORK together, so every part of the entry is compared and stored.
    return provider.store(station, BResolveBits.make(3));
  }

  public void close() { closed = true; }

  private void check()
  {
    // Any use after close throws, naming the diagnostic the session was created with.
    if (closed) throw new IllegalStateException("SysDef session closed: " + diagnostic);
  }

  private final SysDefProvider provider;
  private final String diagnostic;
  private boolean closed;
}
