package com.tridium.dllwrapper;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The Class_H_Generator is responsible for 
 * generating the header file for the OS specific 
 * library wrapper
 */
public class Class_H_Generator {
  
  /**
   * responsible for copying the leading comment of the macro file,
   * writing out the function typedefs and the wrapper class declaration,
   * and then copying the remainder of the macro file
   *
   * @param path
   *      path and name of the header file to be written
   * @param meta
   *      object containing any state and environment information the shared
   *      library and this app needs
   * @param unused
   *      not used by this generator
   * @param functionList
   *      generated function list of all Function objects generated from the 
   *      parsed header files
   * @param macroFile
   *      lines of the macro file; everything up to the line containing "-*&#47;"
   *      is written before the generated code, the rest after it
   * @param includeSuffix
   *      suffix of the dw header to include in the newly generated header
   *  
   * @return void
   */
  public void printMe(String path, Meta meta, Vector unused, Vector functionList, Vector macroFile, String includeSuffix) throws IOException
  {
    // FileWriter replaces any existing header at this path.
    BufferedWriter _Writer = new BufferedWriter(new FileWriter(path));

    ListIterator macrosIterator; 
    String macrosInsertPoint;
    
    
    macrosIterator = macroFile.listIterator(); 
    //iterate through header file output the header 
    //file comment at the top
    macrosInsertPoint = (String) macrosIterator.next();
    while (macrosInsertPoint.indexOf("-*/") == -1)
    {
      _Writer.write(macrosInsertPoint);
      _Writer.newLine();
      macrosInsertPoint = (String)macrosIterator.next();
    }
    // The marker line itself is written before the generated block, so the generated code always
    // follows the closing of the leading comment.
    _Writer.write(macrosInsertPoint);
    _Writer.newLine();
    _Writer.newLine();
    
    //write out a warning on the generated code
    _Writer.write("/*+ ------------------- BEGIN DLLWRAPPER AUTO GENERATED CODE ! DO NOT MODIFY !!! ------------------- +*/");
    _Writer.newLine();
    _Writer.newLine();    

        
    //output library name to document comments
    _Writer.write("////////////////////////////////////////////////////////////////////////////////////");
    _Writer.newLine();
    _Writer.write("///////// library \"" + meta.getMyLibrary() + "\" ");
    _Writer.newLine();
    _Writer.write("////////////////////////////////////////////////////////////////////////////////////");

    _Writer.newLine();
    _Writer.newLine();
    
    
    //output dw include
    _Writer.write("#include <dw/dw" + includeSuffix + ".h>"); 
    _Writer.newLine();
    _Writer.write("#include <stdlib.h>");
    _Writer.newLine();
    _Writer.newLine();

    
    //get new iterator
    ListIterator functionListIterator = functionList.listIterator();
    ListIterator functionArgumentsIterator;
    
    //now iterate through the function list and output
    //function pointer definitions
    while(functionListIterator.hasNext()) 
    { 
      Function tempFunction = (Function)functionListIterator.next();
      
      _Writer.write("typedef " + tempFunction.getMyReturnType());
      // Each typedef lists argument types only, and its name+"_t" is the type Class_CPP_Generator
      // casts to when mapping pointers.
      _Writer.write(" (STD_CALL *" + tempFunction.getMyFunctionName() + "_t) ( "); 

      functionArgumentsIterator = tempFunction.getMyFunctionArguments().listIterator();
      
      while(functionArgumentsIterator.hasNext())
      {
        FunctionArgument tempFunArg = (FunctionArgument)functionArgumentsIterator.next(); 
        
        _Writer.write(tempFunArg.getMyType());
        
        //if there is another function
        //argument, print a comma
        if (functionArgumentsIterator.hasNext())
        {
          _Writer.write(", ");
        }       
      }//end of arguments for while
      
      _Writer.write(" );"); 
      _Writer.newLine();

    } //end of while   
    
    _Writer.newLine();
    
    //class definition block
    //begin writing public definitions
    _Writer.write("class " + meta.getMyLibrary());
    _Writer.newLine();
    _Writer.write("{");
    _Writer.newLine();
    _Writer.write("  public:");
    _Writer.newLine();
    // getInstance and destroyInstance are static so callers reach the singleton without an object.
    _Writer.write("    static " + meta.getMyLibrary() + "* getInstance();");
    _Writer.newLine();
    _Writer.write("    static void destroyInstance();");
    _Writer.newLine();

    //write out function prototypes
    functionListIterator = functionList.listIterator();
    while(functionListIterator.hasNext()) 
    { 
      Function tempFunction = (Function)functionListIterator.next();
      
      _Writer.write("    " + tempFunction.getMyReturnType() + " ");
      _Writer.write(tempFunction.getMyFunctionName() + '(');

      functionArgumentsIterator = tempFunction.getMyFunctionArguments().listIterator();
      
      while(functionArgumentsIterator.hasNext())
      {
        FunctionArgument tempFunArg = (FunctionArgument)functionArgumentsIterator.next(); 
        
        _Writer.write(tempFunArg.getMyType() + " ");
        _Writer.write(tempFunArg.getMyName());
        
        //if there is another function
        //argument, print a comma
        if (functionArgumentsIterator.hasNext())
        {
          _Writer.write(", ");
        }       
      }//end of arguments for while
      
      _Writer.write(");"); 
      _Writer.newLine();

    }//end of functionListIterator

    _Writer.newLine();
    
    
    //write out the constructor and destructor
    _Writer.write("  protected:"); 
    _Writer.newLine();
    // The constructor and destructor are protected so only getInstance creates and only
    // destroyInstance deletes the instance.
    _Writer.write("    " + meta.getMyLibrary() + "();");
    _Writer.newLine(); 
    _Writer.write("    ~" + meta.getMyLibrary() + "();"); 
    _Writer.newLine(); 
    _Writer.newLine(); 
    
    _Writer.write("  private:"); 
    _Writer.newLine(); 
    _Writer.write("    static " + meta.getMyLibrary() + "* _instance;");
    _Writer.newLine();
    _Writer.write("    LibHandle_t myHandle;");
    _Writer.newLine();
  
    //write out the function pointer definitions
    functionListIterator = functionList.listIterator();
    while(functionListIterator.hasNext()) 
    { 
      Function tempFunction = (Function)functionListIterator.next();
      
      _Writer.write("    " + tempFunction.getMyFunctionName() + "_t ");
      // Every name+"P" pointer here must match the one Class_CPP_Generator assigns and calls.
      _Writer.write(" " + tempFunction.getMyFunctionName() + "P;"); 
      _Writer.newLine();

    }//end of functionListIterator
    
    //output final closing bracket
    _Writer.write("};");
    
    _Writer.newLine();
    _Writer.newLine();
    
    //output the closing statement
    _Writer.write("/*+ --------------------- END DLLWRAPPER AUTO GENERATED CODE ! DO NOT MODIFY !!! ------------------- +*/");
    _Writer.newLine();
    _Writer.newLine();
    
    
    //output remainder of macroFile
    macrosInsertPoint = (String)macrosIterator.next();

    // The loop stops one line early, leaving the last line for the write below, so every remaining
    // line is copied exactly once.
    while (macrosIterator.hasNext())
    {
      _Writer.write(macrosInsertPoint);
      _Writer.newLine();
      macrosInsertPoint = (String)macrosIterator.next();
    }
    
    _Writer.write(macrosInsertPoint);
    _Writer.newLine();

    //close file pointer
    _Writer.close();
    
  }//printMe
      
}
