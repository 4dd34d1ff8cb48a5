/*
 * Asks the daemon to open a new PBE transaction, sending the key's validator, iteration count,
 * salt and prepared pass phrase. It then hands the returned transaction id and a copy of the key
 * to a FileTransferMessage. The message owns its own copy of the key, so close or
 * initializeMessage must run to release it.
 */
package com.tridium.platform.daemon.message;

import com.tridium.nre.security.PBEEncodingKey;

import java.io.IOException;
import java.util.Objects;

/**
 * StartPBETransactionMessage is used to start up a new PBE
 * transaction for the specified sharedKey.
 */
public final class StartPBETransactionMessage
  extends EncryptableXmlResponseMessage
  implements AutoCloseable
{
  public StartPBETransactionMessage(PBEEncodingKey encodingKey, boolean closeOriginal)
    throws IOException
  {
    Objects.requireNonNull(encodingKey);
    // The copy is taken before the optional close below, so this message keeps a usable key even
    // when the caller's original is closed.
    this.encodingKey = (PBEEncodingKey) encodingKey.newCopy();
    if(closeOriginal)
      encodingKey.close();
  }

  @Override
  public String getMessageString() {
    // The key name comes from the inherited sharedSecretKey, which must be set before this runs.
    return new StringBuilder()
      .append("/niagara?transactioninfo=true&transaction=new&encodingValidator=")
      .append(encodingKey.getEncodedValidator())
      .append("&encodingIterationCount=")
      .append(encodingKey.getEncodingIterationCount())
      .append("&encodingSalt=")
      .append(encodingKey.getEncodingSaltHex())
      .append("&encodingPassPhrase=")
      .append(prepareMessage(encodingKey.getPassPhrase()))
      .append("&")
      .append("sharedKeyName").append("=").append(sharedSecretKey.getName())
      .toString();
  }

  @Override
  public void close()
  {
    encodingKey.close();
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }

  public void initializeMessage(FileTransferMessage fileTransferMessage) {
    Objects.requireNonNull(fileTransferMessage);
    // A closed key is refused here, so initializeMessage works only once; the close at the end
    // makes a second call throw.
    if(encodingKey.isClosed())
      throw new IllegalStateException("Cannot use closed encoding key");

    fileTransferMessage.setTransactionId(getResponse().get("transactionId"));
    fileTransferMessage.setPBEEncodingInfo((PBEEncodingKey) encodingKey.newCopy());
    close();
  }

  //////////////////////////////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////////////////////////////

  private final PBEEncodingKey encodingKey;
}
