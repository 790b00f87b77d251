#!/bin/sh
# Unpacks every AAR (its classes join target/classes, test AARs' target/test-classes), then compiles
# the app's resources with theirs: R.java for each package, and the resource apk.
set -e
t=target; S=""; P=""
for a in $t/aar/*.aar $t/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d
  case $a in $t/aar-test/*) c=$t/test-classes ;; *) c=$t/classes ;; esac
  mkdir -p $c; [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $c -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  # aapt reads ids only as <item type="id">, not the shorter <id> that newer AARs hold
  [ -d $d/res ] || continue
  S="$S -S $d/res"
  find $d/res -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages ${P#:}
