package com.tridium.box.mux;

import com.tridium.box.BBoxService;
import com.tridium.box.BoxOp;
import com.tridium.box.IBoxEventHandler;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.nre.function.ConsumerCanThrowException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;

/**
 * BoxEnvelope
 */
@SuppressWarnings("SameParameterValue")
public class BoxEnvelope
{
  public static BoxEnvelope unsolicited(String serverSessionId, long envelopeId, int maxMessageSize, int maxEnvelopeSize)
  {
    // Unsolicited envelopes carry no op and take the current tick as their birth date.
    return new BoxEnvelope(serverSessionId, envelopeId, Clock.ticks(), maxMessageSize, maxEnvelopeSize, true, null);
  }

  public static BoxEnvelope response(BoxEnvelope envelopeFromClient, byte[] payload)
  {
    // A response keeps the client's session id, envelope id, size limits and op, so the client can
    // match it to its request; it is marked 'r', not 'u'.
    BoxEnvelope env = new BoxEnvelope(envelopeFromClient.serverSessionId, envelopeFromClient.envelopeId, Clock.ticks(), envelopeFromClient.maxMessageSize, envelopeFromClient.maxEnvelopeSize, false, envelopeFromClient.op);
    env.append(payload);
    return env;
  }

  /**
   * The birth date is passed in so the demux can keep the time of the first fragment.
   */
  public static BoxEnvelope collecting(String serverSessionId, long envelopeId, long birthDate, int maxMessageSize, int maxEnvelopeSize, BoxOp op)
  {
    return new BoxEnvelope(serverSessionId, envelopeId, birthDate, maxMessageSize, maxEnvelopeSize, false, op);
  }

  private BoxEnvelope(String serverSessionId, long envelopeId, long birthDate, int maxMessageSize, int maxEnvelopeSize, boolean unsolicited, BoxOp op)
  {
    this.serverSessionId = serverSessionId;
    this.envelopeId = envelopeId;
    this.birthDate = birthDate;
    this.maxMessageSize = maxMessageSize;
    this.maxEnvelopeSize = maxEnvelopeSize;
    this.unsolicited = unsolicited;
    this.op = op;
    this.fragments = new ArrayList<>();
    // Overhead is measured with a two-digit count and index and an empty payload, so it covers the
    // "F;" header with this envelope's session id and envelope id.
    this.fragmentOverhead = toBoxFragmentBytes(99, 99, NO_BYTES).length;
  }

  public String getServerSessionId()
  {
    return serverSessionId;
  }

  public long getEnvelopeId()
  {
    return envelopeId;
  }

  public int getMaxMessageSize()
  {
    return maxMessageSize;
  }

  public int getMaxEnvelopeSize()
  {
    return maxEnvelopeSize;
  }

  public long getBirthDate()
  {
    return birthDate;
  }

  public int getFragmentCount()
  {
    return fragmentCount;
  }

  public void setFragmentCount(int fragmentCount)
  {
    // The count is bounded by maxFragmentCount(). Raising it adds null slots; lowering it never
    // shrinks the list.
    if (fragmentCount < 0 || fragmentCount > maxFragmentCount())
    {
      throw new IllegalArgumentException("invalid fragment count");
    }

    this.fragmentCount = fragmentCount;
    ensureCapacity();
  }

  public List<byte[]> getFragments()
  {
    return Collections.unmodifiableList(fragments);
  }

  public byte[] getPayload()
  {
    // Throws unless every slot up to the fragment count holds data.
    if (!isComplete())
    {
      throw new IllegalStateException("payload is not yet complete");
    }
    
    return concat(fragments.toArray(NO_BYTE_ARRAYS));
  }

  public boolean isUnsolicited()
  {
    return unsolicited;
  }

  public BoxOp getOp()
  {
    return op;
  }

  /** Append data to this payload, adding additional fragments as needed **/
  public void append(byte[] data)
  {
    // For example, maxMessageSize 1000 and overhead 30 give at most 970 payload bytes per
    // fragment.
    final int maxFragmentLength = maxMessageSize - fragmentOverhead;

    // if already have a fragment, then append to it
    if (!fragments.isEmpty())
    {
      int lastIndex = fragments.size() - 1;
      byte[] lastFragment = fragments.get(lastIndex);

      // Top up the last fragment first so that every fragment but the last stays full.
      int freeSpace = maxFragmentLength - lastFragment.length;
      int endIndex = Math.min(freeSpace, data.length);
      fragments.set(lastIndex, concat(lastFragment, slice(data, 0, endIndex)));

      // shift to remaining data
      data = slice(data, endIndex, data.length);
    }

    // if there is still more data, then split into a new fragment(s)
    while (data.length > 0)
    {
      int endIndex = Math.min(maxFragmentLength, data.length);
      fragments.add(slice(data, 0, endIndex));
      // The fragment count grows with each added fragment, so ensureCapacity() normally has
      // nothing to add afterwards.
      fragmentCount++;

      // shift to remaining data
      data = slice(data, endIndex, data.length);
    }

    ensureCapacity();
  }

