#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes.jar onto the class paths, res/ for aapt),
# then compiles the app's resources with Debian's aapt into the resource package Robolectric loads,
# and generates the R classes (GUIDE.md, "Android: libraries, resources, R").
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_args=() ; pkgs="com.mibenex.readercore:com.am1105.unitylibrary:zuo.biao.library:cn.jzvd:com.lihang:com.xuexiang.xupdate:org.geometerplus.zlibrary.ui.android"
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  fi
done
ap=$T/resources.ap_
if [ -f $ap ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build/resources.sh -newer $ap 2>/dev/null | head -1)" ]; then
  exit 0
fi
# New resource ids: the compiled classes hold the old ones inlined, so all is compiled again.
rm -rf $T/generated-sources/r/* $T/resources.ap_ $T/classes $T/test-classes $T/maven-status
mkdir -p $T/classes $T/test-classes/com/android/tools
for dir in $T/aar/*/; do
  out=$T/classes; case $dir in */androidx.test.*) out=$T/test-classes;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out -x 'META-INF/*' 2>/dev/null || true
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FW -A src/main/assets -J $T/generated-sources/r --extra-packages "$pkgs" -F $ap
# the generated R classes are compiled here: the committed R files of the same names stay out of the compile
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.am1105.ryzs
P
