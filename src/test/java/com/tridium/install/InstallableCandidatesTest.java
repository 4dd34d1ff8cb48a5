package com.tridium.install;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BModulePart;
import com.tridium.install.part.BOsPart;
import com.tridium.nre.security.ModuleVerificationMode;

import java.util.Collections;
import java.util.EnumSet;

import javax.baja.nre.platform.RuntimeProfile;

import org.junit.Test;

public class InstallableCandidatesTest
{
  /**
   * Passed as the last argument of BDependency.make and as the first argument of
   * SolutionParameters: 1 for module dependencies, 2 for the OS dependency.
   */
  private static final int MODULES = 1, OS = 2;

  /**
   * Builds an installable named "<name>.jar" that holds a single module part of the given runtime
   * profile.
   */
  private static BModuleInstallable module(String name, RuntimeProfile profile)
  {
    return new BModuleInstallable(name + ".jar", new BModulePart(name, profile, null));
  }

  @Test
  public void unmeetableDependenciesResolvedWithTheirReasons()
  {
    BModuleInstallable alarmUx = module("alarm-ux", RuntimeProfile.ux);
    BModuleInstallable driver = module("driver-rt", RuntimeProfile.rt);
    BModuleInstallable signed = module("signed-rt", RuntimeProfile.rt);
    // The target holds only baja-rt. The registry offers three modules, and the filter refuses
    // every installable whose name starts with "driver".
    InstallScenario scenario = new InstallScenario(
      new InstallScenario.TargetPlatform(true, false, new BModulePart("baja-rt", RuntimeProfile.rt, null)),
      new InstallScenario.InstallableRegistry(alarmUx, driver, signed),
      new InstallScenario.SolutionParameters(MODULES, null, i -> !i.getInstallableName().startsWith("driver")));
    // Only rt is enabled, so alarm-ux, a ux module, cannot be met because of its profile.
    scenario.setNewEnabledRuntimeProfiles(EnumSet.of(RuntimeProfile.rt));
    // A signature failure recorded for signed-rt makes its dependency count as having an invalid
    // signature.
    scenario.getSignatureFailures().put(signed, Collections.singletonList(ModuleSignatureStatusEnum.UNSIGNED));
    scenario.setSolved(true);

    BDependency baja = BDependency.make(BModulePart.TYPE, "baja-rt", MODULES);
    BDependency alarm = BDependency.make(BModulePart.TYPE, "alarm-ux", MODULES);
    BDependency drv = BDependency.make(BModulePart.TYPE, "driver-rt", MODULES);
    BDependency sig = BDependency.make(BModulePart.TYPE, "signed-rt", MODULES);
    BDependency gone = BDependency.make(BModulePart.TYPE, "gone-rt", MODULES);
    BDependency os = BDependency.make(BOsPart.TYPE, "qnx*", OS);
    InstallableCandidates candidates = new InstallableCandidates();
    for (BDependency d : new BDependency[] { baja, alarm, drv, sig, gone, os }) candidates.addKey(d);

    // Five of the six keys are unmeetable, each for its own reason: profile, filter, signature, no
    // installable, and the OS spec. baja-rt is met by the target.
    assertEquals(5, candidates.getUnmeetableDependencies(scenario).length);
    assertEquals(RuntimeProfile.ux, candidates.getDisabledRuntimeProfile(alarm, scenario));
    assertTrue(candidates.getFailedFilter(drv, scenario) != null);
    assertTrue(candidates.isDependencySignatureInvalid(sig, scenario));
    assertTrue(candidates.installableNotFound(gone, scenario));
    assertTrue(candidates.isDependencyUnsolvable(os, scenario));
    // baja-rt must not be reported as both missing and unmeetable.
    assertFalse(candidates.installableNotFound(baja, scenario) && candidates.getUnmeetableDependency(baja.getPartSpec(), scenario) != null);
  }

  /** Solving further dependencies keeps the scenario's filters: an installable they refuse is not chosen. */
  @Test
  public void solveKeepsTheScenarioFilters()
  {
    InstallScenario.InstallableRegistry registry = new InstallScenario.InstallableRegistry(module("driver-rt", RuntimeProfile.rt));
    InstallScenario scenario = new InstallScenario(new InstallScenario.TargetPlatform(true, false), registry,
      new InstallScenario.SolutionParameters(MODULES, null, i -> !i.getInstallableName().startsWith("driver")));
    // The filter is still applied here, so driver-rt is refused even though the registry has it.
    InstallScenario solved = scenario.solve(null, null, new BDependency[] { BDependency.make(BModulePart.TYPE, "driver-rt", MODULES) }, null, registry);
    assertFalse(solved.isSolved());
    assertEquals(0, solved.getToInstall().length);
  }

  @Test
  public void candidatesKeptByCount()
  {
    BDependency a = BDependency.make(BModulePart.TYPE, "a", MODULES);
    BDependency b = BDependency.make(BModulePart.TYPE, "b", MODULES);
    BInstallable one = module("a", RuntimeProfile.rt), two = module("a2", RuntimeProfile.rt);
    InstallableCandidates c = new InstallableCandidates();
    c.add(a, one);
    c.add(a, two);
    c.add(b, one);
    // The key with the fewest candidates comes first: b has one and a has two.
    assertSame(b, c.getFirstKey());
    // The copy is taken before b is removed, so it still has b and a's two candidates.
    InstallableCandidates copy = c.newCopy();
    c.removeKey(b);
    assertSame(a, c.getFirstKey());
    assertArrayEquals(new BInstallable[] { one, two }, copy.getCandidates(a));
    // addAll appends without dropping duplicates, so a ends with 2 + 2 = 4 candidates.
    copy.addAll(c);
    assertEquals(4, copy.getCandidates(a).length);
    assertSame(b, copy.getFirstKey());
  }

  @Test
  public void signatureStatusRules()
  {
    // A null signer list gives UNKNOWN. An empty list gives UNSIGNED, or INVALID_SIGNATURE when an
    // error text is passed.
    assertEquals(ModuleSignatureStatusEnum.UNKNOWN, ModuleSignatureStatusEnum.getSignatureStatus((java.util.List<java.security.CodeSigner>)null, "", null).get(0));
    assertEquals(ModuleSignatureStatusEnum.UNSIGNED, ModuleSignatureStatusEnum.getSignatureStatus(Collections.emptyList(), "", null).get(0));
    assertEquals(ModuleSignatureStatusEnum.INVALID_SIGNATURE, ModuleSignatureStatusEnum.getSignatureStatus(Collections.emptyList(), "bad digest", null).get(0));
    // Low accepts unsigned modules, medium needs at least a self-signed signer, and high refuses
    // self-signed. An invalid signature is refused even at low.
    assertTrue(ModuleSignatureStatusEnum.UNSIGNED.isAcceptable(ModuleVerificationMode.low));
    assertFalse(ModuleSignatureStatusEnum.UNSIGNED.isAcceptable(ModuleVerificationMode.medium));
    assertTrue(ModuleSignatureStatusEnum.SIGNER_SELF_SIGNED.isAcceptable(ModuleVerificationMode.medium));
    assertFalse(ModuleSignatureStatusEnum.SIGNER_SELF_SIGNED.isAcceptable(ModuleVerificationMode.high));
    assertFalse(ModuleSignatureStatusEnum.INVALID_SIGNATURE.isAcceptable(ModuleVerificationMode.low));
  }
}
