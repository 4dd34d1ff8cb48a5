package com.tridium.program.module;

import static org.junit.Assert.assertEquals;

import javax.baja.util.BNameMap;

import org.junit.Test;

import com.tridium.program.BProgram;

public class BProgramModuleTest
{
  /**
   * The programs' installed dependencies, the baja module among them, are kept
   * at the registry's version; unknown and no longer used names are dropped.
   */
  @Test
  public void rationalizeKeepsInstalledModules()
  {
    BProgramModule module = new BProgramModule();
    BProgram program = new BProgram();
    module.getPrograms().add("p", program);
    // oldMod appears only in the module's earlier dependencies and no program names it.
    module.setDependencies(BNameMap.make(BNameMap.NULL, "oldMod", "1.0"));
    // Names are separated by semicolons. nosuchmod is not installed, so it is dropped.
    program.getCode().setDependencies("baja;history-rt;nosuchmod");
    BNameMap depends = BProgramModule.rationalizeDependencies(module);
    assertEquals("baja=4.14;history-rt=4.14", depends.toString());
  }
}
