package com.oblano.wm.is.profiler.ui;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.oblano.wm.is.util.ServiceInfo;

/**
 * Adds thread-state icons and paused/running overlays to the service icon set.
 */
public class BRSScriptHelper extends AbstractTreeScriptHelper {

  private static final String THREAD_BNAME        = "thread";
  private static final String THREAD_BLOCKED      = "thread_blocked";
  private static final String THREAD_BLOCKED_OK   = "thread_blocked_ok";
  private static final String THREAD_DEADLOCKED   = "thread_deadlocked";
  private static final String THREAD_SUSPENDED    = "thread_suspended";
  private static final String THREAD_WAITING      = "thread_waiting";

  private static final String PAUSED_BNAME      = "paused";
  private static final String RUNNING_BNAME     = "running";

  private static final String BLOCKED_OK_TOOL_PACKAGE = "com.oblano.profiler.tracer"; 

  public BRSScriptHelper() {
    // Order here is irrelevant; both arrays are sorted when rendered.
    mNodeIconBaseNames = new String[] {
        "flow" // FLOW
      , "java" // JAVA
      , "AdapterService" // ADAPTER_SERVICE
      , "webservice" // WEBSERVICE
      , "c" // C
      , "xsltservice" // XSLTSERVICE
      , "blaze" // BLAZE
      , WARNING_BNAME // WARNING
      , THREAD_BNAME
      , THREAD_BLOCKED
      , THREAD_BLOCKED_OK
      , THREAD_DEADLOCKED
      , THREAD_SUSPENDED
      , THREAD_WAITING
    };

    // Once sorted these are exception, fauxroot, paused, running, i.e. overlay values 1, 2, 4 and
    // 8.
    mNodeIconOverlayBaseNames = new String[] {
          FALSEROOT_BNAME // False root  
        , EXCEPTION_BNAME // is exception stack
        , PAUSED_BNAME // is paused stack
        , RUNNING_BNAME // is running stack
    };
  }


  //-----------------------------------------------------------------------------
  /**
   * Returns the variable name given to a particular service's icon.
   * 
   * @param i_serviceFullname the fullname to find the appropriate icon for.
   * @return the variable's name.
   */
  public String getIconVariableName(String i_serviceFullname) {
    String xResult = null;
    
    try {
      // Any failure, whether the type lookup throws or the type has no icon, falls back to the
      // warning icon.
      xResult = super.getIconVariableName(ServiceInfo.getServiceType(i_serviceFullname));
    } catch (Exception se) {
      xResult = getWarningIconVarName();
    }
    
    return xResult;
  }

  public void renderVariableNameDeclarations(StringBuffer i_variableDeclarationsAccu) { 
    super.renderVariableNameDeclarations(i_variableDeclarationsAccu);
    // Built after rendering because its constructor reads sorted overlay positions; until then
    // getOverlayState throws.
    mphOverlayState = new OverlayState();
  }

  /** mph - variable holding the thread icon variable name */
  private String mphThreadIconVarName = null;

  public String getThreadIconVarName(IData i_threadInfo) {
    // Cached on first use, which must come after a render.
    if (null == mphThreadIconVarName) {
      mphThreadIconVarName = super.getIconVariableName(THREAD_BNAME);
    }
    
    String xResult = mphThreadIconVarName;
    
    if (null != i_threadInfo) {
      IDataCursor xThreadInfo_CUR = i_threadInfo.getCursor();
      // Precedence is deadlocked, then suspended, then State. BLOCKED on a lock whose name starts
      // with the tracer package shows as blocked-ok. Any state ending in WAITING, such as
      // TIMED_WAITING, shows as waiting. Other or missing states, and null info, keep the plain
      // thread icon.
      if (IDataUtil.getBoolean(xThreadInfo_CUR, "IsDeadlocked", false)) {
        xResult = super.getIconVariableName(THREAD_DEADLOCKED);
      } else if (IDataUtil.getBoolean(xThreadInfo_CUR, "IsSuspended", false)) {
        xResult = super.getIconVariableName(THREAD_SUSPENDED);
      } else {
        if (xThreadInfo_CUR.first("State")) {
          String xState = (String) xThreadInfo_CUR.getValue();
          if (null != xState) {
            if (xState.equals("BLOCKED")) {
              String xLockName = IDataUtil.getString(xThreadInfo_CUR, "LockName");
              if (null != xLockName && xLockName.startsWith(BLOCKED_OK_TOOL_PACKAGE)) {
                xResult = super.getIconVariableName(THREAD_BLOCKED_OK);
              } else {
                xResult = super.getIconVariableName(THREAD_BLOCKED);
              }
            } else if (xState.endsWith("WAITING")) {
              xResult = super.getIconVariableName(THREAD_WAITING);
            }
          }
        }
      }
      xThreadInfo_CUR.destroy();
    }
    
    return xResult;
  }

