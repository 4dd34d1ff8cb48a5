package com.tridium.workbench.px;

import com.tridium.ui.px.PxPropertyComponentArray;
import com.tridium.ui.px.PxUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.ui.px.PxProperty;

/**
 * <p>
 * Migrator used to convert desktop PX pages to mobile refresh.
 * <p>
 * The migrator strips borders from the root widget and looks for a {@link BCanvasPane},
 * either directly or as the content of a {@link BScrollPane}. If canvas pane processing
 * is enabled, the canvas pane's min/max scale factors and scale mode are set to the
 * values specified. If wrapping is enabled and the root pane is not a
 * {@link BScrollPane}, the root widget is wrapped in a {@link BScrollPane}.
 */
public class MobileRefreshPxFileMigrator
  extends PxFileMigrator<MobileRefreshPxFileMigrator>
{
  /**
   * Migrate all Px files in the same param list as args.
   */
  public static void main(String... args)
  {
    // load the migration arguments from the main method (or command line)
    PxFileMigrationArguments migrationArgs = new PxFileMigrationArguments(args);

    // ensure all user-specified arguments are being used
    migrationArgs.validateKnownOptions(MobileRefreshPxFileMigrator.PROCESS_CANVAS_PANES,
      MobileRefreshPxFileMigrator.WRAP_IN_SCROLL_PANE, MobileRefreshPxFileMigrator.MAX_SCALE,
      MobileRefreshPxFileMigrator.MIN_SCALE, MobileRefreshPxFileMigrator.SCALE);

    // create the migrator to use
    MobileRefreshPxFileMigrator migrator = make(migrationArgs);

    // define the root and filter for the migrator
    String rootFilePath = migrationArgs.getRootFilePath();
    // May be null when the regex option is not given.
    String regex = migrationArgs.getRegex();

    // asynchronously process all Px files in the directory hierarchy, logging any
    // errors but otherwise taking no action.
    migrateToResponsive(migrator, BOrd.make(rootFilePath), regex, null)
      .exceptionally(e -> {
        LOG.log(Level.SEVERE, "Px file migration failed.", e);
        return null;
      });
  }

  /**
   * Migrate all Px files in the directory hierarchy baja:Ord and return a {@link
   * CompletableFuture} that completes when the all Px files have been processed.
   *
   * @param migrator used to perform the migration
   * @param rootFilePath the Ord locating the root of the directory hierarchy
   * @param regex the regex to limit files to be considered by the migrator
   * @param cx the Context used
   * @return a future that completes after all Px files have been scanned and migrated,
   * or with an exception if an error occurred.
   */
  public static CompletableFuture<Void> migrateToResponsive(
    MobileRefreshPxFileMigrator migrator,
    BOrd rootFilePath,
    String regex,
    Context cx)
  {
    // Runs processAllAsync with this migrator.
    return processAllAsync(migrator, rootFilePath, regex, cx);
  }

  /**
   * Unless they are given, both scale limits default to 1.0 and the scale mode to "fitRatio".
   * Defaults set on the fields are therefore overridden by this method; for example minScale
   * becomes 1.0 rather than .5.
   */
  public static MobileRefreshPxFileMigrator make(PxFileMigrationArguments args)
  {
    return new MobileRefreshPxFileMigrator()
      .inDryRunMode(args.isDryRun())
      .preservingIdentities(args.isPreserveIdentities())
      .processingCanvasPanes(args.hasOption(PROCESS_CANVAS_PANES))
      .wrappingInScrollPane(args.hasOption(WRAP_IN_SCROLL_PANE))
      .withMaxScale(Double.parseDouble(args.getOption(MAX_SCALE, "1.0")))
      .withMinScale(Double.parseDouble(args.getOption(MIN_SCALE, "1.0")))
      .withScaleMode(BScaleMode.make(args.getOption(SCALE, "fitRatio")));
  }

  //region Migrator

  /**
   * Prepare to write by first invoking
   * {@link #migrateRootWidget(BPxFile, BWidget)}.
   *
   * @return true if the migration succeeded, false otherwise.
   * @see PxFileMigrator#readyToPersist(BOrd, InputStream, Context)
   */
  @Override
  public boolean readyToPersist(BOrd pxOrd, InputStream in, Context cx)
    throws Exception
  {
    // Any decode or migration exception is logged and turned into false, so one bad file does not
    // stop the run.
    try
    {
      // decode the contents of the PX file
      decoder = new PxDecoder(pxOrd, in);
      // oldRoot is kept so persist can remap properties from it onto newRoot.
      oldRoot = decoder.decodeDocument();

      // migrate its root widget
      newRoot = migrateRootWidget(pxOrd.isNull() ? null : (BPxFile)pxOrd.get(), oldRoot);

      return true;
    }
    catch (Exception e)
    {
      LOG.log(Level.SEVERE, "Cannot parse Px file " + pxOrd, e);
    }

    return false;
  }


  /**
   * Perform final property migration and, unless in dry run mode, write the migrated
   * Px document to {@code out}.
   *
   * @see #migrateProperties(BWidget, BWidget, PxProperty[])
   * @see PxFileMigrator#persist(OutputStream, Context)
   */
  @Override
  public void persist(OutputStream out, Context cx)
    throws Exception
  {
    // fix up property values that belong to components within the new root instance
    PxProperty[] newProps = migrateProperties(oldRoot, newRoot, decoder.getPxProperties());

    // preserve the previous media attribute if present,
    TypeInfo media = decoder.getMedia();

    // Dry run skips writing but still remaps properties, so remapping errors show up in a dry run
    // too.
    if (!dryRun)
    {
      // Identities are kept whenever any Px properties exist, even when preserveIdentities is
      // false, presumably so that bindings resolved by identity survive.
      new PxEncoder(out)
        .setPreserveIdentities(preserveIdentities || (newProps.length > 0))
        .encodeDocumentWithMedia(newRoot, newProps, decoder.getPxLayers(),
          media == null ? null : media.getTypeSpec());
    }
  }

//endregion Migrator

  public MobileRefreshPxFileMigrator withMinScale(double minScale)
  {
    this.minScale = minScale;
    return this;
  }

  public MobileRefreshPxFileMigrator withMaxScale(double maxScale)
  {
    this.maxScale = maxScale;
    return this;
  }

  public MobileRefreshPxFileMigrator withScaleMode(BScaleMode scaleMode)
  {
    this.scaleMode = scaleMode;
    return this;
  }

  public MobileRefreshPxFileMigrator processingCanvasPanes(boolean processCanvasPanes)
  {
    this.processCanvasPanes = processCanvasPanes;
    return this;
  }

  public MobileRefreshPxFileMigrator wrappingInScrollPane(boolean wrapInScrollPane)
  {
    this.wrapInScrollPane = wrapInScrollPane;
    return this;
  }

  /**
   * Migrate the root widget as follows:
   * <ul>
   *   <li>Do not process root widgets from the "mobile" module</li>
   *   <li>Strip any {@link BBorderPane}s from the root widget and locate the
   *   {@link BCanvasPane}, directly or within a {@link BScrollPane}. If none is
   *   found, nothing is changed.</li>
   *   <li>If the root widget is not a {@link BScrollPane} but
   *   {@link #wrapInScrollPane} is set the root widget will be wrapped in a {@link
   *   BScrollPane} and then returned. The scroll pane ensures its content can be
   *   panned even on devices with smaller screens. This option is disabled by
   *   default.</li>
   *   <li>If {@link #processCanvasPanes} is set, set the canvas pane's minimum scale
   *   factor to {@link #minScale}, its maximum scale factor to {@link #maxScale} and
   *   its scale mode to {@link #scaleMode}</li>
   * </ul>
   *
   * @param rootWidget The root widget instance of the drawable tree.
   * @return the newly migrated root widget, which may or may not be the same
   * instance as that provided.
   */
  public BWidget migrateRootWidget(BPxFile pxFile, BWidget rootWidget)
  {
    // Check to see if we have already processed this file.
    if ("mobile".equals(rootWidget.getType().getModule().getModuleName()))
    {
      // Roots whose type comes from the "mobile" module are returned unchanged, so running the
      // migration again on such a file changes nothing.
      logFine(pxFile, "Skip processing mobile");

      return rootWidget;
    }

    // result stays the original root unless it gets wrapped, and changes to the canvas pane happen
    // in place on the decoded tree.
    BWidget result = rootWidget;

    // Get rid of any borders that may surround the main content panel.
    BWidget rootDrawable = withoutBorders(rootWidget);

    // Find the CanvasPane that may need to be scaled
    BCanvasPane canvasPane = getRootCanvasPane(rootDrawable);

    // No CanvasPane found?
    if (canvasPane == null)
    {
      logFine(pxFile, "No CanvasPane found");

      // Nothing further to do.
      return result;
    }

    // Invoke wrapInScrollPane when and only when the root widget is not already a
    // BScrollPane.
    if (!(rootDrawable instanceof BScrollPane) && wrapInScrollPane)
    {
      // Logged in dry run mode too; the wrap itself only happens when writing.
      logInfo(pxFile, "root widget of type " + rootWidget.getType() + " will be " +
        "wrapped in bajaui:ScrollPane");

      if (!dryRun)
      {
        // The original root, borders included, is wrapped, not the border-stripped content.
        result = wrapInScrollPane(rootWidget);
      }
    }

    // Set the canvasPane properties if required
    if (processCanvasPanes)
    {
      // Only values that differ are logged and set, so files that already match produce no log
      // lines.
      if (canvasPane.getMinScaleFactor() != minScale)
      {
        logInfo(pxFile, "CanvasPane will receive minScaleFactor of " + minScale);

        if (!dryRun)
        {
          canvasPane.setMinScaleFactor(minScale);
        }
      }

      if (canvasPane.getMaxScaleFactor() != maxScale)
      {
        logInfo(pxFile, "CanvasPane will receive maxScaleFactor of " + maxScale);

        if (!dryRun)
        {
          canvasPane.setMaxScaleFactor(maxScale);
        }
      }

      // Compared by identity, which is valid because scale modes are enum constants.
      if (canvasPane.getScale() != scaleMode)
      {
        logInfo(pxFile, "CanvasPane will receive scale mode of " + scaleMode);

        if (!dryRun)
        {
          canvasPane.setScale(scaleMode);
        }
      }
    }

    return result;
  }

  /**
   * Fetch the {@link BCanvasPane} that is either the root widget or nested within a
   * {@link BScrollPane}.  Be mindful of borders!
   *
   * @return the canvas pane, or null if none is found.
   */
  private static BCanvasPane getRootCanvasPane(BWidget widget)
  {
    // Locate the root canvas pane.
    widget = withoutBorders(widget);
    // Only one scroll pane level is unwrapped. Borders are stripped before and after it, so a
    // scroll pane inside a border around a canvas is found.
    if (widget instanceof BScrollPane)
      widget = ((BScrollPane)widget).getContent();
    widget = withoutBorders(widget);
    // Returns null for any other layout, and migrateRootWidget then leaves the file unchanged.
    return widget instanceof BCanvasPane ? (BCanvasPane)widget : null;
  }

  /**
   * For the given root widget, descend through nested {@link BBorderPane}s to find
   * their innermost content widget.
   *
   * @param widget container widget to discard recursively.
   */
  private static BWidget withoutBorders(BWidget widget)
  {
    // A border pane with null content ends the loop with null.
    while (widget instanceof BBorderPane)
    {
      widget = ((BBorderPane)widget).getContent();
    }
    return widget;
  }

  /**
   * Wrap the root widget in a BScrollPane, supporting panning for even the smallest of
   * screens.
   *
   * @param widget the root widget to be wrapped in a BScrollPane
   * @return a BScrollPane with the root widget as it's content
   */
  private static BScrollPane wrapInScrollPane(BWidget widget)
  {
    BScrollPane scrollPane = new BScrollPane();
    scrollPane.setContent(widget);

    return scrollPane;
  }

  /**
   * Migrate properties linking them to the new root widget instance if possible.
   * The properties are loaded against the old root and their targets are then
   * updated to point at the new root.
   *
   * @param oldRoot the root BWidget within the migrated px
   * @param newRoot the root BWidget within the new px being constructed
   * @param props the various properties constructed within the PX File.
   * @return the same props array provided, with components pointing at properties of
   * components within the new root document instance used to replace the old.
   * @see PxPropertyComponentArray
   */
  private static PxProperty[] migrateProperties(
    BWidget oldRoot,
    BWidget newRoot,
    PxProperty[] props)
  {
    PxPropertyComponentArray propComps = new PxPropertyComponentArray();
    PxUtil.loadProperties(oldRoot, props, propComps);

    // to migrate the properties to the new root instance, migrate like properties of
    // the same instance path (make some assumptions here)
    propComps.updateTargets(newRoot, props);

    return props;
  }

  /**
   * Defaults used when the migrator is built directly rather than through make().
   */
  private double minScale = .5;
  private double maxScale = 1.0;
  private BScaleMode scaleMode = BScaleMode.fitRatio;
  private boolean processCanvasPanes = false;
  private boolean wrapInScrollPane = false;

  /**
   * Per-file state set by readyToPersist and read by persist, so one instance handles one file at
   * a time.
   */
  private PxDecoder decoder;
  private BWidget oldRoot;
  private BWidget newRoot;

  private static final String MIN_SCALE = "min-scale";
  private static final String MAX_SCALE = "max-scale";
  private static final String PROCESS_CANVAS_PANES = "process-canvas-panes";
  private static final String SCALE = "scale";
  private static final String WRAP_IN_SCROLL_PANE = "wrap-in-scroll-pane";
}
