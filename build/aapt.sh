#!/usr/bin/env bash
# Makes com.telsavio.safety.R (and one R per library package) and target/resources.ap_ with Debian's aapt,
# puts the AARs' classes on the class path, writes Robolectric's test_config.properties and the
# self-signed key store the back-end stand-in serves (stubs/hosts points the app's hosts here).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
res=$target/aar-res
gen=$target/generated-sources/r
rm -rf "$res" "$gen"
mkdir -p "$res" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

args=() packages=()
for file in "$target"/aars/*.aar; do
    name=$(basename "$file" .aar)
    aar=$target/aars/$name
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"

    [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        cp -r "$aar/res" "$res/$name"
        # aapt v1 rejects three aapt2-isms of the libraries' resources
        find "$res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr [^>]*)format="[^"]*"([^>]*name="android:)#\1\2#g' \
            -e 's#(<attr [^>]*name="android:[^"]*"[^>]*) format="[^"]*"#\1#g' {} +
        find "$res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        args+=(-S "$res/$name")
    fi
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.telsavio.safety | paste -sd: -)

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.telsavio.safety
PROPS

if [ ! -f "$target/safety.jks" ]; then
    keytool -genkeypair -keystore "$target/safety.jks" -storepass safety-stand-in -keypass safety-stand-in \
        -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.school-portal.example \
        -ext SAN=dns:api.school-portal.example,dns:www.school-service.example,dns:maps.googleapis.com,ip:127.0.0.1 >/dev/null 2>&1
fi
