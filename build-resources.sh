#!/bin/sh
# Compiles the app's and the AAR libraries'
# resources with Debian's aapt2, links them against Debian's framework-res.apk into
# target/resources.ap_ with R classes for the app and every library package, unpacks the
# libraries' classes where javac and Robolectric see them, and tells Robolectric where the
# resources are. Maven's copy-dependencies (includeTypes aar) puts the AARs in target/aars first.
# framework-res.apk is API 29: library folders qualified -v30 and up are left out, and library
# versions must predate aapt2's <macro> and API-31 attributes (Material 1.4.0, AppCompat 1.3.1 ...).
set -e
T=target
PKG=com.renlavex.divetru
rm -rf $T/flat $T/aar $T/generated-sources/r
mkdir -p $T/flat $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
pkgs=""
links=""
for f in $T/aars/*.aar; do
  n=$(basename $f .aar); d=$T/aar/$n
  mkdir -p $d && unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' || true
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    find $d/res -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} +
    aapt2 compile --dir $d/res -o $T/flat/$n.zip
    links="$links -R $T/flat/$n.zip"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml -A src/main/assets --auto-add-overlay $links -R $T/flat/app.zip \
  --java $T/generated-sources/r --extra-packages ${pkgs#:} > $T/aapt2.log 2>&1 || { grep -v '^warn' $T/aapt2.log; exit 1; }
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" $PKG > $T/test-classes/com/android/tools/test_config.properties
