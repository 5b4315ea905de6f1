package com.melnezo;

/**
 * An abstract class extended by classes wishing to guard user input<br>
 * The base methods have no logic, so be sure to override the respective method for
 * the provided datatype
 * 
 */
public abstract class Validator {
  
  /**
   * Validates a String
   * @param val Value to be validated
   * @return A ValidMessage
   */
  public ValidMessage validate(String val) {return null;}
  
  /**
   * Validates an INT
   * @param val Value to be validated
   * @return A ValidMessage
   */
  public ValidMessage validate(int val) {return null;}
  
  /**
   * Validates a float value
   * @param val Value to be validated
   * @return A ValidMessage
   */
  public ValidMessage validate(float val) {return null;}

}
