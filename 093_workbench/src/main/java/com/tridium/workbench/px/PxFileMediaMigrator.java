package com.tridium.workbench.px;

import com.tridium.ui.util.ValidationUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.naming.BOrd;
import javax.baja.nre.function.ConsumerCanThrowException;
import javax.baja.nre.function.RunnableCanThrowException;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxMedia;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.util.BTypeSpec;
import javax.baja.util.CannotValidateException;

/**
 * Migrator for migrating PX files to another media type.
 */
public class PxFileMediaMigrator
  extends PxFileMigrator<PxFileMediaMigrator>
{
  /**
   * Migrate all Px files in the same param list as args.
   */
  public static void main(String... args) throws Exception
  {
    PxFileMigrationArguments migrationArgs = new PxFileMigrationArguments(args);

    PxFileMediaMigrator migrator = make(migrationArgs);

    migrateToMedia(migrator, BOrd.make(migrationArgs.getRootFilePath()),
                   migrationArgs.getRegex(), null).exceptionally(e -> {
      LOG.log(Level.SEVERE, "Px file migration failed.", e);
      return null;
    });
  }

  /**
   * Must be set through toMedia before readyToPersist runs, which dereferences it.
   */
  private BTypeSpec media;
  /**
   * Per-file state reset by each readyToPersist call; one instance cannot process files
   * concurrently.
   */
  private PxDecoder decoder;
  private BWidget rootWidget;
  private BOrd pxFileOrd;

  public static final String MEDIA_TYPE = "media-type";
  public static final String ON_VALIDATION_ERROR = "on-validation-error";

  /**
   * Initialize to write to the specified media.
   *
   * @param media the media in which the px will be migrated to.
   * @param dryRun if {@code true} the migration actions are logged but no
   * action is taken, otherwise the migration is performed and the Px files
   * replaced with media-based Px files.
   * @param onValidationError what action to take if the Px file fails validation with
   * the target media.  Valid options are "set_media_anyway", "skip_file", & "abort".
   */
  public static PxFileMediaMigrator make(
    BTypeSpec media,
    boolean dryRun,
    BOnMediaMigrationError onValidationError)
  {
    return new PxFileMediaMigrator()
      .toMedia(media)
      .inDryRunMode(dryRun)
      .onValidationError(onValidationError);
  }

  /**
   * Create from a {@link PxFileMigrationArguments} instance.
   *
   * @see #make(BTypeSpec, boolean, BOnMediaMigrationError)
   * @see PxFileMigrationArguments#isDryRun()
   * @see PxFileMigrationArguments#getOption(String, String)
   * @see #MEDIA_TYPE
   */
  public static PxFileMediaMigrator make(PxFileMigrationArguments args)
  {
    return new PxFileMediaMigrator()
      .inDryRunMode(args.isDryRun())
      .toMedia(BTypeSpec.make(args.getOption(MEDIA_TYPE, "uxBuilder:UxMedia")))
      .preservingIdentities(args.isPreserveIdentities())
      .onValidationError(args.getOption(ON_VALIDATION_ERROR, "abort"));
  }

  /**
   * Migrate all Px files in the directory hierarchy baja:Ord and return a {@link
   * CompletableFuture} that completes when the all Px files have been processed.
   *
   * @param migrator used to perform the migration
   * @param rootFilePath the Ord locating the root of the directory leaf
   * @param regex the regex to limit files to be considered by the migrator
   * @param cx the Context used
   * @return a future that completes after all Px files have been scanned and migrated,
   * or with an exception if an error occurred.
   */
  public static CompletableFuture<Void> migrateToMedia(
    PxFileMediaMigrator migrator,
    BOrd rootFilePath,
    String regex,
    Context cx)
  {
    return processAllAsync(migrator, rootFilePath, regex, cx);
  }

//region Migrator

  /**
   * If the input stream corresponds to a Px file whose media is not already the
   * target media then store the decoded document root in this migrator instance.
   * If the potential document to migrate refers to that within the {@code ^nstations}
   * directory, it is skipped.
   *
   * @return true if the file should be migrated to another media or false
   * otherwise.
   */
  @Override
  public boolean readyToPersist(BOrd pxFileOrd, InputStream in, Context cx)
    throws Exception
  {
    // Checked before decoding, so files under ^nstations are never read.
    boolean isNStation = pxFileOrd.toString().contains("^nstations/");

    if (isNStation)
    {
      LOG.log(
        Level.FINE,
        LEX.getText("pxFileMediaMigration.virtualsSkipped", cx, pxFileOrd));
      return false;
    }

    // The ord is stored for later log messages in persist.
    this.pxFileOrd = pxFileOrd;
    decoder = new PxDecoder(pxFileOrd, in);
    rootWidget = decoder.decodeDocument();

    // Files already in the target media are skipped, so running the migration again changes
    // nothing.
    boolean isMedia = media.getTypeInfo().equals(decoder.getMedia());
    if (isMedia)
    {
      LOG.log(
        Level.FINE,
        LEX.getText("pxFileMediaMigration.alreadyTargetMedia", cx, pxFileOrd));
      return false;
    }

    return true;
  }

  /**
   * Invoke r such that an action can occur once the Px model has been validated to the
   * target media. The parameter onValid exists such that for dry run migrations we may
   * do logging that indicates success without actually writing the file, and ensuring
   * any code that should be invoked when the Px document is valid can be captured
   * appropriately.
   *
   * @param r the code to execute when the Px file is found to be valid
   * @param onValid the method to invoke when the Px is valid
   * @param onWarning code to execute if one or more validation warnings occur
   * @param cx the context used
   * @throws IllegalStateException if this method is called before process() is invoked
   */
  public void ifValid(
    RunnableCanThrowException<? extends Exception> r,
    RunnableCanThrowException<? extends Exception> onValid,
    ConsumerCanThrowException<String, ? extends Exception> onWarning,
    Context cx)
    throws Exception
  {
    // rootWidget is set only by readyToPersist, so this guards against calling persist without it.
    if (rootWidget == null)
    {
      throw new IllegalStateException("must call process() first");
    }

    BPxMedia mediaInstance = ((BPxMedia)media.getInstance());
    Map<String, String> warnings =
      ValidationUtil.getValidationWarnings(mediaInstance, rootWidget, cx);

    // With no warnings the success log runs before the write, so a failed write still follows a
    // success line.
    if (warnings.isEmpty())
    {
      onValid.run();
      r.run();
    }
    else
    {
      String warningString = warningsToString(warnings);
      onWarning.accept(warningString);

      // The warning is reported before this choice, for all three options.
      switch (onValidationError.getOrdinal())
      {
        case BOnMediaMigrationError.SET_MEDIA_ANYWAY:
          // Writes in spite of the warnings.
          r.run();
          break;
        case BOnMediaMigrationError.SKIP_FILE:
          break;
        case BOnMediaMigrationError.ABORT:
          // The exception goes to the caller and the file is not written.
          throw new CannotValidateException(warningString);
      }
    }
  }

  /**
   * Encode the document root with the new media if the existing document validates
   * against the new media, or if the validation error option permits it. Log warnings
   * for any validation failures.
   */
  @Override
  public void persist(OutputStream out, Context cx)
    throws Exception
  {
    ifValid(
      () -> {
        // In dry run mode the validation still runs and its results are logged.
        if (!dryRun)
        {
          new PxEncoder(out)
            .setPreserveIdentities(preserveIdentities)
            .encodeDocumentWithMedia(
              rootWidget, decoder.getPxProperties(), decoder.getPxLayers(), media);
        }
      },
      () -> logInfo(
        null,
        LEX.getText("pxFileMediaMigration.validationSuccessful.write", cx, pxFileOrd)),
      warningString -> logFileError(pxFileOrd, warningString, cx),
      cx);
  }

//endregion Migrator

  /**
   * @param media the media to use for encoding the document root
   */
  public PxFileMediaMigrator toMedia(BTypeSpec media)
  {
    this.media = media;
    return this;
  }

  /**
   * The message key depends on the configured error action, so the log tells whether the file was
   * written, skipped or stopped the run.
   */
  private void logFileError(BOrd ord, String validationWarnings, Context cx)
  {
    LOG.log(
      Level.SEVERE,
      LEX.getText(getFileKey(onValidationError), cx, ord, validationWarnings));
  }

  private static String getFileKey(BOnMediaMigrationError onValidationError)
  {
    switch (onValidationError.getOrdinal())
    {
      case BOnMediaMigrationError.SET_MEDIA_ANYWAY:
        return "pxFileMediaMigration.validationError.write";
      case BOnMediaMigrationError.SKIP_FILE:
        return "pxFileMediaMigration.validationError.skip";
      case BOnMediaMigrationError.ABORT:
        return "pxFileMediaMigration.validationError.abort";
      default:
        // Reached only if an ordinal other than 0 to 2 appears.
        throw new RuntimeException("unrecognized enum");
    }
  }

  /**
   * Pretty print the validation warning map by converting it into a string
   * delimited by \n between key/value pairs and : between keys/values. Nested
   * warnings are not supported.
   *
   * @param warnings a map of key value pairs representing validation warning
   * messages where the keys represent the bajaUx Ord path and the values
   * represent the message(s).
   * @return A new-line delimited string
   */
  public static String warningsToString(Map<String, String> warnings)
  {
    // For example, {"a": "x", "b": "y"} gives "a:x\nb:y"; an empty map gives an empty string.
    return warnings
      .entrySet()
      .stream()
      .map((e) -> e.getKey() + ':' + e.getValue())
      .collect(Collectors.joining("\n"));
  }
}
