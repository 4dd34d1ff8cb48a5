package com.tridium.program.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelation;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.tag.Id;
import javax.baja.tag.TagGroupInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.program.BProgramService;

/**
 * The batch routines run through the program service against a station built in memory. Each test
 * gets a fresh station, and the tree is complete before the station starts.
 */
public class BatchRoutineTest
{
  @Before
  public void startStation()
  {
    station = new BStation();
    // Mounting the station in a component space lets slot-path ords such as slot:/Folder/AhuFan
    // resolve as targets.
    new BComponentSpace("station", station);
    Sys.setStation(station);
    service = new BProgramService();
    station.getServices().add("ProgramService", service);
    folder = new BComponent();
    station.add("Folder", folder);
    ahu = new BComponent();
    ahu.add("in10Value", BDouble.make(1));
    ahu.add("old", BString.make("x"));
    // A read-only slot, which the routines below must leave as it is.
    ahu.add("fixed", BString.make("x"), Flags.READONLY);
    folder.add("AhuFan", ahu);
    station.start();
  }

  @After
  public void stopStation()
  {
    station.stop();
    Sys.setStation(null);
  }

  @Test
  public void serviceRunsEachRoutineOverStationComponents()
  {
    // The log gives the target's old path and its new name.
    assertTrue(run(BRenameBatchRoutine.make("Fan", "Pump", true, false), ahu).contains("slot:/Folder/AhuFan -> AhuPump"));
    assertEquals("AhuPump", ahu.getName());
    run(BAddSlotBatchRoutine.make("added", BInteger.make(3), true), ahu);
    assertEquals(BInteger.make(3), ahu.get("added"));
    run(BEditSlotBatchRoutine.make("added", BInteger.make(4)), ahu);
    assertEquals(BInteger.make(4), ahu.get("added"));
    run(BRenameSlotBatchRoutine.make("10", "11", false, false), ahu);
    assertNotNull(ahu.get("in11Value"));
    run(BSlotFlagsBatchRoutine.make(false, "in11Value", Flags.HIDDEN | Flags.SUMMARY, true), ahu);
    assertTrue(Flags.isHidden(ahu, ahu.getSlot("in11Value")) && Flags.isSummary(ahu, ahu.getSlot("in11Value")));
    run(BRemoveSlotBatchRoutine.make("old"), ahu);
    assertNull(ahu.getSlot("old"));
    BComponent tags = new BComponent();
    // The slot name n$3asite is the escaped form of the tag n:site, as the expected log line
    // shows. METADATA marks the slot as a tag.
    tags.add("n$3asite", BString.make("main"), Flags.METADATA);
    assertTrue(run(BAddTagBatchRoutine.make(tags), ahu).contains("batchEditor.log.addTag slot:/Folder/AhuPump.n:site -> main"));
    assertEquals(Flags.METADATA, ahu.getFlags(ahu.getSlot("n$3asite")));
  }

  @Test
  public void renameRulesAndFrozenSlots()
  {
    // With these flags "ahufan" matches "AhuFan" regardless of case. With the next call's flags,
    // "x" does not match "X".
    run(BRenameBatchRoutine.make("ahufan", "X", false, true), ahu);
    assertEquals("X", ahu.getName());
    run(BRenameBatchRoutine.make("x", "Y", true, false), ahu);
    assertEquals("X", ahu.getName());
    // The space in the new name is escaped in the stored slot name.
    run(BRenameBatchRoutine.make("X", "Ahu Fan", true, true), ahu);
    assertEquals("Ahu$20Fan", ahu.getName());
    // The Services container is frozen, so renaming it is only logged as skipped.
    assertTrue(run(BRenameBatchRoutine.make("Serv", "S", true, false), station.getServices()).contains("skippingFrozen"));
    assertEquals("Services", station.getServices().getName());

    // With both flags false, "VALUE" matches the "Value" in in10Value regardless of case.
    run(BRenameSlotBatchRoutine.make("VALUE", "Out", false, false), ahu);
    assertNotNull(ahu.get("in10Out"));
    assertTrue(run(BRenameSlotBatchRoutine.make("fixed", "free", true, true), ahu).contains("skippingReadonly"));
    // compactProfile is a frozen property of the program service.
    assertTrue(run(BRenameSlotBatchRoutine.make("compactProfile", "p", true, true), service).contains("skippingFrozen"));
    assertNotNull(ahu.get("fixed"));
  }

