import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.SocketPermission;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessControlContext;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.Permission;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PropertyPermission;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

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
    // Expected: a security manager is installed, nre.jar implies AllPermission, and other.jar does
    // not.
    assertEquals("true true false", launch(home));
  }

  /**
   * The launcher started with three modules grants each what its META-INF/module.xml asks, as the
   * security manager judges it: plant-rt its connection and its network group's property, bare-rt
   * (asks nothing) and bad-rt (names a permission class that does not exist) nothing.
   */
  @Test
  public void modulesGetWhatTheirManifestsAsk() throws Exception
  {
    Path home = Files.createTempDirectory("webLauncher");
    module(home.resolve("plant-rt.jar"), "<permissions><permission class='java.net.SocketPermission' name='plant.example:502' actions='connect'/>"
      + "<group type='network'><permission class='java.util.PropertyPermission' name='plant.*' actions='read'/></group></permissions>");
    // Empty content gives a module element that asks for no permissions at all.
    module(home.resolve("bare-rt.jar"), "");
    module(home.resolve("bad-rt.jar"), "<permissions><permission class='com.example.NoSuchPermission' name='x'/></permissions>");
    // Three answers per module, in argument order: plant.example:502 connect, plant.mode read,
    // other.example:80 connect. Even with bad-rt in the list, the launcher must still exit with
    // status 0.
    assertEquals("plant-rt.jar true true false bare-rt.jar false false false bad-rt.jar false false false",
      launch(home, "plant-rt.jar", "bare-rt.jar", "bad-rt.jar"));
  }

  public static void main(String[] args) throws Exception
  {
    // With no arguments the child checks the ext jars; with arguments, each one names a module
    // jar.
    if (args.length == 0)
    {
      // The paths are relative to the working folder, which launch sets to the temporary home.
      ProtectionDomain nre = domain("ext/nre.jar");
      ProtectionDomain other = domain("ext/other.jar");
      WebLauncher.main(args);
      System.out.println((System.getSecurityManager() != null) + " " +
        nre.implies(new AllPermission()) + " " + other.implies(new AllPermission()));
      return;
    }
    List<ProtectionDomain> modules = new ArrayList<>();
    for (String m : args) modules.add(domain(m));
    WebLauncher.main(args);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < args.length; ++i)
      out.append(args[i]).append(' ').append(may(modules.get(i), new SocketPermission("plant.example:502", "connect")))
        .append(' ').append(may(modules.get(i), new PropertyPermission("plant.mode", "read")))
        .append(' ').append(may(modules.get(i), new SocketPermission("other.example:80", "connect"))).append(' ');
    System.out.println(out.toString().trim());
  }

  /** Whether the security manager lets code of the domain do it. */
  private static boolean may(ProtectionDomain domain, Permission p)
  {
    try
    {
      // Only the given domain is on this context, so the test's own code source plays no part in
      // the answer.
      System.getSecurityManager().checkPermission(p, new AccessControlContext(new ProtectionDomain[] { domain }));
      return true;
    }
    catch (SecurityException e)
    {
      return false;
    }
  }

  private static ProtectionDomain domain(String path) throws Exception
  {
    CodeSource cs = new CodeSource(new File(path).getCanonicalFile().toURI().toURL(), (Certificate[])null);
    // This constructor with no fixed permissions makes the domain ask the installed policy at each
    // check, so it sees what WebLauncher set up.
    return new ProtectionDomain(cs, null, null, null);
  }

  /** A module jar whose META-INF/module.xml holds the given content. */
  private static void module(Path jar, String content) throws Exception
  {
    try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)))
    {
      out.putNextEntry(new ZipEntry("META-INF/module.xml"));
      out.write(("<module name='m' runtimeProfile='rt'>" + content + "</module>").getBytes(StandardCharsets.UTF_8));
    }
  }

  /** Runs this class's main with the arguments in its own JVM from the folder; what it prints. */
  private static String launch(Path home, String... args) throws Exception
  {
    // The same java executable and class path run this class's main; a security manager set in
    // that child cannot reach the test JVM.
    List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
      "-cp", System.getProperty("java.class.path"), "WebLauncherPolicyUtilTest"));
    cmd.addAll(Arrays.asList(args));
    // The child's stderr goes to the test output, so its failures stay visible.
    Process p = new ProcessBuilder(cmd).directory(home.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    // All of stdout is read before waitFor, so a full pipe cannot stall the child.
    String out = new String(readAll(p), StandardCharsets.UTF_8).trim();
    // A nonzero exit fails the test even when the printed text would match.
    assertEquals(0, p.waitFor());
    return out;
  }

  private static byte[] readAll(Process p) throws Exception
  {
    java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
    byte[] buf = new byte[512];
    for (int n; (n = p.getInputStream().read(buf)) > 0; ) b.write(buf, 0, n);
    return b.toByteArray();
  }
}
