package com.tridium.platform.daemon.message;

import com.tridium.nre.security.ISecretBytesSupplier;
import com.tridium.nre.security.PBEEncodingInfo;
import com.tridium.nre.security.PBEEncodingKey;
import com.tridium.nre.security.io.PBEEncryptingOutputStream;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.platform.daemon.file.StoreCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.util.FileUtil;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BajaRuntimeException;

/**
 * Message indicating that one or more Files needs to be transferred.
 * This encapsulates indicating which files need to be transfered,
 * as well as the logic to compare the local files with the files on the station
 * to determine which files need to be transfered.
 */
public class FileTransferMessage
{
  public static FileTransferMessage make(BIFile file, BDaemonFileSpace space)
    throws IOException
  {
    FileTransferMessage result = new FileTransferMessage(space);
    result.addFile(file);
    return result;
  }

  /**
   * Make a message to copy a file to a new file path.
   *
   * @param file the file to copy
   * @param path the new path
   * @param space the target daemon file space
   * @return the new file transfer message
   */
  public static FileTransferMessage make(BIFile file, FilePath path, BDaemonFileSpace space)
    throws IOException
  {
    FileTransferMessage result = new FileTransferMessage(space);
    result.addFile(file, path);
    return result;
  }

  public static FileTransferMessage makeDelete(FilePath path, BDaemonFileSpace space)
  {
    FileTransferMessage result = new FileTransferMessage(space);
    result.addElement(new DeleteFileTransferMessageElement(path, space));
    return result;
  }

  public static FileTransferMessage makeMkDir(FilePath path, BDaemonFileSpace space)
  {
    FileTransferMessage result = new FileTransferMessage(space);
    result.addElement(new MkDirFileTransferMessageElement(path, space));
    return result;
  }

  public static FileTransferMessage makeRename(FilePath currentPath, String newName, BDaemonFileSpace space)
  {
    FileTransferMessage result = new FileTransferMessage(space);
    result.addElement(new RenameFileTransferMessageElement(currentPath, newName, space));
    return result;
  }

  public FileTransferMessage(StoreCache cache, BDaemonFileSpace space)
  {
    this(false, cache, space);
  }

  public FileTransferMessage(BDaemonFileSpace space)
  {
    this(false, space);
  }

  public StoreCache getCache()
  {
    return cache;
  }

  /**
   * Constructor.
   */
  public FileTransferMessage(boolean pAutoCommit, BDaemonFileSpace space)
  {
    this(pAutoCommit, new StoreCache(), space);
  }

  /**
   * Constructor.
   */
  public FileTransferMessage(boolean pAutoCommit, StoreCache pCache, BDaemonFileSpace pFileSpace)
  {
    autoCommit = pAutoCommit;
    deletesByFilePath = new TreeMap<>();
    postsAndMkDirs = new ArrayList<>();
    cache = pCache;
    fileSpace = pFileSpace;
  }

  /**
   * Add a stream to the message.
   */
  public void addElement(InputStream pStream, FilePath pPath, long pSize)
  {
    addElement(new FileTransferMessageElement(pPath, pStream, pSize, fileSpace));
  }

  /**
   * Add a file to the message.
   */
  public void addFile(BIFile pFile, FilePath pPath) throws IOException
  {
    addElement(new FileFileTransferElement(pPath, pFile, fileSpace));
  }

  public void addElement(FileTransferMessageElement elem)
  {
    // Deletes are kept in a map keyed by path so a queued delete of a directory covers every path
    // under it; posts and mkdirs go to a list in the order they were added.
    if (elem.getRequestMethod().equals("DELETE"))
    {
      // a delete of the path or one of its ancestors is already queued
      for (FilePath elemPath = elem.getFilePath(); elemPath != null; elemPath = elemPath.getParent())
      {
        if (deletesByFilePath.containsKey(elemPath))
        {
          return;
        }
      }
      List<FilePath> toRemove = new ArrayList<>();
      // The trailing slash stops a delete of "a/b" from removing a queued delete of "a/bc"; only
      // true descendants such as "a/b/c" match.
      String elemPathString = elem.getFilePath().getBody() + '/';
      // if a delete of path e is added, then remove any deletes of paths that begin with e
      toRemove.addAll(deletesByFilePath.keySet().stream().filter(path -> path.getBody().startsWith(elemPathString)).collect(Collectors.toList()));
      toRemove.forEach(deletesByFilePath::remove);
      // Adding the same delete path twice never reaches this line, because the ancestor loop above
      // starts with the path itself.
      deletesByFilePath.put(elem.getFilePath(), elem);
    }
    else
    {
      postsAndMkDirs.add(elem);
    }
  }

  public void addDelete(FilePath path)
  {
    addElement(new DeleteFileTransferMessageElement(path, fileSpace));
  }

