#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each unpacked AAR's classes on the class path,
# makes R with Debian's aapt and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# Each AAR unpacked to a folder of its own; its classes.jar (and libs/*.jar) into the output folders
for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    # Debian's aapt knows <item type="id"> but not the newer <id> tag
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' {} +
  fi
  case "$d" in "$T"/test-aars/*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  done
done

# Glide 3 with its android.support.v4 fragment references moved to androidx
if [ ! -f "$T/relocate/done" ]; then
  java -cp "$T/relocate/*" build/Relocate.java "$T"/relocate/glide-*.jar "$T/classes"
  touch "$T/relocate/done"
fi

# R for the app, its extra packages and each AAR with resources
res=(-S src/main/res)
packages=cn.valvofen.biz.backletter:cn.valvofen.extension.base
for d in "$T"/aars/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --custom-package cn.valvofen.android --extra-packages "$packages"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_merged_assets=src/main/assets
android_resource_apk=$T/app.ap_
android_custom_package=cn.valvofen.android
PROPS
