#!/usr/bin/env bash
# Does the Android build tools' part, run by Maven before compiling: unpacks the AARs that Maven resolved (in Maven
# order), puts their classes on the classpath, compiles the app's and the libraries' resources with Debian's aapt into
# R classes (the app's and each library package's) and a resource APK, and tells Robolectric where these are.
set -euo pipefail
out=$1
aars=$out/aars
rm -rf "$aars" "$out/generated-sources/r"
mkdir -p "$aars" "$out/classes" "$out/test-classes/com/android/tools" "$out/tmp" "$out/generated-sources/r"
res=(-S src/main/res)
pkgs=()
i=0
for aar in $(tr ':' ' ' < "$out/aars-all.txt"); do
    i=$((i + 1))
    dir=$aars/$i-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    # test-only AARs (not in the runtime list) go to the test classes
    classes=$out/classes
    grep -q "$aar" "$out/aars-main.txt" || classes=$out/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
        fi
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.mirovia.ecashrewards
PROPS
