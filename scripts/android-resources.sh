#!/bin/bash
# Called by Maven (generate-sources) with the build folder. Puts the classes of every unpacked AAR
# where javac and surefire see them, runs aapt over src/main/res and every AAR's res (R classes for
# the app, its sub-packages and each library), and writes the test_config.properties that
# Robolectric reads to find the manifest and the resource package.
set -euo pipefail
cd "$(dirname "$0")/.."
out="$1"
aars="$out/aars"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-aar-classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

# unpack each AAR into aars/<groupId path>/<artifactId>/<version>: same file names stay apart
for file in $(cd "$out/aar-files" && find . -name '*.aar'); do
    dir="$aars/$(dirname "$file")"
    [ -f "$dir/AndroidManifest.xml" ] || { mkdir -p "$dir" && unzip -qo "$out/aar-files/$file" -d "$dir"; }
done

res_args=()
packages=com.yl.xiliculture.home:com.yl.xiliculture.mine:com.yl.xiliculture.sdk:com.yl.xiliculture.classify:com.yl.xiliculture.discovery:com.yl.xiliculture.shoppingcart
for aar in $(find "$aars" -name AndroidManifest.xml -printf '%h\n' | sort); do
    dest="$out/classes"
    case "$aar" in "$aars"/androidx/test/*) dest="$out/test-aar-classes" ;; esac
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        packages="$packages:$pkg"
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$packages"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.yl.xiliculture
PROPS