  public void addMkDir(FilePath path)
  {
    addElement(new MkDirFileTransferMessageElement(path, fileSpace));
  }

  /**
   * Add a file, using the absolute file path as the target path.
   */
  public void addFile(BIFile pFile) throws IOException
  {
    addFile(pFile, pFile.getFilePath());
  }

  /**
   * Get (if not auto-commit), the commit URI for the transaction started by this message.
   */
  public String getCommitUri()
  {
    if (!autoCommit && transactionId != null)
    {
      return "/niagara" + "?transaction=commit" + "&transactionId=" + transactionId;
    }
    else
    {
      return null;
    }
  }

  /**
   * Get (if not auto-commit), the abort URI for the transaction started by this message.
   */
  public String getAbortUri()
  {
    if (!autoCommit && transactionId != null)
    {
      return "/niagara" + "?transaction=abort" + "&transactionId=" + transactionId;
    }
    else
    {
      return null;
    }
  }

  public boolean isAutoCommit()
  {
    return autoCommit;
  }

  /**
   * Return the target daemon file space for this message.
   */
  public BDaemonFileSpace getTargetFileSpace()
  {
    return fileSpace;
  }

  /**
   * Get the elements for this transaction
   */
  public List<FileTransferMessageElement> getElements(BDaemonSession session) throws ConnectException, AuthenticationException
  {
    try
    {
      // combine the deletes and posts into a single list and sort the elements
      List<FileTransferMessageElement> result = new ArrayList<>();
      // Deletes come first here, but the stable sort below is what sets the final order.
      result.addAll(deletesByFilePath.values());
      result.addAll(postsAndMkDirs);
      // Sort elements by path depth first. Elements on same path depth are sorted by their path. Stable sort
      // needed! post and mkdir with same path have to stay in same order.
      result.sort(new PathDepthComparator());
      // Get the size of each element; this prepares sorting by size delta
      for (FileTransferMessageElement element : result)
      {
        // This must run before the size sort, since the comparator then reads the delta that this
        // call caches on each element.
        element.getExistingSize(session, this);
      }
      // Sort by delta size difference between the payload and the entry on the station. Smaller first.
      result.sort(new ElementComparator(session));
      return result;
    }
    catch (BajaRuntimeException e)
    {
      // The comparators wrap checked exceptions in BajaRuntimeException, so connection and
      // authentication failures are unwrapped here and rethrown as the declared types.
      Throwable t = e.getCause();
      if (t instanceof ConnectException)
      {
        throw (ConnectException)t;
      }
      else if (t instanceof AuthenticationException)
      {
        throw (AuthenticationException)t;
      }
      else
      {
        throw e;
      }
    }
  }

  /**
   * Set the transaction id for this file transfer
   */
  public void setTransactionId(String value)
  {
    transactionId = value;
  }

  public String getTransactionId()
  {
    return transactionId;
  }

  /**
   * Set the encoding information for password based encryption on deployed files and directories
   */
  public void setPBEEncodingInfo(PBEEncodingInfo value)
  {
    // A secret-bearing encoding info is copied, so that close() on this message only closes this
    // message's own copy.
    pbeEncodingInfo = (value instanceof ISecretBytesSupplier) ? (PBEEncodingInfo)((ISecretBytesSupplier)value).newCopy() :
      value;
  }

  public PBEEncodingInfo getPBEEncodingInfo()
  {
    return pbeEncodingInfo;
  }

