// Stand-in for the web launcher's start (the launcher program is absent): queues the module files named, then sets up the policy.
import java.io.File;

public class WebLauncher
{
  public static void main(String[] args)
  {
    for (String module : args)
    {
      WebLauncherPolicyUtil.loadModulePermissions(new File(module));
    }
    WebLauncherPolicyUtil.initPolicy();
  }
}
