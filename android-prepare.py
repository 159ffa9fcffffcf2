#!/usr/bin/env python3
"""Unpacks the AARs Maven copied and compiles the Android resources with Debian's aapt.

Run by the Maven build (generate-sources):  python3 android-prepare.py <target dir>
- target/aars/main/*.aar: classes.jar and libs/*.jar go into target/classes (for javac and the
  tests) and target/aar-classes (for kotlinc, whose output folder must stay off its class path);
  res/ goes into the aapt step, with the three rewrites aapt 1 needs.
- target/aars/test/*.aar (test-only AARs such as androidx.test:monitor): classes into
  target/test-classes and target/test-aar-classes.
- aapt writes R.java for the app and every library package with resources (androidx.cardview's
  R.java is in the tree) and target/resources.ap_, which Robolectric reads.
"""
import os
import re
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.renlalio.dvir2"
SKIP_R = {"androidx.cardview"}


def extract_classes(aar, dests):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                data = z.read(name)
                tmp = os.path.join(dests[0], "..", "tmp.jar")
                with open(tmp, "wb") as f:
                    f.write(data)
                with zipfile.ZipFile(tmp) as jar:
                    for dest in dests:
                        jar.extractall(dest)
                os.remove(tmp)


def rewrite_res(res):
    for root, _, files in os.walk(res):
        values = os.path.basename(root).startswith("values")
        for file in files:
            if not file.endswith(".xml"):
                continue
            path = os.path.join(root, file)
            text = open(path, encoding="utf-8").read()
            new = text
            if values:
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', new)
                new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            else:
                new = re.sub(r'"@id/', '"@+id/', new)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def main():
    target = os.path.abspath(sys.argv[1])
    base = os.path.dirname(target)
    unpacked = os.path.join(target, "aar")
    res_dirs, packages = [], []
    for kind, dests in (("main", ["classes", "aar-classes"]), ("test", ["test-classes", "test-aar-classes"])):
        folder = os.path.join(target, "aars", kind)
        dests = [os.path.join(target, d) for d in dests]
        for d in dests:
            os.makedirs(d, exist_ok=True)
        for aar in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
            if kind == "test" and os.path.exists(os.path.join(target, "aars", "main", aar)):
                continue
            path = os.path.join(folder, aar)
            extract_classes(path, dests)
            if kind != "main":
                continue
            out = os.path.join(unpacked, aar[:-4])
            with zipfile.ZipFile(path) as z:
                z.extractall(out)
            res = os.path.join(out, "res")
            if os.path.isdir(res) and any(os.scandir(res)):
                rewrite_res(res)
                res_dirs.append(res)
                manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
                package = re.search(r'package="([^"]+)"', manifest).group(1)
                if package not in SKIP_R and package not in packages:
                    packages.append(package)

    gen = os.path.join(target, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", os.path.join(target, "resources.ap_"),
            "--custom-package", APP_PACKAGE, "--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)


if __name__ == "__main__":
    main()
