package com.tridium.dllwrapper;

/**
 * This class holds all the metaData that is used throughout a an auto generated file. 
 * This meta data consists of the Library Name and the platform the generated file targets.
 * 
 */


public class Meta{

  //Constructor
  
  public Meta(){
    myPlatform = null;
    myLibrary = null;
  } 
  
  /**
  * This constructor is used to set all of the "Meta" internal variables to incoming parameters specified during the creation of the object 
  * @param myPlatform: A string representation of the platform in which the file will work on (see the List below for supported platforms) 
  * @param myLibrary: A string representation of the name of the library in which the files are being worked on
  * @param myClass: Not used
  */
  
  public Meta(String myPlatform, String myLibrary, String myClass){
    this.myPlatform = myPlatform;
    this.myLibrary = myLibrary;
  }
  
  /**
  * Get method for the string representation of the "myPlatform" field
  * @return myPlatform: A string representation of the myPlatform field
  */
  
  public String getMyPlatform()
  {
    return myPlatform;
  }
  
  /**
  * Get method for the string representation of the "myLibrary" field
  * @return myLibrary: A string representation of the myLibrary field
  */
  
  public String getMyLibrary()
  {
    return myLibrary;
  }
  
  //Setters
  
  /**
  * Set method for the string representation of the "myPlatform" field
  * @param curPlatform: A string representation that the myPlatform field will be changed to
  */
  public void setMyPlatform(String curPlatform)
  {
    myPlatform = curPlatform;
  }
  
   /**
  * Set method for the string representation of the "myLibrary" field
  * @param curLibrary: A string representation that the myLibrary field
  * will be changed to
  */
  public void setMyLibrary(String curLibrary)
  {
    myLibrary = curLibrary;
  } 

  /**
  * This method accesses all of the internal variables and prints out their current values to the console. This method is similar to object.toString in java
  * where the caller can interpret all of the object to a string. 
  */
  public void printMe(){
      System.out.println("My Platform: " + myPlatform);
      System.out.println("My Library: " + myLibrary);
  }
  
  /**
  * Resets all of the internal string variables to null. 
  */
  public void clear(){
    // Resets both fields to the same null state the no-argument constructor creates.
    myPlatform = null; 
    myLibrary = null;
      
  }
  
    /* Supported Platforms:
      X = Windows: a meta string containing "WIN32".
      Y = QNX: a meta string containing "QNX".
      Z = LINUX: a meta string containing "LINUX".
      */
  
  //Internal Variable Representation
  private String myPlatform;
  private String myLibrary;

}
