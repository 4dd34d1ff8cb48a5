package com.tridium.dllwrapper;

/**
 * An instance of a FunctionArgument object will hold two pieces of information for each function argument
 * being parsed. This information is the name and type of the function parameter that is currently being parsed.
 *
 */
public class FunctionArgument{

  //Constructors

  /**
  *Creates an argument with no type and no name; both are filled in while the
  *function declaration is parsed.
  */
  public FunctionArgument(){
    myType = null;
    myName = null;
  }

  //Getters

  /**
  *Returns the string representation of the internal variable myName
  *@return: myName: A string representing the internal myName field
  */
  public String getMyName(){ return myName; }

  /**
  *Returns the string representation of the internal variable myType
  *@return: myType: A string representing the internal myType field
  */
  public String getMyType(){ return myType; }

  //Setters

  /**
  *Sets the string representation of myName to moduleName:String
  *@param moduleName: A String representing the name of the function argument being parsed
  */
  public void setMyName(String moduleName ){ myName = moduleName; }

  /**
  *Sets the string representation of myType to moduleType:String
  *@param moduleType: A String representing the type of the function argument being parsed
  */
  public void setMyType(String moduleType ){ myType = moduleType; }

  /**
  *Prints a FunctionArgument by printing it's type followed by it's name
  */
  public void printMe(){
    // A part that was never set prints as "null".
    System.out.println(myType + " " + myName);
  }

  /**
  *Concatentates the argument to the current String type.
  *@param moduleArg: A String representing the currently parsed part of the argument type
  */
  public void concatArgument (String moduleArg ){
    // Same joining rule as the return type: "const" then "char*" gives "const char*".
    if (myType == null){
      myType = moduleArg;
    }
    else myType = myType.concat(" " + moduleArg);
  }

  //Internal Variable Representations

  private String myType;
  private String myName;


}
