#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into $1/aars (their classes into
# $1/classes, the test ones into $1/test-classes), then makes R with aapt from the app's
# resources and every library's, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
out=$(mkdir -p "$1" && cd "$1" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/exploded"
res_args=() packages=()
for kind in main test; do
  classes=$out/classes; [ "$kind" = test ] && classes=$out/test-classes
  for aar in "$out"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/exploded/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$j" ] && (cd "$classes" && jar xf "$j")
      done
      rm -rf "$classes/META-INF"
    fi
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.example.nxtmal_deliveryboy
PROPS