  public void addPBEEncryptedElement(InputStream inputStream, FilePath path)
    throws IOException
  {
    Objects.requireNonNull(inputStream);
    Objects.requireNonNull(path);
    // PBE must be set up first with a PBEEncodingKey; any other PBEEncodingInfo, or none at all,
    // gives an IllegalStateException.
    if (pbeEncodingInfo != null && pbeEncodingInfo instanceof PBEEncodingKey)
    {
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      PBEEncryptingOutputStream out = new PBEEncryptingOutputStream(bytesOut, (PBEEncodingKey)pbeEncodingInfo);
      // The whole encrypted payload is held in memory so that its exact size is known before the
      // element is added.
      FileUtil.pipe(inputStream, out);
      out.flush();
      ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytesOut.toByteArray());
      addElement(bytesIn, path, bytesOut.toByteArray().length);
    }
    else
    {
      throw new IllegalStateException("Message has not been set up to use PBE encryption");
    }
  }

  public void close()
  {
    // Errors during close are ignored, so close() can be called safely even if the key is already
    // released.
    if (pbeEncodingInfo != null && pbeEncodingInfo instanceof AutoCloseable)
    {
      try
      {
        ((AutoCloseable)pbeEncodingInfo).close();
      }
      catch (Exception ignore)
      {
      }
    }
  }

  /**
   * initialize progress meter
   */
  public void initProgress()
  {
    // Only posts and mkdirs count toward the total; deletes carry no payload bytes.
    transferTotal = 0L;
    transferComplete = 0L;

    for (FileTransferMessageElement elem : postsAndMkDirs)
    {
      transferTotal += elem.getSize();
      elem.initProgress();
    }
  }

  /**
   * Notify the the progress monitor that 'n' more bytes have been
   * written.
   *
   * @param elem The elements on which the progress is made
   * @param nWritten number of bytes written
   */
  public void updateProgress(FileTransferMessageElement elem, int nWritten)
  {
    elem.updateProgress(nWritten);
    transferComplete += nWritten;
  }

  /**
   * get the percent complete for this transaction.
   */
  public int getProgress()
  {
    // An empty transfer reports 100. Example: 250 of 1000 bytes done gives 25.
    return transferTotal == 0 ? 100 : (int)(100.0 * transferComplete / transferTotal);
  }

  /**
   * Get delete count.
   */
  public int getDeleteCount()
  {
    return deletesByFilePath.size();
  }

  /**
   * Get transfer count.
   */
  public int getTransferCount()
  {
    return postsAndMkDirs.size();
  }

  private class ElementComparator implements Comparator<FileTransferMessageElement>
  {
    private final BDaemonSession session;

    public ElementComparator(BDaemonSession pSession)
    {
      session = pSession;
    }

    public int compare(FileTransferMessageElement e1, FileTransferMessageElement e2)
    {
      try
      {
        // Elements with the same URI compare equal without asking the station for a size delta.
        if (e1.getRequestMethod().equals(e2.getRequestMethod()))
        {
          if (e1.getUri().equals(e2.getUri()))
          {
            return 0;
          }
          long delta1 = e1.getSizeDelta(session, FileTransferMessage.this);
          long delta2 = e2.getSizeDelta(session, FileTransferMessage.this);
          if (delta1 == delta2)
          {
            return e1.getUri().compareTo(e2.getUri());
          }
          // else
          if (delta1 < delta2)
          {
            return -1;
          }

          // else
          return 1;
        }

        // Every request method must be a key in ORDINAL_OF_METHOD; any other method makes get()
        // return null and the compare throws NullPointerException.
        return ORDINAL_OF_METHOD.get(e1.getRequestMethod()).compareTo(ORDINAL_OF_METHOD.get(e2.getRequestMethod()));
      }
      catch (RuntimeException re)
      {
        throw re;
      }
      catch (Exception e)
      {
        throw new BajaRuntimeException(e);
      }
    }
  }

  private static final Map<String, Integer> ORDINAL_OF_METHOD = new HashMap<>();

  static
  {
    ORDINAL_OF_METHOD.put("DELETE", 0);
    ORDINAL_OF_METHOD.put("GET", 1);
    ORDINAL_OF_METHOD.put("POST", 2);
  }

  private class PathDepthComparator implements Comparator<FileTransferMessageElement>
  {
    public int compare(FileTransferMessageElement e1, FileTransferMessageElement e2)
    {
      try
      {
        if (e1.getFilePath().equals(e2.getFilePath()))
        {
          // For the same path, the method ordinal decides, so a delete sorts ahead of a post to
          // that path.
          return ORDINAL_OF_METHOD.get(e1.getRequestMethod()).compareTo(ORDINAL_OF_METHOD.get(e2.getRequestMethod()));
        }

        // Depth is measured on the daemon URI path, not on the local file path.
        FilePath uriPath1 = getTargetFileSpace().toDaemonUriPath(e1.getFilePath());
        FilePath uriPath2 = getTargetFileSpace().toDaemonUriPath(e2.getFilePath());
        if (uriPath1.depth() == uriPath2.depth())
        {
          return uriPath1.getBody().compareTo(uriPath2.getBody());
        }

        if (uriPath1.depth() >= uriPath2.depth())
        {
          return 1;
        }
        else
        {
          return -1;
        }
      }
      catch (RuntimeException re)
      {
        throw re;
      }
      catch (Exception e)
      {
        throw new BajaRuntimeException(e);
      }
    }
  }

  private final Map<FilePath, FileTransferMessageElement> deletesByFilePath;
  private final List<FileTransferMessageElement> postsAndMkDirs;

  public boolean isNiagara4Space()
  {
    return !BDaemonFileSpace.isAxDaemonFileSpace(fileSpace);
  }

  // fields
  private final boolean autoCommit;
  private String transactionId = null;
  private long transferTotal = 0L;
  private long transferComplete = 0L;
  private final StoreCache cache;
  private final BDaemonFileSpace fileSpace;
  private PBEEncodingInfo pbeEncodingInfo = null;
}
