#!/usr/bin/env bash
# Puts the AAR libraries that Maven copied to target/aars/{main,test} on the class path (their
# classes.jar and libs/*.jar unpacked into target/classes or target/test-classes), then packages the
# app's res with every library's res in one aapt run, which writes R.java for the app and each
# library package (library code reads its own R at run time) and target/resources.ap_ for Robolectric.
set -euo pipefail
target=target
rdir=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$rdir"

res_args=()
packages=()
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=$target/classes
    if [[ $aar == */test/* ]]; then
        [[ -e $target/aars/main/$name.aar ]] && continue
        out=$target/test-classes
    fi
    dir=$target/aar/$name
    if [[ ! -d $dir ]]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [[ -f $jar ]] && unzip -qo "$jar" -d "$out"
        done
        # Debian's aapt (v1) knows neither <id name="x"/> in values nor the API 31 attr lStar.
        if [[ -d $dir/res ]]; then
            find "$dir/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#\s*android:lStar="[^"]*"##g' \
                -e '/<(item|attr) name="android:lStar"/d' {} +
        fi
    fi
    if [[ -d $dir/res && -n $(ls -A "$dir/res") && $aar == */main/* ]]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -F "$target/resources.ap_" -J "$rdir" \
    ${extra:+--extra-packages "$extra"}
