@echo off
rem Puts the profiler tool folder's lib\ on the path that the profiler's native library is
rem loaded from. Call it in the server's start script, from the server's working folder:
rem   call serviceprofiler\bin\setenv.bat
if "%SERVICEPROFILER_HOME%"=="" set SERVICEPROFILER_HOME=%CD%\serviceprofiler
set PATH=%SERVICEPROFILER_HOME%\lib;%PATH%
