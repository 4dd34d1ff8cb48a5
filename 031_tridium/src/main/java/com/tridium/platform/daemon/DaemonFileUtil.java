package com.tridium.platform.daemon;

import com.tridium.net.HttpUtil;
import com.tridium.platform.BFilesystemAttributes;
import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.platform.daemon.file.BDaemonFileStore;
import com.tridium.platform.daemon.file.FileCache;
import com.tridium.platform.daemon.file.FileHeaderInfo;
import com.tridium.platform.daemon.message.FileHeaderMessage;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.FileTransferMessageElement;
import com.tridium.platform.daemon.message.FilesystemAttributesMessage;
import com.tridium.platform.daemon.message.GetJarContentMessage;
import com.tridium.platform.daemon.task.CancelableDaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.file.BAbstractFile;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.zip.BZipFile;
import javax.baja.file.zip.BZipSpace;
import javax.baja.net.HttpConnection;
import javax.baja.nre.util.FileUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.platform.ICancelHint;
import javax.baja.platform.ICancelHint.CanceledException;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/*
 * This class contains various daemon related utility methods.
 */
public final class DaemonFileUtil
{
  private DaemonFileUtil()
  {
  }

  public static void deleteFile(BIFile f)
    throws Exception
  {
    BFileSpace space = f.getSpace();
    if (space instanceof BDaemonFileSpace)
    {
      BDaemonFileSpace s = (BDaemonFileSpace)space;
      DaemonFileUtil.transfer(s.getDaemonSession(),
        FileTransferMessage.makeDelete(f.getFilePath(), s), null);
    }
    else
      f.delete();
  }

  /**
   * Returns the file size string, formatted in bytes below 1024
   * and in kb otherwise.
   *
   * @param size 0 or positive size value
   * @return the file size string
   */
  public static String fileSize(long size)
  {
    // Return empty String if file size is unknown
    if (size < 0)
      return "";

    // Example: 512 gives the byte format of 512, and 2048 gives the kb format of 2.0.
    if (size < 1024)
      return byteFormat.get().format(size);

    return kbFormat.get().format(size/1024.0);
  }

  public static interface TransferStatus extends ICancelHint
  {
    public void updateBytesWritten(long newBytesWritten);
  }

  /**
   * Reads in 8 KB blocks and reports the running total, not each block size. Cancel is checked
   * before every read, and neither stream is closed here.
   */
  public static void pipe(InputStream in, OutputStream out, TransferStatus stat)
    throws IOException
  {
    byte[] buf = new byte[_PIPE_BUFFER_SIZE];
    long totalBytesWritten = 0;
    for(;;)
    {
      if (stat.isCanceled())
        throw new CanceledException();

      int len = in.read(buf, 0, _PIPE_BUFFER_SIZE);
      if (len < 0) return;
      out.write(buf, 0, len);
      totalBytesWritten += len;
      stat.updateBytesWritten(totalBytesWritten);
    }
  }

  public static final int _PIPE_BUFFER_SIZE = 8192;

  /**
   * Find a file in this file space using the specified relative
   * path, consulting the cache if one is given.  If the path cannot
   * be resolved then return null.
   */
  public static BIFile findFile(BFileSpace fs, FilePath fp, FileCache fc)
  {
    if (fc == null)
      return fs.findFile(fp);

    // Status 0 means a cached hit and 1 means a cached miss. Any other value falls through to a
    // real lookup, and its result, found or not, is stored in the cache.
    switch (fc.getCacheStatus(fp))
    {
      case 0 : // cached file
        return fc.getFile(fp);
      case 1 : // cached as not found
        return null;
      default :
        BIFile file = fs.findFile(fp);
        if (file == null)
          fc.cacheNotFound(fp);
        else
          fc.cacheResult(file);
        return file;
    }
  }

