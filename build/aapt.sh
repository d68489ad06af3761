#!/usr/bin/env bash
# Compiles src/main/res with the unpacked AARs' res through Debian's aapt (v1):
# R.java for the app, for each package whose R the code imports and for each AAR's package,
# the packaged resources, and test_config.properties with which Robolectric finds them.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
# Packages whose R the first commit uses.
packages=(
  com.renvozo.business.ads.core com.renvozo.hwbusinesskit.core com.renvozo.library.account
  com.renvozo.library.analytics.sdk com.renvozo.library.camera com.renvozo.makeupaccount
  com.renvozo.makeupalbum com.renvozo.makeupassistant com.renvozo.makeupcamera com.renvozo.makeupcore
  com.renvozo.makeupeditor com.renvozo.makeupmaterialcenter com.renvozo.makeupselfie com.renvozo.makeupsenior
  com.renvozo.makeupshare com.renvozo.makeupskininstrument com.renvozo.makeuptry com.renvozo.mobile.emma
  com.renvozo.mtcpdownload com.renvozo.mtmfgjhomepage com.renvozo.mtplayer com.renvozo.mtwallet
  com.renvozo.usercenter com.renvozo.webview
)
res_args=(-S "$root/src/main/res")
for m in "$target"/aar/*/AndroidManifest.xml; do
  dir="$(dirname "$m")"
  pkg="$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)"
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
assets="$root/src/main/assets"
asset_args=()
[ -d "$assets" ] && asset_args=(-A "$assets")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=com.renvozo.mtmfgj
PROPS
