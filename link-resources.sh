#!/usr/bin/env bash
# Called by pom.xml before compiling: unpacks the AARs that Maven copied, links the app's res/ with
# the res/ of each, through Debian's aapt against the framework it packages, writes R for the app and for
# each AAR's package, and puts each AAR's classes.jar where javac and Robolectric find them.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=() packages=()
for file in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
  rm -rf "${file%.aar}" && mkdir "${file%.aar}" && (cd "${file%.aar}" && jar xf "$file")
done
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  if [ -f "$aar/res/values/values.xml" ]; then
    # aapt 1 reads neither <id name="x"/> nor a new format for an android attribute.
    sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[a-z|]*" name="android:\([^"]*\)"/>#<attr name="android:\1"/>#g' "$aar/res/values/values.xml"
  fi
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  (cd "$target/classes" && jar xf "$aar/classes.jar")
done
for file in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/$(basename "$file")" ] || (cd "$target/test-classes" && jar xf "${file%.aar}/classes.jar")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.project.scanproblem
PROPS
