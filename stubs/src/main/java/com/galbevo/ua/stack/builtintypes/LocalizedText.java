// Stand-in for the OPC UA SDK's built-in types (absent): a text with an optional locale.
package com.galbevo.ua.stack.builtintypes;

import java.util.Locale;
import java.util.Objects;

public final class LocalizedText
{
  public static final LocalizedText EMPTY = new LocalizedText(null, (String) null);

  private final String text;
  private final String locale;

  public LocalizedText(String text) { this(text, (String) null); }
  public LocalizedText(String text, String locale) { this.text = text; this.locale = locale; }
  public LocalizedText(String text, Locale locale) { this(text, locale == null ? null : locale.toLanguageTag()); }

  public String getText() { return text; }
  public String getLocaleId() { return locale; }
  public Locale getLocale() { return locale == null ? null : Locale.forLanguageTag(locale); }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof LocalizedText && Objects.equals(((LocalizedText) o).text, text) && Objects.equals(((LocalizedText) o).locale, locale);
  }

  @Override public int hashCode() { return Objects.hash(text, locale); }
  @Override public String toString() { return text == null ? "" : text; }
}
