/*
 * Builds JavaScript variable declarations that map tree icon and overlay base names to image
 * paths, plus one array variable for every combination of overlays, and then looks up those
 * variable names for later script output. Subclasses fill the two base-name arrays.
 * renderVariableNameDeclarations sorts them and assigns ordinal variable names. The lookup methods
 * binary-search the sorted arrays and index the name arrays it builds, so it must run before any
 * lookup.
 */
package com.oblano.wm.is.profiler.ui;

import java.util.Arrays;

public abstract class AbstractTreeScriptHelper {

  /** bname for an unspecified service */
  protected static final String WARNING_BNAME = "warning";
  /** bname for the false root */
  protected static final String FALSEROOT_BNAME = "fauxroot";
  /** bname for the exception overlay */
  protected static final String EXCEPTION_BNAME = "exception";

  private static final String ICONNAME_PREFIX = "tree_";
  private static final String ICONNAME_SUFFIX = ".gif";
  private static final String ICONOVERLAY_PREFIX = ICONNAME_PREFIX + "ovl_";
  private static final String ICONOVERLAY_SUFFIX = ICONNAME_SUFFIX;

  private static final String ICONNAME_VAR_PREFIX = "i";
  private static final String ICONOVERLAY_VAR_PREFIX = "o";
  private static final String ICONOVERLAY_VARARRAY_PREFIX = "a";

  /**
   * Platform line separator, used to end each emitted declaration.
   */
  public static final String EOL = System.getProperty("line.separator");

  protected String[] mNodeIconBaseNames = null;          // sorted upon rendering
  protected String[] mNodeIconOverlayBaseNames = null;   // sorted upon rendering
  private String[] mNodeIconVarNames = null;             // a set of ordinal (unsorted) icon variable names
  private String[] mNodeOverlayVarNames = null;          // a set of ordinal (unsorted) overlay variable names

