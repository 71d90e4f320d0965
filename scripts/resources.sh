#!/usr/bin/env bash
# Build step (generate-sources): puts the AAR libraries' classes on the class path and makes the
# R classes and the resource apk with Debian's aapt; Robolectric reads them through
# com/android/tools/test_config.properties. Argument: aapt's -I (framework-res.apk).
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=$1
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# Unpack every AAR; its classes.jar and libs/*.jar go into target/classes.
res_dirs=()
packages=(com.bratavex.merchant com.hy.frame)
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        size=$(wc -c < "$dir/R.txt" 2>/dev/null || echo 0)
        res_dirs+=("$size $dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
rm -rf "$target/classes/META-INF"

# The app's resources come first (the first -S wins), then the framework stand-in's (stubs/res);
# libraries with larger R.txt before the ones they depend on.
args=(-S src/main/res -S stubs/res)
while read -r _ dir; do
    [ -n "$dir" ] && args+=(-S "$dir")
done < <(printf '%s\n' "${res_dirs[@]}" | sort -rn)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${args[@]}" -A src/main/assets -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
PROPS