  @Test
  public void slotRoutinesSkipWhatTheyMayNotChange()
  {
    // With false as the last argument, an existing slot keeps its value.
    run(BAddSlotBatchRoutine.make("in10Value", BDouble.make(5), false), ahu);
    assertEquals(BDouble.make(1), ahu.get("in10Value"));
    // Even with true, a value of another type does not replace the double.
    run(BAddSlotBatchRoutine.make("in10Value", BString.make("5"), true), ahu);
    assertEquals(BDouble.make(1), ahu.get("in10Value"));
    assertTrue(run(BAddSlotBatchRoutine.make("fixed", BString.make("y"), true), ahu).contains("skippingReadonly"));
    assertTrue(run(BEditSlotBatchRoutine.make("fixed", BString.make("y")), ahu).contains("skippingReadonly"));
    assertTrue(run(BRemoveSlotBatchRoutine.make("fixed"), ahu).contains("skippingReadonly"));
    assertTrue(run(BRemoveSlotBatchRoutine.make("compactProfile"), service).contains("skippingFrozen"));
    assertEquals(BString.make("x"), ahu.get("fixed"));

    // With false as the last argument, the READONLY flag is cleared.
    run(BSlotFlagsBatchRoutine.make(false, "fixed", Flags.READONLY, false), ahu);
    assertFalse(Flags.isReadonly(ahu, ahu.getSlot("fixed")));
    // With true first and no slot name, the flags go on the component's own property in its
    // parent.
    run(BSlotFlagsBatchRoutine.make(true, "", Flags.HIDDEN, true), ahu);
    assertTrue(Flags.isHidden(folder, ahu.getPropertyInParent()));
    assertTrue(run(BSlotFlagsBatchRoutine.make(false, "none", Flags.HIDDEN, true), ahu).contains("batchEditor.log.missingSlot"));
  }

  @Test
  public void tagGroupsAndTargets()
  {
    Group group = new Group();
    folder.add("group", group);
    BComponent tags = new BComponent();
    tags.add("g", new BRelation(Id.newId("n:tagGroup"), group.getSlotPathOrd()));
    tags.add("fixed", BString.make("y"));
    BAddTagBatchRoutine addTags = BAddTagBatchRoutine.make(tags);
    String log = run(addTags, ahu);
    assertTrue(log.contains("batchEditor.log.addTagGroup slot:/Folder/AhuFan.g"));
    // The tag named "fixed" collides with the read-only slot and is skipped, while the group is
    // still added.
    assertTrue(log.contains("batchEditor.log.setTag batchEditor.log.skippingReadonly"));
    assertTrue(ahu.relations().get(Id.newId("n:tagGroup"), group).isPresent());
    assertTrue(run(addTags, ahu).contains("skippingAlreadyPresent"));
    tags.set("g", new BRelation(Id.newId("n:tagGroup"), folder.getSlotPathOrd()));
    assertTrue(run(addTags, ahu).contains("skippingInvalid"));

    BRemoveSlotBatchRoutine remove = BRemoveSlotBatchRoutine.make("old");
    // The first target does not resolve. The run reports the exception, and "old" stays on the
    // second target.
    remove.setTargets(BOrdList.make(new BOrd[] { BOrd.make("slot:/Folder/missing"), ahu.getSlotPathOrd() }));
    assertTrue(service.runBatchRoutine(remove).getString().contains("UnresolvedException"));
    assertNotNull(ahu.get("old"));
  }

  private String run(BBatchRoutine routine, BComponent target)
  {
    routine.setTargets(BOrdList.make(new BOrd[] { target.getSlotPathOrd() }));
    return service.runBatchRoutine(routine).getString();
  }

  static class Group extends BComponent implements TagGroupInfo {}

  private BStation station;
  private BProgramService service;
  private BComponent folder;
  private BComponent ahu;
}
