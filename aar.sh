#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the support library's AARs that maven-dependency-plugin
# copied into target/aar, puts their classes in target/aar-classes, and runs aapt on the app's
# resources and assets over theirs, making R and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/aar-classes $t/generated-sources/r
res=() packages=()
for aar in $t/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir" && rm "$aar"
done
for dir in $t/aar/*/; do
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d $t/aar-classes
  done
  [ -d "$dir"res ] && res+=(-S "$dir"res)
  if [ -s "$dir"R.txt ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir"AndroidManifest.xml | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_ -0 ''
