/*
 * Checks the package's startup hook. It copies the package's serviceprofiler config into a tool
 * folder under the server's working folder and leaves files already there alone. It refreshes the
 * setenv scripts against a version marker file. It installs an invoke hook that must keep service
 * output and nesting intact. Before each test the package config is laid out afresh from the
 * project's config folder and no tool folder is present, so every test starts from a first
 * install.
 */
package com.oblano.wm.is.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs in the server's working folder (surefire's working directory), as the server would.
 */
public class StartupTest {
  /**
   * Both paths are relative, so they resolve against the working folder the tests run in.
   */
  private static final Path TOOL_FOLDER = Paths.get("serviceprofiler");
  private static final Path PACKAGE_CONFIG = Paths.get("packages/WiaServiceProfiler/config");

  /** Lays out the package's config as the server installs it, with no tool folder yet. */
  @Before
  public void installPackage() throws IOException {
    delete(TOOL_FOLDER);
    delete(Paths.get("packages"));
    // The project folder comes from the project.basedir property and defaults to two levels up.
    Path xSource = Paths.get(System.getProperty("project.basedir", "../.."), "config");
    Files.createDirectories(PACKAGE_CONFIG.getParent());
    // The walk yields each folder before its contents, so Files.copy never lacks a parent folder.
    // It starts with the source folder itself, which relativizes to an empty path and is copied to
    // PACKAGE_CONFIG as an empty folder, so only that folder's parent must exist first. Files.copy
    // fails on an existing target, which is why the packages folder is deleted beforehand.
    try (Stream<Path> xPaths = Files.walk(xSource)) {
      for (Path xPath : (Iterable<Path>)xPaths::iterator) {
        Files.copy(xPath, PACKAGE_CONFIG.resolve(xSource.relativize(xPath).toString()));
      }
    }
  }

  private static void delete(Path i_folder) throws IOException {
    if (Files.exists(i_folder)) {
      try (Stream<Path> xPaths = Files.walk(i_folder)) {
        // Reverse order puts each folder after its contents, so it is empty when its turn comes.
        // File.delete reports failure only through its result, which is ignored here.
        xPaths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
      }
    }
  }

  private static String read(Path i_file) throws IOException {
    return new String(Files.readAllBytes(i_file), "UTF-8");
  }

  @Test
  public void toolFolderIsCreatedOnceAndNeverOverwritten() throws IOException {
    Startup.startup(null);
    Path xSetenv = TOOL_FOLDER.resolve("bin/setenv.sh");
    assertEquals(read(PACKAGE_CONFIG.resolve("serviceprofiler/bin/setenv.sh")), read(xSetenv));
    // A marker file whose name carries the tool's version is written beside the copied files.
    assertTrue(Files.exists(TOOL_FOLDER.resolve("serviceprofiler-1.0.version")));

    // The second startup finds the tool folder already there and must leave this edit in place.
    Files.write(xSetenv, "edited".getBytes("UTF-8"));
    Startup.startup(null);
    assertEquals("edited", read(xSetenv));
  }

  @Test
  public void setenvScriptsAreRefreshedOnlyWhenTheVersionMarkersDiffer() throws IOException {
    Startup.startup(null);
    Path xSetenvSh = TOOL_FOLDER.resolve("bin/setenv.sh");
    Path xSetenvBat = TOOL_FOLDER.resolve("bin/setenv.bat");
    Files.write(xSetenvSh, "edited".getBytes("UTF-8"));
    Files.write(xSetenvBat, "edited".getBytes("UTF-8"));
    // Renaming the marker makes the installed tool folder look like an older version.
    Files.move(TOOL_FOLDER.resolve("serviceprofiler-1.0.version"), TOOL_FOLDER.resolve("serviceprofiler-0.9.version"));

    // With the package config removed there is nothing to refresh from, so startup keeps the
    // edited script.
    delete(PACKAGE_CONFIG);
    Startup.startup(null);
    assertEquals("edited", read(xSetenvSh));

    installPackage();
    Startup.startup(null);
    assertEquals(read(PACKAGE_CONFIG.resolve("serviceprofiler/bin/setenv.sh")), read(xSetenvSh));
    assertEquals(read(PACKAGE_CONFIG.resolve("serviceprofiler/bin/setenv.bat")), read(xSetenvBat));
  }

  @Test
  public void hookedInvokesReturnTheirOutputAndNestedOnesSeeTheirCaller() throws Exception {
    // The hook is installed before the services are registered and run, so both invokes pass
    // through it.
    Startup.startup(null);
    NSPackage xPackage = new NSPackage("StartupTests");
    Namespace.register(new BaseService(xPackage, "startup.test:inner", "java") {
        public void run(IData i_pipeline) {
          IDataCursor xCursor = i_pipeline.getCursor();
          IDataUtil.put(xCursor, "current", InvokeState.getCurrentService().getNSName().toString());
          IDataUtil.put(xCursor, "caller", Service.getCallingService().getNSName().toString());
        }
      });
    Namespace.register(new BaseService(xPackage, "startup.test:outer", "flow") {
        public void run(IData i_pipeline) throws Exception {
          // The outer service hands its own pipeline to the inner one, so the inner service's keys
          // appear in the outer invoke's output.
          Service.doInvoke(NSName.create("startup.test:inner"), i_pipeline);
          IDataUtil.put(i_pipeline.getCursor(), "outer", "done");
        }
      });

    // A null input gets a fresh pipeline, which doInvoke returns once the run ends.
    IDataCursor xOutput = Service.doInvoke(NSName.create("startup.test:outer"), null).getCursor();
    assertEquals("done", IDataUtil.getString(xOutput, "outer"));
    assertEquals("startup.test:inner", IDataUtil.getString(xOutput, "current"));
    // getCallingService reads the entry one below the top of the thread's invoke stack, which
    // doInvoke pushes for each nested call.
    assertEquals("startup.test:outer", IDataUtil.getString(xOutput, "caller"));
  }
}
