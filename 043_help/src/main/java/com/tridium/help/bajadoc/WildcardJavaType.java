package com.tridium.help.bajadoc;

/**
 * A wildcard type.  A wildcard type can have no bounds (the simple '?': List<?>),
 * lower bounds (example List<? super String> which means 'all types up the
 * hierarchy including String'), or upper bounds (example List<? extends DateTime>
 * which means 'all types down the hierarchy including DateTime').
 */
public class WildcardJavaType
  extends JavaType
{
  private enum BoundsType
  {
    /**
     * Says which of the two bound getters may return the stored bounds.
     */
    noBounds, superBounds, extendsBounds
  }

  private WildcardJavaType(String qualifiedName, int dimension, BoundsType boundsType, JavaType[] bounds, Annotation[] annotations)
  {
    super(qualifiedName, dimension, annotations);
    this.boundsType = boundsType;
    this.bounds = bounds;
  }

  public static WildcardJavaType make(String qualifiedName, int dimension, Annotation[] annotations)
  {
    // Unbounded wildcards store null bounds; the getters return NONE instead so callers never see
    // null.
    return new WildcardJavaType(qualifiedName, dimension, BoundsType.noBounds, null, annotations);
  }

  public static WildcardJavaType makeSuperBounded(String qualifiedName, int dimension, JavaType[] bounds, Annotation[] annotations)
  {
    return new WildcardJavaType(qualifiedName, dimension, BoundsType.superBounds, bounds, annotations);
  }

  public static WildcardJavaType makeExtendsBounded(String qualifiedName, int dimension, JavaType[] bounds, Annotation[] annotations)
  {
    return new WildcardJavaType(qualifiedName, dimension, BoundsType.extendsBounds, bounds, annotations);
  }

  public boolean hasSuperBounds()
  {
    return boundsType == BoundsType.superBounds;
  }

  public JavaType[] getSuperBounds()
  {
    // Returns NONE unless this was made as super-bounded, so extends bounds never leak here.
    return hasSuperBounds() ? bounds : JavaType.NONE;
  }

  public boolean hasExtendsBounds()
  {
    return boundsType == BoundsType.extendsBounds;
  }

  public JavaType[] getExtendsBounds()
  {
    // Returns NONE unless this was made as extends-bounded.
    return hasExtendsBounds() ? bounds : JavaType.NONE;
  }

  private BoundsType boundsType = BoundsType.noBounds;
  private final JavaType[] bounds;
}
