package com.tridium.dllwrapper;

import java.util.Vector;

/**
 * A function object represents the data needed to fully describe a function.
 * Within all of it's internal variables is a FunctionArguement vector that is used to
 * fully describe any and all incoming types and their names.
 */
public class Function {

  /**
  * This constructor sets the return type and function name to null, which is used as the
  * empty check when concatenating types and arguments in the parsing stages,
  * and starts with an empty argument vector.
  */
  public Function() {
    // A null name and return type are the "nothing yet" markers that augmentReturnType tests for.
    myReturnType = null;
    myFunctionName = null;
    myFunctionArguments = new Vector();
    numArguments = 0;
  }

  /**
  * This constructor sets all internal variables in this function object to the incoming values in the constructor.
  * @param myReturnType: A string representation of the return type
  * @param myFunctionName: A string representation of the function name
  * @param myFunctionArguments: A vector of arguments to be used to quickly identify types and names for the function
  * @param numArguments: An integer representing the number of arguments this function has
  * @param isPointer: Not used
  * @param isVoid: Not used
  */

  public Function(String myReturnType, String myFunctionName, Vector myFunctionArguments, int numArguments, boolean isPointer, boolean isVoid) {
    // The vector is stored as given, not copied, so later changes through either reference affect
    // both.
    this.myReturnType = myReturnType;
    this.myFunctionName = myFunctionName;
    this.myFunctionArguments = myFunctionArguments;
    // The count is not checked against the vector size; augmentCurrentArgument and setLastName
    // index by this count.
    this.numArguments = numArguments;
  }
  //Getters


  /**
  * Get method for the string representation of the"myReturnType" internal variable
  * @return:  A string representation of the "myReturnType" field
  */
  public String getMyReturnType() {
    return myReturnType;
  }

  /**
  * Get method for the integer number of arguments internal variable
  * @return:  An integer identifying how many arguments are defined by the myFunctionArguments vector
  */
  public int getNumArguments() {
    return numArguments;
  }

  /**
  * Get method for the string representation of the "myFunctionName" field
  * @return:  A string representation of the "myFunctionName" field
  */
  public String getMyFunctionName() {
    return myFunctionName;
  }
  /**
  * Get method for the vector representation of the "myFunctionArguments" vector
  * @return:  A vector containing FunctionArgument objects that describes each argument
  * currently defined
  */
  public Vector getMyFunctionArguments(){
    return myFunctionArguments;
  }

  //Setters

  /**
  * Set method for the string representation of the "myReturnType" field
  * @param myReturnType: A string representation of the return type of the function
  */
  public void setMyReturnType(String myReturnType) {
    this.myReturnType = myReturnType;
  }

  /**
  * Set method for the string representation of the "myFunctionName" field
  * @param myFunctionName: A string representation of the name of the function
  */
  public void setMyFunctionName(String myFunctionName) {
    this.myFunctionName = myFunctionName;
  }

  /**
  * Set method for the vector representation of the "myFunctionArguments" vector
  * @param myFunctionArguments: A vector containing FunctionArgument objects that fully describes the arguments for the function
  */
  public void setMyFunctionArguments(Vector myFunctionArguments) {
    this.myFunctionArguments = myFunctionArguments;
  }

  /**
  * Set method for the "numArguments" integer
  * @param numArguments: Sets an integer representing the number of argument currently used to describe the function
  */
  public void setNumArguments(int numArguments) {
    this.numArguments = numArguments;
  }

  /**
  * This method is used to print out a function object for debugging purposes
  */
  public void printMe() {
    System.out.println("Function name: " + myFunctionName);
    System.out.println("Return type: " + myReturnType);
    for (int i=0; i< myFunctionArguments.size(); i++)
    {
       FunctionArgument tempFA = (FunctionArgument) myFunctionArguments.get(i);
       tempFA.printMe();
    }
  }


   /**
   * This adds a new argument to the current internal vector representation of the function (Pushes to back)
   */
  public void addNewFunctionArgument() {
    myFunctionArguments.add(new FunctionArgument());
    // The count must move together with the vector, since the current-argument methods use
    // numArguments-1 as the index.
    numArguments++;
  }

  /**
   * This appends a new string representation of the returnType for the function
   * @param returnValue: appends to the return value a new String representation of the return type
   */

  public void augmentReturnType(String returnValue) {
    // The first piece is stored as is; later pieces are joined with one space, so "unsigned" then
    // "int" gives "unsigned int".
    if (myReturnType == null)
    {
      myReturnType = returnValue;
    }
    else myReturnType = myReturnType.concat((" " + returnValue));
  }

   /**
   * This appends a new string representation of the most recent (or current) function argument
   */

  public void augmentCurrentArgument(String argument) {
    ((FunctionArgument) myFunctionArguments.get(numArguments-1)).concatArgument(argument);
  }

   /**
   * This sets the name of the most recent (or current) function argument
   */

  public void setLastName(String argument) {
    ((FunctionArgument) myFunctionArguments.get(numArguments-1)).setMyName(argument);
  }

  //Internal Variable Representations
  private String myReturnType;
  private String myFunctionName;
  private Vector myFunctionArguments;
  private int numArguments;
}
