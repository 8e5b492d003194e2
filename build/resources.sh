#!/usr/bin/env bash
# Unpacks the support library AARs (classes onto the class path, res into aapt), makes R with
# Debian's aapt and tells Robolectric where the compiled resources are. Also makes the TLS key of the
# server stand-in (stubs/), which the test JVM trusts through the pom's argLine.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf $t/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.cyveren.recipehd
PROPS
[ -f $t/stubs.p12 ] || keytool -genkeypair -alias stubs -keyalg RSA -validity 3650 -dname CN=logs.cookbook.example \
  -ext SAN=dns:logs.cookbook.example -keystore $t/stubs.p12 -storetype PKCS12 -storepass stubpass -keypass stubpass 2>/dev/null
