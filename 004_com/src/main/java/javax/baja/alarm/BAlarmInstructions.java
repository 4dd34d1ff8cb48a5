package javax.baja.alarm;

import java.io.IOException;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The instructions shown with an alarm: a list of lines, encoded one after another, separated by
 * newlines.
 */
public final class BAlarmInstructions
  extends BSimple
{
  /**
   * The lines are cloned here and in getInstructions, so a caller can neither change an instance's
   * lines nor be affected by later changes to its own array.
   */
  public static BAlarmInstructions make(String[] lines) { return new BAlarmInstructions(lines.clone()); }

  private BAlarmInstructions(String[] lines) { this.lines = lines; }

  public String[] getInstructions() { return lines.clone(); }

  /**
   * A line that itself holds a newline comes back as two lines after decoding.
   */
  public String encodeToString() throws IOException { return TextUtil.join(lines, '\n'); }

  public BObject decodeFromString(String s) throws IOException
  {
    // An empty string is taken as DEFAULT, with no lines, rather than being split.
    return s.isEmpty() ? DEFAULT : new BAlarmInstructions(TextUtil.split(s, '\n'));
  }

  public boolean equals(Object o)
  {
    return o instanceof BAlarmInstructions && java.util.Arrays.equals(lines, ((BAlarmInstructions)o).lines);
  }

  public int hashCode() { return java.util.Arrays.hashCode(lines); }

  public static final BAlarmInstructions DEFAULT = new BAlarmInstructions(new String[0]);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmInstructions.class);

  private final String[] lines;
}
