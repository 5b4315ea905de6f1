package com.melnezo;

/**
 * A collection of validations to be used when field values change or are set.
 *
 */
public class Validators {

  /**
   * Validator for email addresses: only checks for an @, null is invalid
   */
  public static final Validator        email       = new Validator() {
                                                     public ValidMessage validate(String val) {
                                                       ValidMessage ret = new ValidMessage();
                                                       ret.mess = "OK";
                                                       ret.ok = true;
                                                       // A non-null value without "@" fails with "No @
                                                       // found". A non-null value with "@" passes with
                                                       // "OK".
                                                       if (val != null &&! val.contains("@")) {
                                                         ret.mess = "No @ found";
                                                         ret.ok = false;
                                                         return ret;
                                                       }
                                                       if (val != null) {
                                                         return ret;
                                                       }
                                                       // Only null gets here, and it has no @ either.
                                                       ret.mess = "No @ found";
                                                       ret.ok = false;
                                                       return ret;
                                                     }
                                                   };
  
}
