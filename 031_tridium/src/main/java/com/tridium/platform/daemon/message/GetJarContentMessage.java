/*
 * Builds a /jars request path for one entry inside a jar file. A home prefix is chosen by whether
 * the jar path is system-home or user-home absolute, then each URL-encoded name of the jar path is
 * appended, then each name of the entry path.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

import javax.baja.file.FilePath;

/**
 * Message to get the jar contents for a file.
 */
public class GetJarContentMessage extends DaemonMessage
{
  public GetJarContentMessage(FilePath filePath, FilePath entryPath)
  {
    if (filePath.isSysHomeAbsolute() || filePath.isUserHomeAbsolute())
    {
      path = new StringBuilder("/jars" + (filePath.isSysHomeAbsolute() ? "/niagara" : "/niagara_user"));
      // For example, a system-home jar path a/b.jar with entry c/d gives
      // /jars/niagara/a/b.jar/c/d.
      for (int i = 0; i < filePath.depth(); i++)
      {
        path.append('/');
        path.append(HttpUtil.encodeUrl(filePath.nameAt(i)));
      }
      for (int i = 0; i < entryPath.depth(); i++)
      {
        path.append('/');
        path.append(HttpUtil.encodeUrl(entryPath.nameAt(i)));
      }
    }
    else
    {
      // Any other kind of path has no matching /jars prefix, so it is rejected here.
      throw new IllegalArgumentException("Cannot retrieve jar contents: filePath not system or user home absolute '" + filePath.getBody() + '\'');
    }
  }

  public String getMessageString()
  {
    return path.toString();
  }

  private final StringBuilder path;
}
