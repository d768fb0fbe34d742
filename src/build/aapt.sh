#!/bin/bash
# Runs Debian's aapt for the build (the pom calls it in generate-sources): it makes the R classes of every
# R package that the code uses and of each AAR, all from one res/ tree so that they share ids, and the
# resource APK that Robolectric reads (test_config.properties).
# Each AAR that the pom copied into the first argument's folder is unpacked there first.
# Arguments: the folder of the AARs, the build folder.
set -e
aars=$1; out=$2
cd "$(dirname "$0")/../.."
res=(); packages=(com.elveza.android.base com.elveza.android.berlin com.elveza.android.tradelite
  com.elveza.android.util com.elveza.android.util.image com.elveza.calrarex.push com.elveza.emlive
  com.elveza.emlive.sdk com.elveza.kaihu com.elveza.linkface com.elveza.live.third com.elveza.live.ui
  com.elveza.modulebase com.elveza.modulehome com.elveza.modulelive com.elveza.moduleme com.elveza.modulemessage
  com.elveza.modulemillion com.elveza.moduleh5 com.elveza.modulesocial com.elveza.modulevod com.elveza.service.trade
  com.elveza.emlive.live.widget.floating)
for f in "$aars"/*.aar; do
  d=${f%.aar}
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; touch "$d/.unpacked"
  fi
done
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$p" ] && packages+=("$p")
done
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.apk"
