#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AAR dependencies that
# dependency:copy-dependencies put in target/aar-files, puts their classes in target/classes,
# and runs Debian's aapt over the app's res and the AARs' res to make R and target/resources.ap_
# (the resource table Robolectric loads, see target/test-classes/com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(); pkgs=com.privora.base
for a in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/MANIFEST.MF'; done
  if [ -d "$d/res" ]; then
    # two newer XML forms that aapt v1 rejects
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case $pkg in  # these four R.java files are checked in
      androidx.cardview|androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.ktx|androidx.lifecycle.viewmodel.savedstate) ;;
      *) pkgs=$pkgs:$pkg ;;
    esac
  fi
done
pkgs=$(echo "$pkgs" | tr ':' '\n' | sort -u | paste -sd:)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$pkgs" "${assets[@]}" -J $T/generated-sources/r -F $T/resources.ap_
# aapt writes the whole javadoc'd R into every package: strip the comments
find $T/generated-sources/r -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs' {} +
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.allara.logistics
P
