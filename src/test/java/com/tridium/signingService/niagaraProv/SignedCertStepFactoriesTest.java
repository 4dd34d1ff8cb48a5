package com.tridium.signingService.niagaraProv;

import static org.junit.Assert.*;

import com.tridium.platcrypto.ui.DialogAnswers;

import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.batchJob.BJobStep;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.registry.Registry;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

public class SignedCertStepFactoriesTest
{
  /** Each signed certificate step factory of the registry opens its dialog, a sheet of the step, and makes the step from the answers; editing loads it back. */
  @Test
  public void stepDialogsMakeAndEditSteps() throws Exception
  {
    for (Type t : new Type[] { BInstallCombinedSignedCertJobStep.TYPE, BInstallIndividualSignedCertJobStep.TYPE })
    {
      BStationStepFactory factory = null;
      // If several factories match, the last one found wins; the test expects one to be registered
      // for each step type.
      for (AgentInfo ai : Registry.getInstance().getAgents(t).list())
        if (ai.getAgentType().is(BStationStepFactory.TYPE)) factory = (BStationStepFactory)ai.getInstance();
      // Answers are used in order: makeStep's dialog gets "signer", and editStep's dialog gets
      // "signer2".
      DialogAnswers.install().then(answer("signer")).then(answer("signer2"));
      BJobStep step = factory.makeStep(new BWbShell(), null, null, null, null);
      assertSame(t, step.getType());
      assertEquals(BString.make("signer"), step.get("signingServiceStation"));
      // The edit starts from the made step, so the new value shows that the sheet was reloaded and
      // saved.
      BJobStep edited = factory.editStep(new BWbShell(), null, null, step, null);
      assertEquals(BString.make("signer2"), edited.get("signingServiceStation"));
    }
  }

  /** Types the signing station's name in the sheet's row of that property and presses OK. */
  private static java.util.function.Consumer<javax.baja.ui.BWidgetShell> answer(String station)
  {
    return s ->
    {
      List<BWidget> all = DialogAnswers.find((BComponent)s, BWidget.class);
      // The field editor is taken to be the widget right after its label, so this relies on the
      // sheet laying rows out as label then editor.
      for (int i = 0; i < all.size(); i++)
        if (all.get(i) instanceof BLabel && ((BLabel)all.get(i)).getText().equals("signingServiceStation"))
          ((BWbFieldEditor)all.get(i + 1)).loadValue(BString.make(station));
      // OK is pressed once, after every matching row has been filled in.
      DialogAnswers.press("okButtonPressed").accept(s);
    };
  }
}
