#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar: their classes go into target/classes and
# their resources are linked by aapt together with src/main/res into target/resources.ap_, with
# an R class for every library package. The old support library brings only FileProvider, whose
# resources clash with androidx core's, so they are left out.
set -e
T=target; A=$T/aar
S="-S src/main/res"; P=""
for f in $A/*.aar; do
  d=${f%.aar}; rm -rf $d; mkdir -p $d; unzip -o -q $f -d $d
  [ -f $d/classes.jar ] && unzip -o -q $d/classes.jar -d $T/classes
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ] && [ "${d#*support-compat}" = "$d" ]; then
    sed -i "s/<id name=/<item type=\"id\" name=/" $d/res/values/values.xml 2>/dev/null || true
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --custom-package com.belrevex.slmlb ${P:+--extra-packages ${P#:}}
# The example game's channels: each gets the SDK's assets plus its channel_config.json in its own
# resource package, and a Robolectric config naming it (target/cfg-<channel>, put on the test class
# path by surefire).
for c in example/*/channel_config.json; do
  ch=$(basename $(dirname $c)); a=$T/assets-$ch
  rm -rf $a; mkdir -p $a $T/cfg-$ch/com/android/tools; cp -r src/main/assets/. $a; cp $c $a/
  cp example/$ch/server_config.json $T/cfg-$ch/
  aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml $S -A $a \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/$ch.ap_ --custom-package com.belrevex.slmlb ${P:+--extra-packages ${P#:}}
  cat > $T/cfg-$ch/com/android/tools/test_config.properties <<END
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_resources=$(pwd)/src/main/res
android_merged_assets=$(pwd)/$a
android_resource_apk=$(pwd)/$T/$ch.ap_
android_custom_package=com.belrevex.slmlb
END
done