  /**
   * Returns the file's crc, or -1 if the file is not a BAbstractFile.
   */
  public static long getCrc(BIFile file)
  {
    try
    {
      if (!(file instanceof BAbstractFile))
      {
        return -1L;
      }
      else
      {
        return ((BAbstractFile)file).getCrc();
      }
    }
    catch (IOException ioe)
    {
      throw new LocalizableRuntimeException("platform", "FileUtilities.exception.readCrc", ioe);
    }
  }

  /**
   * Get the info on the given file access.
   *
   * @param fmsg Message that encapsulates
   *         all the info required for building the request
   *@throws ConnectException or AuthenticationException if a network connection
   *  cannot be established
   */
  public static FileHeaderInfo getFileHeaderInfo(BDaemonSession session,
                                                  FileHeaderMessage fmsg)
    throws ConnectException, AuthenticationException
  {
    String ruri = session.prepareMessageUri(fmsg);
    HttpConnection con =  session.getConnection(ruri, "HEAD",
                                         BDaemonSession.DEFAULT_TIMEOUT);
    if (con == null) return null;

    FileHeaderInfo resp = new FileHeaderInfo();
    String str = null;

    //handle content-type
    str = con.getResponseHeader("Content-Type");
    if (str != null)
      resp.setContentType(str);

    //handle content-length
    str = con.getResponseHeader("Content-Length");
    // A Content-Length that is not a number throws NumberFormatException, and the connection is
    // then left open.
    if (str != null)
      resp.setContentLength(Long.parseLong(str));

    //handle last modified date
    long lastModified = con.getResponseHeaderDate("Last-Modified");
    if (lastModified > 0)
      resp.setLastModified(BAbsTime.make(lastModified));

    //handle the CRC
    str = con.getResponseHeader("File-CRC");
    if (str != null)
      resp.setCrc(Long.parseLong(str));

    //done
    con.close();
    return resp;
  }

  /**
   * Get the file system attributes of this file system.
   *
   @return     FilesystemAttributes of this file system.
   */
  public static BFilesystemAttributes getFilesystemAttributes(BDaemonSession session, FilePath fp)
    throws Exception
  {
    FilesystemAttributesMessage fmsg = new FilesystemAttributesMessage(session.getFileSpace(), fp);
    InputStream in = session.getInputStream(fmsg);
    XElem root = XParser.make(in).parse();
    // Attributes missing from the reply come back as -1.
    return new BFilesystemAttributes(root.getl("totalKb", -1),
                                     root.getl("freeKb", -1),
                                     root.getl("maxFileCount", -1),
                                     root.getl("currentFileCount", -1));
  }

  /**
   * If the file store has a relative path, but its file space is uniquely mapped to a value that is an absolute {@link FilePath}
   * (like a host ORD for a remote file space, or a local machine path, or a local platform relative path)
   * then return that absolute {@link FilePath}. If not an unique mapping, return the original path.
   */
  public static FilePath getNormalizedFilePath(BIFileStore store)
  {
    // don't attempt to resolve or create duplicate file objects for absolute paths
    if(store.getFilePath().isLocalAbsolute())
    {
      return store.getFilePath();
    }

    if(store.getFileSpace() instanceof BDaemonFileSpace)
    {
      BDaemonFileSpace dfs = (BDaemonFileSpace)store.getFileSpace();
      FilePath fp = dfs.getAltPath(store.getFilePath());
      if(fp != null)
      {
        return fp;
      }
    }
    else if(store instanceof BLocalFileStore)
    {
      return BFileSystem.INSTANCE.localFileToPath(((BLocalFileStore)store).getLocalFile());
    }

    return store.getFilePath();
  }

