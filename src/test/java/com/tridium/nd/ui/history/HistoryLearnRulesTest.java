package com.tridium.nd.ui.history;

import static org.junit.Assert.*;

import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.discover.HistoryLearnNodeInfo;
import com.tridium.nd.history.BNiagaraHistoryImport;
import com.tridium.nd.history.BNiagaraSystemHistoryImport;

import javax.baja.history.BHistoryId;
import javax.baja.sys.BComponent;
import javax.baja.util.BNameList;

import org.junit.Test;

public class HistoryLearnRulesTest
{
  /** An id of the station itself shortens to "^name" and back; ids of other stations stay whole. */
  @Test
  public void shorthandIds()
  {
    BHistoryId id = BHistoryId.make("/sup/temp");
    // toShorthand shortens only when the station part matches, and the result encodes as "^" plus
    // the rest of the id.
    BHistoryId s = id.toShorthand("sup");
    assertTrue(s.isShorthand());
    assertEquals("^temp", s.encodeToString());
    assertEquals(s, BHistoryId.DEFAULT.decodeFromString("^temp"));
    assertEquals(id, s.fromShorthand("sup"));
    // For another station the same instance comes back, not a copy.
    assertSame(id, id.toShorthand("other"));
    assertFalse(id.isShorthand());
  }

  /** A plain import matches its history by full or shorthand id; a system import by its tag patterns, none when it has no patterns. */
  @Test
  public void importsMatchDiscoveredHistories()
  {
    // A plain component stands as the network, so the station has a parent.
    BComponent network = new BComponent();
    BNiagaraStation station = new BNiagaraStation();
    network.add("sup", station);
    NiagaraImportLearn learn = new NiagaraImportLearn(new BNiagaraHistoryImportManager());
    // isExisting resolves shorthand ids against this station's name, "sup".
    learn.station = station;
    HistoryLearnNodeInfo hist = new HistoryLearnNodeInfo(BHistoryId.make("/sup/temp"), BNameList.make(new String[] { "hvac" }));

    BNiagaraHistoryImport imp = new BNiagaraHistoryImport();
    imp.setHistoryId(BHistoryId.make("/sup/temp").toShorthand("sup"));
    assertTrue(learn.isExisting(hist, imp));
    imp.setHistoryId(BHistoryId.make("/sup/flow"));
    assertFalse(learn.isExisting(hist, imp));

    BNiagaraSystemHistoryImport sys = new BNiagaraSystemHistoryImport();
    // A system import with no patterns matches nothing.
    assertFalse(learn.isExisting(hist, sys));
    // Patterns are ';'-separated. "hv*" matches the tag "hvac", and one match is enough.
    sys.setSystemTagPatterns("light;hv*");
    assertTrue(learn.isExisting(hist, sys));
    sys.setSystemTagPatterns("light");
    assertFalse(learn.isExisting(hist, sys));
  }
}
