#!/bin/bash
# Stand-in native libraries: compiles stand_in.c into an empty lib<name>.so for each library the code loads.
# Arguments: the output folder. The pom runs it in generate-sources; surefire's java.library.path points at it.
set -e
out=$1; mkdir -p "$out"
src="$(dirname "$0")/stand_in.c"
for name in emnative stlport_shared marsxlog emlivenative; do
  if [ ! -f "$out/lib$name.so" ] || [ "$src" -nt "$out/lib$name.so" ]; then
    gcc -shared -fPIC -o "$out/lib$name.so" "$src"
  fi
done
