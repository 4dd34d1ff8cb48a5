package javax.baja.file.types;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.baja.file.BDataFile;
import javax.baja.file.types.application.BWordXFile;
import javax.baja.file.types.audio.BWavFile;
import javax.baja.file.types.image.BJpegFile;
import javax.baja.file.types.image.BPngFile;
import javax.baja.file.types.text.BCsvFile;
import javax.baja.file.types.video.BWebMFile;
import javax.baja.naming.BOrd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tridium.file.types.text.BNavFile;

public class FileTypesTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void fileOrdGivesTheTypeRegisteredForTheExtension() throws Exception
  {
    // Each name maps to the type its extension is registered to; "x.JPG" asserts upper case still
    // matches, and "x.unknown" that an unregistered extension falls back to BDataFile.
    Object[][] cases = {
      { "x.csv", BCsvFile.class }, { "x.png", BPngFile.class }, { "x.JPG", BJpegFile.class },
      { "x.wave", BWavFile.class }, { "x.docx", BWordXFile.class }, { "x.webm", BWebMFile.class },
      { "x.nav", BNavFile.class }, { "x.unknown", BDataFile.class } };
    for (Object[] c : cases)
    {
      // The file has to exist for the ord to resolve, and newFile refuses a name already in the
      // folder, so the case names must stay unique.
      File f = tmp.newFile((String)c[0]);
      assertEquals((String)c[0], c[1], BOrd.make("file:" + f.getAbsolutePath()).get().getClass());
    }
  }
}
