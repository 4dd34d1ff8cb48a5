package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.platform.daemon.file.FileHeaderInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.Set;

import javax.baja.file.FilePath;
import javax.baja.security.AuthenticationException;

/**
 * One request of a FileTransferMessage: by default the upload (POST) of a
 * stream to a path of the daemon's file space.
 */
public class FileTransferMessageElement
{
  /**
   * The stream is null for requests without a body, and size is then 0.
   */
  public FileTransferMessageElement(FilePath path, InputStream stream, long size, BDaemonFileSpace space)
  {
    this.path = path;
    this.stream = stream;
    this.size = size;
    this.space = space;
  }

  public String getRequestMethod() { return "POST"; }

  public FilePath getFilePath() { return path; }

  /**
   * The size of the content sent, 0 when nothing is sent.
   */
  public long getSize() { return size; }

  public InputStream getStream() throws IOException { return stream; }

  public String getUri() { return space.filePathToUri(path); }

  /**
   * The uri with the transaction, if any, and this element's parameters.
   */
  public String getFullUri(FileTransferMessage message, boolean first)
  {
    StringBuilder s = new StringBuilder(getUri());
    String params = getParameters();
    // The transaction id goes first, e.g. "transactionId=7&size=120"; with no parameters it is
    // just "transactionId=7".
    if (message.getTransactionId() != null)
      params = "transactionId=" + message.getTransactionId() + (params.isEmpty() ? "" : "&" + params);
    // No '?' is appended when there is nothing to add, e.g. a delete outside a transaction.
    if (!params.isEmpty()) s.append('?').append(params);
    return s.toString();
  }

  protected String getParameters() { return "size=" + size; }

  /**
   * Asks the daemon once for the size of what is now at the path, 0 when
   * nothing is there.
   */
  public long getExistingSize(BDaemonSession session, FileTransferMessage message)
    throws ConnectException, AuthenticationException
  {
    // The value is cached once it is non-negative. A header with no length (-1) leaves it to be
    // asked again on the next call.
    if (existingSize < 0)
    {
      FileHeaderInfo header = DaemonFileUtil.getFileHeaderInfo(session, new FileHeaderMessage(path, space));
      // A missing path or a directory counts as 0, so the whole upload size counts as growth.
      existingSize = header == null || header.isDirectory() ? 0 : header.getContentLength();
    }
    return existingSize;
  }

  /**
   * How much the transfer of this element grows the daemon's file system.
   */
  public long getSizeDelta(BDaemonSession session, FileTransferMessage message)
    throws Exception
  {
    // This is negative when the new content is smaller than what it replaces; 100 bytes over 400
    // gives -300.
    return getSize() - getExistingSize(session, message);
  }

  /**
   * Resets the count that toString() shows before the '/'.
   */
  public void initProgress() { written = 0; }

  public void updateProgress(int nWritten) { written += nWritten; }

  /**
   * Adds the paths this element removes and creates once it is done.
   */
  public void updateTransferInfo(Set<FilePath> removed, Set<FilePath> created)
  {
    created.add(path);
  }

  /**
   * e.g. "POST a/b.txt (512/1024)".
   */
  public String toString() { return getRequestMethod() + " " + path + " (" + written + "/" + size + ")"; }

  protected final FilePath path;
  protected final BDaemonFileSpace space;
  private final InputStream stream;
  private final long size;
  private long existingSize = -1;
  private long written;
}
