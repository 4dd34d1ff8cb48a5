package com.tridium.workbench.px;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.function.ConsumerCanThrowException;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.util.LexiconModule;

/**
 * Base class for migrators that parse Px data from an InputStream and write the migrated
 * Px data to an OutputStream, either for a single Px file or for all matching Px files
 * beneath a directory.
 */
public abstract class PxFileMigrator<T extends PxFileMigrator<T>>
{
  /**
   * Subclasses supply the parse and write steps; the configuration setters return T so calls can
   * be chained on the concrete subclass type.
   */
  protected PxFileMigrator()
  {
  }

  /**
   *Readies the new PxFile model for persistance by populating the value for the old
   * PxFile on the MigrationContext. This method is responsible for parsing of the input stream
   * and closing the stream before the method completes.
   * @param pxFileOrd ord of px file currently being parsed
   * @param in input stream for px file
   * @param cx migration context for object addition/retrieval
   * @return true if px file should be written to
   * @throws Exception implementation dependent exceptions
   */
  public abstract boolean readyToPersist(BOrd pxFileOrd, InputStream in, Context cx) throws Exception;

  /**
   * Write out the updated px data to the specified output stream.  This method is responsible
   * for closing the stream before returning.
   * @param out output stream for target px file
   * @param cx migration context for object retrieval
   * @throws Exception implementation dependent exceptions
   */
  public abstract void persist(OutputStream out, Context cx) throws Exception;

  // Processing
  /**
   * {@link Thread} based implementation that runs {@link #processAll(PxFileMigrator, BOrd, String, Context)}.
   * @param fileMigrator migrator that performs migrator logic
   * @param rootFilePath ord to the directory where to begin searching for files
   * @param pathRegex regex string used to match file names
   * @param cx on thread migrator context
   * @return future task to process all files under ord<br>
   *   complete when all Px Files have been processed.
   */
  public static CompletableFuture<Void> processAllAsync(final PxFileMigrator<?> fileMigrator,
                                                        final BOrd rootFilePath,
                                                        final String pathRegex,
                                                        final Context cx)
  {
    // Completed from the worker thread; callers learn of success or the first propagated exception
    // through this future rather than through the thread itself.
    final CompletableFuture<Void> promise = new CompletableFuture<>();
    final Runnable r = () ->
    {
      try
      {
        processAll(fileMigrator, rootFilePath, pathRegex, cx);
        promise.complete(null);
      }
      catch (Exception e)
      {
        // Any exception that escapes processAll ends the run and surfaces here; with skip or write
        // policies, per-file failures inside a directory walk never reach this point.
        promise.completeExceptionally(e);
      }
    };

    // The thread name carries the concrete migrator's simple name, so log lines and thread dumps
    // show which migration is running.
    Thread processAllThread = new Thread(r, fileMigrator.getClass().getSimpleName() + ".processAllAsync");
    processAllThread.start();

    return promise;
  }


  /**
   * Walks the file at the supplied ord. If the file is a Px File then it is processed, and if
   * the file is a directory then each file in that directory and its child directories get walked
   * to check if it is a px file. If the file is px then {@link #migratePxFile} is called.
   *
   * @param fileMigrator the migrator to apply the operation
   * @param rootFilePath the path of the file or parent ord to walk
   * @param pathRegex pattern matcher for files to be transformed
   * @param cx the on thread transaction context
   * @throws Exception if migration fails or file cannot be resolved into directory or file
   */
  protected static void processAll(final PxFileMigrator<?> fileMigrator,
                                   final BOrd rootFilePath,
                                   final String pathRegex,
                                   final Context cx) throws Exception
  {
    LOG.info("Beginning Px file migration.");

    LOG.info(fileMigrator.dryRun ? "Dry run mode: no changes will be saved." : "Px files will be overwritten.");

    LOG.info(fileMigrator.preserveIdentities ? "Px widget identities will be preserved." : "Px widget identities will not be preserved.");

    final Pattern pattern = Pattern.compile(pathRegex);
    // find() matches anywhere in the path body, so an unanchored regex picks up any file whose
    // path contains the pattern; anchor it with ^ and $ to match whole paths.
    final Predicate<BIFile> filter = file -> pattern.matcher(file.getFilePath().getBody()).find();

    // The root path is always treated as a local file path, so it must be given without its own
    // scheme.
    final BOrd rootOrd = BOrd.make("local:|" + rootFilePath);
    final BObject obj = resolveFile(rootOrd);
    // A directory is walked with the regex filter, but a single Px file given directly is
    // processed without testing it against the regex.
    if (obj instanceof BIDirectory)
    {
      fileMigrator.walkFiles((BIDirectory) obj, filter, file -> {
        if (file instanceof BPxFile)
        {
          // Files that pass the filter but are not Px files are silently ignored.
          doProcess(fileMigrator, (BPxFile)file, cx);
        }
      });
    }
    else if (obj instanceof BPxFile)
    {
      // An exception here propagates regardless of the onValidationError policy, since no walk is
      // involved.
      doProcess(fileMigrator, (BPxFile)obj, cx);
    }
    LOG.log(Level.INFO, fileMigrator.dryRun ? "Px file migration dry run complete." : "Px file migration complete.");
  }

