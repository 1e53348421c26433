package com.oblano.tracy.aspects;

/**
 * The data of one intercepted method call, created by the interceptor for each call.
 */
public class MethodCallData implements IMethodCallData {
  /** the call's arguments */
  private final Object[] m_arguments;

  //-----------------------------------------------------------------------------
  /**
   * Creates the data of one call.
   * 
   * @param i_arguments the call's arguments, in call order.
   */
  public MethodCallData(Object[] i_arguments) {
    m_arguments = i_arguments;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the arguments of the intercepted call, in call order.
   * 
   * @return the arguments of the intercepted call.
   */
  public Object[] getArguments() {
    return m_arguments;
  }
}
