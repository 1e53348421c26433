package com.oblano.wm.is.profiler.ui;

import com.oblano.wm.is.util.ServiceInfo;

/**
 * Adds an unlicensed icon and uses only the false-root and exception overlays.
 */
public class BSScriptHelper extends AbstractTreeScriptHelper {

  private static final String UNLICENSED_BNAME = "unlicensed";

  public BSScriptHelper() {
    mNodeIconBaseNames = new String[] {
          "flow" // FLOW
        , "java" // JAVA
        , "AdapterService" // ADAPTER_SERVICE
        , "webservice" // WEBSERVICE
        , "c" // C
        , "xsltservice" // XSLTSERVICE
        , "blaze" // BLAZE
        , WARNING_BNAME // WARNING
        , UNLICENSED_BNAME // Unlicensed Software
    };

    // Sorted, exception comes before fauxroot, so exception adds 1 and false root adds 2; arrays
    // a1 to a3 are rendered.
    mNodeIconOverlayBaseNames = new String[] {
          FALSEROOT_BNAME // False root  
        , EXCEPTION_BNAME // is exception stack
    };
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the variable name given to a particular service's icon.
   * 
   * @param i_serviceFullname the fullname to find the appropriate icon for.
   * @param i_isUnlicensed indicates if the service is unlicensed.
   * @return the variable's name.
   */
  public String getIconVariableName(String i_serviceFullname, boolean i_isUnlicensed) {
    // The unlicensed icon replaces the service type icon entirely.
    if (i_isUnlicensed) {
      return getUnlicensedIconVarName();
    } else {
      String xResult = null;
      
      try {
        // A failing type lookup, or a type with no icon, falls back to the warning icon.
        xResult = super.getIconVariableName(ServiceInfo.getServiceType(i_serviceFullname));
      } catch (Exception se) {
        xResult = getWarningIconVarName();
      }
      
      return xResult;
    }
  }

  /**
   * Public so callers can look up any base name; the cached lookups below go through it.
   */
  public String getIconVariableName(String i_iconBaseName) {
    return super.getIconVariableName(i_iconBaseName);
  }

  public void renderVariableNameDeclarations(StringBuffer i_variableDeclarationsAccu) { 
    super.renderVariableNameDeclarations(i_variableDeclarationsAccu);
    // Built after rendering, since its constructor reads sorted overlay positions.
    mphOverlayState = new OverlayState();
  }

  /** mph - variable that holds the unlicensed icon variable name */
  private String mphUnlicensedIconVarName = null;

  private String getUnlicensedIconVarName() {
    if (null == mphUnlicensedIconVarName) {
      mphUnlicensedIconVarName = getIconVariableName(UNLICENSED_BNAME);
    }
    return mphUnlicensedIconVarName;
  }

  /** mph - variable that holds the warning icon variable name */
  private String mphWarningIconVarName = null;

  private String getWarningIconVarName() {
    if (null == mphWarningIconVarName) {
      mphWarningIconVarName = getIconVariableName(WARNING_BNAME);
    }
    return mphWarningIconVarName;
  }

  /** mph - variable that holds the overlay state during script rendering */
  private OverlayState mphOverlayState = null;

  public OverlayState getOverlayState() {
    if (null != mphOverlayState) {
      // Flags are cleared on every call, and the same instance is shared.
      mphOverlayState.reset();
      return mphOverlayState;
    } else {
      throw new IllegalStateException("No overlay exists. A prior call to 'renderVariableNameDeclarations(StringBuffer)' is mandatory.");
    }
  }

  public class OverlayState {
    private int mFalseRootValue = 0;
    private int mExceptionValue = 0;
    
    public OverlayState() {
      mFalseRootValue = (int)Math.pow(2, getIconOverlayPosition(FALSEROOT_BNAME));
      mExceptionValue = (int)Math.pow(2, getIconOverlayPosition(EXCEPTION_BNAME));
    }
    
    public void reset() {
      mphFalseRoot = false;
      mphWithExceptions = false;
    }
    
    /**
     * Results range from 0 to 3; with both flags set the sum is 3, naming a3.
     */
    public int getOverlayState() {
      int xResult = 0;
      
      if (mphFalseRoot) {
        xResult += mFalseRootValue;
      }
      
      if (mphWithExceptions) {
        xResult += mExceptionValue;
      }
      
      return xResult;
    }

    /** mph - overlay flag */
    private boolean mphFalseRoot = false;

    /**
     * Retrieves the flag indicating an overlay of the false-root icon.
     * 
     * @see mphFalseRoot
     * @return the flag indicating an overlay of the false-root icon.
     */
    public boolean getFalseRoot() {
      return mphFalseRoot;
    }

    /**
     * Sets a new value for the flag indicating an overlay of the false-root icon.
     * 
     * @param i_newValue the new <tt>mphFalseRoot</tt> value.
     * @see mphFalseRoot
     */
    public void setFalseRoot(boolean i_newValue) {
      mphFalseRoot = i_newValue;
    }
    
    /** mph - overlay flag */
    private boolean mphWithExceptions = false;

    /**
     * Retrieves the flag indicating an overlay of the exception icon.
     * 
     * @see mphWithExceptions
     * @return the flag indicating an overlay of the exception icon.
     */
    public boolean getWithExceptions() {
      return mphWithExceptions;
    }

    /**
     * Sets a new value for the flag indicating an overlay of the exceptions icon.
     * 
     * @param i_newValue the new <tt>mphWithExceptions</tt> value.
     * @see mphWithExceptions
     */
    public void setWithExceptions(boolean i_newValue) {
      mphWithExceptions = i_newValue;
    }
  }
}
