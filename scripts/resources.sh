#!/usr/bin/env bash
# Turns the AndroidX AARs into class files and links the app's resources with Debian's aapt,
# generating R for com.dallatra.photopencilsketchfree. Run by Maven at generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_dirs=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -f "$dir/.fixed" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 rejects <id name="x"/> and knows no android:lStar (API 31).
    if [ -d "$dir/res" ]; then
      grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
      grep -rl 'android:lStar' "$dir/res" | xargs -r sed -i '/android:lStar/d' || true
    fi
    touch "$dir/.fixed"
  fi
  if [ -f "$dir/classes.jar" ]; then
    # androidx.test comes with Robolectric and belongs to the tests only.
    case "$name" in monitor-*|espresso-idling-resource-*) dest="$T/test-classes";; *) dest="$T/classes";; esac
    if [ ! -f "$dir/.unpacked" ]; then
      unzip -q -o "$dir/classes.jar" -d "$dest"
      touch "$dir/.unpacked"
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
# Links again only when a resource, the manifest or an AAR is newer than the last link.
if [ ! -f "$T/resources.apk" ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$T/aars" -newer "$T/resources.apk" -print -quit)" ]; then
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets \
    -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" \
    -F "$T/resources.apk" \
    --extra-packages "$extra"
fi

# Robolectric reads the linked resources and the manifest from here.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dallatra.photopencilsketchfree
PROPS
