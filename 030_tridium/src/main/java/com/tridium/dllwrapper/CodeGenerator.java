package com.tridium.dllwrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * CodeGenerator is responsible for orchestrating all of the file generation necessary
 * to successfully create both the cpp and h "dw" files and modifications to the original h file.
 *
 */

public class CodeGenerator {

  /**
   * Initiates working with the given file by ensuring that it can be found by the FileReader.
   * @param fileName The name of the file to open, this file should be an .h resource
   * @return A boolean that will return false if the file could not be opened or true if the file is open and ready to work with.
   */

  public boolean openFile(String fileName)
  {
    // Any earlier reader is replaced without being closed; parseFile closes the reader only when
    // it runs to the end of the file.
    try
    {
      // The path is stored before the reader is opened, so a failed open still leaves currentFile
      // set to the new name.
      currentFile = fileName;
      fin = new BufferedReader(new FileReader(currentFile));
    }
    catch(IOException e)
    {
      System.out.println("      [ERROR: " + e.getMessage() + "]");
      return false;
    }
    return true;

  }

  /**
   * Clears what is stored in the (currentLines and currentHeader) Vectors
   */
  public void clear(){
    // Both vectors are instance state shared across files, so without this step lines from the
    // previous header would leak into the next parse.
    currentLines.clear();
    currentHeader.clear();
  }


