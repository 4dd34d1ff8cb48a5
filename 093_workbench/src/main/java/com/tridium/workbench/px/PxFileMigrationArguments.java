package com.tridium.workbench.px;

import com.tridium.util.CommandLineArguments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Command-line argument list parser for Px migrators.
 */
public class PxFileMigrationArguments
  extends CommandLineArguments
{
  /**
   * Parsing of options and flags is left to CommandLineArguments.
   */
  public PxFileMigrationArguments(final String... args)
  {
    super(args);
  }

  /**
   * @return the root directory that is the starting point for processing
   * @see #FILE_PATH
   */
  public String getRootFilePath()
  {
    // Null when the option is absent; callers pass it directly to BOrd.make.
    return getOption(FILE_PATH);
  }

  /**
   * @return the regular expression used to filter migrated files. May only be
   * {@code null} when the regular expression option (i.e. {@code
   * param-name=value}) is omitted.
   * @see #REGEX
   */
  public String getRegex()
  {
    return getOption(REGEX);
  }

  /**
   * @return {@code true} unless the /overwrite-files flag is present
   * @see #OVERWRITE_FILES
   */
  public boolean isDryRun()
  {
    // Dry run is the default, so files are written only when overwrite-files is given.
    return !hasOption(OVERWRITE_FILES);
  }

  /**
   * @return true if the migrator should preserve new property identities
   * @see #PRESERVE_IDENTITIES
   */
  public boolean isPreserveIdentities()
  {
    // True only when the flag is present.
    return hasOption(PRESERVE_IDENTITIES);
  }

  /**
   * Verify the user-specified options match <code>knownOptions</code> & the
   * base class's options, throwing an IllegalArgumentException if the user
   * specifies an extra option not expected to be supported by a subclass.
   * @param knownOptions the options to consider valid, not including those in
   * PxFileMigrationArguments.  The values provided as <code>knownOptions</code>
   * are then compared against all options used from the command-line.  If any
   * of the command-line options are not contained within <code>knownOptions</code>
   * then an exception is thrown per the previous description.
   */
  public void validateKnownOptions(String... knownOptions)
  {
    // the base class options to check
    List<String> knownOptionsList = new ArrayList<>(Arrays.asList(knownOptions));
    // Base options are always accepted, so subclasses list only their own options.
    knownOptionsList.add(FILE_PATH);
    knownOptionsList.add(OVERWRITE_FILES);
    knownOptionsList.add(PRESERVE_IDENTITIES);
    knownOptionsList.add(REGEX);

    // Throws on the first unknown option, so only one unknown option is reported per run.
    for (String option : this.options)
    {
      if (!knownOptionsList.contains(option))
      {
        throw new IllegalArgumentException("Unknown option " + option);
      }
    }
  }

  /**
   * Initiate Px file collection at this root path.
   * @see #getRootFilePath()
   */
  public static final String FILE_PATH = "file-path";

  /**
   * The regex used to filter which files are included in migration.
   * @see #getRegex()
   */
  public static final String REGEX = "regex";

  /**
   * Disables dry run mode.
   * @see #isDryRun()
   */
  public static final String OVERWRITE_FILES = "overwrite-files";

  /**
   * The /preserve-identities flag allows migrators to preserve property
   * identities already stored within the Px files, if possible.
   * @see #isPreserveIdentities()
   */
  public static final String PRESERVE_IDENTITIES = "preserve-identities";
}
