#!/usr/bin/env bash
# Android side of the build, run by Maven in generate-sources (argument: the JDK home):
# unpacks the aars, packages the manifest and resources with aapt (generating com.facebook.android.R
# and the app's ru.pelraro.mrgservice.R) and builds the native game stand-in with gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
java_home=$1
t=target
mkdir -p $t/classes $t/generated-sources/aapt $t/native
for aar in facebook-android-sdk monitor; do
  rm -rf $t/aar/$aar && mkdir -p $t/aar/$aar
  unzip -q -o $t/aar/$aar.aar -d $t/aar/$aar
done
unzip -q -o $t/aar/facebook-android-sdk/classes.jar -d $t/classes -x 'META-INF/*'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res -S $t/aar/facebook-android-sdk/res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.facebook.android --extra-packages ru.pelraro.mrgservice \
  -J $t/generated-sources/aapt -F $t/resources.ap_
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$t/native/lib$(basename "$c" .c).so" "$c"
done
