package com.tridium.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;

public final class Template
{
  private Template() {}

  public static String process(BOrd template)
    throws IOException
  {
    // With no values and no strictness, ${name} parts stay as they are.
    return process(Collections.<String, String>emptyMap(), template, false);
  }

  /**
   * The template's text with ${name} replaced by the map's value.
   *
   * @param strict when true, a name the map does not hold fails the call; else it stays as it is
   */
  public static String process(Map<String, String> values, BOrd template, boolean strict)
    throws IOException
  {
    String text;
    // The template is read whole and decoded as UTF-8.
    try (InputStream in = ((BIFile)template.get()).getInputStream())
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
      text = new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
    catch (RuntimeException e)
    {
      // A failure to resolve the ord, or a target that is not a BIFile, reaches the caller as an
      // IOException.
      throw new IOException("Cannot read template " + template, e);
    }
    Matcher m = VAR.matcher(text);
    StringBuffer sb = new StringBuffer();
    while (m.find())
    {
      String v = values.get(m.group(1));
      if (v == null && strict) throw new IOException("No value for ${" + m.group(1) + "} in " + template);
      // quoteReplacement keeps a $ or \ in a value literal. For {"port": "80"}, "on ${port}" gives
      // "on 80".
      m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  /**
   * Names are letters, digits and underscores only; "${a-b}" is never a variable and stays.
   */
  private static final Pattern VAR = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\}");
}
