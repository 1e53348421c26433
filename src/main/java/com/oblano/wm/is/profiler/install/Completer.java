package com.oblano.wm.is.profiler.install;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

//-----------------------------------------------------------------------------
/**
 * Performs specific actions upon install and upgrade. 
 */
public class Completer {
  /**
   * Both paths are relative to the process working directory. The tool folder is copied from the
   * package's config folder into the working directory itself.
   */
  private static final String SOURCE_PATH = "packages/WiaServiceProfiler/config";
  private static final String TARGET_PATH = ".";
  private static final String FOLDER_NAME = "serviceprofiler";
  
  //-----------------------------------------------------------------------------
  /**
   * Copies a profiler tool folder to the appropriate location (if it does not yet
   * exist) and completes the installation.
   * 
   */
  static public void createToolFolder() {
    // Never overwrites: an existing target folder, even an incomplete one, suppresses the whole
    // copy.
    File xSourceFolder = new File(SOURCE_PATH + "/" + FOLDER_NAME);
    File xTargetFolder = new File(TARGET_PATH + "/" + FOLDER_NAME);
    
    createToolFolder(xSourceFolder, xTargetFolder);
  }

  //-----------------------------------------------------------------------------
  /**
   * Copies just the contents of the environment scripts from the ServiceProfiler's packages/config
   * folder to the ServiceProfiler root folder if the version mark has changed in the meantime.
   * 
   */
  static public void prepareNextUpgrade() {
    // Only the two setenv scripts are refreshed, and only when the version markers differ. Each is
    // copied on its own, so a failure on one does not stop the other.
    if (isEnvironmentChangeDetected()) {
      String[] xFilesToCopy = {"setenv.bat","setenv.sh"};
      
      for (int xIdx = 0; xIdx < xFilesToCopy.length; xIdx++) {
        try {
          copyFile(new File(SOURCE_PATH + "/" + FOLDER_NAME + "/bin/" + xFilesToCopy[xIdx])
                   , 
                   new File(TARGET_PATH + "/" + FOLDER_NAME + "/bin/" + xFilesToCopy[xIdx]));
        } catch (IOException e) {
          // ignored, the file is skipped
        }
      }
    }
  }
  
  //-----------------------------------------------------------------------------
  /**
   * Copies the entire content of one directory to another, including subdirectories,
   * if the source is a directory and the target does not yet exist.
   * 
   * @param i_sourceFolder the folder to copy from.
   * @param i_targetFolder the folder to copy to.
   */
  static protected void createToolFolder(File i_sourceFolder, File i_targetFolder) {
    if (i_sourceFolder.exists() && i_sourceFolder.isDirectory() && !i_targetFolder.exists()) {
      copyDir(i_sourceFolder, i_targetFolder);
    }
  }

  //-----------------------------------------------------------------------------
  /**
   * Copies the entire content of one directory to another, including subdirectories.
   * 
   * @param i_source the folder to copy from.
   * @param i_target the folder to copy to.
   */
  private static void copyDir(File i_source, File i_target) {
    if (!i_target.exists()) {
      i_target.mkdirs();
    }

    File[] xSourceFiles = i_source.listFiles();
    for (int xIdx = 0; xIdx < xSourceFiles.length; xIdx++) {
      // Hidden entries, files and folders alike, are not copied.
      if (!xSourceFiles[xIdx].isHidden()) {
        File xTarget = new File(i_target, xSourceFiles[xIdx].getName());
        if (xSourceFiles[xIdx].isDirectory()) {
          copyDir(xSourceFiles[xIdx], xTarget);
        } else {
          // A file that cannot be opened is skipped, and the rest of the folder is still copied.
          try {
            copyFile(xSourceFiles[xIdx], xTarget);
          } catch (FileNotFoundException e) {
            // ignored, the file is skipped
          }
        }
      }
    }
  }

  //-----------------------------------------------------------------------------
  /**
   * Copies a single source file to the target file.
   * 
   * @param i_source the single file to copy
   * @param i_target the target path/name.
   * @throws FileNotFoundException if the source or target file cannot be opened.
   */
  private static void copyFile(File i_source, File i_target) throws FileNotFoundException {
    FileInputStream xINS = new FileInputStream(i_source);
    FileOutputStream xOUS;
    try {
      // If the target cannot be opened, the already open source is closed before the exception is
      // rethrown.
      xOUS = new FileOutputStream(i_target);
    } catch (FileNotFoundException e) {
      try { xINS.close(); } catch (IOException e1) {}
      throw e;
    }

    try {
      int xReadCount = 0;
      byte[] xReadBuffer = new byte[8096];

      while ((xReadCount = xINS.read(xReadBuffer)) > 0) {
        xOUS.write(xReadBuffer, 0, xReadCount);
      }
    } catch (IOException e) {
      // ignored, the copy stays incomplete
    } finally {
      // Both streams are closed whether or not the copy finished.
      try { xINS.close(); } catch (IOException e1) {}
      try { xOUS.close(); } catch (IOException e1) {}
    }
  }

  //-----------------------------------------------------------------------------
  /**
   * Detect if a change in the setenv-scripts is possible.
   * 
   * @return <i>true</i> if it detects a new version of the SPT (*.version file).
   *              Also <i>true</i> if one of the directories didn't have a versionfile.
   *              <i>false</i> otherwise.
   */
  private static boolean isEnvironmentChangeDetected() {
    // Compares only the names of files ending in ".version" (any case), never their contents. For
    // example, "a.version" against "b.version" gives true and identical names give false. Zero or
    // several markers on both sides, or differing counts, also give true. If either folder cannot
    // be listed, e.g. because it does not exist, the result is false.
    boolean xResult = false;
    
    // Version-file filter
    FilenameFilter xVersionFiles = new FilenameFilter() {
        public boolean accept(File dir, String name) {
          boolean xResult = false;
          
          if (name != null) {
            xResult = name.toLowerCase().endsWith(".version");
          }
          return xResult;
        }
     };
     
    File xSourceFolder = new File(SOURCE_PATH + "/" + FOLDER_NAME);
    File xTargetFolder = new File(TARGET_PATH + "/" + FOLDER_NAME);

    String[] xSourceFilenames = xSourceFolder.list(xVersionFiles);
    String[] xTargetFilenames = xTargetFolder.list(xVersionFiles);
    
    if (xSourceFilenames != null && xTargetFilenames != null) {
      if (xSourceFilenames.length == xTargetFilenames.length) {
        if (xSourceFilenames.length == 1) {
          xResult = !xSourceFilenames[0].equals(xTargetFilenames[0]);
        } else {
          xResult = true;
        }
      } else {
        xResult = true;
      }
    }
    
    return xResult;
  }

}
