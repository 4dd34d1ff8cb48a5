package javax.baja.web.authn;

import java.util.Objects;

/**
 *
 * Simple wrapper class providing a key object for HashMap
 * that does case-insensitive matching.
 */
public class CaseInsensitiveStringKey
{
  /**
   * Constructor.
   * @param key the name of the key
   */
  public CaseInsensitiveStringKey(String key)
  {
    // Null keys are rejected here, so equals and hashCode never see a null key.
    Objects.requireNonNull(key);
    this.key = key;
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object anObject)
  {
    if (anObject instanceof CaseInsensitiveStringKey)
    {
      return key.equalsIgnoreCase(((CaseInsensitiveStringKey) anObject).getKey());
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public int hashCode()
  {
    // Lowercasing keeps hashCode consistent with equalsIgnoreCase. "Basic" and "BASIC" are equal
    // and hash the same.
    return key.toLowerCase().hashCode();
  }

  /**
   * {@inheritDoc}
   */
  public String toString()
  {
    return key;
  }

  /**
   * Returns the key.
   * @return the key.
   */
  public String getKey()
  {
    return key;
  }

  private final String key;
}
