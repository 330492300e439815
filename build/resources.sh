#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml): unpacks the AAR and apklib dependencies that
# maven-dependency-plugin copied into target/aar, puts their classes into target/classes, runs Debian's aapt over
# src/main/res and every library's res into target/resources.ap_ and R sources, and writes Robolectric's
# test_config.properties (with androidx.test:monitor's classes on the test class path).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/unpacked" "$t/generated-sources/r" "$t/generated-sources/vpi"
mkdir -p "$t/unpacked" "$t/generated-sources/r" "$t/generated-sources/vpi" "$t/classes" "$t/test-classes"
res_args=(-S "$base/src/main/res")
packages=com.fenlalix.library
for aar in "$t"/aar/*.aar; do
  d="$t/unpacked/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
done
for apklib in "$t"/aar/*.apklib; do
  [ -f "$apklib" ] || continue
  d="$t/unpacked/$(basename "$apklib" .apklib)"
  mkdir -p "$d"
  unzip -qo "$apklib" -d "$d"
  res_args+=(-S "$d/res")
  packages="$packages:com.viewpagerindicator"
  mkdir -p "$t/generated-sources/vpi/com/viewpagerindicator"
  cp "$d"/src/com/viewpagerindicator/{PageIndicator,CirclePageIndicator}.java "$t/generated-sources/vpi/com/viewpagerindicator/"
done
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$packages"
# src/main/java holds com.fenlalix.talk.Manifest already
rm -f "$t/generated-sources/r/com/fenlalix/talk/Manifest.java"
for aar in "$t"/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  d="$t/unpacked/test-$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d "$t/test-classes"
done
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.fenlalix.talk
PROPS
