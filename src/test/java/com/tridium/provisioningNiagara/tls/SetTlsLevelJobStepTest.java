package com.tridium.provisioningNiagara.tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tridium.platcrypto.ui.DialogAnswers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.baja.agent.AgentInfo;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.registry.Registry;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.sys.BComponent;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BWidgetShell;
import javax.baja.workbench.BWbShell;

import org.junit.Test;

public class SetTlsLevelJobStepTest
{
  /** A saved station's TLS level step loads again with its level. */
  @Test
  public void savedStepLoadsWithItsTlsLevel() throws Exception
  {
    BComponent root = new BComponent();
    root.add("SetTls", new BSetTlsLevelJobStep(BSslTlsEnum.tlsv1_2));
    // A marshal and unmarshal round trip stands in for saving and reloading a station.
    BComponent loaded = (BComponent)ValueDocDecoder.unmarshal(ValueDocEncoder.marshal(root));
    assertSame(BSslTlsEnum.tlsv1_2, ((BSetTlsLevelJobStep)loaded.get("SetTls")).getTlsLevel());
  }

  /** The step's factory opens the TLS level dialog on TLS 1.3 and makes the step; editing opens on the step's level and keeps the level picked. */
  @Test
  public void dialogMakesAndEditsTheStep() throws Exception
  {
    BStationStepFactory factory = null;
    // Takes the step-factory agent registered on the step type. If none is registered, factory
    // stays null and makeStep throws.
    for (AgentInfo ai : Registry.getInstance().getAgents(BSetTlsLevelJobStep.TYPE).list())
      if (ai.getAgentType().is(BStationStepFactory.TYPE)) factory = (BStationStepFactory)ai.getInstance();
    List<String> shown = new ArrayList<>();
    // Answers are used in order: the make dialog picks item 1, then the edit dialog picks item 0.
    // Item 0 is TLSv1.3 and item 1 is TLSv1.2.
    DialogAnswers.install().then(pick(shown, 1)).then(pick(shown, 0));
    BSetTlsLevelJobStep step = (BSetTlsLevelJobStep)factory.makeStep(new BWbShell(), null, null, null, null);
    assertSame(BSslTlsEnum.tlsv1_2, step.getTlsLevel());
    BSetTlsLevelJobStep edited = (BSetTlsLevelJobStep)factory.editStep(new BWbShell(), null, null, step, null);
    assertSame(BSslTlsEnum.tlsv1_3, edited.getTlsLevel());
    assertEquals(Arrays.asList("TLSv1.3", "TLSv1.2"), shown);
  }

  /** Notes the level the dialog shows, picks the list's item and presses OK. */
  private static Consumer<BWidgetShell> pick(List<String> shown, int item)
  {
    return s ->
    {
      BTextDropDown levels = DialogAnswers.find((BComponent)s, BTextDropDown.class).get(0);
      // Recorded before select, so it is the level the dialog opened on.
      shown.add(levels.getText());
      levels.select(item);
      DialogAnswers.press("okButtonPressed").accept(s);
    };
  }
}
