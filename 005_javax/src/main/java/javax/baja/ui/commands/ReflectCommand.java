package javax.baja.ui.commands;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

/**
 * ReflectCommand invokes a public no-argument method of its owner by
 * name; a CommandArtifact it returns becomes the command's artifact.
 */
public class ReflectCommand
  extends Command
{
  public ReflectCommand(BWidget owner, String label, String methodName)
  {
    super(owner, label);
    this.methodName = methodName;
  }

  public CommandArtifact doInvoke()
    throws Exception
  {
    // getMethod finds only public methods, inherited ones included. A missing name throws
    // NoSuchMethodException, which invoke() shows in an error dialog.
    Method m = getOwner().getClass().getMethod(methodName);
    try
    {
      Object r = m.invoke(getOwner());
      // Any other return value, null included, yields no artifact.
      return r instanceof CommandArtifact ? (CommandArtifact)r : null;
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      // The method's own failure is rethrown unwrapped, so the error dialog shows the real cause.
      if (t instanceof Exception) throw (Exception)t;
      throw (Error)t;
    }
  }

  private final String methodName;
}
