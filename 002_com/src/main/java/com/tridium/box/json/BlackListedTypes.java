package com.tridium.box.json;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Utility class to determine whether a {@link Type} should be prevented from being encoded into or decoded from a {@link BJsonSimple}.
 * 
 */
public final class BlackListedTypes
{

  private BlackListedTypes()
  {
   
  }
  
  /**
   * Types in the base list are refused in both directions. The encoding and decoding checks add
   * their own lists on top of it.
   */
  public static boolean isTypeBlackListed(final Type type)
  {
    return isAny(type, BLACKLISTED_TYPES);
  }

  public static boolean isTypeBlackListedForEncoding(final Type type)
  {
    return isTypeBlackListed(type) || isAny(type, BLACKLISTED_FOR_ENCODING_TYPES);
  }

  public static boolean isTypeBlackListedForDecoding(final Type type)
  {
    return isTypeBlackListed(type) || isAny(type, BLACKLISTED_FOR_DECODING_TYPES);
  }

  public static boolean isTypeSensitive(final Type type)
  {
    return isAny(type, SENSITIVE_TYPES);
  }

  /**
   * Returns the types that are blacklisted for both encoding and decoding.
   */
  public static Type[] getBlacklistedTypes()
  {
    return BLACKLISTED_TYPES.toArray(new Type[0]);
  }

//////////////////////////////////////////////////////////////////
// Black listed types reflection
//////////////////////////////////////////////////////////////////

  private static boolean isAny(final Type type, final Collection<Type> typesToCheck)
  {
    for (Type typeToCheck : typesToCheck)
    {
      // Uses Type.is, so a listed type also matches every subtype of it.
      if (type.is(typeToCheck))
        return true;
    }
    return false;
  }

  private static final Logger LOG = Logger.getLogger("box");

  private static Collection<Type> BLACKLISTED_TYPES = getSimpleTypes();
  /**
   * Password is always refused for encoding. It can still be decoded unless a property adds it to
   * the decoding list.
   */
  private static Collection<Type> BLACKLISTED_FOR_ENCODING_TYPES = getSimpleTypes("baja:Password");
  private static Collection<Type> BLACKLISTED_FOR_DECODING_TYPES = getSimpleTypes();
  private static Collection<Type> SENSITIVE_TYPES = getSimpleTypes("baja:Password");

  static
  {
    // Reads the system properties inside a privileged action, so the lookup does not depend on the
    // permissions of the code that first loads this class. Each property is a semicolon-separated
    // list: "a:X; b:Y" gives two trimmed specs, and an unset property gives none.
    AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
      final String[] blacklistedTypes = getTypeSpecs("box.blackListedTypes");
      final String[] blacklistedForEncodingTypes = getTypeSpecs("box.blackListedForEncodingTypes");
      final String[] blacklistedForDecodingTypes = getTypeSpecs("box.blackListedForDecodingTypes");
      final String[] sensitiveTypes = getTypeSpecs("box.sensitiveTypes");

      BLACKLISTED_TYPES.addAll(getSimpleTypes(blacklistedTypes));
      BLACKLISTED_FOR_ENCODING_TYPES.addAll(getSimpleTypes(blacklistedForEncodingTypes));
      BLACKLISTED_FOR_DECODING_TYPES.addAll(getSimpleTypes(blacklistedForDecodingTypes));
      SENSITIVE_TYPES.addAll(getSimpleTypes(sensitiveTypes));

      return null;
    });
  }

  /**
   * Fetch and split all type specs from the given type spec system property. If the system property
   * is not specified an empty array is returned.
   */
  private static String[] getTypeSpecs(final String systemPropertyKey)
  {
    return TextUtil.splitAndTrim(System.getProperty(systemPropertyKey, ""), ';');
  }

  /**
   * Resolves and returns the {@link Type}s for the given {@link Type} specs. Given specs will be ignored if not
   * resolvable to a {@link Type}; a warning is logged if the {@link Type} is not an extension of {@link BSimple}.
   */
  private static Collection<Type> getSimpleTypes(final String... simpleTypeSpecs)
  {
    final Set<Type> types = new HashSet<>();
    for (String simpleTypeSpec : simpleTypeSpecs)
    {
      try
      {
        final Type t = Sys.getType(simpleTypeSpec);
        if (!t.is(BSimple.TYPE))
        {
          LOG.warning("Cannot add non-Simple User Type to deny list: " + t);
        }
        // Non-simple types are still added after the warning is logged.
        types.add(t);
      }
      catch (Throwable ignore)
      {
        // This is ok; the type failed to load
      }
    }
    return types;
  }
}
