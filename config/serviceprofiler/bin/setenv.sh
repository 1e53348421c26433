#!/bin/sh
# Puts the profiler tool folder's lib/ on the path that the profiler's native library is loaded
# from. Source it in the server's start script, from the server's working folder:
#   . ./serviceprofiler/bin/setenv.sh
SERVICEPROFILER_HOME="${SERVICEPROFILER_HOME:-$(pwd)/serviceprofiler}"
LD_LIBRARY_PATH="$SERVICEPROFILER_HOME/lib${LD_LIBRARY_PATH:+:$LD_LIBRARY_PATH}"
export SERVICEPROFILER_HOME LD_LIBRARY_PATH
