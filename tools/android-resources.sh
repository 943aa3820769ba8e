#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven resolved (Maven puts neither on a class path),
# then makes R and the resource APK that Robolectric loads with Debian's aapt.
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1 framework=$2
libs=$target/libs
paths() { tr ':' '\n' < "$1" | grep -v '^$' || true; }

# A changed list of libraries starts over, or stale classes survive (AAR entries carry old timestamps).
if ! cmp -s "$target/aars.txt" "$libs/aars.txt" || ! cmp -s "$target/test-aars.txt" "$libs/test-aars.txt"; then
  rm -rf "$libs" "$target/classes" "$target/test-classes" "$target/apklib"
  mkdir -p "$libs" "$target/classes" "$target/test-classes"
  for f in $(paths "$target/aars.txt"); do
    dir=$libs/$(basename "$f")
    unzip -qo "$f" -d "$dir"
    case $f in
      *.apklib) mkdir -p "$target/apklib"; cp -r "$dir/src" "$dir/res" "$dir/AndroidManifest.xml" "$target/apklib/" ;;
      *) for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$target/classes" -x 'META-INF/*' >/dev/null; done ;;
    esac
  done
  # Libraries that only the tests bring (androidx.test:monitor from Robolectric).
  for f in $(paths "$target/test-aars.txt"); do
    grep -qF "$f" "$target/aars.txt" && continue
    dir=$libs/test-$(basename "$f")
    unzip -qo "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*' >/dev/null
  done
  cp "$target/aars.txt" "$target/test-aars.txt" "$libs/"
fi

# The app's res first: the first -S wins on a conflict. Then each library's, in the pom's order.
res=(-S src/main/res) packages=()
for f in $(paths "$target/aars.txt"); do
  dir=$libs/$(basename "$f")
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$target/generated-sources/r" -F "$target/resources.apk"
