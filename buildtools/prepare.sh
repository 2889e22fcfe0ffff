#!/usr/bin/env bash
# Android side of the build, run by Maven in generate-sources:
#  - the classes of the AARs (unpacked by maven-dependency-plugin) go into the class folder,
#  - Debian's aapt links the manifest, res/ and assets/ with the AARs' res/ into R and a resource
#    package, which Robolectric reads through com/android/tools/test_config.properties,
#  - the native libraries for this machine go into <build>/native: OpenCV's, taken from the
#    openpnp jar, and the libacc stand-in, built from stubs/libacc.c.
# Arguments: build folder, framework-res.apk, openpnp opencv jar.
set -euo pipefail
build=$1
framework=$2
opencv_jar=$3
root=$(cd "$(dirname "$0")/.." && pwd)
main=$root/src/main

mkdir -p "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r" "$build/native"

# AAR classes and resources (the test AAR's classes go to the test class folder)
res_args=()
packages=com.weltania.android
for file in "$build"/aars/*.aar "$build"/test-aars/*.aar; do
    aar=${file%.aar}
    if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
        rm -rf "$aar"; mkdir -p "$aar"; unzip -qo "$file" -d "$aar"
    fi
    case "$file" in */test-aars/*)
        # androidx.test:monitor, which Robolectric needs: Maven leaves AAR classes off the class path
        unzip -qo "$aar/classes.jar" -d "$build/test-classes"
        continue ;;
    esac
    if [ -f "$aar/classes.jar" ]; then
        unzip -qo "$aar/classes.jar" -d "$build/classes"
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
        packages="$packages:$pkg"
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" -A "$main/assets" \
    -I "$framework" --extra-packages "$packages" \
    -J "$build/generated-sources/r" -F "$build/resources.ap_"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_resource_apk=$build/resources.ap_
android_custom_package=com.bz.speedup.plugin
EOF

# Native libraries
case "$(uname -m)" in
    x86_64) arch=x86_64 ;;
    aarch64 | arm64) arch=ARMv8 ;;
    *) echo "no OpenCV library for $(uname -m)" >&2; exit 1 ;;
esac
if [ ! -f "$build/native/libopencv_java4.so" ] || [ "$opencv_jar" -nt "$build/native/libopencv_java4.so" ]; then
    entry=$(unzip -Z1 "$opencv_jar" "nu/pattern/opencv/linux/$arch/*.so" | head -n 1)
    unzip -qo -j "$opencv_jar" "$entry" -d "$build/native"
    mv -f "$build/native/$(basename "$entry")" "$build/native/libopencv_java4.so"
fi
gcc -shared -fPIC -O2 -o "$build/native/libacc.so" "$root/stubs/libacc.c"