  /**
   * Obtain an input stream to the indicated entry within the specified zip file.
   *
   * @param zip zip file might be a directly accessible file
   *            or one on a daemon server.
   * @param relativeZipEntryPath file name of the zip entry to find
   *            relative to the zip root.
   * @return null if the zip entry cannot be found
   * @throws IOException if the zip or its entry InputStream cannot be opened.
   */
  public static InputStream getZipStream(BIFile zip, FilePath relativeZipEntryPath)
    throws IOException
  {
    // A local zip is opened as a zip space. The returned stream closes the zip when it is closed,
    // so the caller must close it.
    if (zip.getStore() instanceof BLocalFileStore)
    {
      BZipFile localZipFile;
      if (zip instanceof BZipFile)
      {
        localZipFile = (BZipFile)zip;
      }
      else
      {
        localZipFile = new BZipFile(zip.getStore());
      }
      BZipSpace localZipSpace = (BZipSpace) localZipFile.open();
      BIFile zipEntry = localZipSpace.findFile(relativeZipEntryPath);
      if (zipEntry == null)
      {
        try
        {
          localZipFile.close(); // Don't leave the zip open if we can't find the entry
        }
        catch (Exception ignore) { }
        return null; // couldn't find the file
      }

      // return us an inputStream()
      return new ZipEntryInputStream(localZipFile, zipEntry);
    }
    else if (zip.getStore() instanceof BDaemonFileStore)
    {
      BDaemonSession session =
        ((BDaemonFileStore)zip.getStore()).getDaemonSession();
      final GetJarContentMessage msg =
        new GetJarContentMessage(zip.getFilePath(),
                                 relativeZipEntryPath);
      return session.getInputStream(msg);
    }
    else
    {
      // not a local file... not a daemon file... scan the zip stream
      ZipInputStream inner = new ZipInputStream(zip.getInputStream());
      // For other stores the entries are scanned in order and names are compared
      // case-insensitively. The open ZipInputStream itself is returned, positioned at the match.
      ZipEntry entry = inner.getNextEntry();
      while (entry != null)
      {
        // return us an inputStream()
        if (entry.getName().equalsIgnoreCase(relativeZipEntryPath.getBody()))
        {
          return inner;
        }

        // get the next entry
        entry = inner.getNextEntry();
      }
      inner.close();
      return null;
    }
  }

  /**
   * True when path2's elements are a prefix of path1's with the same absolute mode. A path counts
   * as a sub path of itself.
   */
  public static boolean isSubPath(FilePath path1, FilePath path2)
  {
    return pathsMatch(path1,path2,path2.depth());
  }

  @SuppressWarnings("ForLoopReplaceableByForEach")
  public static BIFile[] listFiles(BDirectory dir, FileCache fc)
  {
    // Every listed file is cached, so later findFile calls for these paths skip the file space.
    BIFile[] result = dir.listFiles();

    if (fc != null)
    {
      for (int i = 0, n = result.length; i < n; ++i)
      {
        fc.cacheResult(result[i]);
      }
    }
    return result;
  }

  public static String addSessionCSRFToken(String httpRequestUri, BDaemonSession session)
  {
    // The token is appended as a query parameter, with ? or & chosen by whether the URI already
    // has a query.
    StringBuilder sb = new StringBuilder(httpRequestUri);
    if(session.getSessionCSRFToken() != null)
    {
      if (log.isLoggable(Level.FINEST))
      {
        log.finest("Adding CSRF token to File Transfer Message '" + TextUtil.truncate(httpRequestUri, 64) + "...'");
      }

      if(!httpRequestUri.contains("?"))
      {
        sb.append("?");
      }
      else
      {
        sb.append("&");
      }
      sb.append("csrfToken").append("=").append(HttpUtil.encodeUrl(session.getSessionCSRFToken()));
    }
    else if(session.getHostProperties().isNiagara4() &&
            new Version(session.getHostProperties().getDaemonVersion()).compareTo(new Version("4.4.62.0")) >= 0)
    {
      log.severe("Sending Daemon Message '" + TextUtil.truncate(httpRequestUri, 64) + "...' that changes state without CSRF token, failure likely!");
      if(log.isLoggable(Level.ALL))
      {
        // The stack dump shows which caller sent the request without a token.
        Thread.dumpStack();
      }
    }
    return sb.toString();
  }

  ///////////////////////////
  // External Transfer API //
  ///////////////////////////

