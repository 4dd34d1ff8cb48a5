package com.tridium.platcrypto.daemon;

import com.tridium.crypto.core.cert.NHostExemption;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.platcrypto.daemon.messages.CryptoServletMessage;
import com.tridium.platcrypto.daemon.messages.SetExemptionMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.baja.xml.XElem;

/**
 * The host exemptions kept by a platform daemon: hosts whose certificate was
 * accepted although no trusted certificate signs it.
 */
class PlatExemptionStore
  implements ICoreExemptionStore
{
  /**
   * The manager sends each message to the daemon and returns its XML reply.
   */
  PlatExemptionStore(BPlatCryptoManager manager)
  {
    this.manager = manager;
  }

  @Override
  public Enumeration<NHostExemption> exemptions()
    throws Exception
  {
    XElem reply = manager.send(new CryptoServletMessage()
    {
      @Override public String getAction() { return "sendExemptions"; }
    });
    List<NHostExemption> list = new ArrayList<>();
    // The reply has one exemption element per host; its text, trimmed of surrounding whitespace,
    // is the encoded exemption.
    for (XElem e : reply.elems("exemption")) list.add(NHostExemption.make(e.string().trim()));
    return Collections.enumeration(list);
  }

  @Override
  public void setExemption(NHostExemption exemption)
    throws Exception
  {
    manager.send(new SetExemptionMessage(exemption));
  }

  @Override
  public void deleteExemption(String host)
    throws Exception
  {
    manager.send(new CryptoServletMessage()
    {
      { add("host", host); }
      @Override public String getAction() { return "deleteExemption"; }
      // Deleting changes daemon state, unlike the sendExemptions query, so this message is marked
      // as a state change.
      @Override public boolean isStateChangeMessage() { return true; }
    });
  }

  /**
   * Each edit is saved by the daemon as it is made.
   */
  @Override
  public void save()
  {
  }

  private final BPlatCryptoManager manager;
}
