#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths
# (androidx.test's on the tests' only) and makes R and target/resources.ap_ with aapt from
# src/main/res and the support library's resources.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/test-classes target/generated-sources/r
res=()
pkgs=()
for aar in target/aar/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    case "$aar" in
        */androidx.test.*) dest=target/test-classes ;;
        *) dest=target/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$dest"
    fi
    if [ "$dest" = target/classes ]; then
        if [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
        fi
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
