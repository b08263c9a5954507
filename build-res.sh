#!/usr/bin/env bash
# Unpacks the AARs, links their resources and the app's with Debian's aapt2 into target/app.apk,
# writes R.java for the app and each AAR package, and Robolectric's test_config.properties.
# pom.xml runs it in generate-sources.
set -e
cd "$(dirname "$0")"
T=$PWD/target
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
rm -rf "$T/aar" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/flat" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
pkgs=""
libs=""
for a in "$T"/aar-main/*.aar; do
    n=$(basename "$a" .aar); d=$T/aar/$n
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    if [ -d "$d/res" ]; then
        # framework-res.apk is API 29; android:lStar (API 31) fails the link and nothing here reads it
        [ -f "$d/res/values/values.xml" ] && sed -i '/<attr name="android:lStar"/d' "$d/res/values/values.xml"
        "$AAPT2" compile --dir "$d/res" -o "$T/flat/$n.zip"
        libs="$libs -R $T/flat/$n.zip"
    fi
done
for a in "$T"/aar-test/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done
"$AAPT2" compile --dir src/main/res -o "$T/flat/app.zip"
"$AAPT2" link -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml $libs -R "$T/flat/app.zip" --auto-add-overlay \
    -A src/main/assets --java "$T/generated-sources/r" --extra-packages "${pkgs#:}" -o "$T/app.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.alvonex.pinyinlearn
PROPS
