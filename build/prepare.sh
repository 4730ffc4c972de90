#!/usr/bin/env bash
# Build step of this project (run by exec-maven-plugin in generate-sources): unpacks the AAR
# dependencies, puts their classes on the class path, runs Debian's aapt to make R and the
# resource package, and writes Robolectric's test config.
# $1: the build folder, $2: the compile-scope AARs, $3: the test-scope AARs (both as Maven's
# build-classpath lists them).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=$1
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aars"
main_aars=${2:-}
test_aars=${3:-}
res_args=()
packages="miterio"
n=0
unpack() {
  local aar=$1 into=$2
  n=$((n + 1))
  local dir=$target/aars/$n-$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$into"
  done
  if [ "$into" = "$target/classes" ]; then
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
  return 0
}
IFS=: read -r -a mains <<< "$main_aars"
for aar in "${mains[@]}"; do [ -n "$aar" ] && unpack "$aar" "$target/classes"; done
IFS=: read -r -a tests <<< "$test_aars"
for aar in "${tests[@]}"; do
  [ -n "$aar" ] || continue
  case ":$main_aars:" in *":$aar:"*) continue ;; esac
  unpack "$aar" "$target/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  -S src/main/res "${res_args[@]}" --extra-packages "$packages"
mkdir -p "$target/assets"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.xxoxx.play.flashlight
PROPS
