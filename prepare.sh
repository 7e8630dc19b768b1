#!/bin/bash
# Build steps Maven has no plugin for: unpack the AARs' classes into target/classes, make R and
# target/app.ap_ with Debian's aapt, build the native decoder stand-in, and make the stand-in
# servers' certificate and trust store (target/st).
set -e
T=$1; shift
# The sources that are built: src/main/java less the paths that pom.xml excludes,
rm -rf $T/src; mkdir -p $T/src
tar -C src/main/java $(for x in "$@"; do echo "--exclude=$x"; done) -cf - . | tar -C $T/src -xf -
# and the stand-ins for what no registry serves (stubs/java; README names each).
tar -C stubs/java -cf - . | tar -C $T/src -xf -
S=""; P=""
# These packages have an R.java of their own in src/main/java; aapt must not write another.
OWN_R="androidx.cardview com.google.android.play.corecommon com.pelrazo.distributionaar"
for f in $T/aar/*.aar; do d=${f%.aar}; [ -d $d ] || { mkdir -p $d; unzip -q -o $f -d $d; }; done
mkdir -p $T/classes
for d in $T/aar/*/; do
  d=${d%/}
  J=$(readlink -f $d/classes.jar)
  # (unzip exits 11 when a jar holds nothing but what is left out or asked for)
  [ ! -f $J ] || (cd $T/classes && { unzip -q -o $J -x 'META-INF/*' || true; unzip -q -o $J 'META-INF/*.kotlin_module' 2>/dev/null || true; })
  if [ -d $d/res ]; then
    grep -rlE '<id name=' $d/res/values* 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    S="$S -S $d/res"
    pkg=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
    case " $OWN_R " in *" $pkg "*) ;; *) P="$P:$pkg";; esac
  fi
done
# aapt wants attr as the first type, and public.xml (the ids of the kept R.java files) has anim
# there and attr as type 04: aapt gets the two exchanged, and swaptypes.py exchanges them back.
rm -rf $T/res $T/generated-sources/r; mkdir -p $T/generated-sources/r; cp -r src/main/res $T/res
sed -i -e 's/id="0x7f01/id="0x7fXX/; s/id="0x7f04/id="0x7f01/; s/id="0x7fXX/id="0x7f04/' $T/res/values/public.xml
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S $T/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -F $T/app.ap_
python3 swaptypes.py 01 04 $T/app.ap_ $T/generated-sources/r
# The native decoder stand-in (stubs/native), loaded through -Djava.library.path=target/native.
mkdir -p $T/native
JH=$(dirname $(dirname $(readlink -f $(which javac))))
[ ! -d stubs/native ] || gcc -shared -fPIC -O2 -I$JH/include -I$JH/include/linux stubs/native/*.c -o $T/native/libRTADec.so
# The replacement server's certificate for the code's host names, and the trust store the app's
# JVM uses (stubs/hosts maps those names to 127.0.0.1).
if [ ! -f $T/st/trust.p12 ]; then
  mkdir -p $T/st
  SAN=$(awk '{for(i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' stubs/hosts)
  keytool -genkeypair -alias s -keyalg RSA -keysize 2048 -validity 3650 -dname CN=replacement -ext SAN=$SAN \
    -keystore $T/st/ks.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias s -keystore $T/st/ks.p12 -storepass changeit -rfc > $T/st/c.pem
  keytool -importcert -noprompt -alias s -file $T/st/c.pem -keystore $T/st/trust.p12 -storetype PKCS12 -storepass changeit
fi