  /**
   * Compare the first <code>comparisonDepth</code> elements of the paths.
   *
   * Returns true if elements match,
   * false if they do not match,
   * if the absoluteMode for both paths do not match or
   * the length of either path is less than the <code>comparisonDepth number</code>
   */
  public static boolean pathsMatch(FilePath path1, FilePath path2, int comparisonDepth){
    // A negative depth never matches. A depth of 0 matches any two paths with the same absolute
    // mode.
    if(comparisonDepth < 0){
      return false;
    }

    if(path1.getAbsoluteMode() != path2.getAbsoluteMode()){
      return false; // path1 does not match path2
    }

    // check there are enough elements to compare;
    if(path1.depth() < comparisonDepth){
      return false;
    }
    if (path2.depth() < comparisonDepth){
      return false;
    }

    // do the elements match
    for (int i = 0; i < comparisonDepth; ++i){
      if (!path1.nameAt(i).equals(path2.nameAt(i))){
        return false;
      }
    }

    // all parts of the paths matched up to the comparison depth
    return true;
  }

  /**
   * Transfer files.  If cancel hint become canceled then throw
   * CanceledException.  Before any files are transferred a transactionId
   * header will be extracted from first response.  After all files
   * have been transferred, then the commit URI will be sent (if
   * the file transfers were transacted).
   */
  public static boolean transfer(BDaemonSession daemonSession,
                                 FileTransferMessage fileTransferMsg,
                                 ICancelHint cancelHint)
    throws ConnectException, AuthenticationException
  {

    return transfer(daemonSession, fileTransferMsg,cancelHint, DaemonSessionTaskListener.NULL_TASK_LISTENER);
  }

