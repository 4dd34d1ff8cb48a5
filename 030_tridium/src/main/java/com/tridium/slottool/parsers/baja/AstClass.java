/*
 * Class-declaration node giving access to its singleton marker and to its property, action and
 * topic blocks. Each accessor loads its node class by name once, caches it in a static field, and
 * then finds the first child of that class.
 */
package com.tridium.slottool.parsers.baja;

public class AstClass extends SimpleNode
{
  public AstClass(int id)
  {
    super(id);
  }

  public AstClass(BajaParser p, int id)
  {
    super(p, id);
  }

  public boolean isSingleton()
  {
    // Treats a null result from getFirstOfType as "no AstSingleton child".
    return getFirstOfType(singletonClass == null ? singletonClass = loadClass("com.tridium.slottool.parsers.baja.AstSingleton") : singletonClass) != null;
  }

  public AstPropertyBlock getPropertyBlock()
  {
    // Later calls skip the lookup by name, because the assignment inside the conditional fills the
    // cache.
    return (AstPropertyBlock)getFirstOfType(propertyBlockClass == null ? propertyBlockClass = loadClass("com.tridium.slottool.parsers.baja.AstPropertyBlock") : propertyBlockClass);
  }

  public AstActionBlock getActionBlock()
  {
    return (AstActionBlock)getFirstOfType(actionBlockClass == null ? actionBlockClass = loadClass("com.tridium.slottool.parsers.baja.AstActionBlock") : actionBlockClass);
  }

  public AstTopicBlock getTopicBlock()
  {
    return (AstTopicBlock)getFirstOfType(topicBlockClass == null ? topicBlockClass = loadClass("com.tridium.slottool.parsers.baja.AstTopicBlock") : topicBlockClass);
  }

  static Class loadClass(String classname)
  {
    try
    {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException e)
    {
      // Turns a missing class into an Error, so the accessors declare no checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * The four caches are null until their accessor first runs and are shared by all AstClass nodes.
   */
  static Class singletonClass;
  static Class propertyBlockClass;
  static Class actionBlockClass;
  static Class topicBlockClass;

}
