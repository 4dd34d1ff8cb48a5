package com.tridium.nss.dashboard;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PermissionException;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.security.dashboard.SecurityDashboardItemBuilder;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.LexiconModule;

/**
 * Displays information about the sensitivity of files stored in the Station and Public Folders
 */
@NiagaraType(agent = @AgentOn(types = "nss:SecurityService"))
public class BFileSystemSecurityDashboardItemProviderAgent
  extends BObject
  implements BISecurityDashboardProviderAgent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileSystemSecurityDashboardItemProviderAgent.class);

  @Override
  public LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx)
  {
    return LexiconFormatInfo.make(TYPE, HEADER);
  }

  @Override
  public BOrd getSecurityDashboardSectionHyperlinkOrd()
  {
    return null;
  }

  public int getSecurityDashboardItemsVersion()
  {
    return 1;
  }

  /**
   * Builds a single info item naming every user found with write access to a sensitive file or
   * folder; when the scan stopped early, the count message records how many files were checked.
   */
  public List<SecurityDashboardItem> getSecurityDashboardItems(Context cx)
  {
    SensitiveFileVisitor visitor = scanUsers();

    List<String> sensitiveUsers = visitor.writableUsers;

    String countMessage = "";
    // Left empty unless the scan limit was hit, so the summary only mentions a file count for a
    // partial scan.
    if (visitor.hitFileScanLimit)
    {
      countMessage = LEX.getText(SENSITIVE_ACCESS_FILE_COUNT, cx, new Object[] { visitor.filesScanned });
    }

    String summary = sensitiveUsers.isEmpty()
      ? SENSITIVE_ACCESS_NONE_SUMMARY
      : SENSITIVE_ACCESS_SOME_SUMMARY;

    return Collections.singletonList(builder.makeInfo()
        .withSummary(summary, new Object[] { String.join(", ", sensitiveUsers), countMessage })
        .withDescription(SENSITIVE_ACCESS_DESCRIPTION, new Object[] { String.join(", ", SENSITIVE_EXTENSIONS) }));
  }

  /**
   * Recurse through all directories and files accessible inside the
   * station, identifying any that are sensitive with respect to NSS.
   */
  protected SensitiveFileVisitor scanUsers()
  {
    // The visitor does the whole scan in its constructor, so the result is complete when this
    // returns.
    return new SensitiveFileVisitor(
      getUsersToScan(),
      getRootDirectory());
  }

  protected List<BUser> getUsersToScan()
  {
    BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);

    return Arrays.asList(userService.getUsers());
  }

  protected BDirectory getRootDirectory()
  {
    return BFileSystem.INSTANCE.getStationHome();
  }

  protected int getMaxFilesToScan()
  {
    return MAX_FILES_TO_SCAN;
  }

  /**
   * For a list of {@link BUser}s, identifies which ones have write
   * access to files deemed sensitive to NSS.
   *
   * @see BFileSystemSecurityDashboardItemProviderAgent#isSensitiveFile(BIFile)
   */
  private final class SensitiveFileVisitor
  {
    /**
     * The user list is copied because users are removed from it as they are flagged, and the
     * caller's list may be fixed-size.
     */
    private SensitiveFileVisitor(List<BUser> users, BIFile root)
    {
      this.users = new ArrayList<>(users);
      visit(root);
    }

    private void visit(BIFile file)
    {
      // Do nothing when:
      // - There is no file.
      // - Nothing more to do because the file scan limit has been reached, or because all users have been flagged as
      //   writable to sensitive files and removed from the list.
      if (file == null || hitFileScanLimit || users.isEmpty())
        return;

      // Is the file sensitive?
      if (isSensitiveFile(file))
      {
        // Each user is reported at most once, at the first sensitive file found that they can
        // write.
        Iterator<BUser> it = users.iterator();
        while (it.hasNext())
        {
          BUser user = it.next();
          if (canWrite(file, user))
          {
            writableUsers.add(user.getUsername());
            it.remove(); // Done with this user!
          }
        }
      }

      // Respect the file scan limit.
      if (filesScanned == getMaxFilesToScan())
      {
        hitFileScanLimit = true;
      }
      else
      {
        filesScanned++;
      }

      // Recurse into directories.
      if (file.isDirectory())
      {
        for (BIFile kid : ((BIDirectory) file).listFiles())
        {
          visit(kid);
        }
      }
    }

    private final List<BUser> users;
    private final List<String> writableUsers = new ArrayList<>();
    private int filesScanned;
    private boolean hitFileScanLimit;
  }

  /**
   * Write access is tested by asking the file space to check it and catching the refusal, so any
   * other exception still propagates.
   */
  public static boolean canWrite(BIFile file, Context cx)
  {
    try
    {
      file.getFileSpace().checkWritePermission(file.getFilePath(), cx);
      return true;
    }
    catch (PermissionException e)
    {
      return false;
    }
  }

  /**
   * Whether writable files with the given extension have a chance of breaching the Security Service.
   * {@code null} or empty extensions are considered non-sensitive.
   */
  public static boolean isSensitiveFile(BIFile file)
  {
    if (file == null)
    {
      return false;
    }

    // All folders are sensitive.
    if (file.isDirectory())
    {
      return true;
    }

    String extension = file.getExtension();
    if (extension == null)
    {
      return false;
    }

    // Matching ignores case, so "HTML" and "html" are treated the same.
    return SENSITIVE_EXTENSIONS.contains(extension.toLowerCase(Locale.ENGLISH));
  }

  private final SecurityDashboardItemBuilder builder = new SecurityDashboardItemBuilder(this);

  /**
   * Files with these extensions are considered sensitive to NSS.
   *
   * @see #isSensitiveFile(BIFile)
   */
  private static final List<String> SENSITIVE_EXTENSIONS = Arrays.asList(
    "css",
    "htm",
    "html",
    "js",
    "nav",
    "px",
    "pxvm",
    "vm");

  /**
   * Read once at class load, inside a privileged block so a restricted caller can still read the
   * system property; it defaults to 500 when unset or not an integer.
   */
  private static final int MAX_FILES_TO_SCAN =
  AccessController.doPrivileged((PrivilegedAction<Integer>)() ->
    Integer.getInteger(
      "niagara.securityService.fileSystem.maxFilesToScan",
      500));

  private static final LexiconModule LEX = LexiconModule.make(TYPE);

  private static final String HEADER = "securityDashboard.fileSystem.header";

  private static final String SENSITIVE_ACCESS_FILE_COUNT =
    "securityDashboard.fileSystem.sensitiveAccess.scannedFileCount";
  private static final String SENSITIVE_ACCESS_SOME_SUMMARY =
    "securityDashboard.fileSystem.sensitiveAccess.some.summary";
  private static final String SENSITIVE_ACCESS_NONE_SUMMARY =
    "securityDashboard.fileSystem.sensitiveAccess.none.summary";
  private static final String SENSITIVE_ACCESS_DESCRIPTION =
    "securityDashboard.fileSystem.sensitiveAccess.description";
}
