package com.tridium.workbench.px;

import com.tridium.ui.util.ValidationUtil;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.BAbstractPxView;
import javax.baja.agent.BPxView;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.px.BPxMedia;
import javax.baja.util.BTypeSpec;
import javax.baja.util.CannotValidateException;
import javax.baja.util.LexiconModule;

/**
 * The PxViewMigrator finds all px views beneath a component and sets their media type
 * to the typespec passed in.
 *
 */
public class PxViewMediaMigrator 
{
  // Processing
  ////////////////////////////////////////////////////////////////

  /** Migrates all px views beneath the root component on a separate thread */
  public static CompletableFuture<Void> migrateToMedia(final PxViewMediaMigrator migrator, 
                                                                        final BOrd rootComponentOrd, final boolean skipFrozenViews,
                                                                        final Context cx)
  {
    final CompletableFuture<Void> promise = new CompletableFuture<>();
    final Runnable r = () -> 
    {
      // The BQL query is resolved relative to the root component, so only views beneath that root
      // are selected.
      final BOrd pxViewsQuery = BOrd.make(rootComponentOrd, "bql:select * from baja:AbstractPxView");

      try (TableCursor<BAbstractPxView> cursor = ((BITable<BAbstractPxView>)pxViewsQuery.get()).cursor())
      {
        while (cursor.next())
        {
          BAbstractPxView view = cursor.get();
          BOrd pxViewOrd = getNavOrd(view);
          // A view already on the target media is skipped before validation; this needs toMedia to
          // have been called, or media is null and this line throws.
          boolean isMedia = migrator.media.equals(view.getMedia());
          if (isMedia)
          {
            LOG.log(Level.FINE, LEX.getText("pxViewMediaMigration.alreadyTargetMedia", cx,
                                                    new Object[]{view.getName(),
                                                                 pxViewOrd}));
            continue;
          }

          try
          {
            migrator.migratePxView(view, skipFrozenViews, cx);
          }
          catch (Exception e)
          {
            // The error from a single view is logged and the loop continues under skip or write;
            // abort ends the whole run with the exception.
            switch (migrator.onValidationError.getOrdinal())
            {
              case BOnMediaMigrationError.ABORT:
                // Returning here skips promise.complete below, so the future finishes exactly
                // once.
                promise.completeExceptionally(e);
                return;
              case BOnMediaMigrationError.SKIP_FILE:
              case BOnMediaMigrationError.SET_MEDIA_ANYWAY:
                migrator.logViewError(view.getName(), pxViewOrd, e.getMessage(), cx);
                break;
            }
          }
        }
      }
      catch (Exception e)
      {
        promise.completeExceptionally(e);
        return;
      }

      // Exceptions from the query or cursor itself complete the promise exceptionally instead.
      promise.complete(null);
    };

    Thread migrateToMediaThread = new Thread(r, "PxViewMediaMigrator.migrateToMedia");
    migrateToMediaThread.start();

    return promise;
  }

  /**
   * Override to provide custom handling of BAbstractPxView types.
   * Default useCase handles BPxView by resolving its px file and validating against it,
   * and other types by validating against the parent of the view.
   * @param view possiblePx view to process
   * @param skipFrozenViews whether to skip views that are frozen properties of their parent
   * @param cx the on thread transaction context
   * @throws Exception args might not exist, cannot resolve ord, validation fails when configured to abort, etc
   */
  public void migratePxView(BAbstractPxView view, boolean skipFrozenViews, Context cx) throws Exception
  {
    if (!isMigratable(view, skipFrozenViews))
    {
      return;
    }

    if (view instanceof BPxView)
    {
      // A BPxView is validated against its resolved Px file; other view types are validated
      // against their parent component.
      OrdTarget target = ((BPxView)view).getPxFile().resolve(BLocalHost.INSTANCE, cx);
      processTarget(target, view, cx);
    }
    else
    {
      final BComponent parent = view.getParentComponent();
      if (parent == null)
      {
        // A view with no parent component has nothing to validate against and is left unchanged.
        return;
      }

      processTarget(OrdTarget.unmounted(parent, cx), view, cx);
    }
  }

  private static boolean isMigratable(BAbstractPxView view, boolean skipFrozenViews)
  {
    if (view == null)
    {
      return false;
    }

    // filter out driver value based px views
    // filter out if frozen by preference
    try
    {
      // Throws if the niagaraDriver module is not installed; the catch below then ignores only
      // this check.
      if (view.getType().is(Sys.getType("niagaraDriver:AbstractSubstitutePxView")))
      {
        return false;
      }
    }
    catch (Exception e) { }

    Property p = view.getPropertyInParent();
    // The frozen check applies only when skipFrozenViews is set and the view sits in a property
    // slot.
    if (skipFrozenViews && p != null && p.isFrozen())
    {
      return false;
    }

    // filter out read only
    if (Flags.isReadonly(view, view.getSlot(BAbstractPxView.media.getName())))
    {
      return false;
    }

    return true;
  }

