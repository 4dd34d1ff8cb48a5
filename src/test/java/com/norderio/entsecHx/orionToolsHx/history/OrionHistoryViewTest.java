package com.norderio.entsecHx.orionToolsHx.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.orionTools.history.BOrionHistoryConsolidator;
import com.norderio.entsecHx.HxPage;

import javax.baja.sys.BRelTime;

import org.junit.Test;

/** The history view's auto purge configuration. */
public class OrionHistoryViewTest
{
  @Test
  public void theConfigureDialogSetsHowLongRecordsAreKept() throws Exception
  {
    BOrionHistoryConsolidator history = new BOrionHistoryConsolidator();
    history.setRowType(BPerson.ORION_TYPE.getOrionTypeId());
    HxPage page = new HxPage();
    // Without the submit flag, the command only opens its dialog.
    BHxOrionHistoryView.INSTANCE.getCommand("ConfigureCommand").handle(page.op(history));
    assertTrue(page.out(), page.out().startsWith("hx.openDialog("));
    assertTrue(page.out(), page.out().contains("orionHistoryConsolidator.dataExpiration.value"));
    // The expiration is posted in milliseconds: 3600000 ms = 1 hour.
    BHxOrionHistoryView.INSTANCE.getCommand("ConfigureCommand").handle(page.op(history, "ConfigureCommandSubmit", "true", "ConfigureCommandButton", "configOk",
      "orionHistoryConsolidator.dataExpiration.value", "3600000"));
    assertEquals(BRelTime.makeHours(1), history.getDataExpiration());
  }
}
