#!/usr/bin/env bash
# Unpacks the support-library AARs onto the class path and runs Debian's aapt over the app's and
# the libraries' resources, giving R.java (app and library packages) and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-libs $T/aar $T/generated-sources/r

unpack() { # aar dir, classes dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/aar/$(basename "$aar" .aar)
        rm -rf "$d" && unzip -q -o "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; fi
        done
    done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-libs

res_args=(-S src/main/res)
packages=()
for d in $T/aar/*/; do
    name=$(basename "$d")
    [ -e "$T/aars/$name.aar" ] || continue
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
        res_args+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${res_args[@]}" -A src/main/assets \
    -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$extra"
