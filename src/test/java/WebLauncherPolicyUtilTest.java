import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;

import org.junit.Test;

public class WebLauncherPolicyUtilTest
{
  /**
   * The launcher start, run in its own JVM from a folder holding ext jars,
   * installs the policy and security manager; the bundled jars get every
   * permission, a jar the util does not name gets none.
   */
  @Test
  public void launcherGrantsBundledJars() throws Exception
  {
    Path home = Files.createTempDirectory("webLauncher");
    Files.createDirectories(home.resolve("ext"));
    Files.createFile(home.resolve("ext/nre.jar"));
    Files.createFile(home.resolve("ext/other.jar"));
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-cp", System.getProperty("java.class.path"), "WebLauncherPolicyUtilTest")
      .directory(home.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    String out = new String(readAll(p), StandardCharsets.UTF_8).trim();
    assertEquals(0, p.waitFor());
    assertEquals("true true false", out);
  }

  public static void main(String[] args) throws Exception
  {
    ProtectionDomain nre = domain("ext/nre.jar");
    ProtectionDomain other = domain("ext/other.jar");
    WebLauncher.main(new String[0]);
    System.out.println((System.getSecurityManager() != null) + " " +
      nre.implies(new AllPermission()) + " " + other.implies(new AllPermission()));
  }

  private static ProtectionDomain domain(String path) throws Exception
  {
    CodeSource cs = new CodeSource(new File(path).getCanonicalFile().toURI().toURL(), (Certificate[])null);
    return new ProtectionDomain(cs, null, null, null);
  }

  private static byte[] readAll(Process p) throws Exception
  {
    java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
    byte[] buf = new byte[512];
    for (int n; (n = p.getInputStream().read(buf)) > 0; ) b.write(buf, 0, n);
    return b.toByteArray();
  }
}
