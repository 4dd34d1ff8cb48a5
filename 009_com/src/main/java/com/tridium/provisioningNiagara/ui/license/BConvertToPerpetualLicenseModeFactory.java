/*
 * Offers a batch-job initial step that converts a target from subscription to perpetual license
 * mode and then updates its licenses. isValidFor hides the factory entirely when subscription
 * licensing is unsupported, otherwise deferring to the base class checks. makeStep builds the
 * conversion step and an update-licenses step, tags each with this factory's type spec, and wraps
 * them in one security group step. The conversion step is added to the list ahead of the update
 * step.
 */
package com.tridium.provisioningNiagara.ui.license;

import com.tridium.nre.subscription.SubscriptionLicenseUtil;
import com.tridium.provisioningNiagara.license.BConvertToPerpetualLicenseModeJobStep;
import com.tridium.provisioningNiagara.security.BSecurityGroupJobStep;

import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.license.BUpdateLicensesJobStep;
import javax.baja.provisioningNiagara.ui.BInitialStepFactory;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Registered as a Niagara type and singleton, so callers share INSTANCE rather than constructing
 * new factories.
 */
@NiagaraType
@NiagaraSingleton
public class BConvertToPerpetualLicenseModeFactory
  extends BInitialStepFactory
{
  //region Factory

  public static final BConvertToPerpetualLicenseModeFactory INSTANCE = new BConvertToPerpetualLicenseModeFactory();

  //endregion Factory

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BConvertToPerpetualLicenseModeFactory.class);

  //endregion Type

  //region Methods

  /**
   * Returns the lexicon text describing this factory.
   */
  @Override
  public String getDescription(Context cx)
  {
    // The description text comes from the lexicon key for this factory, not a literal string.
    return lex.getText("ConvertToPerpetualLicenseModeFactory.description");
  }

    @Override
    public boolean isValidFor(BBatchJob currentBatchJob, BObject jobTarget, Type stageType, BObject source)
      throws Exception
    {
      // Returning false here skips the base-class checks, so the factory is offered only where
      // subscription licensing exists.
      if (!SubscriptionLicenseUtil.isSubscriptionLicensingSupported())
      {
        return false;
      }

      return super.isValidFor(currentBatchJob, jobTarget, stageType, source);
    }

    @Override
    public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx)
      throws Exception
    {
      List<BJobStep> subSteps = new ArrayList<>();
      BConvertToPerpetualLicenseModeJobStep convertLicenseStep = new BConvertToPerpetualLicenseModeJobStep();
      // Each sub-step records this factory's type spec; both steps get the same spec.
      convertLicenseStep.setFactoryType(getType().getTypeSpec());
      subSteps.add(convertLicenseStep);

      // The license update is added after the conversion, so the group's list holds conversion
      // first.
      BUpdateLicensesJobStep updateStep = new BUpdateLicensesJobStep();
      updateStep.setFactoryType(getType().getTypeSpec());
      subSteps.add(updateStep);

      // Both sub-steps travel as one security group step, which is what the batch job receives.
      return new BSecurityGroupJobStep(subSteps);
    }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * One static icon is shared by every use of this factory.
   */
  private static final BIcon icon = BIcon.std("doc.png");
}