  public PxViewMediaMigrator inDryRunMode(boolean dryRun)
  {
    this.dryRun = dryRun;
    return this;
  }

  public PxViewMediaMigrator onValidationError(String onValidationError)
  {
    return onValidationError(BOnMediaMigrationError.make(onValidationError));
  }

  public PxViewMediaMigrator onValidationError(BOnMediaMigrationError onValidationError)
  {
    this.onValidationError = onValidationError;
    return this;
  }

  public PxViewMediaMigrator toMedia(BTypeSpec media)
  {
    this.media = media;
    return this;
  }

  // Validation
  ////////////////////////////////////////////////////////////////

  private static BOrd getNavOrd(BAbstractPxView pxView)
  {
    BComponent parent = pxView.getParentComponent();

    return parent == null ? null : parent.getNavOrd();
  }

  private void processTarget(OrdTarget target, BAbstractPxView view, Context cx) throws Exception
  {
    BOrd pxViewOrd = getNavOrd(view);
    // Assumes the target typespec names a BPxMedia type; any other type fails this cast.
    BPxMedia pxFactoryMedia = (BPxMedia)media.getInstance();
    Map<String, String> warnings = ValidationUtil.getValidationWarnings(pxFactoryMedia,
                                                                        target, view, cx);
    // Media is changed only when validation produces no warnings, or when warnings are present and
    // the policy is write.
    if (warnings.isEmpty())
    {
      logSuccess(view.getName(), pxViewOrd, cx);
      if (!dryRun)
      {
        view.setMedia(media);
      }
    }
    else
    {
      //fire a warning for the unsupported capabilities and then decide what to do based on the onValidationError flag
      String warningString = PxFileMediaMigrator.warningsToString(warnings);
      // The error is logged before the policy is applied, so even abort leaves a record of the
      // warnings.
      logViewError(view.getName(), pxViewOrd, warningString, cx);
      switch (onValidationError.getOrdinal())
      {
        case BOnMediaMigrationError.ABORT:
          throw new CannotValidateException(warningString);

        case BOnMediaMigrationError.SKIP_FILE:
          return;

        case BOnMediaMigrationError.SET_MEDIA_ANYWAY:
          if (!dryRun)
          {
            view.setMedia(media);
          }
          break;
      }
    }
  }

  // Private Methods
  ////////////////////////////////////////////////////////////////

  private static void logSuccess(String viewName, BOrd pxViewOrd, Context cx)
  {
    LOG.log(Level.INFO, LEX.getText("pxViewMediaMigration.validationSuccessful.write", cx,
                                            new Object[]{viewName, pxViewOrd}));
  }

  public void logViewError(String viewName, BOrd pxViewOrd, String validationWarnings, Context cx)
  {
    LOG.log(Level.SEVERE, LEX.getText(getViewKey(), cx,
                                              new Object[]{viewName,
                                                           pxViewOrd,
                                                           validationWarnings}));
  }

  private String getViewKey()
  {
    // The lexicon key follows the policy, so the logged message says whether the view was skipped,
    // written or caused an abort.
    switch (onValidationError.getOrdinal())
    {
      case BOnMediaMigrationError.SKIP_FILE:
        return "pxViewMediaMigration.validationError.skip";
      case BOnMediaMigrationError.SET_MEDIA_ANYWAY:
        return "pxViewMediaMigration.validationError.write";
      case BOnMediaMigrationError.ABORT:
        return "pxViewMediaMigration.validationError.abort";
      default:
        throw new RuntimeException("unrecognized enum");
    }
  }

  // Fields
  ////////////////////////////////////////////////////////////////
  /**
   * in dry run mode the MediaMigrator will not change the media of any px view after
   * validating it. Log will be outputed for any successful or warning
   * cases
   */
  private boolean dryRun = true;
  private BOnMediaMigrationError onValidationError = BOnMediaMigrationError.abort;
  private BTypeSpec media;

  /**
   * This shares PxFileMigrator's logger name, so both migrators log under one category.
   */
  protected static final Logger LOG = Logger.getLogger(PxFileMigrator.class.getName());
  private static final LexiconModule LEX = LexiconModule.make("workbench");

}
