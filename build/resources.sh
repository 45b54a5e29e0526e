#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths) and links the app's and the
# support libraries' resources with Debian's aapt2 into R and target/resources.ap_, which
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res" "$T/gen"
mkdir -p "$T/aar" "$T/res" "$T/gen" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # aar, class dir
  local d="$T/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/res/$(basename "$d").zip"
  fi
}
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done

aapt2 compile --dir src/main/res -o "$T/app-res.zip"
args=()
for z in "$T"/res/*.zip; do args+=(-R "$z"); done
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml "${args[@]}" -R "$T/app-res.zip" \
  --auto-add-overlay -A src/main/assets --java "$T/gen" \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.v7.cardview:android.support.compat:android.support.mediacompat:android.support.transition \
  -o "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=er.luster.gsrtc
PROPS
