package com.tridium.provisioningNiagara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.provisioningNiagara.BProvisioningStationExt;
import com.tridium.provisioningNiagara.bootstrap.BDeviceBootstrapExt;
import com.tridium.provisioningNiagara.bootstrap.BNiagaraNetworkDiscoveryStep;
import com.tridium.provisioningNiagara.component.BRemovePropertyJobStep;
import com.tridium.provisioningNiagara.component.BSetPropertyJobStep;
import com.tridium.provisioningNiagara.credentials.BSetPlatformCredentialsJobStep;
import com.tridium.provisioningNiagara.program.BInstallCertificateJobStep;
import com.tridium.provisioningNiagara.program.BInstallCertificatePolicyEnum;
import com.tridium.provisioningNiagara.software.PlatformStation;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.batchJob.driver.BNetworkJobStage;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The property, certificate, platform credentials and discovery steps on station s1 (another station of the process), reached over fox and its platform daemon. */
public class ProvisioningStepsTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    ps = new PlatformStation(home.getRoot(), true);
    // Added at the other station's root, so station:|slot:/Target resolves from s1.
    ps.other.add("Target", target);
  }

  @After
  public void stop() { ps.stop(); }

  /** A missing property is added and an existing one written; one the component lacks fails the station. */
  @Test
  public void setPropertyOverFox() throws Exception
  {
    BSetPropertyJobStep add = setProperty("note", "first");
    add.setAddIfMissing(true);
    BJobState state1 = each(add);
    // The run log serves as the failure message.
    assertEquals(ps.lastLog, BJobState.success, state1);
    assertEquals("first", target.get("note").toString());
    assertEquals(BJobState.success, each(setProperty("note", "second")));
    assertEquals("second", target.get("note").toString());

    assertEquals(BJobState.failed, each(setProperty("absent", "x")));
    assertNull(target.getProperty("absent"));
  }

  /**
   * The set-property dialog, opened by its factory on the network's stations, gives each station a
   * value of its own, which the run reads by the station's name; a station named plantA does not
   * break the editor.
   */
  @Test
  public void setPropertyDialogGivesEachStationItsOwnValue() throws Exception
  {
    target.add("note", BString.make("x"));
    BComponent net = (BComponent)ps.s1.getParent();
    // Each new station carries every concrete provisioning station extension, named with the same
    // prefix as on s1.
    for (String name : new String[] { "north", "plantA" })
    {
      BNiagaraStation station = new BNiagaraStation();
      for (TypeInfo ext : Registry.getInstance().getConcreteTypes(BProvisioningStationExt.TYPE.getTypeInfo()))
        station.add("provisioningNiagara_" + ext.getTypeName(), (BComponent)ext.getInstance());
      net.add(name, station);
    }
    BStationStepFactory factory = null;
    for (AgentInfo ai : Registry.getInstance().getAgents(BSetPropertyJobStep.TYPE).list())
      if (ai.getAgentType().is(BStationStepFactory.TYPE)) factory = (BStationStepFactory)ai.getInstance();
    // Answers the dialog when it opens, then presses OK.
    DialogAnswers.install().then(s ->
    {
      // Each editor is found by its offset after its label in widget order. The target ord's
      // editor sits two places after its label.
      List<BWidget> all = DialogAnswers.find((BComponent)s, BWidget.class);
      ((BWbFieldEditor)all.get(label(all, "SetPropertyStepEditor.name") + 1)).loadValue(BString.make("note"));
      ((BWbFieldEditor)all.get(label(all, "SetPropertyStepEditor.targetOrd") + 2)).loadValue(BOrd.make("station:|slot:/Target"));
      ((BCheckBox)((BWbFieldEditor)all.get(label(all, "SetPropertyStepEditor.multipleTarget") + 1)).getContent()).setSelected(true);
      for (BWbFieldEditor fe : DialogAnswers.find((BComponent)s, BWbFieldEditor.class))
        if ("s1".equals(fe.getName()) || "north".equals(fe.getName())) fe.loadValue(BString.make(fe.getName().equals("s1") ? "3" : "5"));
      DialogAnswers.press("okButtonPressed").accept(s);
    });
    BSetPropertyJobStep step = (BSetPropertyJobStep)factory.makeStep(new BWbShell(), null, net, null, null);
    assertEquals(BJobState.success, each(step));
    // Only s1 reaches the target station, so its own value is written. north's value stays in the
    // step.
    assertEquals("3", target.get("note").toString());
    assertEquals("5", step.getByStationValue("north").toString());
  }

  private static int label(List<BWidget> widgets, String text)
  {
    // Matches the first label with exactly this text, and fails naming the text if none has it.
    for (int i = 0; i < widgets.size(); i++) if (widgets.get(i) instanceof BLabel && ((BLabel)widgets.get(i)).getText().equals(text)) return i;
    throw new AssertionError(text);
  }

  /** A dynamic property is removed from the target component. */
  @Test
  public void removePropertyOverFox() throws Exception
  {
    target.add("note", BString.make("x"));
    BRemovePropertyJobStep remove = new BRemovePropertyJobStep();
    remove.setTarget(BOrd.make("station:|slot:/Target"));
    remove.setPropertyName("note");
    BJobState state1 = each(remove);
    assertEquals(ps.lastLog, BJobState.success, state1);
    assertNull(target.getProperty("note"));
  }

  /** A trusted certificate goes to the platform's trust store; another under the same alias takes a free one. */
  @Test
  public void installCertificateOnPlatform() throws Exception
  {
    ICoreTrustStore local = CoreCryptoManager.get().getUserTrustStore();
    try
    {
      // The certificate is put in the local user trust store, and the finally block removes it
      // again.
      local.setCertificateEntry("provca", selfSigned());
      BJobState state1 = each(new BInstallCertificateJobStep("provca", BInstallCertificatePolicyEnum.installUnique));
      assertEquals(ps.lastLog, BJobState.success, state1);
      ICoreTrustStore remote = new BPlatCryptoManager(connection().getDaemonSession()).getUserTrustStore();
      assertEquals(local.getCertificate("provca"), remote.getCertificate("provca"));

      // A second certificate under the same alias: installUnique stores it on the platform as
      // provca-1, because provca is taken.
      local.setCertificateEntry("provca", selfSigned());
      assertEquals(BJobState.success, each(new BInstallCertificateJobStep("provca", BInstallCertificatePolicyEnum.installUnique)));
      remote = new BPlatCryptoManager(connection().getDaemonSession()).getUserTrustStore();
      assertEquals(local.getCertificate("provca"), remote.getCertificate("provca-1"));
    }
    finally
    {
      local.deleteEntry("provca");
    }
  }

  /** The platform takes the new user and password, and the supervisor connects with them. */
  @Test
  public void setPlatformCredentials() throws Exception
  {
    BJobState state1 = each(new BSetPlatformCredentialsJobStep("ops", BPassword.make("Ops-pass-1"), false));
    assertEquals(ps.lastLog, BJobState.success, state1);
    assertEquals("Ops-pass-1", ps.daemon.users.get("ops"));
    // The supervisor's platform connection now logs in as the new user.
    assertEquals("ops", connection().getCredentials().getUsername());
  }

  /** The station whose bootstrap host id its platform reports is given the platform's address. */
  @Test
  public void networkDiscoveryFindsPlatform() throws Exception
  {
    BDeviceBootstrapExt ext = (BDeviceBootstrapExt)ps.s1.getMixIn(BDeviceBootstrapExt.TYPE);
    ext.setTargetHostId(ps.daemon.hostProperties.get("hostId"));
    // Starts as localhost, so the assertion proves that discovery replaced the address.
    ps.s1.setAddress(BOrd.make("ip:localhost"));
    // Discovery runs as a network stage, not once per station.
    BNetworkJobStage initial = new BNetworkJobStage("initial");
    initial.addStep(new BNiagaraNetworkDiscoveryStep());
    BJobState state1 = ps.run(initial);
    assertEquals(ps.lastLog, BJobState.success, state1);
    assertEquals(BOrd.make("ip:127.0.0.1"), ps.s1.getAddress());
  }

  private BSetPropertyJobStep setProperty(String name, String value)
  {
    BSetPropertyJobStep set = new BSetPropertyJobStep();
    set.setTarget(BOrd.make("station:|slot:/Target"));
    set.setPropertyName(name);
    set.initValue(BString.make(value));
    return set;
  }

  private BPlatformConnection connection()
  {
    return (BPlatformConnection)ps.s1.getMixIn(BPlatformConnection.TYPE);
  }

  private static X509Certificate selfSigned() throws Exception
  {
    KeyPair k = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    long now = System.currentTimeMillis();
    // Subject and serial both take the current time in milliseconds.
    X500Name name = new X500Name("CN=Prov CA " + now);
    // The certificate is valid from one minute ago to one day ahead, so it is already valid when
    // installed.
    return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
      new Date(now - 60000L), new Date(now + 86400000L), name, k.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(k.getPrivate())));
  }

  private BJobState each(BJobStep step) throws Exception
  {
    // Runs the step on each station of the network and returns the resulting job state.
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    each.addStep(step);
    return ps.run(each);
  }

  private PlatformStation ps;
  private final BComponent target = new BComponent();
}
