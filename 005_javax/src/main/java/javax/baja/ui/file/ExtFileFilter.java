package javax.baja.ui.file;

import java.util.Arrays;
import java.util.List;

import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.sys.Context;

/**
 * ExtFileFilter accepts directories and the files with one of the given
 * extensions (a comma separated list), ignoring case.
 */
public class ExtFileFilter
  implements IFileFilter
{
  public ExtFileFilter(String description, String extensions)
  {
    this.description = description;
    // Lower-cased once here so accept only lower-cases the file's side. Spaces around commas are
    // dropped, e.g. "TXT, Csv" gives [txt, csv].
    this.extensions = Arrays.asList(extensions.toLowerCase().split("\\s*,\\s*"));
  }

  public ExtFileFilter(String description, String[] extensions)
  {
    // Joined and re-split so both forms parse alike. An element holding a comma becomes two
    // extensions.
    this(description, String.join(",", extensions));
  }

  public boolean accept(BIFile file)
  {
    String ext = file.getExtension();
    // Directories pass whatever their name. A file with no extension (null) never passes.
    return file.isDirectory() || ext != null && extensions.contains(ext.toLowerCase());
  }

  public String getDescription(Context cx) { return description; }

  private final String description;
  private final List<String> extensions;
}