  /**
   * Transfer files.  If cancel hint become canceled then throw
   * CanceledException.  Before any files are transferred a transactionId
   * header will be extracted from first response.  After all files
   * have been transferred, then the commit URI will be sent (if
   * the file transfers were transacted).
   *
   * Task listener created for task start and finished events.
   **/
  public static synchronized boolean transfer(BDaemonSession daemonSession,
                                              FileTransferMessage fileTransferMessage,
                                              ICancelHint cancelHint,
                                              DaemonSessionTaskListener taskListener)
    throws ConnectException, AuthenticationException
  {
    if (canceled(cancelHint)) throw new CanceledException();
    // A message with deletes but no transfers is treated as a pure delete, which only changes the
    // task title and message text shown to the user.
    boolean deleteFiles =
      fileTransferMessage.getDeleteCount() != 0 &&
      fileTransferMessage.getTransferCount() == 0;

    // Setup the Cancelable Task to monitor the progress of this message
    CancelableDaemonSessionTask task =
      new CancelableDaemonSessionTask(lex,
                                      deleteFiles ? "DaemonSession.deleteFiles.taskTitle" :
                                      "DaemonSession.transferFiles.taskTitle",
                                      deleteFiles ? "DaemonSession.deleteFiles.taskMessage" :
                                      "DaemonSession.transferFiles.taskMessage",
                                      100, cancelHint);

    if(taskListener == null)
    {
      taskListener = DaemonSessionTaskListener.NULL_TASK_LISTENER;
    }

    String transactionId = fileTransferMessage.getTransactionId();
    boolean mustCommit = transactionId != null;
    boolean first = true;
    long bytesTransferred = 0;
    Instant startTransfer = Instant.now();

    // initialize the task's progress
    fileTransferMessage.initProgress();
    task.setProgress(fileTransferMessage.getProgress());
    taskListener.taskStarted(task);
    long fileOperationTimeAtStart = -1;
    try
    {
      HttpConnection con = null;
      List<FileTransferMessageElement> elements = fileTransferMessage.getElements(daemonSession);
      Iterator<FileTransferMessageElement> iterator = elements.iterator();
      while(iterator.hasNext())
      {
        FileTransferMessageElement e = iterator.next();
        if (canceled(task))
        {
          sendAbort(daemonSession, fileTransferMessage, con, task, taskListener);
          fileTransferMessage.getCache().clear();
          throw new CanceledException();
        }

        // prepare the message
        String ruri = e.getFullUri(fileTransferMessage, first);
        first = false;

        if(e.getRequestMethod().equals("POST"))
        {
          task.setMessage(lex.getText("FileTransferMessageElement.progress",
                                      new Object[]{ e.getFilePath().getBody() }));
        }
        else if(e.getRequestMethod().equals("DELETE"))
        {
          task.setMessage(lex.getText("DeleteFileTransferMessageElement.progress",
                                      new Object[]{ e.getFilePath().getBody() }));
        }
        taskListener.taskUpdated(task);

        // 32 requests an output stream on the connection
        int flags = (e.getRequestMethod().equals("POST") ? 32 : 0);
        long reqSize = e.getSize();
        // Designate extra timeout time for '.bog' files, which are frequently extra large and
        // can easily exceeded the time allowed by DEFAULT_TIMEOUT.
        int useTimeout = BDaemonSession.DEFAULT_TIMEOUT;
        String reqExtension = FileUtil.getExtension(e.getFilePath().getName());
        if("bog".equalsIgnoreCase(reqExtension))
        {
          // Allow 15 seconds for each full 10KB of the file
          int chunks = (int)Math.floor(e.getSize()/(1024.0 * 10));
          // The int product overflows only for files of about 1.4 TB or more, since 15000 times
          // chunks must stay below Integer.MAX_VALUE.
          useTimeout = chunks * 15000;
          // Ensure useTimeout is at least 60 seconds to keep it larger than 'typical' timeout value
          if (useTimeout < 60000) { useTimeout = 60000; }
          if (log.isLoggable(Level.FINEST))
          {
            log.finest("transferring bog file, overriding default session timeout of " +
              BDaemonSession.DEFAULT_TIMEOUT + " with " + useTimeout);
          }
        }

        ruri = addSessionCSRFToken(ruri, daemonSession);
        // Passing the previous connection lets the session reuse it. The result replaces con, so a
        // later abort or close acts on the newest connection.
        con = daemonSession.getConnection(ruri, e.getRequestMethod(), reqSize, useTimeout, con, flags);
        // A null connection means authentication failed. The abort is sent without the old
        // connection, and false is returned rather than throwing.
        if (con == null)
        {
          sendAbort(daemonSession, fileTransferMessage, null, task, taskListener);
          fileTransferMessage.getCache().clear();
          return false;   // authentication error
        }

        // The transaction id is taken from the first response that carries one; once set it is
        // never replaced, so later responses cannot switch the transaction.
        if (transactionId == null)
        {
          transactionId = con.getResponseHeader("transactionId");
          if (transactionId != null)
          {
            fileTransferMessage.setTransactionId(transactionId);
            mustCommit = true;
          }
        }

        // put the file
        // DeleteFileTransferMessageElement does not need to stream a file, just read the response
        if (e.getRequestMethod().equals("POST"))
        {
          // create transfer buffer
          byte[] buf = new byte[FileUtil.getFileBufferSize(e.getSize())];

          try
          {
            if(log.isLoggable(Level.FINEST))
            {
              fileOperationTimeAtStart = System.currentTimeMillis();
              log.finest("Sending file element '"+ e + "'...");
            }

            fileTransferMessage.updateProgress(e, 0);
            task.setProgress(fileTransferMessage.getProgress());
            taskListener.taskUpdated(task);

            // write contents to connection
            InputStream in = e.getStream();
            // Cancel is checked again after the stream opens, because opening it can take a while.
            // The source stream is closed here, since the normal close below is skipped.
            if (canceled(task))
            {
              try { con.close(); } catch (Exception ee) {}
              con = null;
              sendAbort(daemonSession, fileTransferMessage, null, task, taskListener);
              fileTransferMessage.getCache().clear();
              in.close();
              throw new CanceledException();
            }

            OutputStream out = con.getOutputStream();
            int bufferSize;
            // The loop stops on a read of 0 as well as end of stream, so a source that returns 0
            // ends the upload early.
            while ((bufferSize = in.read(buf, 0, buf.length)) > 0)
            {
              // On cancel inside the loop the input stream stays open, unlike in the check made
              // before the loop.
              if (canceled(task))
              {
                try { con.close(); } catch (Exception ee) {}
                con = null;
                sendAbort(daemonSession, fileTransferMessage, null, task, taskListener);
                fileTransferMessage.getCache().clear();
                throw new CanceledException();
              }

              out.write(buf, 0, bufferSize);

              bytesTransferred+=bufferSize;

              fileTransferMessage.updateProgress(e, bufferSize);
              task.setProgress(fileTransferMessage.getProgress());
              taskListener.taskUpdated(task);
            }
            in.close();

            if(log.isLoggable(Level.FINEST))
            {
              log.finest("Send file element '"+ e + "' complete (" + (System.currentTimeMillis() - fileOperationTimeAtStart) + "ms)");
            }

            // handle response
            int rc;
            try
            {
              if(log.isLoggable(Level.FINEST))
              {
                fileOperationTimeAtStart = System.currentTimeMillis();
                log.finest("Sending postComplete for file element '"+ e + "'...");
              }
              rc = con.postComplete();
            }
            finally
            {
              if(log.isLoggable(Level.FINEST))
              {
                log.finest("Send postComplete for file element '"+ e + "' complete (" + (System.currentTimeMillis() - fileOperationTimeAtStart) + "ms)");
              }
            }

            // if anything other than 201, throw daemonexception
            if (rc != 201)
            {
              // get xml error response
              XElem root;
              try
              {
                root = XParser.make(con.getInputStream()).parse();
              }
              catch (Exception ioe)
              {
                throw new LocalizableRuntimeException("platform", "DaemonSession.exception.write",
                                                      new Object[]{ daemonSession.getAddressString(),
                                                                    e.getRequestMethod(),
                                                                    ruri });
              }

              // convert the error response
              DaemonText dtext = new DaemonText(root);
              DaemonResponseException ex = new
                DaemonResponseException(rc, daemonSession.getAddressString(), dtext.message);
              throw ex;
            }

            // The response body is drained so the connection can be reused for the next element.
            BDaemonSession.readFully(con);

            // A POST response may only expose the transactionId header after postComplete and the
            // body are read, so the header is checked again here.
            if (transactionId == null)
            {
              transactionId = con.getResponseHeader("transactionId");
              if (transactionId != null)
              {
                fileTransferMessage.setTransactionId(transactionId);
                mustCommit = true;
              }
            }
          }
          catch (IOException ioe)
          {
            log.fine("transfer closes connection (" + ioe + ")");
            try { con.close(); } catch (Exception ee) {}
            throw new LocalizableRuntimeException("platform", "DaemonSession.exception.write",
                                                  new Object[]{ daemonSession.getAddressString(),
                                                                e.getRequestMethod(),
                                                                ruri }, ioe);
          }
        }
        else
        {
          fileTransferMessage.updateProgress(e, 0);
          task.setProgress(fileTransferMessage.getProgress());
          taskListener.taskUpdated(task);

          BDaemonSession.readFully(con);
        }

        // Without a transaction, each element's changes are announced to the file space as soon as
        // it finishes; transacted changes wait until the commit succeeds.
        if(!mustCommit)
        {
          Set<FilePath> removed = new TreeSet<>();
          Set<FilePath> created = new TreeSet<>();
          e.updateTransferInfo(removed, created);
          daemonSession.getFileSpace().notify(removed, created);
        }

      } // end while

      // The cache is cleared before the commit, so a failed commit still leaves no stale lookups
      // behind.
      fileTransferMessage.getCache().clear();

      try
      {
        // commit the transaction
        if (mustCommit)
        {
          task.setMessage(lex.getText("CommitFileTransferMessage.progress"));
          // Cancel is switched off during commit, because an abort at this stage would leave the
          // server's state undefined from the client's view.
          task.setIsCancelEnabled(false);
          taskListener.taskUpdated(task);

          try
          {
            if (log.isLoggable(Level.FINEST))
            {
              fileOperationTimeAtStart = System.currentTimeMillis();
              log.finest("Sending sendCommit for task...");
            }

            if (!sendCommit(daemonSession, fileTransferMessage, con, task, taskListener))
            {
              return false;
            }
            else
            {
              // After a successful commit, the removed and created paths of every element are
              // gathered into one notification.
              Set<FilePath> removed = new TreeSet<>();
              Set<FilePath> created = new TreeSet<>();
              for(FileTransferMessageElement e : elements)
              {
                e.updateTransferInfo(removed, created);
              }

              daemonSession.getFileSpace().notify(removed, created);
              return true;
            }
          }
          finally
          {
            if (log.isLoggable(Level.FINEST))
            {
              log.finest("Send sendCommit for task complete (" + (System.currentTimeMillis() - fileOperationTimeAtStart) + "ms)");
            }
          }
        }
        else
        {
          return true;
        }
      }
      finally
      {
        // The last connection is reused across elements and closed only once, here, whether the
        // commit succeeds or fails.
        if (con != null)
        {
          con.close();
        }
      }

    }
    finally
    {
      // taskFinished always fires, even on cancel, error or authentication failure, so the
      // listener sees every taskStarted matched.
      taskListener.taskFinished(task);

      Logger transferListener = Logger.getLogger("platform.daemonSession.transfer");
      if (transferListener.isLoggable(Level.INFO))
      {
        Duration transferDuration = Duration.between(startTransfer, Instant.now());
        // The speed is only logged when bytes were sent and time passed, which avoids dividing by
        // zero. Example: 1,000,000 bytes in 2000 ms gives 1,000,000*8000/2000 = 4,000,000 bps.
        if (bytesTransferred > 0 && transferDuration.toMillis() > 0)
        {
          transferListener.log(Level.INFO, String.format("%,d bytes transferred, Transfer time: %s, Transfer Speed: %,.0f bps",
                                                         bytesTransferred,
                                                         transferDuration,
                                                         (bytesTransferred*8000.0)/transferDuration.toMillis()));
        }
      }
    }
  }

