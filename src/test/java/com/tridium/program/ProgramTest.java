package com.tridium.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatus;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.tools.ToolProvider;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.nre.security.SecurityInitializer;

public class ProgramTest
{
  @Before
  public void startStation() throws Exception
  {
    // Set before the station starts, so loading a program requires a valid signature. Cleared
    // after each test.
    System.setProperty("program.requireSigning", "true");
    station = new BStation();
    new BComponentSpace("station", station);
    Sys.setStation(station);
    service = new BProgramService();
    station.getServices().add("ProgramService", service);
    folder = new BComponent();
    station.add("Folder", folder);
    station.start();
    // Each test gets a fresh P-256 key and a self-signed certificate, valid from a minute ago to
    // an hour ahead.
    KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
    g.initialize(256);
    KeyPair kp = g.generateKeyPair();
    key = kp.getPrivate();
    // nanoTime makes the subject differ from any certificate an earlier test put in the stores.
    X500Name dn = new X500Name("CN=program test " + System.nanoTime());
    long now = System.currentTimeMillis();
    cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(dn, BigInteger.valueOf(now), new Date(now - 60000),
      new Date(now + 3600000), dn, kp.getPublic()).build(new JcaContentSignerBuilder("SHA256withECDSA").build(key)));
  }

  @After
  public void stopStation()
  {
    station.stop();
    Sys.setStation(null);
    System.clearProperty("program.requireSigning");
  }

  @Test
  public void programCompiledFromSourceRunsItsExecuteAndActions() throws Exception
  {
    // The certificate is trusted before the program is added, so the code loads as soon as it is
    // added.
    trust();
    BProgram program = new BProgram();
    // The anonymous Runnable compiles to an inner class, which needs its own signature.
    sign(program.getCode(), "com.tridium.program.ProgramBase",
      "public void onStart() { setString(\"state\", \"started\"); }\n" +
      "public void onExecute() { new Runnable() { public void run() { setInt(\"count\", getInt(\"count\") + 1); } }.run(); }\n" +
      "public javax.baja.sys.BInteger onBump(int by) { setInt(\"count\", getInt(\"count\") + by); return javax.baja.sys.BInteger.make(getInt(\"count\")); }");
    program.add("state", BString.make(""));
    program.add("count", BInteger.make(0));
    program.add("bump", new BProgramAction());
    // Adding to the running station loads the code and runs onStart.
    folder.add("program", program);

    assertEquals("started", program.get("state").toString());
    assertEquals(BStatus.ok, program.getCode().getStatus());
    program.execute();
    assertEquals(1, program.getInt(program.getProperty("count")));
    BProgramAction bump = (BProgramAction)program.get("bump");
    assertEquals(BInteger.TYPE, bump.getReturnType());
    // count is 1 after execute, and adding 5 gives 6.
    assertEquals(BInteger.make(6), bump.invoke(program, BInteger.make(5)));
    assertEquals(6, program.getInt(program.getProperty("count")));
  }

  /** Refreshing the action parameters of a running program keeps executing the instance whose onStart ran. */
  @Test
  public void updatingActionParametersKeepsTheStartedInstance() throws Exception
  {
    trust();
    BProgram program = new BProgram();
    sign(program.getCode(), "com.tridium.program.ProgramBase",
      "int step;\n" +
      "public void onStart() { step = 5; }\n" +
      "public void onExecute() { setInt(\"count\", step); }");
    program.add("count", BInteger.make(0));
    folder.add("program", program);

    // If this made a fresh instance, its onStart would not have run, step would be 0 and count
    // would stay 0.
    program.updateActionParameters();
    program.execute();
    assertEquals(5, program.getInt(program.getProperty("count")));
  }

  @Test
  public void signingIsRequiredAndTrustReloadsTheProgram() throws Exception
  {
    BProgram unsigned = new BProgram();
    // The class file is set with no signature, so the code faults and onStart never runs.
    byte[][] classes = compile(unsigned.getCode(), "com.tridium.program.ProgramBase", "public void onStart() { setString(\"state\", \"started\"); }");
    unsigned.getCode().setClassFile(BBlob.make(classes[0]));
    unsigned.add("state", BString.make(""));
    folder.add("unsigned", unsigned);
    assertEquals(BStatus.fault, unsigned.getCode().getStatus());
    assertEquals("", unsigned.get("state").toString());

    BProgram program = new BProgram();
    sign(program.getCode(), "com.tridium.program.ProgramBase", "public void onStart() { setString(\"state\", \"started\"); }");
    program.add("state", BString.make(""));
    folder.add("program", program);
    // A signature from an untrusted certificate also faults, and the certificate is recorded in
    // the user untrusted store.
    assertEquals(BStatus.fault, program.getCode().getStatus());
    assertEquals("", program.get("state").toString());
    assertNotNull(ccm().getUserUntrustedStore().getKeyStore().getCertificateAlias(cert));

    // Trusting the certificate reloads the program without adding it again.
    trust();
    assertEquals(BStatus.ok, program.getCode().getStatus());
    assertEquals("started", program.get("state").toString());

    byte[] bytes = program.getCode().getClassFile().copyBytes();
    // Flipping the low bit of the last byte breaks the match with the stored signature.
    bytes[bytes.length - 1] ^= 1;
    try
    {
      program.getCode().setClassFile(BBlob.make(bytes));
      program.getCode().newInstance();
      fail("tampered code loaded");
    }
    catch (Exception e)
    {
      // Any exception that is not a LocalizableException fails here with a ClassCastException.
      assertEquals("program.failedVerification", ((LocalizableException)e).getLexiconKey());
    }
  }

  @Test
  public void serviceRunsSignedRobotsForSuperUsersOnly() throws Exception
  {
    trust();
    BRobotCode code = new BRobotCode();
    sign(code, "com.tridium.program.Robot",
      "public void run() throws Exception {\n" +
      "  javax.baja.sys.BComponent f = (javax.baja.sys.BComponent)javax.baja.naming.BOrd.make(\"station:|slot:/Folder\").get();\n" +
      "  f.add(\"fromRobot\", javax.baja.sys.BString.make(\"hi\"));\n" +
      "  log.println(\"added to \" + f.getSlotPath());\n}");
    // Called with no user context, the robot runs.
    BRobotResult result = service.runRobot(code);
    assertTrue(result.getSuccess());
    assertEquals("added to slot:/Folder", result.getLog().trim());
    assertEquals("hi", folder.get("fromRobot").toString());

    BUser operator = new BUser();
    operator.setPermissions(BPermissionsMap.DEFAULT);
    // A user with default permissions is refused, and the refusal comes back as a failed result,
    // not an exception.
    result = (BRobotResult)service.invoke(BProgramService.runRobot, code, new BasicContext(operator));
    assertFalse(result.getSuccess());
    assertEquals("Run Robot not allowed by this user.", result.getFailCause());
  }

  @Test
  public void runtimeExecOnlyWhenTheServiceAllowsIt() throws Exception
  {
    ProgramRuntime rt = ProgramRuntime.getRuntime();
    // Exec is refused until the service allows it.
    assertRefused(rt, new ProgramBase(), "ProgramRuntime.exec() not allowed");
    service.setAllowProgramRuntimeExec(true);
    // The command true exits with 0.
    assertEquals(0, rt.exec(new ProgramBase(), "true").waitFor());
    // Even when the service allows exec, the caller must be a ProgramBase or Robot, and null is
    // refused.
    assertRefused(rt, null, "ProgramBase/Robot reqired for ProgramRuntime.exec()");
    assertRefused(rt, "other", "ProgramRuntime.exec() caller must be ProgramObject or Robot");
  }

  private static void assertRefused(ProgramRuntime rt, Object caller, String message) throws Exception
  {
    try
    {
      rt.exec(caller, "true");
      fail("exec ran");
    }
    catch (RuntimeException e)
    {
      assertEquals(message, e.getMessage());
    }
  }

  private void trust() throws Exception
  {
    // The certificate is added to the user trust store only if it is not already there.
    CertUtils.addUniqueCertificate(cert, ccm().getUserTrustStore());
  }

  private static CoreCryptoManager ccm()
  {
    return CoreCryptoManager.get(SecurityInitializer.getInstance().getSecurityInfoProvider());
  }

  /** Compiles a class of the given base and body into the code, signing the class and its inner classes. */
  private void sign(BCode code, String base, String body) throws Exception
  {
    byte[][] classes = compile(code, base, body);
    code.setClassFile(BBlob.make(classes[0]));
    code.setSignature(BBlob.make(signature(classes[0])));
    for (int i = 1; i < classes.length; ++i)
    {
      // Inner names follow javac's $1, $2 numbering of anonymous classes, in the order compile
      // returns them.
      String name = code.getClassName() + "$" + i;
      code.addInnerClassFile(name, BBlob.make(classes[i]));
      code.addInnerClassSignature(name, BBlob.make(signature(classes[i])));
    }
  }

  /** The class bytes, then those of its anonymous inner classes in order. */
  private static byte[][] compile(BCode code, String base, String body) throws Exception
  {
    String name = BCode.generateClassName();
    code.setClassName(name);
    File dir = Files.createTempDirectory("program").toFile();
    File src = new File(dir, name + ".java");
    Files.write(src.toPath(), ("public class " + name + " extends " + base + " {\n" + body + "\n}\n").getBytes("UTF-8"));
    // Compiled against the test class path so the base class resolves. Zero means success.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
      "-cp", System.getProperty("java.class.path"), "-d", dir.getPath(), src.getPath()));
    int inner = 0;
    while (new File(dir, name + "$" + (inner + 1) + ".class").exists()) inner++;
    byte[][] classes = new byte[inner + 1][];
    classes[0] = Files.readAllBytes(new File(dir, name + ".class").toPath());
    for (int i = 1; i <= inner; ++i) classes[i] = Files.readAllBytes(new File(dir, name + "$" + i + ".class").toPath());
    return classes;
  }

  private byte[] signature(byte[] data) throws Exception
  {
    CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
    gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
      .build(new JcaContentSignerBuilder("SHA256withECDSA").build(key), cert));
    gen.addCertificate(new JcaX509CertificateHolder(cert));
    // false leaves the class bytes out of the signature. The signer's certificate travels inside
    // it.
    return gen.generate(new CMSProcessableByteArray(data), false).getEncoded();
  }

  private BStation station;
  private BProgramService service;
  private BComponent folder;
  private PrivateKey key;
  private X509Certificate cert;
}
