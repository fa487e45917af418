#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources):
# unpacks each AAR's classes into target/classes (test-only AARs into target/test-classes), makes R
# and target/resources.ap_ with Debian's aapt, gives each library its R with the app's ids, and tells
# Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/generated-sources/aapt"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"
res=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    d=$T/aar/x/$scope/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ $scope = main ] && [ -d "$d/res" ] && res+=(-S "$d/res")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/aapt" --custom-package co.torledor.bckomik \
  --output-text-symbols "$T" -F "$T/resources.ap_" 2>&1 | grep -v 'nothing matches overlay file' || true
[ -f "$T/resources.ap_" ]
for d in "$T"/aar/x/main/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  mkdir -p "$T/generated-sources/aapt/${pkg//.//}"
  { echo "package $pkg;"; echo "public final class R {"
    sort -s -k2,2 "$d/R.txt" | awk 'NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
      ($2 " " $3) in id { if ($2 != t) { if (t != "") print "  }"; t = $2; print "  public static final class " t " {" }
                          print "    public static " $1 " " $3 " = " id[$2 " " $3] ";" }
      END { if (t != "") print "  }" }' "$T/R.txt" -
    echo "}"; } > "$T/generated-sources/aapt/${pkg//.//}/R.java"
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=co.torledor.bckomik\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
