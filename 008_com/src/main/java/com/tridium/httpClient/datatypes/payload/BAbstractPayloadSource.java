package com.tridium.httpClient.datatypes.payload;

import com.tridium.util.IPrefixLoggable;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BAbstractPayloadSource
  extends BComponent
  implements IPrefixLoggable
{
//region Type
  @Override
  public Type getType() { return TYPE; }
  /**
   * Subclasses must keep length() and getStream() consistent, since length is sent as the
   * Content-Length of the stream.
   */
  public static final Type TYPE = Sys.loadType(BAbstractPayloadSource.class);
//endregion

  /**
   * If a component of this type wishes to defer specific actions until all pre-send processing is completed
   * then it may implement that preparation here. If no preparation is necessary then the implementation of this method
   * should be an empty block.
   * <br>
   * During prepareToSend, the component should cache all the values that are necessary to calculate length and stream.
   * This prevents issues of having the length or stream be different from one another (for example, if they're always dynamically calculated from
   * the current property values, there may be a property change between requesting the length and the stream, which could have different values
   * based on the property that changed).
   */
  public abstract void prepareToSend();

  /**
   * Outputs the payload as an input stream. This method should handle all stream encodings so that what is read from this stream can be sent directly.
   * <br>
   * When overriding this method, make sure to handle all necessary encoding. If any special encoding is needed, wrap this stream in another to perform the needed transformation against the source stream.
   * Example:
   * <pre><code>
   * InputStream is = new ByteArrayInputStream(byteArray);
   * return new Base64EncoderInputStream(is);
   * </code></pre>
   * <br>
   * It's important to note that this method will be called after the prepareToSend method is invoked and should always be immediately following. Always call this method with prepareToSend directly before it.
   *
   * @return The stream which contains the payload which should be sent directly as the output. Example: the Content-Length header will be the length of the entire stream.
   * @throws IOException If an error occurs while preparing the stream.
   */
  public abstract InputStream getStream()
    throws IOException;

  /**
   * The number of bytes that will be sent as the payload.
   * <br>
   * When overriding this method, it's important to note that only prepareToSend is guaranteed to be invoked before this method. Always call this method with prepareToSend directly before it.
   *
   * @return the total length of the payload in bytes
   */
  public abstract long length();
}
