#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes where javac and surefire see them (target/classes), makes R for
# the app and every library plus the resource APK with Debian's aapt, and writes Robolectric's
# test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
PKG=myapps.titanuim.enima.com.superappbackuprestoretransfer
RES=(-S src/main/res)
PKGS=()
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for aar in "$T"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
    [ -d "$dir/res" ] && RES+=(-S "$dir/res")
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml "${RES[@]}" \
    --auto-add-overlay --extra-packages "$EXTRA" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=$PKG
EOF