  /**
   * Searches the currently open file to process the entire parsing block and continues doing work to generate the files.
   * Specifically, this function:
   *    1)  Parses out the needed lines to achieve a split functionality (function defs and file identifiers)
   *    2)  Creates the File Header Vector to be used for identifying work throughout the execution of this class.
   *        The File Header Vector consists of the following:
   *          a)  the lines at the beginning of the currently open file that precede the parse block.
   *          b)  the entire parse block within this file
   *          c)  the trimmed, non-empty lines after the parse block, leaving out everything from a "/ *+" line through the "+* /" line
   * @return A boolean that will return false if a well-formed parsing block could not be found within an open file.
   */
  public boolean parseFile()
  {
    try
    {

      String readThisLine = null;
      readThisLine = fin.readLine();
      // Counts from 1 to match editor line numbers, so the numbers stored in each Line and shown
      // in error messages point at the real source line.
      int lineCount = 1;

      while(!(readThisLine==null || readThisLine.indexOf("/*-")!= -1) ){
        currentHeader.add(readThisLine);
        readThisLine = fin.readLine();
        lineCount++;
       }


      if (readThisLine == null){
        System.out.println("|-----ERROR: The file: " + currentFile.substring(currentFile.lastIndexOf(File.separator)+1,currentFile.length()) + " does not include a valid parse block, skipping it!");
        return false;
      }
      // The opening marker line itself is kept in the header, because the header holds the whole
      // parse block.
      currentHeader.add(readThisLine);
      readThisLine = fin.readLine();
      lineCount++;

      while(!(readThisLine==null || readThisLine.indexOf("-*/")!= -1) ){
        currentHeader.add(readThisLine);
        // The header receives the raw line, but only the trimmed, non-empty lines go to the
        // parser, each tagged with its file line number.
        readThisLine = readThisLine.trim();
        if (readThisLine.length() != 0){
          currentLines.add(new Line(lineCount,readThisLine));
        }
        readThisLine = fin.readLine();
        lineCount++;
      }

      // The block opened but never closed, so parsing stops here rather than parse a block that
      // runs to the end of the file.
      if (readThisLine == null ){
        System.out.println("    ERROR on line " + lineCount + ": EOF found before '-*/' command. Did you forget to include it?");
        return false;
      }

      currentHeader.add(readThisLine);
      // The parser is rebuilt from scratch for each file and reads only the lines collected
      // between the two markers.
      currentSplitParser = new SplitParser(currentLines);
      if (!currentSplitParser.doParse()){
        return false;
      }

      readThisLine = fin.readLine();

      while(readThisLine!=null){
         String trimmedReadyThisLine = readThisLine;
         trimmedReadyThisLine = trimmedReadyThisLine.trim();
        if (trimmedReadyThisLine.indexOf("/*+")!=-1){
          do{
            readThisLine = fin.readLine();
          } while((readThisLine!=null && !(readThisLine.indexOf("+*/")!=-1)));
          readThisLine = fin.readLine();
          // This is the raw line, not trimmed, and it is null when the region runs to the end of
          // the file.
          trimmedReadyThisLine = readThisLine;
        }
        // Blank lines after the block are dropped, so the rewritten header loses its spacing in
        // that part.
        if (trimmedReadyThisLine != null && trimmedReadyThisLine.length() != 0){
          currentHeader.add(trimmedReadyThisLine);
        }
        readThisLine = fin.readLine();
      }

      fin.close();
    }


    catch(IOException e)
    {
    System.out.println("    ERROR: " + e.getMessage());
    return false;
    }

    return true;
  }

/**
  * Constructs and utilizes the Class_H_Generator class to modify the .h file that was opened in openFile().
  * Modifies the currently open file by replacing certain predefined parsing regions with the newly parsed data.
  * @param moduleName A String representing the name of the module to be worked on.
  * @return A boolean that is false if writing the modification with Class_H_Generator fails, true otherwise.
  */
  public boolean modifyClassDef(String moduleName)
  {
    // Needs a successful parseFile first; the functions and metadata stored here are also used by
    // generateDWModuleH and generateClassImp.
    currentFunctionsToGenerate = currentSplitParser.getParsedFunctions();
    currentMetaData = currentSplitParser.getMyMetaData();
    Class_H_Generator myGenerator = new Class_H_Generator();
    try
    {
      myGenerator.printMe(currentFile, currentMetaData, currentLines, currentFunctionsToGenerate, currentHeader, moduleName);
    }
    catch(IOException e)
    {
      System.out.println("    ERROR: " + e.getMessage());
      return false;
    }
    return true;
  }


/**
  * Constructs a DW_H_Generator for the parsed platform and writes the dw header for the parsed library.
  * @param file The destination file of the dw header
  * @return A boolean that is false if writing the .h file fails, true otherwise.
  */
  public boolean generateDWModuleH(File file)
  {

    // The platform string must be WIN32, QNX or LINUX in any case; any other value makes the
    // constructor throw an IllegalArgumentException, which this catch does not handle.
    DW_H_Generator myGenerator = new DW_H_Generator(currentMetaData.getMyPlatform());

    try
    {
      myGenerator.printMe(file, currentMetaData.getMyLibrary());
    }
    catch(IOException e)
    {
      System.out.println("    ERROR: " + e.getMessage());
      return false;
    }
    return true;
  }

  /**
  * Utilizes the Class_CPP_Generator class to generate the *.cpp file that has the parameters identified by the parse block in the currently opened file.
  * This method returns true if a .cpp file is successfully created at the provided destination.
  * @param moduleName A String representing the name of the module to be worked on.
  * @param cppFile A file designating the path in module by which the cpp file will be placed.
  * @return A boolean that is false if writing the .cpp file with Class_CPP_Generator fails, true otherwise.
  */
  public boolean generateClassImp(String moduleName, File cppFile)
  {
    Class_CPP_Generator myGenerator = new Class_CPP_Generator();

    try
    {
      myGenerator.printMe(cppFile, moduleName, currentMetaData, currentFunctionsToGenerate);
    }
    catch(IOException e)
    {
      System.out.println("    ERROR: " + e.getMessage());
      return false;
    }
    return true;
  }


 //Internal Variables

  private BufferedReader fin;
  private Vector currentLines = new Vector();
  private Vector currentHeader = new Vector();
  private SplitParser currentSplitParser;
  private Vector currentFunctionsToGenerate;
  private Meta currentMetaData;
  private String currentFile;
}
