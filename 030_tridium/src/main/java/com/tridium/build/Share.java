/*
 * A resource pattern that copies matching entries from a zip file belonging to another module,
 * named by the "module" attribute, into this module's packageLib directory. copyIfOutOfDate
 * handles one zip entry at a time and reports whether it copied that entry.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Share
 */
public class Share extends Resources
{

//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  public Share(Module module, XElem x)
  {
    super(module, x);
    
    this.shareModule = x.get("module");
    this.zipPath     = packagePath.substring(1).replace('\\', '/');
  }

//////////////////////////////////////////////////////////////////////////
// Model
//////////////////////////////////////////////////////////////////////////

  public boolean copyIfOutOfDate(File zipFile,
                                 ZipFile file,
                                 ZipEntry entry)
    throws IOException
  {
    // ensure the packageLib directory is made
    if (!packageLib.exists())
      packageLib.mkdirs();
    
    boolean changed = false;
    
    String path = entry.getName();
    
    // first check the path excluding simple file name
    int j = path.lastIndexOf('/');
    // Entries at the zip root have no '/' and are never copied.
    if (j < 0)
    {
      return changed;
    }
    String zipDir  = path.substring(0, j);
    
    // Only entries directly inside zipPath match; entries in its subdirectories have a longer
    // zipDir.
    if (!zipDir.equals(zipPath))
    {
      return changed;
    }
    
    // then verify proper extension
    String fileName = path.substring(j+1);
    if (!isMatch(fileName))
    {
      return changed;
    }
    
    // finally check timestamps
    File f = new File(packageLib, fileName);
    // Compares against the zip file's own timestamp, not the entry's. A missing target has
    // lastModified 0, so it is always copied.
    if (f.lastModified() < zipFile.lastModified())
    {
      log("Share [" + f + "]");
      changed = true;
      // The buffer is sized from the entry's recorded size, and readFully fills it completely
      // before it is written out.
      byte[] data = new byte[(int)entry.getSize()];
      DataInputStream in = new DataInputStream(file.getInputStream(entry));
      in.readFully(data);
      in.close();
      OutputStream out = new FileOutputStream(f);
      out.write(data);
      out.close();
    }
        
    return changed;
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  public final String shareModule;
  public final String zipPath;
}
