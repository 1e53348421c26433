package com.oblano.tracy.aspects;

/**
 * The data of one intercepted method call.
 */
public interface IMethodCallData {
  //-----------------------------------------------------------------------------
  /**
   * Returns the arguments of the intercepted call, in call order.
   * 
   * @return the arguments of the intercepted call.
   */
  Object[] getArguments();
}
