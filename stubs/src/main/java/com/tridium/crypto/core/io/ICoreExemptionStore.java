// Stand-in for the crypto core's host exemption store interface (crypto core absent).
package com.tridium.crypto.core.io;

import com.tridium.crypto.core.cert.NHostExemption;

import java.util.Collections;
import java.util.Enumeration;

public interface ICoreExemptionStore
{
  /** The exempted hosts; a store that keeps none has an empty list. */
  default Enumeration<NHostExemption> exemptions() throws Exception { return Collections.emptyEnumeration(); }

  /** Adds or replaces the exemption of the host; a store that keeps none refuses it. */
  default void setExemption(NHostExemption exemption) throws Exception { throw new UnsupportedOperationException("no exemption store"); }

  default void deleteExemption(String host) throws Exception { throw new UnsupportedOperationException("no exemption store"); }

  default void save() throws Exception {}
}