  private static void doProcess(PxFileMigrator<?> migrator, BPxFile pxFile, Context cx) throws Exception
  {
    migrator.migratePxFile(pxFile, cx);
  }

  /**
   * Recursion is depth first; subdirectories are always descended into, and only plain files are
   * tested against the filter.
   */
  private void walkFiles(BIDirectory dir, Predicate<BIFile> filter, ConsumerCanThrowException<BIFile, ? extends Exception> onFile) throws Exception
  {
    for (BIFile file : dir.listFiles())
    {
      if (file instanceof BIDirectory)
      {
        walkFiles((BIDirectory)file, filter, onFile);
      }
      else if (filter.test(file))
      {

        try
        {
          // Under skip or write the exception is swallowed and the walk continues, so nothing is
          // logged here for the failed file.
          onFile.accept(file);
        }
        catch (Exception e)
        {
          //only stop walking the remaining files if the migration is configured to abort
          if (onValidationError == BOnMediaMigrationError.abort)
          {
            throw e;
          }
        }
      }
    }
  }

  private static BObject resolveFile(BOrd filePath)
  {
    // Throws if the ord cannot be resolved; anything that is neither a directory nor a file is
    // rejected below.
    BObject obj = filePath.get();
    if (obj instanceof BIDirectory || obj instanceof BIFile)
    {
      return obj;
    }
    else
    {
      throw new IllegalArgumentException(filePath + " did not resolve to a directory or file");
    }
  }

  /**
   * Run the migration on a single px file.  Parse the file and if anything has changed overwrite the
   * file with the parsed, migrated file
   *
   * @param pxFile px file to parse and migrate
   * @param cx threaded transaction context
   * @throws Exception if the input or migrated output streams cannot be retrieved
   */
  public void migratePxFile(BPxFile pxFile, Context cx) throws Exception
  {
    // The input stream is closed by try-with-resources even though readyToPersist is also
    // responsible for closing it, so a double close must be harmless.
    try (InputStream in = pxFile.getInputStream())
    {
      if (readyToPersist(pxFile.getAbsoluteOrd(), in, cx))
      {
        // The file is written only after the input stream has been fully read in readyToPersist,
        // so the same file is not read and written at once.
        overwrite(pxFile, cx);
      }
    }
  }

  /**
   * Given an input stream of px data persist the migrated px model to the supplied
   * output stream.
   *
   * @param in input stream with px data to parse / migrate
   * @param out output stream to write migrated px data
   * @param cx threaded transaction context
   * @throws Exception implementation dependent exceptions
   */
  public void migratePxData(InputStream in, OutputStream out, Context cx) throws Exception
  {
    // There is no file behind raw stream data, so BOrd.DEFAULT stands in as the ord passed to
    // readyToPersist.
    if (readyToPersist(BOrd.DEFAULT, in, cx))
    {
      persist(out, cx);
    }
  }

  private void overwrite(BPxFile pxFile, Context cx) throws Exception
  {
    // The migrated file is made in memory first, so a migration that fails or writes nothing
    // leaves the file as it was.
    ByteArrayOutputStream migrated = new ByteArrayOutputStream();
    persist(migrated, cx);
    if (migrated.size() == 0) return;
    try (OutputStream out = getOutputStream(pxFile))
    {
      migrated.writeTo(out);
    }
  }

  private OutputStream getOutputStream(BPxFile pxFile) throws IOException
  {
    // In dry run mode the migrated output is still produced by persist, so any serialisation
    // errors surface, but the bytes are discarded and the file is left unchanged.
    if (dryRun)
    {
      return new OutputStream()
      {
        @Override
        public void write(int b)
        {
          // empty - Dry run - nothing to write
        }
      };
    }

    return pxFile.getOutputStream();
  }


  @SuppressWarnings("unchecked")
  public T inDryRunMode(boolean dryRun)
  {
    this.dryRun = dryRun;
    return (T)this;
  }


  @SuppressWarnings("unchecked")
  public T preservingIdentities(boolean preserveIdentities)
  {
    this.preserveIdentities = preserveIdentities;
    return (T)this;
  }

  public T onValidationError(String onValidationError)
  {
    return onValidationError(BOnMediaMigrationError.make(onValidationError));
  }

  @SuppressWarnings("unchecked")
  public T onValidationError(BOnMediaMigrationError onValidationError)
  {
    this.onValidationError = onValidationError;
    return (T)this;
  }
  // Logging
  ////////////////////////////////////////////////////////////////


  protected void logInfo(Object pxFile, String msg)
  {
    log(pxFile, Level.INFO, msg);
  }

  protected void logFine(Object pxFile, String msg)
  {
    log(pxFile, Level.FINE, msg);
  }

  protected void log(Object pxFile, Level level, String msg)
  {
    LOG.log(level, (pxFile == null ? "" : pxFile + ": ") + msg);
  }

  // Fields
  ////////////////////////////////////////////////////////////////

  protected boolean preserveIdentities;
  protected boolean dryRun;
  /**
   * Abort is the default, so the first failing file stops a directory walk unless configured
   * otherwise.
   */
  protected BOnMediaMigrationError onValidationError = BOnMediaMigrationError.abort;

  protected static final LexiconModule LEX = LexiconModule.make("workbench");

  protected static final Logger LOG = Logger.getLogger(PxFileMigrator.class.getName());
}
