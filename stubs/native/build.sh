#!/bin/bash
# Stand-in native libraries: compiles stand_in.c into an empty lib<name>.so for each library the code loads;
# libemlivenative also gets emlivenative.c, the stand-in camera and media writer (native methods of com.velvavia);
# libimagepipeline is imagepipeline.c alone, the native memory of Fresco's image pipeline.
# Arguments: the output folder. The pom runs it in generate-sources; surefire's java.library.path points at it.
set -e
out=$1; mkdir -p "$out"
dir="$(dirname "$0")"
src="$dir/stand_in.c"
# emlivenative.c calls back into Java: the JDK's JNI headers (JAVA_HOME's, else those of the javac on the path).
jdk="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
for name in emnative stlport_shared marsxlog emlivenative; do
  extra=""
  if [ "$name" = emlivenative ]; then
    extra="$dir/emlivenative.c"
  fi
  if [ ! -f "$out/lib$name.so" ] || [ "$src" -nt "$out/lib$name.so" ] || { [ -n "$extra" ] && [ "$extra" -nt "$out/lib$name.so" ]; }; then
    gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$src" $extra -lpthread
  fi
done
if [ ! -f "$out/libimagepipeline.so" ] || [ "$dir/imagepipeline.c" -nt "$out/libimagepipeline.so" ]; then
  gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libimagepipeline.so" "$dir/imagepipeline.c"
fi