  private static boolean canceled(ICancelHint cancelHint)
  {
    return cancelHint != null && cancelHint.isCanceled();
  }

  /**
   * Send the abort for transfer
   */
  private static boolean sendAbort(BDaemonSession daemonSession,
                                   FileTransferMessage fileTransferMsg,
                                   HttpConnection con,
                                   CancelableDaemonSessionTask task,
                                   DaemonSessionTaskListener taskListener)
    throws ConnectException, AuthenticationException
  {
    String ruri = fileTransferMsg.getAbortUri();
    // A null abort URI means there is nothing on the server to roll back, which counts as success.
    if (ruri == null) return true;

    try
    {
      ruri = addSessionCSRFToken(ruri, daemonSession);
      // The abort's response is neither read nor checked. Only an I/O failure is reported.
      con = daemonSession.getConnection(ruri, "GET", -1, BDaemonSession.DEFAULT_TIMEOUT, con);
      return true;
    }
    catch (IOException ioe)
    {
      log.fine("sendAbort closes connection (" + ioe + ")");
      try { con.close(); } catch (Exception ee) {}
      throw new LocalizableRuntimeException("platform", "DaemonSession.exception.write",
                                            new Object[]{ daemonSession.getAddressString(), "GET", ruri }, ioe);
    }
  }

