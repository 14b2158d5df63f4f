#!/usr/bin/env bash
# Resource step of the build (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aar, puts their classes where javac and surefire see them, makes R for the app
# (com.pellatro.sehero), the SDK (com.pellatro.obvifen_sdk_lib) and every AAR with resources, and
# tells Robolectric where the resource table, manifest and assets are.
set -e
t=target
rm -rf $t/aarx; mkdir -p $t/aarx $t/classes/com/android/tools $t/generated-sources/r
S=""; P=""
for a in $t/aar/*.aar; do
  n=$(basename "$a" .aar); mkdir -p $t/aarx/$n; unzip -q -o "$a" -d $t/aarx/$n
  [ -f $t/aarx/$n/classes.jar ] && unzip -qq -o $t/aarx/$n/classes.jar -d $t/classes -x 'META-INF/*'
  [ -s $t/aarx/$n/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aarx/$n/AndroidManifest.xml)"
  # support-compat's resources are androidx core's under older attribute formats, which aapt
  # refuses as a clash; its R is made from core's, which carry the same names.
  case $n in support-compat-*) continue ;; esac
  [ -d $t/aarx/$n/res ] && S="$S -S $t/aarx/$n/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  --extra-packages "com.pellatro.obvifen_sdk_lib$P" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" \
  > $t/classes/com/android/tools/test_config.properties
