#!/usr/bin/env bash
# Unpacks the classes of the support-library AARs and generates R with aapt.
set -euo pipefail
target=target
mkdir -p "$target/classes" "$target/aar-libs" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -o -q -d "$target/aar-libs/$name" "$aar" classes.jar
  case "$name" in
    monitor-*) cp "$target/aar-libs/$name/classes.jar" "$target/aar-libs/monitor.jar" ;;
    *) unzip -o -q -d "$target/classes" "$target/aar-libs/$name/classes.jar" -x 'META-INF/*' ;;
  esac
done
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