  private static boolean sendCommit(BDaemonSession daemonSession,
                                    FileTransferMessage fileTransferMsg,
                                    HttpConnection con,
                                    CancelableDaemonSessionTask task,
                                    DaemonSessionTaskListener taskListener)
    throws AuthenticationException
  {
    String ruri = fileTransferMsg.getCommitUri();
    // With no commit URI the transfer is either not transacted or autocommit. Both cases are
    // logged and return false, so transfer returns false.
    if (ruri == null)
    {
      if (fileTransferMsg.getTransactionId() == null)
        log.warning("attempt to commit file transfer that is not transacted");
      else
        log.warning("attempt to commit file transfer that is autocommit");
      return false;
    }

    InputStream in = null;
    try
    {
      ruri = addSessionCSRFToken(ruri, daemonSession);
      in = daemonSession.getInputStream(ruri, 0, "text/xml", con);
      // A null stream is treated as a commit with nothing to report.
      if (in == null) return true;

      XParser parser = XParser.make(in);
      XElem logEntry = null;
      // Only the first level of the commit response is scanned. An end tag at depth 1 or less ends
      // the scan.
      while (parser.next() != -1)
      {
        // 1 is an element start
        if (parser.type() == 1)
        {
          logEntry = null;
          switch (parser.elem().name())
          {
            case "message":
            case "warning":
            case "trace":
              logEntry = parser.parseCurrent(false);
              break;
            case "error":
              logEntry = parser.parseCurrent(false);
              // An error element without a code is treated as 500, which always fails.
              int code = logEntry.geti("code", 500);
              DaemonText d = new DaemonText(logEntry);
              // Support deprecated text format
              if (d.lexModule == null)
              {
                String msg = d.message;
                if (msg == null) msg = daemonSession.getAddressString() + " GET " + ruri;
                if (code >= 400)
                  throw new LocalizableRuntimeException("platform", "DaemonSession.exception.commit", new Object[]{ msg });
              }
              else
              {
                if (code >= 300)
                  throw new LocalizableRuntimeException(d.lexModule, d.lexKey, d.lexArgs);
              }
              break;
          }

          // Messages, warnings, traces and non-fatal errors are shown as the task's progress text.
          if (logEntry != null)
          {
            DaemonText d = new DaemonText(logEntry);
            task.setMessage(d.message);
            taskListener.taskUpdated(task);
          }
        }
        // 2 is an element end
        else if (parser.type() == 2 && parser.depth() <= 1)
          break;
      }
      return true;
    }
    catch (IOException ioe)
    {
      log.fine("sendCommit closes connection (" + ioe + ")");
      try
      {
        if (in != null)
        {
          in.close();
        }
        else if (con != null)
        {
          con.close();
        }
      }
      catch (Exception ee) {}
      throw new LocalizableRuntimeException("platform", "DaemonSession.exception.commit", new Object[]{ daemonSession.getAddressString(), "GET", ruri }, ioe);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public static class ZipEntryInputStream extends InputStream
  {
    public ZipEntryInputStream(BZipFile zipFile, BIFile zipEntryFile)
      throws IOException
    {
      this.zipFile = zipFile;
      this.stream = zipEntryFile.getInputStream();
    }

    public int read()
      throws IOException
    {
      return stream.read();
    }

    public int read(byte[] buf)
      throws IOException
    {
      return stream.read(buf);
    }

    public int read(byte[] buf, int off, int len)
      throws IOException
    {
      return stream.read(buf, off, len);
    }

    /**
     * The entry stream is closed before the zip that backs it.
     */
    public void close()
      throws IOException
    {
      stream.close();
      zipFile.close();
    }

    private final BZipFile zipFile;
    private final InputStream stream;
  }

  public final static Lexicon               lex        = Lexicon.make("platform");
  public final static Logger                log        = Logger.getLogger("platform.daemonSession");

  public static final ThreadLocal<DecimalFormat> kbFormat = ThreadLocal.withInitial(() -> new DecimalFormat(lex.getText("Formats.kb")));
  public static final ThreadLocal<DecimalFormat> byteFormat = ThreadLocal.withInitial(() -> new DecimalFormat(lex.getText("Formats.bytes")));
  public static final ThreadLocal<DecimalFormat> mbFormat = ThreadLocal.withInitial(() -> new DecimalFormat(lex.getText("Formats.mb")));
}
