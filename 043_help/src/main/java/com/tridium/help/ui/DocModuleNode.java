/*
 * Builds the API documentation subtree for one module folder inside a documentation module. The
 * constructor points the node's content at that folder's module-index.bajadoc. The first time the
 * tree asks for children, populate parses the same index and creates up to two grouping nodes, one
 * listing packages and one listing types. Package nodes carry ords to package-index files and
 * expand themselves later. Type nodes carry ords to per-class bajadoc files built by the static
 * helpers, which DocPackageNode also uses, so both paths produce matching ords.
 */
package com.tridium.help.ui;

import com.tridium.help.HelpSystem;
import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.ClassSummary;
import com.tridium.help.bajadoc.ModuleDoc;
import com.tridium.help.bajadoc.PackageDoc;
import com.tridium.help.bajadoc.parser.BajadocParser;

import java.io.BufferedInputStream;
import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BajaRuntimeException;

/**
 * The HelpNode type for representing an API module (as opposed to a documentation module).
 *
 */
public class DocModuleNode
  extends HelpTreeNode
{
  public DocModuleNode(DocTreeModel model, String docModule, String apiModulePart)
  {
    super(model);
    
    this.docModule = docModule;
    this.apiModulePart = apiModulePart;
    
    BOrd ord = BOrd.make(String.format("local:|module://%s/doc/%s/module-index.bajadoc", docModule, apiModulePart));
    setContentOrd(ord);
  }
  
  public String getText()
  {
    return apiModulePart;
  }
  
  public BImage getIcon()
  {
    return icon;
  }
  
  @Override
  protected HelpTreeNode[] buildChildNodes()
  {
    // populate assigns kids itself, so every later call returns the cached array.
    if(kids == null)
      populate();
    return kids;
  }
  
  private void populate()
  {
    // Set before parsing so that, if parsing fails, kids stays non-null and empty; later calls
    // then return no children instead of retrying.
    kids = new HelpTreeNode[0];
    try
    {
      // The index is read straight from the module's jar entry rather than by resolving the
      // content ord. A missing entry is turned into an exception so it takes the same failure path
      // as a parse error.
      BufferedInputStream in = HelpSystem.getJarEntryInputStream(docModule, "doc/" + apiModulePart + "/module-index.bajadoc");
      if(in == null)
        throw new IllegalStateException();

      BajadocParser parser = new BajadocParser();
      ModuleDoc moduleDoc = (ModuleDoc)parser.parse(in, docModule);
      
      ArrayList<HelpTreeNode> kidList = new ArrayList<HelpTreeNode>();
      // Packages are added before types, so when both exist the Packages group is child 0 and
      // Types is child 1; an empty or null list adds no group.
      addPackages(moduleDoc.packagesSorted(), kidList);
      addClasses("Types", moduleDoc.typesSorted(), kidList);
      
      kids = new HelpTreeNode[kidList.size()];
      for(int i=0; i<kidList.size(); ++i)
        kids[i] = kidList.get(i);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new BajaRuntimeException(e);
    }
  }
  
  private void addPackages(PackageDoc[] packages, ArrayList<HelpTreeNode> kidList)
  {
    if((packages == null) || (packages.length <= 0))
      return;

    // The group shares the module's content ord, so opening the group opens the module index.
    DocGroupingNode groupNode = new DocGroupingNode(this, getContentOrd(), "Packages");

    HelpTreeNode[] grandkids = new HelpTreeNode[packages.length];
    for(int i=0; i<packages.length; ++i)
    {
      String packageName = packages[i].name();
      grandkids[i] = new DocPackageNode(groupNode, getPackageOrd(packageName),
        docModule, apiModulePart, packageName);
    }
    
    groupNode.setChildren(grandkids);
    kidList.add(groupNode);
  }
  
  private BOrd getPackageOrd(String packageName)
  {
    // "javax.baja.sys" goes to "javax/baja/sys"
    String packagePath = packageName.replace('.', '/');

    // package-index.bajadoc contains info on all classes in that package
    return BOrd.make(String.format("local:|module://%s/doc/%s/%s/package-index.bajadoc",
      docModule, apiModulePart, packagePath));
  }
  
  private void addClasses(String parentName, ClassSummary[] classDocs, ArrayList<HelpTreeNode> kidList)
  {
    if((classDocs == null) || (classDocs.length <= 0))
      return;
    
    DocGroupingNode groupNode = new DocGroupingNode(this, getContentOrd(), parentName);

    HelpTreeNode[] grandkids = new HelpTreeNode[classDocs.length];
    for(int i=0; i<classDocs.length; ++i)
    {
      ClassSummary classInfo = classDocs[i];
      grandkids[i] = new DocClassNode(groupNode,
        getClassOrd(docModule, apiModulePart, classInfo),
        getClassName(classInfo), classIcon);
    }
    
    groupNode.setChildren(grandkids);
    kidList.add(groupNode);
  }

  static BOrd getClassOrd(String docModule, String apiModulePart, ClassSummary classInfo)
  {
    // "javax.baja.sys.OrdTarget" goes to "javax/baja/sys/OrdTarget"
    String qualifiedClassName = classInfo.qualifiedName();
    // A '$' in the name returned by TextUtil.getClassName becomes '.', so Outer$Inner maps to
    // Outer.Inner.bajadoc; the folder comes from packageName, not from the qualified name.
    String nameOnly = TextUtil.getClassName(qualifiedClassName).replace('$', '.');
    String packagePath = classInfo.packageName().replace('.', '/');

    StringBuilder buf = new StringBuilder();
    buf.append("local:|module://");
    buf.append(docModule);
    buf.append("/doc/");
    buf.append(apiModulePart);
    buf.append('/');
    buf.append(packagePath);
    buf.append('/');
    buf.append(nameOnly);
    buf.append(".bajadoc");
    
    return BOrd.make(buf.toString());
  }
  
  /**
   * Returns the display label, which is the same name segment that getClassOrd uses as the file
   * name.
   */
  static String getClassName(ClassSummary classInfo)
  {
    // OrdTarget
    String qualifiedClassName = classInfo.qualifiedName();
    String nameOnly = TextUtil.getClassName(qualifiedClassName).replace('$', '.');
    return nameOnly;
  }
  
  private static final BImage icon = BImage.make(ModuleDoc.ICON);
  private static final BImage classIcon = BImage.make(ClassDoc.defaultIcon);
  private final String apiModulePart;
  private final String docModule;
}
