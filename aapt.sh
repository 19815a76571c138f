#!/bin/bash
# Build step run by maven-antrun-plugin: unpacks the support-library AARs that Maven copied,
# puts their classes beside the app's, and lets aapt make R and the resources apk from the
# app's resources, the AARs' resources and the photo assets.
# Arguments: aar dir, classes dir, test aar dir, test classes dir, framework-res.apk, R dir, apk.
set -euo pipefail
aars=$1 classes=$2 test_aars=$3 test_classes=$4 framework=$5 r_dir=$6 apk=$7
base=$(cd "$(dirname "$0")" && pwd)

# unpack AAR $1 into $1.d and its jars into folder $2
unpack() {
    rm -rf "$1.d" && mkdir -p "$1.d" "$2"
    (cd "$1.d" && jar xf "$1")
    for jar in "$1.d"/classes.jar "$1.d"/libs/*.jar; do
        [[ -f $jar ]] && (cd "$2" && jar xf "$jar" && rm -rf META-INF)
    done
    return 0
}

res_args=() packages=()
while IFS= read -r aar; do
    unpack "$aar" "$classes"
    [[ -d $aar.d/res ]] && res_args+=(-S "$aar.d/res")
    packages+=("$(grep -o 'package="[^"]*"' "$aar.d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
done < <(find "$aars" -name '*.aar' | sort)

if [[ -d $test_aars ]]; then
    while IFS= read -r aar; do
        unpack "$aar" "$test_classes"
    done < <(find "$test_aars" -name '*.aar' | sort)
fi

mkdir -p "$r_dir"
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$r_dir" \
    -F "$apk"