  /** mph - variable that holds the warning icon variable name */
  private String mphWarningIconVarName = null;

  public String getWarningIconVarName() {
    if (null == mphWarningIconVarName) {
      mphWarningIconVarName = super.getIconVariableName(WARNING_BNAME);
    }
    return mphWarningIconVarName;
  }

  /** mph - variable that holds the overlay state during script rendering */
  private OverlayState mphOverlayState = null;

  public OverlayState getOverlayState() {
    if (null != mphOverlayState) {
      // Every call clears all flags and returns the same shared instance, so a state obtained for
      // an earlier node must not be kept.
      mphOverlayState.reset();
      return mphOverlayState;
    } else {
      throw new IllegalStateException("No overlay exists. A prior call to 'renderVariableNameDeclarations(StringBuffer)' is mandatory.");
    }
  }

  public class OverlayState {
    private int mFalseRootValue = 0;
    private int mExceptionValue = 0;
    private int mPausedValue = 0;
    private int mRunningValue = 0;
    
    public OverlayState() {
      // With the sorted order: false root 2, exception 1, paused 4, running 8.
      mFalseRootValue = (int)Math.pow(2, getIconOverlayPosition(FALSEROOT_BNAME));
      mExceptionValue = (int)Math.pow(2, getIconOverlayPosition(EXCEPTION_BNAME));
      mPausedValue = (int)Math.pow(2, getIconOverlayPosition(PAUSED_BNAME));
      mRunningValue = (int)Math.pow(2, getIconOverlayPosition(RUNNING_BNAME));
    }
    
    public void reset() {
      mphFalseRoot = false;
      mphWithExceptions = false;
      mphOnStack = false;
      mphAtTopOfStack = false;
    }

    /**
     * The sum names an a-array. For example, false root plus exceptions plus top of stack gives
     * 2+1+8=11, i.e. a11. Running and paused never both count, and top of stack only counts while
     * on stack.
     */
    public int getOverlayState() {
      int xResult = 0;
      
      if (mphFalseRoot) {
        xResult += mFalseRootValue;
      }
      
      if (mphWithExceptions) {
        xResult += mExceptionValue;
      }
      
      if (mphOnStack) {
        if (mphAtTopOfStack) {
          xResult += mRunningValue;
        } else {
          xResult += mPausedValue;
        }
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

    /** mph - overlay flag */
    private boolean mphOnStack = false;

    /**
     * Retrieves the flag indicating an overlay of the paused icon.
     * 
     * @see mphOnStack
     * @return the flag indicating an overlay of the paused icon.
     */
    public boolean isOnStack() {
      return mphOnStack;
    }

    /**
     * Sets a new value for the flag indicating an overlay of the paused icon.
     * 
     * @param i_newValue the new <tt>mphOnStack</tt> value.
     * @see mphOnStack
     */
    public void setOnStack(boolean i_newValue) {
      mphOnStack = i_newValue;
    }
    
    /** mph - overlay flag */
    private boolean mphAtTopOfStack = false;

    /**
     * Retrieves the flag indicating an overlay of the running icon.
     * 
     * @see mphAtTopOfStack
     * @return the flag indicating an overlay of the running icon.
     */
    public boolean isAtTopOfStack() {
      return mphAtTopOfStack;
    }

    /**
     * Sets a new value for the flag indicating an overlay of the running icon.
     * 
     * @param i_newValue the new <tt>mphAtTopOfStack</tt> value.
     * @see mphAtTopOfStack
     */
    public void setAtTopOfStack(boolean i_newValue) {
      mphAtTopOfStack = i_newValue;
    }
  }
}
