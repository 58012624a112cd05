#!/usr/bin/env bash
# android-res.sh BASEDIR FRAMEWORK ["PACKAGE ..."]
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR to target/aar/{main,test}/<artifactId>.aar. Needs: aapt (Debian package
# "aapt"), unzip, awk, sed.
#  1. unzips each AAR (classes.jar, libs/, res/, AndroidManifest.xml, R.txt) to target/aar/*/<artifactId>/
#     and its classes.jar + libs/*.jar into target/classes (main) or target/test-classes (test):
#     that is how AAR classes reach the compilers and the test class path;
#  2. rewrites the aapt2-only forms in AAR resources that aapt (v1) rejects;
#  3. aapt package: app res + all AAR res (app first = highest priority), linked against
#     FRAMEWORK (a dir holding resources.arsc + AndroidManifest.xml from android-all 14, or an
#     .apk such as /usr/share/android-framework-res/framework-res.apk) ->
#     target/resources.ap_ (Robolectric reads it; see com/android/tools/test_config.properties),
#     target/R.txt and the app's R.java in target/generated-sources/r;
#  4. one R.java per library package, holding the symbols of that library's R.txt with the
#     app's final ids (what the Android Gradle plugin does);
#  5. a copy of the app's R in each of the PACKAGEs (the app's own modules, whose R holds the merged
#     resources under the Android Gradle plugin), and the view binding classes of the app's layouts.
set -euo pipefail
base=${1:?basedir}; framework=${2:-/usr/share/android-framework-res/framework-res.apk}; extra_r=${3:-}
t=$base/target
if [ -d "$framework" ]; then   # resources.arsc + AndroidManifest.xml unpacked from an android-all jar
  apk=$t/aapt-framework.apk
  if [ ! -f "$apk" ]; then (cd "$framework" && aapt add "$apk" resources.arsc AndroidManifest.xml >/dev/null); fi
  framework=$apk
fi
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt" >&2; exit 1; }

# AAR resources are written for aapt2; rewrite the few aapt2-only forms for aapt (v1)
aapt1_compat() {
  local res=$1
  # <id name="x"/>  ->  <item type="id" name="x"/>
  # <attr format="f" name="android:x"/> inside a styleable  ->  <attr name="android:x"/>  (no redefinition)
  # <dimen name="x">30%</dimen>  ->  <item name="x" type="dimen" format="fraction">30%</item>
  find "$res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  # forward references: aapt2 accepts @id/x before any @+id/x, aapt does not
  find "$res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  # <macro name="m">value</macro>: substitute @macro/m by its value everywhere, then drop the macros
  local macros; macros=$(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$res" || true)
  if [ -n "$macros" ]; then
    local script=$res/../macros.sed
    sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1([^A-Za-z0-9_.])|\2\\1|g#' <<<"$macros" > "$script"
    local files; files=$(grep -rlE '@macro/|<macro ' "$res")
    for _ in 1 2; do xargs -r sed -i -E -f "$script" <<<"$files"; done
    xargs -r sed -i -E '/<macro name="[^"]+">[^<]*<\/macro>/d' <<<"$files"
  fi
}

for scope in main test; do
  dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
  mkdir -p "$dest"
  for aar in "$t"/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}/
    if [ ! -f "$d.done" ] || [ "$aar" -nt "$d.done" ] || [ ! -d "$dest/androidx" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -qo "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
      for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' -d "$dest" 2>/dev/null
      done
      [ -d "${d}res" ] && aapt1_compat "${d}res"
      touch "$d.done"
    fi
  done
done

res=(-S "$base/src/main/res")
declare -A libtxt=()          # library package -> its R.txt files
for d in "$t"/aar/main/*/ "$t"/aar/test/*/; do
  [ -d "$d" ] || continue
  [ -d "${d}res" ] && res+=(-S "${d}res")
  if [ -f "${d}AndroidManifest.xml" ] && [ -s "${d}R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && libtxt[$p]="${libtxt[$p]:-} ${d}R.txt"
  fi
done

gen=$t/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
# the app's R (all symbols, final ids) + R.txt; the binary resources for Robolectric
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" \
  -I "$framework" \
  -J "$gen" --output-text-symbols "$t" \
  -F "$t/resources.ap_"

# the app's own modules: the merged R under their package
app_r=$(find "$gen" -name R.java | head -1)
for p in $extra_r; do
  mkdir -p "$gen/${p//.//}"
  sed -E "1,/^package /s/^package [^;]*;/package $p;/" "$app_r" > "$gen/${p//.//}/R.java"
done

# each library's R: the symbols of its own R.txt, with the app's final ids (as the Android Gradle plugin does)
for p in "${!libtxt[@]}"; do
  out=$gen/${p//.//}/R.java
  [ -f "$out" ] && continue     # the app's own package
  mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$p" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); app[k] = v; next }
    {
      k = $2 " " $3
      if (k in done) next
      done[k] = 1
      # a symbol of an older dependency that the resolved one no longer has: 0 (never a valid id)
      v = (k in app) ? app[k] : ($1 == "int" ? "0" : substr($0, length($1 " " $2 " " $3 " ") + 1))
      if (!(k in app)) missing++
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " v ";\n"
    }
    END {
      if (missing) printf "note: %d symbols of %s.R are not in the merged resources (set to 0)\n", missing, pkg > "/dev/stderr"
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
    }' "$t/R.txt" ${libtxt[$p]} > "$out"
done
python3 "$base/tools/viewbinding.py" "$base" "$gen"
echo "aapt: $(find "$gen" -name R.java | wc -l) R classes, $(stat -c %s "$t/resources.ap_") bytes in target/resources.ap_"
