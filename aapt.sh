#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries, puts their classes on the
# class path and makes R for the app and the libraries with Debian's aapt.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/lib
extra=""
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for aar in $(find $T/aar/$kind -name '*.aar' 2>/dev/null); do
    dir=$T/lib/$(basename $aar .aar)
    rm -rf $dir; unzip -qo $aar -d $dir
    for jar in $dir/classes.jar $dir/libs/*.jar; do
      [ -f $jar ] && unzip -qo $jar -x 'META-INF/*' -d $out
    done
    [ $kind = test ] && continue
    if [ -d $dir/res ]; then
      grep -rl '<id name=' $dir/res | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'
      res="$res -S $dir/res"
    fi
    if [ -s $dir/R.txt ]; then
      extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${extra#:}
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selridex.photocollage
P
