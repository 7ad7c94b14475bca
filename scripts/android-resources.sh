#!/usr/bin/env bash
# Run by Maven in generate-sources: unzips the support AARs (their classes into target/classes,
# the test ones into target/aar-test-classes), makes R.java with aapt and writes Robolectric's
# test_config.properties. The test assets join the app's in the resource apk that Robolectric
# loads. Inputs come from exec-maven-plugin's environmentVariables.
set -euo pipefail
AAR_MAIN="$TARGET/aar/main"; AAR_TEST="$TARGET/aar/test"
CLASSES="$TARGET/classes"; TEST_CLASSES="$TARGET/aar-test-classes"
GEN="$TARGET/generated-sources/r"; RES_APK="$TARGET/android/resources.ap_"
CFG_DIR="$TARGET/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$CLASSES" "$TEST_CLASSES" "$GEN" "$(dirname "$RES_APK")" "$CFG_DIR"
aar_dirs() { local f d; [ -d "$1" ] || return 0
  for f in $(find "$1" -maxdepth 1 -name '*.aar' | sort); do d="${f%.aar}"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; fi
    echo "$d"; done; }
extract_classes() { local j; for j in "$1/classes.jar" "$1"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  rm -f "$2/META-INF/MANIFEST.MF"; return 0; }
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -1; }
res_args=(-S "$APP_RES"); pkgs=()
for d in $(aar_dirs "$AAR_MAIN"); do extract_classes "$d" "$CLASSES"
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then p=$(manifest_package "$d"); [ -n "$p" ] && pkgs+=("$p"); fi; done
for d in $(aar_dirs "$AAR_TEST"); do [ -e "$AAR_MAIN/$(basename "$d").aar" ] || extract_classes "$d" "$TEST_CLASSES"; done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)
asset_args=(); for a in "$APP_ASSETS" "$TEST_ASSETS"; do [ -d "$a" ] && asset_args+=(-A "$a"); done
rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M "$APP_MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_APK" --extra-packages "$extra" -J "$GEN" -F "$RES_APK"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$APP_MANIFEST" "$RES_APK" "$APP_PACKAGE" > "$CFG_DIR/test_config.properties"
