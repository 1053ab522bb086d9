#!/usr/bin/env bash
# Run by Maven at generate-sources (see pom.xml): unpacks the AARs that maven-dependency-plugin
# copied to target/aar-files, links every resource with Debian's aapt 1 against framework-res,
# puts the libraries' classes and R classes on the class path and writes Robolectric's test config.
set -euo pipefail
shopt -s nullglob
T=target
rm -rf $T/aar $T/aapt-ids $T/generated-sources/aapt
mkdir -p $T/aar $T/aapt-ids/values $T/generated-sources/aapt $T/classes \
    $T/test-classes/com/android/tools

for f in $T/aar-files/*.aar; do
    unzip -qo "$f" -d "$T/aar/$(basename "$f" .aar)"
done

# aapt 1 reads neither API 30+ resources, nor <id name=…/>, nor a format on android: attrs.
rm -rf $T/aar/*/res/*-v3?
find $T/aar/*/res -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[^/>]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +

# aapt 1 rejects an @id that it meets before the id is declared: declare them all up front.
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    cat $T/aar/*/R.txt 2>/dev/null | awk '$1 == "int" && $2 == "id" { print $3 }' | sort -u \
        | sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > $T/aapt-ids/values/aar_ids.xml

for jar in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do
    unzip -qo "$jar" -x 'META-INF/*' -d $T/classes || [ $? -eq 11 ]  # 11: had no META-INF
done

res=()
packages=()
for dir in $T/aar/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.example.partnerapp2$' | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -S $T/aapt-ids -J $T/generated-sources/aapt \
    --extra-packages "$extra" -F $T/resources.ap_

# Our own R.java is the hand-written one; res/values/public.xml gives it the same numbers.
rm -f $T/generated-sources/aapt/com/example/partnerapp2/R.java

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.example.partnerapp2
EOF
