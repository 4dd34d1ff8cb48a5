/*
 * Reassembles fragmented envelopes for one session. Each incoming fragment opens or finds a
 * pending BoxEnvelope keyed by envelope id and is stored at its index. Once every slot is filled,
 * the envelope goes to the onComplete callback and is dropped from the pending map, even if the
 * callback throws.
 */
package com.tridium.box.mux;

import com.tridium.box.BoxOp;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.function.ConsumerCanThrowException;
import javax.baja.sys.Clock;

/**
 * BoxEnvelopeDemux
 */
public class BoxEnvelopeDemux
{
  public BoxEnvelopeDemux(
    String sessionId,
    int maxMessageSize,
    int maxEnvelopeSize,
    ConsumerCanThrowException<BoxEnvelope, ? extends Exception> onComplete)
  {
    this.sessionId = sessionId;
    this.maxMessageSize = maxMessageSize;
    this.maxEnvelopeSize = maxEnvelopeSize;
    this.onComplete = onComplete;
    this.pendingEnvelopes = new HashMap<>();
  }
  
  /** Open (or get the pending) envelope for the given request BoxOp **/
  public BoxEnvelope openEnvelope(long envelopeId, BoxOp op)
  {
    // The op is tagged with this session id on every call, even when a pending envelope already
    // exists and this op is not kept.
    op.put("serverSessionId", sessionId);
    return openEnvelope(envelopeId, Clock.ticks(), op);
  }

  /** Lookup pending envelope, creating it if absent **/
  private BoxEnvelope openEnvelope(long envelopeId, long birthDate, BoxOp op)
  {
    // The birthDate and op come from the first fragment seen for an id, and later fragments reuse
    // that envelope.
    return pendingEnvelopes.computeIfAbsent(envelopeId, k ->
      BoxEnvelope.collecting(sessionId, envelopeId, birthDate, maxMessageSize, maxEnvelopeSize, op));
  }

  /** Lookup pending envelope **/
  public BoxEnvelope getPendingEnvelope(long envelopeId)
  {
    return pendingEnvelopes.get(envelopeId);
  }

  public void receiveFragment(long envelopeId, int fragmentCount, int fragmentIndex, byte[] payload, BoxOp op)
  {
    BoxEnvelope envelope = openEnvelope(envelopeId, op);
    if (envelope == null)
    {
      return;
    }

    // This throws if the count exceeds ceil(maxEnvelopeSize / maxMessageSize); for example, 1 MiB
    // over 64 KiB allows 16. It also pads the envelope's empty slots with nulls.
    envelope.setFragmentCount(fragmentCount);
    envelope.receiveFragment(payload, fragmentIndex);
    // Any fragment still null means more fragments are expected, so the envelope stays pending.
    if (!envelope.isComplete())
    {
      return /* not yet complete */;
    }

    try
    {
      onComplete.accept(envelope);
    }
    catch (Throwable th)
    {
      logSevere("onComplete callback failed", th);
    }
    finally
    {
      // remove from pending
      pendingEnvelopes.remove(envelopeId);
    }
  }

///////////////////////////////////////////////////////////////////////////
// Logging
///////////////////////////////////////////////////////////////////////////

  private static void logSevere(String msg, Throwable th)
  {
    LOG.log(Level.SEVERE, msg, th);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private final String sessionId;
  private final int maxMessageSize;      // max socket message for fragments
  private final int maxEnvelopeSize;     // max allocation to allow
  private final ConsumerCanThrowException<BoxEnvelope, ? extends Exception> onComplete;
  /**
   * Entries are keyed by envelope id and leave the map only when their envelope completes.
   */
  private final Map<Long, BoxEnvelope> pendingEnvelopes;

  private static final Logger LOG = Logger.getLogger(BoxEnvelopeDemux.class.getName());
} // class BoxEnvelopeDemux
