#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml). Environment:
#   TARGET       ${project.build.directory}
#   R_DIR        where aapt -J writes R.java (added as a source root by build-helper)
#   MAIN_AARS    ':'-separated .aar files of compile/runtime scope, in Maven resolution order
#   TEST_AARS    ':'-separated .aar files only reachable in test scope (Robolectric -> androidx.test:monitor)
#   MANIFEST RES_DIR ASSETS_DIR(optional) AAPT FRAMEWORK_RES MIN_SDK TARGET_SDK APP_PACKAGE
# Does: unpack every AAR to $TARGET/aar/<file-name>/, put its classes.jar (+ libs/*.jar) into
# target/classes (test-only AARs into target/test-classes), run aapt v1 -> R.java + resources.ap_,
# write target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail

extract() { # zip dest-dir
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && "${JAVA_HOME:-/usr}/bin/jar" xf "$1"); fi
}

aar_dir="$TARGET/aar"; gen_dir="$R_DIR"; apk="$TARGET/resources.ap_"
mkdir -p "$aar_dir" "$gen_dir" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

res_args=(-S "$RES_DIR")           # the app's own res/ first: the first -S wins
extra_pkgs=()

unpack_all() { # ':'-list  classes-dest  collect-res(0/1)
  local list=$1 dest=$2 collect=$3 aar name dir
  IFS=':' read -r -a aars <<< "$list"
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$aar_dir/$name"; stamp="$dest/.aar-stamps/$name"
    if [ ! -f "$stamp" ] || [ ! -d "$dir" ] || [ "$aar" -nt "$stamp" ]; then   # skip if already done
      rm -rf "$dir"; mkdir -p "$dir" "$dest/.aar-stamps"; extract "$aar" "$dir"
      [ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$dest"
      for j in "$dir"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$dest"; done
      touch "$stamp"
    fi
    if [ "$collect" = 1 ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      # a library's classes reference <its package>.R if it ships a non-empty R.txt
      if [ -s "$dir/R.txt" ]; then
        extra_pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
}
unpack_all "$MAIN_AARS" "$TARGET/classes" 1
unpack_all "${TEST_AARS:-}" "$TARGET/test-classes" 0

extra=$(printf '%s\n' "${extra_pkgs[@]}" | grep -v -e "^$APP_PACKAGE\$" -e '^$' | sort -u | paste -sd: - || true)
extra_args=(); [ -n "$extra" ] && extra_args=(--extra-packages "$extra")

asset_args=()   # assets must go INTO the .ap_: Robolectric 4.18.1 ignores android_merged_assets
[ -d "${ASSETS_DIR:-}" ] && asset_args=(-A "$ASSETS_DIR")

rm -rf "$gen_dir"; mkdir -p "$gen_dir"
set -x
"$AAPT" package -f -m --auto-add-overlay --custom-package "$APP_PACKAGE" \
  --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK" \
  ${extra_args[@]+"${extra_args[@]}"} \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" -J "$gen_dir" -F "$apk" \
  "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"}
{ set +x; } 2>/dev/null

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$apk
android_custom_package=$APP_PACKAGE
PROPS
