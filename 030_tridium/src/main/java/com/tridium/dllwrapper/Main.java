package com.tridium.dllwrapper;

import java.io.File;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The Main class is responsible for handling all parsing of user input and launching all of the necesarry util classes to parse and search through files
 * This class initializes all of the necesarry util classes to construct and work with file paths, configure / remodify the .h files, and construct the .cpp
 * files.
 *
 */




public class Main {

  private static void usage() {
    System.out.println("Usage: dllwrap [OPTION]... DIRECTORY");
    System.out.println("Generate the *.h function definitions according to the provided FILENAME.");
    System.out.println();
    System.out.println("\t-v, -V\tVerbose mode.");
    System.out.println("\t-?,   \tDisplay this help and exit.");
    System.out.println();
    System.out.println("Example:");
    System.out.println("\tdllwrapper -v /fw/example");
  }

  public static void main(String[] args) {

    //Keeps track of the number of provided arguments from the user for validation purposes.
    int numberOfArguments = args.length;

    // With no arguments, the arguments array cannot be indexed below, so the program exits early.
    if ( numberOfArguments == 0) {
      System.out.println("ERROR: No input file specified!");
      System.out.println();
      usage();
      System.exit(-1);
    }

    //Stores the provided arguments from the user for further processing.
    String userArguments = "";

    //Collects the option letters from every argument before the last one, which is the module directory.

    while (numberOfArguments > 1) {

      // Walks the arguments from first to second-to-last; the last one is always taken as the
      // module directory.
      String currentParameter = args[args.length - numberOfArguments];

      // An argument without '-' only prints usage and does not exit, so the loop goes on with the
      // next argument. charAt(0) throws on an empty argument.
      if (currentParameter.charAt(0) != '-') {
        System.out.println("ERROR: Invalid arguments format. Please review usage");
        System.out.println();
        usage();
      }

      else {
        // Drops the dash and adds the letters, so "-vV" adds "vV" and a combined flag group is
        // checked letter by letter below.
        userArguments = userArguments.concat(currentParameter.substring(1));
      }

      numberOfArguments--;
    }

    //Ensures that the module directory argument was provided.

    if (args[args.length - 1].charAt(0)== '-') {

      // A lone "-" as the last argument makes charAt(1) throw.
      if (args[args.length - 1].charAt(1)!= '?'){
        System.out.println("ERROR: No input file specified!");
        System.out.println();
        usage();
        System.exit(-1);
      }

      else{
        usage();
        System.exit(0);
      }

    }

    //Default verbose mode is false, if user argument contains -v or -V verbose mode will be set to true.

    boolean verbose = false;

    //Sets the verbosity of the program and provides the user with validation of his imput arguments.

    for (int index = 0; index < userArguments.length(); index++) {
      switch (userArguments.charAt(index)) {

        // System.exit does not return, so the missing break never lets execution fall into the 'v'
        // case.
        case '?': {
          usage();
          System.exit(0);
        }

        case 'v':
        case 'V': {
          System.out.println("Verbose Mode.");
          verbose = true;
          break;
        }

        default: {
          System.out.println("ERROR: Argument " + userArguments.charAt(index) + " is not a valid argument.");
          System.out.println();
          usage();
          System.exit(-1);
        }
      }
    }

    //Parses out the string path provided by the user for the module directory.
    String moduleDir = args[args.length - 1].replace('/', File.separatorChar);

    //Validates that the $BAJA_HOME variable is set and stores the primary path.
    String homePath =System.getProperty("BAJA_HOME");
    // The BAJA_HOME property is tried first and baja.home is used only when it is missing.
    if (homePath==null)
    {
      homePath = System.getProperty("baja.home");
      if (homePath==null)
      {
        System.out.println("ERROR: Missing java system property \"baja.home\"");
        System.exit(-1);
      }
      else
        if (verbose) System.out.println("Using $baja.home=\""+homePath+"\"");
    }
    else
      if (verbose) System.out.println("Using $BAJA_HOME=\""+homePath+"\"");

    //Strips the rel or baja module directories from the home path to get the base directory to search from.
    int searches = 0;
    try
    {
      // For "rel" one path part is removed; for "baja" two are removed, so both lead to the same
      // base directory.
      if (homePath.endsWith("rel"))
        homePath = homePath.substring(0, homePath.lastIndexOf(File.separator));
      else if (homePath.endsWith("baja"))
      {
        homePath = homePath.substring(0, homePath.lastIndexOf(File.separator));
        homePath = homePath.substring(0, homePath.lastIndexOf(File.separator));
      }
      else
      {
        // An unknown ending only warns, and the unchanged home path is still used as the base.
        System.out.println("This path doesn't make any sense to me: "+homePath);
        System.out.println("Make sure baja.home or BAJA_HOME is set to either the baja module or rel.");
      }
    }
    catch(Exception e)
    {
      // Execution goes on after this message, using whatever homePath held when the exception was
      // thrown.
      System.out.println("ERROR: Negative index when parsing the file path. Quitting!");
    }

    //Generates a File object to be used in searching via the File Search utility.
    File bajaDir = new File(homePath);
    File selectedDirectory = new File(bajaDir,moduleDir);

    if (verbose) System.out.println("FileSource: " + selectedDirectory.toString());

    if(!selectedDirectory.isDirectory())
    {
      if (verbose)System.out.println("Provided file : " + selectedDirectory.getAbsolutePath() +" was not a directory, QUITTING!");
      else System.out.println("Provided file : " + selectedDirectory.getName() + " was not a directory, QUITTING!");
      System.out.println();
      usage();
      System.exit(-1);
    }

    System.out.println("[Searching directory: \"" + selectedDirectory.getAbsolutePath() + "\"]");
    RecursiveFileSearch mySearcher = new RecursiveFileSearch(selectedDirectory);
    // One generator is reused for every file, which is why clear() runs at the top of each pass of
    // the loop.
    CodeGenerator myCodeGenerator = new CodeGenerator();
    PathGenerator myPathGenerator = new PathGenerator();

    //Performs all of the necesarry work to generate the files in their desired locations. First the desired files to be searched in and modules to be worked
    //in are found by using the RecursiveFileSearch utility. During each iteration, the CodeGeneration utility is used to parse out a certain .h file and
    //the desired functions will be parsed and stored. Following each parse, the .h file is modified and the PathGeneration utility is used to
    //obtain the locations of the generated dw header and .cpp files.

    Vector availableModules = mySearcher.Search();
    ListIterator iterator = availableModules.listIterator();
    System.out.println("[Displaying known modules and \".h\" files]");
    while ( iterator.hasNext() ){
      ((Module)iterator.next()).printMe();
    }
    System.out.println("[Display successful]");


    iterator = availableModules.listIterator();
    while ( iterator.hasNext() ) {

      Module myModule = ((Module)iterator.next());
      Vector hFiles = myModule.getFilesToSearch();
      File moduleFile = myModule.getModuleFile();
      String moduleName = myModule.getModuleName();

      System.out.println("[Working in module: \"" + moduleName + "\"]");

      ListIterator childIterator = hFiles.listIterator();

      while ( childIterator.hasNext() ) {

        // Each step below skips to the next file on failure, so a later step never runs on a file
        // whose earlier step failed.
        myCodeGenerator.clear();
        File currentHFile = (File)childIterator.next();
        String absolutePath = currentHFile.getAbsolutePath();
        System.out.println("|-Working with file: " + absolutePath);

        if(verbose)System.out.println("|---Attempting to open: " + absolutePath + ".");
        if(!myCodeGenerator.openFile(absolutePath)){
          if(verbose)System.out.println("|---Failed to open: " + absolutePath + ".");
          continue;
        }
        if(verbose){
          System.out.println("|---Successfully opened: " + absolutePath + ".");                                 System.out.println("|---Attempting to parse: " + absolutePath + ".");
        }

        if(!myCodeGenerator.parseFile()){
          if(verbose)System.out.println("|---Failed to parse: " + absolutePath + ".");
          continue;
        }

        if(verbose){
          System.out.println("|---Successfully parsed: " + absolutePath + ".");
          System.out.println("|---Modifying: " + absolutePath + ".");
        }

        if(!myCodeGenerator.modifyClassDef(moduleName)){
          if(verbose)System.out.println("|---Failed to modify: " + absolutePath + ".");
          continue;
        }

        if(verbose){
          System.out.println("|---Modifications to " + absolutePath + " complete.");
          System.out.println("|---Attempting to generate: dw" + moduleName + ".h");
        }

        //The platform is the name of the directory holding the .h file.
        int pathLocation = currentHFile.toString().lastIndexOf(File.separator);
        // For ".../win32/foo.h" this gives ".../win32", and the next line takes "win32" as the
        // platform.
        String modulePathName = currentHFile.toString().substring(0,pathLocation);
        String platformName = modulePathName.substring(modulePathName.lastIndexOf(File.separator)+1,modulePathName.length());


        if(!(platformName.equalsIgnoreCase("qnx") || platformName.equalsIgnoreCase("linux") || platformName.equalsIgnoreCase("win32"))){
          System.out.println("Error generating dwmodule path. Skipping!");
          continue;
        }

        if(!myCodeGenerator.generateDWModuleH(myPathGenerator.generateDwModulePath(moduleFile,platformName))){
          if(verbose)System.out.println("|---Failed to generate: dw" + myModule.getModuleName() + ".h");
          continue;
        }

        File testFilePath = myPathGenerator.generateCPPDestination(currentHFile);

        // Drops the last character of the path and adds "cpp", so "foo.h" becomes "foo.cpp"; this
        // assumes a one-letter extension.
        File testFile = new File(absolutePath.substring(0,(absolutePath.length()-1)) + "cpp");

        if(verbose){
          System.out.println("|---Modifications to dw" + moduleName + ".h complete.");
          System.out.println("|---Attempting to generate: "  + testFile.getName() + ".");
        }
        if(!myCodeGenerator.generateClassImp(moduleName, new File(testFilePath, testFile.getName()))){
          if(verbose)System.out.println("|---Failed to generate: " + testFile + ".");
          continue;
        }
        if(verbose)System.out.println("|---Modifications to " + testFile + " Complete.");
      }
      System.out.println("[Work in module: \"" + moduleName + "\" completed]");
    }
    System.out.println("[Succuss!]");
  }
}
