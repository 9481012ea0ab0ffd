#!/bin/sh
# Run by exec-maven-plugin at generate-sources, from the project folder.
# $1: every AAR file of the build (compile and test scope), joined by ':'.
# Unpacks each AAR into target/aar, its classes.jar (and libs/*.jar) into target/classes, then runs
# aapt once over src/main/res (first, so it wins) and each AAR's res folder: R.java for the app and
# each library package into target/generated-sources/r, and the resource APK target/resources.ap_.
set -e
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/generated-sources/r target/classes
RES="-S src/main/res"
PKGS=""
n=0
IFS=:
set -- $1
unset IFS
for aar in "$@"; do
  n=$((n + 1))
  d=target/aar/$n-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
exec aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "${PKGS#:}"
