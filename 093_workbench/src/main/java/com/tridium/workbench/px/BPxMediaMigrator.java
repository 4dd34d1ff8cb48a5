package com.tridium.workbench.px;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Migrator for migrating PX files and views to another media type.
 */
@NiagaraType
@NiagaraProperties({
  // Each property is read once per run when the migrators are built, so a change made during a run
  // only applies to the next run.
  @NiagaraProperty(
    name = "processFiles",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "filePath",
    type = "BOrd",
    defaultValue = "BOrd.make(\"file:^\")"
  ),
  @NiagaraProperty(
    name = "filePathRegex",
    type = "String",
    defaultValue = "\\.px$"
  ),
  @NiagaraProperty(
    name = "preserveIdentities",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "processViews",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "rootViewOrd",
    type = "BOrd",
    defaultValue = "BOrd.make(\"station:|slot:/\")"
  ),
  @NiagaraProperty(
    name = "skipFrozenViews",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "onValidationError",
    type = "BOnMediaMigrationError",
    defaultValue = "BOnMediaMigrationError.abort"
  ),
  @NiagaraProperty(
    name = "mediaType",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.make(\"uxBuilder:UxMedia\")",
    facets = @Facet(
      name = "BFacets.TARGET_TYPE",
      value = "\"bajaui:PxMedia\""
    )
  )
})
@NiagaraActions({
  // Both actions share one path and differ only in the dry run flag passed to doMigration.
  @NiagaraAction(
    name = "execute"
  ),
  @NiagaraAction(
    name = "dryRun"
  )
})
public class BPxMediaMigrator
  extends BComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.workbench.px.BPxMediaMigrator(4034940568)1.0$ @*/

  //region Property "processFiles"

  /**
   * Slot for the {@code processFiles} property.
   * If true Px file content will be migrated as well.
   * @see #getProcessFiles
   * @see #setProcessFiles
   */
  public static final Property processFiles = newProperty(0, true, null);

  /**
   * Get the {@code processFiles} property.
   * If true Px file content will be migrated as well.
   * @see #processFiles
   */
  public boolean getProcessFiles() { return getBoolean(processFiles); }
  
  /**
   * Set the {@code processFiles} property.
   * If true Px file content will be migrated as well.
   * @see #processFiles
   */
  public void setProcessFiles(boolean v) { setBoolean(processFiles, v, null); }

  //endregion Property "processFiles"

  //region Property "filePath"

  /**
   * Slot for the {@code filePath} property.
   * File path where the px files are to be migrated.
   * @see #getFilePath
   * @see #setFilePath
   */
  public static final Property filePath = newProperty(0, BOrd.make("file:^"), null);

  /**
   * Get the {@code filePath} property.
   * File path where the px files are to be migrated.
   * @see #filePath
   */
  public BOrd getFilePath() { return (BOrd)get(filePath); }
  
  /**
   * Set the {@code filePath} property.
   * File path where the px files are to be migrated.
   * @see #filePath
   */
  public void setFilePath(BOrd v) { set(filePath, v, null); }

  //endregion Property "filePath"

  //region Property "filePathRegex"

  /**
   * Slot for the {@code filePathRegex} property.
   * Regular expression used to filter file paths to include in migration.
   * @see #getFilePathRegex
   * @see #setFilePathRegex
   */
  public static final Property filePathRegex = newProperty(0, "\\.px$", null);

  /**
   * Get the {@code filePathRegex} property.
   * Regular expression used to filter file paths to include in migration.
   * @see #filePathRegex
   */
  public String getFilePathRegex() { return getString(filePathRegex); }
  
  /**
   * Set the {@code filePathRegex} property.
   * Regular expression used to filter file paths to include in migration.
   * @see #filePathRegex
   */
  public void setFilePathRegex(String v) { setString(filePathRegex, v, null); }

  //endregion Property "filePathRegex"

  //region Property "preserveIdentities"

  /**
   * Slot for the {@code preserveIdentities} property.
   * If true preserve new property identities on the migrated
   * PX files, only updating their values. If false PX files will be replaced with the
   * provided media type, resulting in every property identity on the PX file will be
   * replaced.
   * @see #getPreserveIdentities
   * @see #setPreserveIdentities
   */
  public static final Property preserveIdentities = newProperty(0, false, null);

  /**
   * Get the {@code preserveIdentities} property.
   * If true preserve new property identities on the migrated
   * PX files, only updating their values. If false PX files will be replaced with the
   * provided media type, resulting in every property identity on the PX file will be
   * replaced.
   * @see #preserveIdentities
   */
  public boolean getPreserveIdentities() { return getBoolean(preserveIdentities); }
  
  /**
   * Set the {@code preserveIdentities} property.
   * If true preserve new property identities on the migrated
   * PX files, only updating their values. If false PX files will be replaced with the
   * provided media type, resulting in every property identity on the PX file will be
   * replaced.
   * @see #preserveIdentities
   */
  public void setPreserveIdentities(boolean v) { setBoolean(preserveIdentities, v, null); }

  //endregion Property "preserveIdentities"

  //region Property "processViews"

  /**
   * Slot for the {@code processViews} property.
   * If true PX views in the station will also be migrated.
   * @see #getProcessViews
   * @see #setProcessViews
   */
  public static final Property processViews = newProperty(0, true, null);

  /**
   * Get the {@code processViews} property.
   * If true PX views in the station will also be migrated.
   * @see #processViews
   */
  public boolean getProcessViews() { return getBoolean(processViews); }
  
  /**
   * Set the {@code processViews} property.
   * If true PX views in the station will also be migrated.
   * @see #processViews
   */
  public void setProcessViews(boolean v) { setBoolean(processViews, v, null); }

  //endregion Property "processViews"

  //region Property "rootViewOrd"

  /**
   * Slot for the {@code rootViewOrd} property.
   * Root Ord from which all views will be migrated.
   * @see #getRootViewOrd
   * @see #setRootViewOrd
   */
  public static final Property rootViewOrd = newProperty(0, BOrd.make("station:|slot:/"), null);

  /**
   * Get the {@code rootViewOrd} property.
   * Root Ord from which all views will be migrated.
   * @see #rootViewOrd
   */
  public BOrd getRootViewOrd() { return (BOrd)get(rootViewOrd); }
  
  /**
   * Set the {@code rootViewOrd} property.
   * Root Ord from which all views will be migrated.
   * @see #rootViewOrd
   */
  public void setRootViewOrd(BOrd v) { set(rootViewOrd, v, null); }

  //endregion Property "rootViewOrd"

  //region Property "skipFrozenViews"

  /**
   * Slot for the {@code skipFrozenViews} property.
   * If true views within frozen folders will be skipped.
   * @see #getSkipFrozenViews
   * @see #setSkipFrozenViews
   */
  public static final Property skipFrozenViews = newProperty(0, true, null);

  /**
   * Get the {@code skipFrozenViews} property.
   * If true views within frozen folders will be skipped.
   * @see #skipFrozenViews
   */
  public boolean getSkipFrozenViews() { return getBoolean(skipFrozenViews); }
  
  /**
   * Set the {@code skipFrozenViews} property.
   * If true views within frozen folders will be skipped.
   * @see #skipFrozenViews
   */
  public void setSkipFrozenViews(boolean v) { setBoolean(skipFrozenViews, v, null); }

  //endregion Property "skipFrozenViews"

  //region Property "onValidationError"

  /**
   * Slot for the {@code onValidationError} property.
   * Action to take when a PX file's content fails to migrate to the
   * target media. The possible choices are:
   * <ul>
   *   <li>set_media_anyway - set the media anyway, leaving out any properties
   *   among the PX file's layouts that cannot be represented in the target media</li>
   *   <li>skip_file - skip the file</li>
   *   <li>abort - abort the migration</li>
   * </ul>
   * @see #getOnValidationError
   * @see #setOnValidationError
   */
  public static final Property onValidationError = newProperty(0, BOnMediaMigrationError.abort, null);

  /**
   * Get the {@code onValidationError} property.
   * Action to take when a PX file's content fails to migrate to the
   * target media. The possible choices are:
   * <ul>
   *   <li>set_media_anyway - set the media anyway, leaving out any properties
   *   among the PX file's layouts that cannot be represented in the target media</li>
   *   <li>skip_file - skip the file</li>
   *   <li>abort - abort the migration</li>
   * </ul>
   * @see #onValidationError
   */
  public BOnMediaMigrationError getOnValidationError() { return (BOnMediaMigrationError)get(onValidationError); }
  
  /**
   * Set the {@code onValidationError} property.
   * Action to take when a PX file's content fails to migrate to the
   * target media. The possible choices are:
   * <ul>
   *   <li>set_media_anyway - set the media anyway, leaving out any properties
   *   among the PX file's layouts that cannot be represented in the target media</li>
   *   <li>skip_file - skip the file</li>
   *   <li>abort - abort the migration</li>
   * </ul>
   * @see #onValidationError
   */
  public void setOnValidationError(BOnMediaMigrationError v) { set(onValidationError, v, null); }

  //endregion Property "onValidationError"

  //region Property "mediaType"

  /**
   * Slot for the {@code mediaType} property.
   * Target media type in which the PX files and views will be migrated to.
   * @see #getMediaType
   * @see #setMediaType
   */
  public static final Property mediaType = newProperty(0, BTypeSpec.make("uxBuilder:UxMedia"), BFacets.make("targetType", "bajaui:PxMedia"));

  /**
   * Get the {@code mediaType} property.
   * Target media type in which the PX files and views will be migrated to.
   * @see #mediaType
   */
  public BTypeSpec getMediaType() { return (BTypeSpec)get(mediaType); }
  
  /**
   * Set the {@code mediaType} property.
   * Target media type in which the PX files and views will be migrated to.
   * @see #mediaType
   */
  public void setMediaType(BTypeSpec v) { set(mediaType, v, null); }

  //endregion Property "mediaType"

  //region Action "execute"

  /**
   * Slot for the {@code execute} action.
   * @see #execute()
   */
  public static final Action execute = newAction(0, null);

  /**
   * Invoke the {@code execute} action.
   * @see #execute
   */
  public void execute() { invoke(execute, null, null); }

  //endregion Action "execute"

  //region Action "dryRun"

  /**
   * Slot for the {@code dryRun} action.
   * @see #dryRun()
   */
  public static final Action dryRun = newAction(0, null);

  /**
   * Invoke the {@code dryRun} action.
   * @see #dryRun
   */
  public void dryRun() { invoke(dryRun, null, null); }

  //endregion Action "dryRun"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxMediaMigrator.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Perform a migration of the PX files and views per the component's
   * configuration options. If {@link #getProcessFiles()} is
   * {@code true} a migration of the PX files found on the host
   * filesystem is performed if no errors occur while processing the
   * content of the PX files. If {@link #getProcessViews()} is
   * {@code true} a migration of the PX views found in the station is
   * performed if no errors occur.
   */
  public void doExecute(Context cx)
    throws Exception
  {
    // Writes results, because the dry run flag is false.
    doMigration(false, cx);
  }

  /**
   * Perform a dry run of a migration of the PX files and views per the component's
   * configuration options. If {@link #getProcessFiles()} is
   * {@code true} a dry run of a migration of the PX files found on the host
   * filesystem is performed, logging whether the process files satisfy the requirements
   * for migration to the specified target media. If {@link #getProcessViews()} is
   * {@code true} a dry run of a migration of the PX views found in the station is
   * performed, logging whether each PX view satisfies the requirements for migration to
   * the target media.
   */
  public void doDryRun(Context cx)
    throws Exception
  {
    // Logs validation results without writing any file or view.
    doMigration(true, cx);
  }

  // The logger name is shared with other editor utilities, so log settings for that name also
  // apply here.
  private static Logger getLogger()
  {
    return Logger.getLogger("com.tridium.px.editor.util");
  }

  // Starts file and view migration and returns without waiting for either to finish. The two
  // futures run independently, so a failed file migration does not stop the view migration.
  private void doMigration(boolean dryRun, Context cx)
  {
    // The migrators are given this context, so a null context is replaced before either migration
    // starts.
    if (cx == null)
      cx = new BasicContext();

    // Process Px files if option is set
    if (getProcessFiles())
    {
      // Failures are only logged; the action invocation itself never sees them.
      migrateAllFiles(buildFileMigrator().inDryRunMode(dryRun), cx)
        .thenRun(() -> getLogger().info("Px file migration " + (dryRun ? "dry run " : "") + "complete"))
        .exceptionally(e -> {
          getLogger().log(Level.SEVERE, "Px file migration failed.", e);
          // Returning null marks the failure as handled, which ends the chain quietly.
          return null;
        });
    }

    // Process Px views if option is set
    if (getProcessViews())
    {
      // The view migrator gets no preserveIdentities setting; only the file migrator uses that
      // option.
      migrateAllViews(buildViewMigrator().inDryRunMode(dryRun), cx)
        .thenRun(() -> getLogger().info("Px view migration " + (dryRun ? "dry run " : "") + "complete"))
        .exceptionally(e -> {
          getLogger().log(Level.SEVERE, "Px view migration failed.", e);
          return null;
        });
    }
  }

  // Walks views below rootViewOrd, skipping those in frozen folders when skipFrozenViews is set.
  private CompletableFuture<Void> migrateAllViews(PxViewMediaMigrator migrator, Context cx)
  {
    return PxViewMediaMigrator.migrateToMedia(migrator, getRootViewOrd(), getSkipFrozenViews(), cx);
  }

  // Only files under filePath whose path matches filePathRegex are processed; with the default
  // "\.px$" those are files ending in .px.
  private CompletableFuture<Void> migrateAllFiles(PxFileMediaMigrator migrator, Context cx)
  {
    return PxFileMediaMigrator.migrateToMedia(migrator, getFilePath(), getFilePathRegex(), cx);
  }

  private PxViewMediaMigrator buildViewMigrator()
  {
    // The enum is passed by its tag, so the migrator receives a string such as "abort".
    return new PxViewMediaMigrator()
      .toMedia(getMediaType())
      .onValidationError(getOnValidationError().getTag());
  }

  private PxFileMediaMigrator buildFileMigrator()
  {
    return new PxFileMediaMigrator()
      .toMedia(getMediaType())
      .preservingIdentities(getPreserveIdentities())
      .onValidationError(getOnValidationError().getTag());
  }
}
