#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aar onto the class path, and links their resources with the app's manifest, with
# Debian's aapt2, into R classes and the resource APK that Robolectric reads.
set -e
cd target
rm -rf aar/x flat gen; mkdir -p aar/x flat gen classes test-classes/com/android/tools
for a in aar/*.aar; do
  n=$(basename $a .aar); d=aar/x/$n; out=classes
  [[ $n == monitor-* ]] && out=test-classes
  unzip -q $a -d $d
  unzip -qo $d/classes.jar -d $out
  for j in $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] || continue
  # framework-res.apk is API 29 and has no android:lStar (API 31).
  sed -i '/android:lStar/d' $d/res/values/values.xml 2>/dev/null || true
  aapt2 compile --dir $d/res -o flat/$n.zip
  res="$res -R flat/$n.zip"
done
aapt2 link -o resources.ap_ --manifest ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --non-final-ids \
  --java gen --extra-packages ${packages#:} $res
javac -nowarn -d classes $(find gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  $PWD/../src/main/AndroidManifest.xml $PWD/resources.ap_ > test-classes/com/android/tools/test_config.properties