  /** Receive fragment data at given index **/
  public void receiveFragment(byte[] fragment, int index)
  {
    // The index must be below a count set earlier. A duplicate index overwrites the fragment
    // already stored there.
    if (index < 0 || index >= fragmentCount)
    {
      throw new IndexOutOfBoundsException("invalid fragment index");
    } 
    
    fragments.set(index, fragment);
  }

  /** Return true if this envelope has all fragments (non-null) **/
  public boolean isComplete()
  {
    // With no slots, because nothing was received or the count is zero, the envelope is not
    // complete.
    if (fragments.isEmpty())
    {
      return false;
    }

    for (byte[] fragment : fragments)
    {
      if (fragment == null)
      {
        return false;
      }
    }
    return true;
  }

  /** What is max payload size for this envelope? **/
  public int maxPayloadSize()
  {
    // For example, 1048576 / 65536 gives 16 fragments; at 30 bytes of overhead each, 1048576 - 480
    // = 1048096.
    final int maxFragments = maxFragmentCount();
    return maxEnvelopeSize - (maxFragments * fragmentOverhead);
  }

  /** How many fragments can an envelope of the max envelope size hold? **/
  private int maxFragmentCount()
  {
    // This rounds up, so 1000 / 300 = 3.33 becomes 4 fragments.
    return (int) Math.ceil((double) maxEnvelopeSize / (double) maxMessageSize);
  }

  /** Given a payload that we would like to send, how big would this envelope be? **/
  public int expectedMessageSizeForPayload(String payload)
  {
    // The estimate is for a single fragment carrying the whole payload.
    return fragmentOverhead + byteLength(payload);
  }

  /** Would a payload of the given size currenty fit in this envelope? **/
  public boolean willFit(int payloadSize)
  {
    // Sums the payload bytes already appended across all fragments.
    int existingData = 0;
    for (byte[] fragment : fragments)
    {
      existingData += fragment.length;
    }
    return existingData + payloadSize <= maxPayloadSize();
  }

  /** Generate a response from this request payload using the given BoxService **/
  public BoxEnvelope respond(BBoxService service) throws Exception
  {
    // The payload is read as UTF-8 JSON: an array of frame objects.
    Reader reader = new InputStreamReader(new ByteArrayInputStream(getPayload()), StandardCharsets.UTF_8);
    JSONArray arr = new JSONArray(new JSONTokener(reader));
    String serverSessionId = getServerSessionId();

    byte[] responseData = writeStrings(writer ->
    {
      writer.append('[');
      for (int i = 0, len = arr.length(); i < len; i++)
      {
        if (i > 0)
        {
          writer.append(',');
        }
        // Each element must be a JSON object. It is stamped with protocol, version and session
        // before the service writes its reply straight into the shared array.
        JSONObject frame = arr.getJSONObject(i);
        frame.put("p", "box");
        frame.put("v", "2.3");
        frame.put("id", serverSessionId);
        service.handleBoxFrame(frame, writer /* out */, op);
      }
      writer.append(']');
    });
    // The response carries this envelope's ids, and append() splits the data into fragments.
    return response(this, responseData);
  }

  /** Handle a request by passing the response fragments to the event handler **/
  public void respond(BBoxService service, IBoxEventHandler handler, Context cx) throws Exception
  {
    BoxEnvelope response = respond(service);
    response.writeBoxFragments(handler, cx);
  }

  /** Pass an envelope's fragments to the writeBoxEvents() method **/
  public void writeBoxFragments(IBoxEventHandler handler, Context cx)
  {
    for (int i = 0; i < fragmentCount; i++)
    {
      final byte[] payload = fragments.get(i);
      // Each fragment is sent with a header holding the total count and its own index.
      handler.writeBoxEvents(serverSessionId, toBoxFragmentBytes(fragmentCount, i, payload), cx);
    }
  }

