#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: Maven puts no AAR on a class path, so this unpacks
# the AARs copied to target/aars (and target/test-aars) into target/classes (target/test-classes),
# then runs Debian's aapt over the app's and the AARs' resources to make R and the resource APK
# that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-x generated-sources/r
mkdir -p aar-x classes test-classes generated-sources/r
res=() pkgs=()
for kind in aars test-aars; do
    out=classes
    [ "$kind" = test-aars ] && out=test-classes
    for aar in "$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=aar-x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        [ "$kind" = aars ] || continue
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        # Their attrs clash with the support library's copies; their R classes are still made.
        case "$aar" in *androidx.core.core-*|*androidx.coordinatorlayout.*) continue ;; esac
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res "${res[@]}" -A ../src/main/assets \
    -J generated-sources/r -F resources.ap_ --extra-packages "$extra"
