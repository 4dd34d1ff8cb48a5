package javax.baja.ui.options;

import static org.junit.Assert.*;

import java.io.File;

import javax.baja.io.ValueDocDecoder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BMruOptionsTest
{
  @ClassRule public static TemporaryFolder home = new TemporaryFolder();

  @Test
  public void historyIsSavedNewestFirstAndCapped()
    throws Exception
  {
    System.setProperty("baja.userHome", home.getRoot().getPath());
    BMruOptions mru = BMruOptions.make("ordChooser");
    assertSame(mru, BMruOptions.make("ordChooser"));
    mru.save("a");
    mru.save("b");
    mru.save("a");
    assertArrayEquals(new String[] { "a", "b" }, mru.getHistory());

    for (int i = 0; i < 20; ++i) mru.save("x" + i);
    String[] history = mru.getHistory();
    assertEquals(15, history.length);
    assertEquals("x19", history[0]);
    assertArrayEquals(new String[] { "x19", "x9" }, mru.getHistory(s -> ((String)s).endsWith("9")));

    ValueDocDecoder d = new ValueDocDecoder(new File(home.getRoot(), "options/mru.options"));
    BOptions saved = (BOptions)d.decodeDocument();
    d.close();
    assertArrayEquals(history, ((BMruOptions)saved.get("ordChooser")).getHistory());
  }
}
