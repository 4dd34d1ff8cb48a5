/*
 * Represents one Java package in the API tree and lazily lists its classes. On first expansion it
 * resolves its content ord, expected to be a package-index.bajadoc file, and parses it. It then
 * creates one class node per sorted class summary, using DocModuleNode's helpers for ords and
 * labels.
 */
package com.tridium.help.ui;

import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.ClassSummary;
import com.tridium.help.bajadoc.PackageDoc;
import com.tridium.help.bajadoc.parser.BajadocParser;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;

/**
 * A package node of the documentation tree, below a DocModuleNode.
 * 
 */
public class DocPackageNode
  extends HelpTreeNode
{
  public DocPackageNode(HelpTreeNode parent, BOrd contentOrd, String docModule, String targetModulePart, String packageName)
  {
    super(parent, contentOrd);
    
    this.docModule = docModule;
    this.targetModulePart = targetModulePart;
    this.packageName = packageName;
  }
  
  public String getText()
  {
    return packageName;
  }
  
  public BImage getIcon()
  {
    return icon;
  }
  
  @Override
  protected HelpTreeNode[] buildChildNodes()
  {
    if(kids == null)
      populate();
    return kids;
  }
  
  private void populate()
  {
    // Set first so that a failed resolve or parse leaves an empty, non-null array, and the node is
    // not parsed again.
    kids = new HelpTreeNode[0];

    try
    {
      // grab the package-index.bajadoc file 
      BIFile file = (BIFile)getContentOrd().resolve().get();

      // parse the file into a PackageDoc 
      BajadocParser parser = new BajadocParser();
      // Unlike DocModuleNode, the file comes from resolving the content ord, and failures are only
      // printed, not rethrown. A failure while resolving or parsing therefore shows as an empty
      // package.
      PackageDoc packageDoc = (PackageDoc)parser.parse(file);
      
      // get all classes to be represented in this package and populate new child nodes
      ClassSummary[] classDocs = packageDoc.classesSorted();
      kids = new HelpTreeNode[classDocs.length];

      for(int i=0; i<classDocs.length; ++i)
      {
        kids[i] = new DocClassNode(this, DocModuleNode.getClassOrd(docModule, targetModulePart, classDocs[i]),
          DocModuleNode.getClassName(classDocs[i]), classIcon);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static BImage icon = BImage.make(PackageDoc.ICON);
  private static BImage classIcon = BImage.make(ClassDoc.defaultIcon);
  private String docModule;
  private String targetModulePart;
  private String packageName;
}
