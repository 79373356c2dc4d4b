#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (called by pom.xml through exec-maven-plugin).
#   main: unzip the libraries' AARs into target/classes and link all resources with Debian's aapt,
#         which writes the R classes (target/generated-sources/r) and the resource apk.
#   test: unzip the test-only AARs into target/test-classes and write Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 aar, $2 class folder, $3 folder for its res and manifest
  local aar=$1 dest=$2 lib=$3
  mkdir -p "$lib" "$dest"
  unzip -qo "$aar" -d "$lib"
  for j in "$lib"/classes.jar "$lib"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  return 0
}

if [ "$1" = main ]; then
  rm -rf "$T/aar/lib" "$T/generated-sources/r"
  mkdir -p "$T/generated-sources/r" "$T/classes" "$T/assets"
  res_args=(-S src/main/res)
  packages=()
  for aar in "$T"/aar/main/*.aar; do
    name=$(basename "$aar" .aar)
    lib="$T/aar/lib/$name"
    unpack "$aar" "$T/classes" "$lib"
    [ -d "$lib/assets" ] && cp -r "$lib/assets/." "$T/assets/"
    if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
      # aapt 10 knows neither these newer framework attributes nor <id name="x"/> in value files
      find "$lib/res" -name '*.xml' -exec sed -i -E \
        -e '/android:(lStar|fontVariationSettings|fontProviderSystemFontFamily)/d' \
        -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' {} +
      res_args+=(-S "$lib/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ -f "$lib/R.txt" ] && [ -s "$lib/R.txt" ] && packages+=("$pkg")
  done
  [ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
  extra=$(IFS=:; echo "${packages[*]}")
  # The resource apk serves Robolectric alone, and Robolectric reads the manifest from it: the app's,
  # with the activity that createComposeRule() starts.
  mkdir -p "$T/test-manifest"
  sed 's#</application>#  <activity android:name="androidx.activity.ComponentActivity"/>\n    </application>#' \
    src/main/AndroidManifest.xml > "$T/test-manifest/AndroidManifest.xml"
  aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$T/test-manifest/AndroidManifest.xml" "${res_args[@]}" -A "$T/assets" \
    --extra-packages "$extra" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
else
  mkdir -p "$T/test-classes/com/android/tools"
  for aar in "$T"/aar/test/*.aar; do
    name=$(basename "$aar")
    [ -f "$T/aar/main/$name" ] && continue
    unpack "$aar" "$T/test-classes" "$T/aar/testlib/${name%.aar}"
  done
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$T/test-manifest/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.elvorix.pririvik
PROPS
fi
