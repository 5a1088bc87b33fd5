#!/usr/bin/env bash
# Gathers the sources that compile and makes the project's AAR dependencies usable without Gradle
# or the Android SDK. Usage: prep.sh TARGET [ALL]
# Run by Maven (exec-maven-plugin, phase generate-sources, working directory = project dir) after
# dependency:build-classpath wrote TARGET/aar-main.txt (compile+runtime AARs) and TARGET/aar-all.txt
# (all AARs, test ones included), each a ':'-separated list in Maven's dependency order.
#  0. copies src/main/java and stubs/java into TARGET/src-main, less the files buildtools/excluded.txt
#     names (with ALL=true, less only those of its "always" part: compile-all)
#  1. unpacks every AAR into TARGET/aar/<name>/
#  2. puts each classes.jar (and libs/*.jar) on the class path by extracting it into
#     TARGET/classes (main AARs) or TARGET/test-classes (test-only AARs)
#  3. runs Debian's aapt (aapt1) over src/main/res + every main AAR's res/ -> R.java for the app
#     and for every library package (TARGET/generated-sources/r) and TARGET/resources.ap_
#  4. writes com/android/tools/test_config.properties for Robolectric into TARGET/test-classes
set -euo pipefail
T=${1:-target}
MANIFEST=src/main/AndroidManifest.xml RES=src/main/res ASSETS=src/main/assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "aar-prep: needs 'apt-get install -y aapt android-framework-res unzip'" >&2; exit 1; }

# excluded.txt: paths under src/main/java or stubs/java, '#' comments; the lines before the
# "# not compiling yet" marker stay out always, the lines after it only until they compile
SRC=$T/src-main
rm -rf "$SRC" && mkdir -p "$SRC"
for root in src/main/java stubs/java; do [ -d "$root" ] && cp -r "$root/." "$SRC/"; done
if [ "${2:-false}" = true ]; then LIST=$(sed '/^# not compiling yet/q' buildtools/excluded.txt)
else LIST=$(cat buildtools/excluded.txt); fi
sed 's/#.*//' <<< "$LIST" | while read -r f; do [ -z "$f" ] || rm -rf "${SRC:?}/$f"; done

IFS=: read -ra MAIN < "$T/aar-main.txt" || true
IFS=: read -ra ALL < "$T/aar-all.txt" || true
S=() PKGS=()

unpack() { # $1 = .aar file, $2 = class directory; sets D = unpacked AAR directory
  D=$T/aar/$(basename "$1" .aar)
  rm -rf "$D" && mkdir -p "$D" "$2" && unzip -qo "$1" -d "$D"
  for j in "$D/classes.jar" "$D"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$2"
    # Kotlin needs META-INF/*.kotlin_module (top-level functions): give each a unique name
    for m in $(unzip -Z1 "$j" 'META-INF/*.kotlin_module' 2>/dev/null || true); do
      mv "$2/$m" "$2/META-INF/${D##*/}-${m##*/}"
    done
  done
}

for aar in "${MAIN[@]}"; do
  unpack "$aar" "$T/classes"
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$D/AndroidManifest.xml" | head -1)")
  [ -n "$(ls -A "$D/res" 2>/dev/null)" ] || continue
  # aapt1 can't read some aapt2-era syntax; rewrite the unpacked copy:
  #   <id name="x"/>  ->  <item type="id" name="x"/>
  #   <attr format=".." name="android:x"/> in a styleable -> <attr name="android:x"/>
  #   forward references "@id/x" in layouts -> "@+id/x"
  find "$D/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$D/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  S+=(-S "$D/res")
done
for aar in "${ALL[@]}"; do  # test-only AARs (e.g. androidx.test:monitor): classes only
  [[ " ${MAIN[*]} " == *" $aar "* ]] || unpack "$aar" "$T/test-classes"
done

# R classes only for library packages whose R a library class or the app's code uses (saves javac
# time: each R.java holds every resource id). Library code keeps its R references (non-final fields).
printf '%s/R$\n' "${PKGS[@]//./\/}" > "$T/aar/r-refs"
USED=$({ for j in "$T"/aar/*/classes.jar; do unzip -p "$j" '*.class'; done | grep -aoFf "$T/aar/r-refs" | tr / .
         grep -rhowF "$(printf '%s.R\n' "${PKGS[@]}")" src | sed 's/$/$/' || true; } | sort -u)
PKGS=($(printf '%s.R$\n' "${PKGS[@]}" | sort -u | grep -Fx "$USED" | sed 's/\.R\$$//' || true))

# R also for the packages whose R the app's own modules and the stand-ins use, and the ad SDK's
PKGS+=(com.cydetra.module.countrycodemodult henry.co.bottom.navigtion com.dm.sdk)

# app res first: with several -S, aapt1 gives the first directory precedence; then the
# stand-ins' res (stubs/res)
A=() && [ -d "$ASSETS" ] && A=(-A "$ASSETS")
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" -S "$RES" -S stubs/res "${S[@]}" "${A[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"

P=$(cd "$T" && pwd) B=$(pwd)
mkdir -p "$P/test-classes/com/android/tools"
cat > "$P/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/$MANIFEST
android_merged_assets=$B/$ASSETS
android_resource_apk=$P/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
EOF
echo "aar-prep: ${#MAIN[@]} AARs (+$(( ${#ALL[@]} - ${#MAIN[@]} )) test-only), ${#PKGS[@]} R packages, $(( ${#S[@]} / 2 )) res dirs"