  /** Create bytes with a Writer **/
  public static byte[] writeStrings(ConsumerCanThrowException<Writer, ? extends Exception> consumer)
  {
    return writeBytes(out ->
    {
      // The writer is closed before the bytes are read, so all encoded characters reach the byte
      // stream.
      try (final Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8))
      {
        consumer.accept(w);
        w.flush();
      }
    });
  }

  /** Create bytes with an ByteArrayOutputStream **/
  public static byte[] writeBytes(ConsumerCanThrowException<OutputStream, ? extends Exception> consumer)
  {
    try (final ByteArrayOutputStream baos = new ByteArrayOutputStream())
    {
      consumer.accept(baos);
      return baos.toByteArray();
    }
    catch (Exception e)
    {
      // Checked exceptions from the consumer come back wrapped in RuntimeException.
      throw new RuntimeException(e);
    }
  }

  /** Convert fragment to bytes for writeBoxEvents() **/
  private byte[] toBoxFragmentBytes(int fragmentCount, int fragmentIndex, byte[] payload)
  {
    return writeBytes(out ->
    {
      // Layout: F;version;session;envelope;count;index;u|r;payload. Header fields use getBytes()
      // with no charset given.
      out.write('F');
      out.write(';');
      out.write(BOX_WS_PROTOCOL_VERSION.getBytes());
      out.write(';');
      out.write(serverSessionId.getBytes());
      out.write(';');
      out.write(String.valueOf(envelopeId).getBytes());
      out.write(';');
      out.write(String.valueOf(fragmentCount).getBytes());
      out.write(';');
      out.write(String.valueOf(fragmentIndex).getBytes());
      out.write(';');
      out.write(unsolicited ? 'u' : 'r');
      out.write(';');
      out.write(payload);
    });
  }

  // Expand fragments capacity with empty slots
  private void ensureCapacity()
  {
    for (int i = fragments.size(); i < fragmentCount; i++)
    {
      // Null marks a fragment not yet received; isComplete() checks for it and receiveFragment()
      // fills it by index.
      fragments.add(null);
    }
  }

///////////////////////////////////////////////////////////////////////////
// Array Utilities
///////////////////////////////////////////////////////////////////////////

  /** Return the UTF-8 byte length of the given string **/
  public static int byteLength(String s)
  {
    return s.getBytes(StandardCharsets.UTF_8).length;
  }

  /** Concatenate byte arrays **/
  private static byte[] concat(byte[]... arrays)
  {
    int totalLength = 0;
    for (byte[] a : arrays)
    {
      totalLength += a.length;
    }

    int start = 0;
    byte[] result = new byte[totalLength];
    for (byte[] a : arrays)
    {
      System.arraycopy(a, 0, result, start, a.length);
      start += a.length;
    }

    return result;
  }

  /** Slice out portion of byte array **/
  private static byte[] slice(byte[] array, int start, int end)
  {
    // The end index is exclusive; start == end yields an empty array.
    byte[] result = new byte[end - start];
    System.arraycopy(array, start, result, 0, result.length);
    return result;
  }

///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

  private final String serverSessionId;
  private final long envelopeId;
  private int fragmentCount;

  private final int maxMessageSize;      // max socket message for fragments
  private final int maxEnvelopeSize;     // max allocation to allow

  // when envelope was first created (by factory method or first point in demux)
  private final long birthDate;

  private final int fragmentOverhead;    // bytes used by non-payload part of fragment
  private final boolean unsolicited;
  private final List<byte[]> fragments;
  private final BoxOp op;

///////////////////////////////////////////////////////////////////////////
// Static Fields
///////////////////////////////////////////////////////////////////////////

  private static final String BOX_WS_PROTOCOL_VERSION = "2.3";
  private static final byte[] NO_BYTES = new byte[0];
  private static final byte[][] NO_BYTE_ARRAYS = new byte[0][];

  // Feature Flag - Are we supporting muxing?
  public static final boolean MUX_ENABLED =
    AccessController.doPrivileged((PrivilegedAction<Boolean>) () ->
      !("false".equals(System.getProperty("box.mux.muxEnabled"))));

  // Minimum delay
  public static final int MIN_DELAY =
    AccessController.doPrivileged((PrivilegedAction<Integer>) () ->
      Integer.getInteger("box.mux.minDelay", 0));

  // Maximum delay
  public static final int MAX_DELAY =
    AccessController.doPrivileged((PrivilegedAction<Integer>) () ->
      Integer.getInteger("box.mux.maxDelay", 200));

  // Max size of an envelope. Default 1MiB
  public static final int MAX_ENVELOPE_SIZE =
    AccessController.doPrivileged((PrivilegedAction<Integer>) () ->
      Integer.getInteger("box.mux.maxEnvelopeSize", 1024 * 1024));
} // class BoxEnvelope
