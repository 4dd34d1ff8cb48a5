package com.tridium.dllwrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The Class_CPP_Generator is responsible for 
 * generating the c++ source file for the OS specific 
 * library wrapper 
 */
public class Class_CPP_Generator {
  
  /** 
   * responsible for iterating through the processed list of functions
   * and printing out the wrapper implementation for each one
   *
   * @params file 
   *      must be an actual File pointer to the destination source file to be written
   *
   * @params headerName 
   *      not used by this generator
   *
   * @params meta
   *      object containing any state and environment information the shared
   *      library and this app needs
   *
   * @params functionList
   *      generated function list of all Function objects generated from the 
   *      parsed header files
   *  
   * @return void
   */
  public void printMe (File file, String headerName, Meta meta, Vector functionList) throws IOException
  {
    // FileWriter replaces any existing file of this name.
    BufferedWriter _Writer = new BufferedWriter(new FileWriter(file));
    
    ListIterator functionsIterator;
    
    _Writer.write("// ----------------- AUTO GENERATED CODE : CHANGE AT YOUR OWN RISK ---------------- // ");
    _Writer.newLine();
    _Writer.newLine();
    
    
    // The last four chars are cut off, so a file named "lib.cpp" yields "lib.h" here.
    _Writer.write("//Beginning implementation of methods declared in " + 
      file.getName().substring(0, file.getName().length()-4) +".h");
    _Writer.newLine();
    _Writer.newLine();

    //write out source file dependent include statements
    _Writer.write("#include <" + file.getName().substring(0, file.getName().length()-3) + "h>" + 
                  " \t\t\t\t\t\t\t " +
                  "//include header file that contains class declaration");
    
    _Writer.newLine();
    _Writer.newLine();
    
    
    //declare hack function
    //needed so destroyInstance call will work 
    //with atexit(function *)
    _Writer.write("void destroyInstance() \t\t\t\t\t\t\t //declare/define locally scoped destroyInstance (wraps class scoped destroyInstance) so that atexit(function *) will work properly ");
    _Writer.newLine();
    _Writer.write("{");
    _Writer.newLine(); 
    _Writer.write("  " + meta.getMyLibrary() + "::destroyInstance(); \t\t\t\t\t //invoke class scoped destroyInstance to release library/destroy object");
    _Writer.newLine();
    _Writer.write("}");
    _Writer.newLine();
    _Writer.newLine();

    
    //write out constructor implementation
    _Writer.write("//Implementation of wrapper constructor");
    _Writer.newLine();
    _Writer.write("//Note: Constructor can not be invoked directly (this would violate the singleton design).");
    _Writer.newLine();
    _Writer.write("//      Instead, invoke the public factory function getInstance to obtain access to wrapper library.");
    _Writer.newLine();
    _Writer.newLine();
    
    // The class, constructor and every generated symbol take their name from meta.getMyLibrary(),
    // which must therefore be a valid C++ identifier.
    _Writer.write(meta.getMyLibrary() + "::" + meta.getMyLibrary() + "()" );
    _Writer.newLine();
    _Writer.write("{");
    _Writer.newLine();
    // OPEN_LIBRARY, LIB_NAME, EXTRA_ARGUMENTS, GET_FUNCTION, PRINT_ERROR and CLOSE_LIBRARY are
    // macros the generated code expects from the included dw header.
    _Writer.write("  myHandle = OPEN_LIBRARY(LIB_NAME EXTRA_ARGUMENTS); \t\t\t\t //open provided library (macros defined in ~/src/native/include/dw/dw*.h) with platform specific lib name and arguments ");
    _Writer.newLine();
    _Writer.newLine();
    _Writer.write("  if (!myHandle)  \t\t\t\t\t\t\t\t\t\t\t\t\t //if the handle returned from open was null, then there was a problem loading the library");
    _Writer.newLine(); 
    _Writer.write("  {");
    _Writer.newLine(); 
    _Writer.write("    fprintf(stderr, \"Error: unable to load DLL.\\n\"); \t\t\t\t //print out a error message for debugging purposes");
    _Writer.newLine(); 
    _Writer.write("    PRINT_ERROR");
    _Writer.newLine(); 
    // The emitted constructor just returns on failure, so getInstance still hands back an object
    // whose handle or pointers may be NULL.
    _Writer.write("    return; \t\t\t\t\t\t\t\t\t\t\t\t\t\t //terminate execution of program");
    _Writer.newLine(); 
    _Writer.write("  }");
    _Writer.newLine(); 
    _Writer.newLine();
    
    
    //Begin mapping function pointer to actual defined functions in library
    functionsIterator = functionList.listIterator();
    
    _Writer.write("  //Begin mapping object's function pointers to library functions");
    _Writer.newLine();
    _Writer.newLine();

    while(functionsIterator.hasNext()) 
    { 
      Function temp = (Function)functionsIterator.next();
      
      //iterate through the list, write out mapping functions
      _Writer.write("  " + temp.getMyFunctionName() + "P = (");
      // The function name is used as the symbol looked up in the library, so it must match the
      // exported name.
      _Writer.write(temp.getMyFunctionName() + "_t)GET_FUNCTION(myHandle, \"");
      _Writer.write(temp.getMyFunctionName() + "\"); \t\t\t\t\t //map the function pointer to the appropriate function in the shared library");
      _Writer.newLine();
      _Writer.newLine();
      
      //boundary checking code
      _Writer.write("  if (" + temp.getMyFunctionName() + "P == NULL) " + 
                    "\t\t\t\t\t\t\t\t\t\t\t\t //if the function pointer returned was NULL, there was a problem mapping to the function");
      _Writer.newLine();
      _Writer.write("  {");
      _Writer.newLine();
      _Writer.write("    fprintf(stderr, \"Error: unable to find DLL function " + temp.getMyFunctionName() + ".\\n\"); \t "+
                    "//print out a error message for debugging purposes");
      _Writer.newLine();      
      _Writer.write("    PRINT_ERROR");
      _Writer.newLine(); 
      // Returning on the first missing symbol leaves every later pointer in the list unmapped.
      _Writer.write("    return; \t\t\t\t\t\t\t\t\t\t\t\t\t\t //terminate execution of program");
      _Writer.newLine();
      _Writer.write("  }");
      _Writer.newLine(); 
      _Writer.newLine();      
    
    }// end of while for function iteration
    
    _Writer.write("}"); //end of constructor
    _Writer.newLine();
    _Writer.newLine(); 
    
    //implementation of the creation of a singlton model instance for getInstance
    _Writer.write("// since _instance was declared to be static (for singleton model reasons), we must initialize it immediately to NULL");
    _Writer.newLine();
    _Writer.newLine(); 
    // The static member needs exactly one out-of-class definition, which this source file
    // supplies.
    _Writer.write(meta.getMyLibrary() + " * " + meta.getMyLibrary() + "::_instance = NULL;");
    _Writer.newLine();
    _Writer.newLine(); 
    _Writer.write("//Begin implemetation of getInstance method");
    _Writer.newLine();
    _Writer.write("//Note: As mentioned before, the wrapper object is a designed according to the singleton model");
    _Writer.newLine();
    _Writer.write("//      Therefore, to create this wrapper object, you must call this public getInstance method and NOT the class constructor");
    _Writer.newLine();
    _Writer.newLine();
    _Writer.newLine();
    _Writer.write(meta.getMyLibrary() + " * " + meta.getMyLibrary() + "::getInstance()");
    _Writer.newLine();
    _Writer.write("{");
    _Writer.newLine();
    _Writer.write("  if(" + meta.getMyLibrary() + "::_instance == NULL) \t\t\t\t\t //if someone already has access to the desired library through this object, _instance will NOT be NULL");
    _Writer.newLine();
    _Writer.write("  {");
    _Writer.newLine();
    _Writer.newLine();
    _Writer.write("    //if execution is inside the if statement, no one has access to the library through this object; it is safe to create a new instance"); 
    _Writer.newLine();
    _Writer.newLine();
    _Writer.write("    " + meta.getMyLibrary() + "::_instance = new " + meta.getMyLibrary() + "(); \t\t\t //create a new instance of the class by explicit call to the protected constructor");
    _Writer.newLine();
    // atexit is registered only when the instance is first created, so it fires at most once per
    // creation.
    _Writer.write("    atexit(::destroyInstance); \t\t\t\t\t //flag the local function destroyInstance to be called when this object goes out of scope (i.e at exit)");
    _Writer.newLine();
    _Writer.write("  }");
    _Writer.newLine();
    _Writer.newLine();    
    _Writer.write("  return " + meta.getMyLibrary() + "::_instance; \t\t\t\t\t\t //return the newly created instance or, if the handle was already pointing to something, the original value of handle"); 
    _Writer.newLine();
    _Writer.write("}"); //end of getInstance method
    _Writer.newLine();
    _Writer.newLine();    
    
    
    //iterate through the entire functionList
    //and for each item, print an implementation
    _Writer.write("//Begin wrapping function pointers with class methods");
    _Writer.newLine();  
    
    // A fresh iterator is needed; the one from the mapping loop is already exhausted.
    functionsIterator = functionList.listIterator();

    while(functionsIterator.hasNext()) 
    { 
      ListIterator functionArgumentsIterator;

      Function temp = (Function)functionsIterator.next();
      
      //write out function implementation header
      _Writer.newLine();
      // Parameter types and names are copied verbatim from FunctionArgument, so the definition
      // matches the prototype Class_H_Generator writes.
      _Writer.write(temp.getMyReturnType());
      _Writer.write(" " + meta.getMyLibrary() + "::");
      _Writer.write(temp.getMyFunctionName() + '(');

      //iterate through function arguments
      functionArgumentsIterator = temp.getMyFunctionArguments().listIterator();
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
      
      //write out the end of function definition
      _Writer.write(") \t\t\t\t\t\t" +
                    "//wrapping shared library function with class method " + 
                    temp.getMyFunctionName());  
      
      //write out return statement
      _Writer.newLine(); 
      _Writer.write("{");
      _Writer.newLine();   
      // The wrapper forwards straight through the pointer, so a function with a void return type
      // relies on C++ allowing "return" of a void expression.
      _Writer.write("  return " + temp.getMyFunctionName() + "P(");  
      
      //write out all arguments to function call
      functionArgumentsIterator = temp.getMyFunctionArguments().listIterator();
      while(functionArgumentsIterator.hasNext())
      {
        FunctionArgument tempFunArg = (FunctionArgument)functionArgumentsIterator.next(); 

        // Only names are passed through; a nameless argument would produce an empty slot and
        // invalid C++.
        _Writer.write(tempFunArg.getMyName());
        
        //if there is another function argument,
        //print comma seperator
        if (functionArgumentsIterator.hasNext())
        {
          _Writer.write(", ");
        }       
      }//end of output arguments for while   
      
      //write out end of return statement
      _Writer.write("); \t\t\t\t//return the result of calling the shared library function as the result of the wrapper method " + 
                    temp.getMyFunctionName());  
      
      //write out end of function implementation
      _Writer.newLine();
      _Writer.write("}");
      _Writer.newLine();
    }//end of functions wiring while
   
    
    //now write out the destructor and destroy class scoped wrapper function
    _Writer.newLine();
    _Writer.newLine();
    _Writer.write("//Begin implementation of class destructor and explicit destroyInstance");
    _Writer.newLine();
    _Writer.newLine();    
    _Writer.write(meta.getMyLibrary() + "::~" + meta.getMyLibrary() + "() \t\t\t\t\t\t\t " +
                  "//called when object goes out of scope or when function delete is explicitly invoked");
    _Writer.newLine();
    _Writer.write("{");
    _Writer.newLine();  
    _Writer.write("  printf(\"Closing library\\n\");\t\t\t\t\t\t " +
                  "//print a debug message to verify that the library is closing");
     
    _Writer.newLine();
    // Runs when delete is called from destroyInstance, so the library is closed only through that
    // path.
    _Writer.write("  CLOSE_LIBRARY(myHandle); \t\t\t\t\t\t\t //release the library to the operating systems shared resource table");
    _Writer.newLine();
    _Writer.newLine();
    _Writer.write("}");
    _Writer.newLine();
    _Writer.newLine();
    
    //begin explicit class scoped destructor for delete and atexit()
    _Writer.write("void " + meta.getMyLibrary() + "::destroyInstance() \t\t\t\t\t //explicitly delete this instance");
    _Writer.newLine();
    _Writer.write("{");
    _Writer.newLine();  
    _Writer.write("  if(" + meta.getMyLibrary() + "::_instance != NULL) \t\t\t\t\t //if for some reason this object has already been deleted, or was never created, don't try to delete it (the NULL pointer dereference will cause a dump");
    _Writer.newLine();
    _Writer.write("  {");
    _Writer.newLine();  
    _Writer.write("    delete " + meta.getMyLibrary() + "::_instance; \t\t\t\t\t //call delete so you know the objects destructor will be called");
    _Writer.newLine();
    // Resetting to NULL lets getInstance build a new instance and makes a second destroyInstance
    // call do nothing.
    _Writer.write("    " + meta.getMyLibrary() + "::_instance = NULL; \t\t\t\t\t //reset the instance to null since delete (for reasons beyond me) doesn't do this for you");
    _Writer.newLine();
    _Writer.write("  }");
    _Writer.newLine();
    _Writer.write("}");
    _Writer.newLine();
    _Writer.newLine(); 
    
    
    //output closing line
    _Writer.write("//// ----------------- AUTO GENERATED CODE : CHANGE AT YOUR OWN RISK -----------------//// ");
    _Writer.newLine(); 

    // close also flushes the BufferedWriter; nothing reaches the file until then if the buffer is
    // not full.
    _Writer.close();
    
  }//printMe
  
}//class definition
