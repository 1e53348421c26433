package com.oblano.profiler.tracer;

/**
 * Thrown when a licence key is refused, or when a licensed feature is used without a valid
 * licence.
 */
public class LicenseException extends Exception {
  private static final long serialVersionUID = 1L;

  //-----------------------------------------------------------------------------
  /**
   * Creates the exception.
   * 
   * @param i_message what was refused, and why.
   */
  public LicenseException(String i_message) {
    super(i_message);
  }
}