  /**
   * A null base-name array is skipped entirely. The images folder is read here, so setImagesFolder
   * must be called before this to affect the emitted paths.
   */
  public void renderVariableNameDeclarations(StringBuffer i_variableDeclarationsAccu) {
    // Render all icon name mappings
    if (mNodeIconBaseNames != null) {
        Arrays.sort(mNodeIconBaseNames);
        // reset the array of var names to exactly the needed size
        mNodeIconVarNames = new String[mNodeIconBaseNames.length];

        for (int xIdx = 0; xIdx < mNodeIconBaseNames.length; xIdx++) {
          // Names are ordinal in sorted order, so with base names {"java","flow"} the output is i0
          // for tree_flow.gif and i1 for tree_java.gif.
          mNodeIconVarNames[xIdx] = new StringBuffer(ICONNAME_VAR_PREFIX).append(xIdx).toString();

          i_variableDeclarationsAccu.append("var ")
                                    .append(mNodeIconVarNames[xIdx])
                                    .append("='")
                                    .append(getImagesFolder())
                                    .append(ICONNAME_PREFIX)
                                    .append(mNodeIconBaseNames[xIdx])
                                    .append(ICONNAME_SUFFIX)
                                    .append("';")
                                    .append(EOL);
        }
        i_variableDeclarationsAccu.append(EOL);
    }

    // Render all overlay name mappings
    if (mNodeIconOverlayBaseNames != null) {
        Arrays.sort(mNodeIconOverlayBaseNames);
        // reset the array of var names to exactly the needed size
        mNodeOverlayVarNames = new String[mNodeIconOverlayBaseNames.length];

        for (int xIdx = 0; xIdx < mNodeIconOverlayBaseNames.length; xIdx++) {
          mNodeOverlayVarNames[xIdx] = new StringBuffer(ICONOVERLAY_VAR_PREFIX).append(xIdx).toString();

          i_variableDeclarationsAccu.append("var ")
                                    .append(mNodeOverlayVarNames[xIdx])
                                    .append("='")
                                    .append(getImagesFolder())
                                    .append(ICONOVERLAY_PREFIX)
                                    .append(mNodeIconOverlayBaseNames[xIdx])
                                    .append(ICONOVERLAY_SUFFIX)
                                    .append("';")
                                    .append(EOL);
        }
        i_variableDeclarationsAccu.append(EOL);

        // render out overlay combination arrays                        
        int xArrayCombinationCount = (int)Math.pow(2, mNodeIconOverlayBaseNames.length); 

        // the combination without any overlay is declared as an empty string
        i_variableDeclarationsAccu.append("var ")
                                  .append(ICONOVERLAY_VARARRAY_PREFIX)
                                  .append(0)
                                  .append("='';")
                                  .append(EOL);

        // Holds one flag per overlay, indexed by bit position. Each combination rewrites every
        // slot up to its highest bit before reading it, so values left from an earlier index are
        // never read.
        boolean[] xIconsToUse = new boolean[mNodeOverlayVarNames.length]; 

        // Variable aN lists the overlays whose bits are set in N. For example, a5 (binary 101)
        // becomes new Array(o0,o2). With n overlays this emits 2^n variables, counting a0.
        for (int xIdx = 1; xIdx < xArrayCombinationCount; xIdx++) {
          i_variableDeclarationsAccu.append("var ")
                                    .append(ICONOVERLAY_VARARRAY_PREFIX)
                                    .append(xIdx)
                                    .append("=new Array(");

          // decompose the index into its bits, one per overlay
          int xRunningDividend = xIdx;
          int xSignificantIdx = 0;
          
          // Tracing 6: the first pass stores bit0=false and leaves 3, the second stores bit1=true
          // and leaves 1, then the loop stops with xSignificantIdx=2.
          while (xRunningDividend > 1) {
            xIconsToUse[xSignificantIdx++] = xRunningDividend % 2 != 0;
            xRunningDividend /= 2;
          }
          // The final quotient, always 1, is the highest bit; xSignificantIdx ends at that bit's
          // position.
          xIconsToUse[xSignificantIdx] = (1 == xRunningDividend);

          boolean xIsFirstElement = true;
          int xVarIdx = 0;
          // This walks bits from lowest to highest, so overlay variables appear in ascending order
          // and commas go only between the selected entries.
          for (int xIdxMod = xSignificantIdx; xIdxMod >= 0; xIdxMod--) {
              if (xIconsToUse[xVarIdx]) {
                if (xIsFirstElement) {
                  xIsFirstElement = false; 
                } else {
                  i_variableDeclarationsAccu.append(',');
                }
                i_variableDeclarationsAccu.append(ICONOVERLAY_VAR_PREFIX).append(xVarIdx);
              }
              xVarIdx++;
            }
          i_variableDeclarationsAccu.append(");").append(EOL);
        }
        i_variableDeclarationsAccu.append(EOL);
    }
  }

  /**
   * Callers pass a sum of 2 raised to each overlay's position, which matches bit N of the
   * combination arrays built above.
   */
  public String getOverlayArrayVariableName(int i_overlayArrayIndex) {
    return new StringBuffer(ICONOVERLAY_VARARRAY_PREFIX).append(i_overlayArrayIndex).toString();
  }
  
  /** mph - path for images */
  private String mphImagesFolder = "images/";

  public String getImagesFolder() {
    return mphImagesFolder;
  }

  public void setImagesFolder(String i_newValue) {
    mphImagesFolder = i_newValue;
  }

  /**
   * A name missing from the list gives a negative search result and thus an index exception. The
   * subclass callers catch this and use the warning icon instead.
   */
  protected String getIconVariableName(String i_iconBaseName) {
    return mNodeIconVarNames[Arrays.binarySearch(mNodeIconBaseNames, i_iconBaseName)]; 
  }

  /**
   * Returns the overlay's index in the sorted array, which is also its bit in the combination
   * arrays. The result is only meaningful after rendering has sorted the array.
   */
  protected int getIconOverlayPosition(String i_overlayBaseName) {
    return Arrays.binarySearch(mNodeIconOverlayBaseNames, i_overlayBaseName); 
  }
}
