#!/usr/bin/env bash
# Links the app's resources with those of the AndroidX AARs (Debian's aapt), puts the AARs'
# classes on the class path, and builds the JNI library native-lib for this JVM.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/gen" "$target/native" "$target/aar-unpacked"

resource_dirs=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-unpacked/$name"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -f "$dir/res/values/values.xml" ]; then
        # aapt reads only the older form of an id declaration.
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
    fi
    if [ -d "$dir/res" ] && [ -f "$dir/R.txt" ]; then
        resource_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$framework" \
    -S src/main/res "${resource_dirs[@]}" \
    -A src/main/assets \
    -J "$target/gen" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    src/main/cpp/native-lib.c -o "$target/native/libnative-lib.so"
