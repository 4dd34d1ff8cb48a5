// Stand-in for the JDK's JavaScript object of the browser bridge (module jdk.jsobject, not in the release 8 API): on a JDK that has it, the JDK's class is used.
package netscape.javascript;

public abstract class JSObject
{
  public abstract Object call(String methodName, Object... args);
  public abstract Object eval(String s);
  public abstract Object getMember(String name);
  public abstract void setMember(String name, Object value);
  public abstract void removeMember(String name);
  public abstract Object getSlot(int index);
  public abstract void setSlot(int index, Object value);
}
