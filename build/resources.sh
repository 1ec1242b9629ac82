#!/bin/bash
# Maven puts no AAR on a class path: this unpacks the AARs that pom.xml copied, puts the classes of
# the app's own ones in target/classes and of the tests' ones (Robolectric's) in target/test-classes,
# links their res with the app's through Debian's aapt (R.java for the app and for each library
# package) and tells Robolectric where the linked resources are.
set -e
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
res=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aars/unpacked/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    classes="$target/test-classes"
    if [ -f "$target/aars/main/$name.aar" ]; then
        classes="$target/classes"
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.evtavan
PROPERTIES
