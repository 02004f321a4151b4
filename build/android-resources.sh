#!/usr/bin/env bash
# Makes what the Android build tools would: unpacks the AARs that Maven copied to target/aar, puts
# their classes into target/classes, makes R for the app, for each AAR's package and for
# cn.pedant.SweetAlert with Debian's aapt, and tells Robolectric where the resource APK lies.
set -euo pipefail
base=$1 target=$2
aars=$target/aar gen=$target/generated-sources/r
rm -rf "$aars/x" "$gen"
mkdir -p "$aars/x" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res=() packages=cn.pedant.SweetAlert
for aar in "$aars"/*.aar; do
    dir=$aars/x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 knows ids only as <item type="id" .../>
        { grep -rlZ '<id name=' "$dir/res" || true; } | xargs -0 -r sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g'
        res+=(-S "$dir/res")
    fi
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/one_taxi.ap_" \
    --extra-packages "$packages"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.eurosofttech.one_taxi\n' \
    "$target/one_taxi.ap_" "$base/src/main/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"
