#!/usr/bin/env bash
# Build step run by Maven in phase initialize (see pom.xml): unpacks the AARs, makes R with Debian's
# aapt, writes BuildConfig and Robolectric's test_config.properties, and stages the sources that compile.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="${BUILD_DIR:-$base/target}"
mkdir -p "$t/classes" "$t/generated-sources/r/com/galnodor" "$t/test-classes/com/android/tools" "$t/aar"

# 1. Unpack each AAR once: classes on the class path, res/ normalised for aapt v1.
resdirs=() pkgs=()
for aar in "$t"/aar/*.aar; do
  d="${aar%.aar}"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || [ $? = 11 ]; }
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || [ $? = 11 ]; }; done
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"( format="[^"]*")? */>#<attr name="android_lStar" format="float"/>#g'
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E 's# android:lStar="[^"]*"##g'
      find "$d/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resdirs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# 2. R for the app and for each library package.
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
appres=()
[ -d "$base/src/main/res" ] && appres=(-S "$base/src/main/res")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${appres[@]}" "${resdirs[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$t/resources.ap_"

# 3. Robolectric reads the app's resources from here.
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.galnodor
EOF

# 4. BuildConfig, from the settings in pom.xml (they point at this machine's stand-in servers).
cat > "$t/generated-sources/r/com/galnodor/BuildConfig.java" <<EOF
package com.galnodor;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.galnodor";
  public static final String PARSE_SERVER_URL = "${PARSE_SERVER_URL}";
  public static final String PARSE_APP_ID = "${PARSE_APP_ID}";
  public static final String REALTIME_HOST = "${REALTIME_HOST}";
  public static final int REALTIME_PORT = ${REALTIME_PORT};
  public static final String REALTIME_USER = "${REALTIME_USER}";
  public static final String REALTIME_PASSWORD = "${REALTIME_PASSWORD}";
  public static final String LOCATIONIQ_URL = "${LOCATIONIQ_URL}";
}
EOF

# 5. Stage the sources that compile (scripts/excluded-sources.txt lists the rest, one path a line).
rm -rf "$t/staged"; cp -rL "$base/src/main/java/." "$t/staged/"
excl="${EXCLUDES_FILE:-$base/scripts/excluded-sources.txt}"
if [ -f "$excl" ]; then
  { grep -v '^\s*\(#\|$\)' "$excl" || true; } | while read -r f; do rm -f "$t/staged/$f"; done
fi
