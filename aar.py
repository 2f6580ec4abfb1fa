#!/usr/bin/env python3
"""Build step run by Maven (antrun): unpacks the AAR libraries that copy-dependencies put in
target/aars, merges their classes into target/classes, and builds the binary resource package that
Robolectric reads, with the libraries' assets, using Debian's aapt. Library R classes are generated
by the same aapt run; the app's own R.java files (app, coil.base, material3) stay hand-written and public.xml keeps their ids.
Debian's framework-res is API 29, so library attributes that it does not know are left out."""
import glob, os, re, shutil, subprocess, sys, zipfile

T = 'target'
FRAMEWORK = sys.argv[1] if len(sys.argv) > 1 else '/usr/share/android-framework-res/framework-res.apk'
HAND_WRITTEN = ['id/web/ibuku/reader/R.java', 'coil/base/R.java', 'androidx/compose/material3/R.java']
LOCALE = re.compile(r'^[a-z]{2,3}(-r[A-Z]{2})?$|^b\+|^en-r')

known = set(re.findall(r'android:attr/(\w+)', subprocess.run(
    ['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout))


def unknown(name):
    return name not in known


def clean_values(text):
    # Drops attrs, style items and references that name framework attributes newer than API 29.
    text = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: '' if unknown(m.group(1)) else m.group(0), text)
    text = re.sub(r'<attr name="android:(\w+)"[^>]*>.*?</attr>', lambda m: '' if unknown(m.group(1)) else m.group(0), text, flags=re.S)
    text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>', lambda m: '' if unknown(m.group(1)) else m.group(0), text, flags=re.S)
    text = re.sub(r'<item name="android:(\w+)"[^>]*/>', lambda m: '' if unknown(m.group(1)) else m.group(0), text)
    return text


def clean_ns(text):
    # Drops tools-like attributes (targetApi, ignore) whose namespace prefix the merged file lacks.
    text = re.sub(r'</?ns\d+:g\b[^>]*>', '', text)
    text = re.sub(r'<id name="(\w+)"\s*/>', r'<item name="\1" type="id"/>', text)
    return re.sub(r'\s+(?:ns\d+|tools):\w+="[^"]*"', '', text)


def clean_file(text):
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if unknown(m.group(1)) else m.group(0), text)
    return text


def entries(text):
    # Top-level resource entries of a values file, keyed by (tag or item type, name).
    body = re.search(r'<resources[^>]*>(.*)</resources>', text, re.S)
    out = []
    if not body:
        return out
    for m in re.finditer(r'<(\w[\w-]*)\b([^>]*?)(/>|>.*?</\1>)', body.group(1), re.S):
        name = re.search(r'\bname="([^"]+)"', m.group(2))
        kind = re.search(r'\btype="([^"]+)"', m.group(2)) if m.group(1) == 'item' else None
        if name:
            out.append(((kind.group(1) if kind else m.group(1), name.group(1)), m.group(0)))
    return out


def main():
    shutil.rmtree(f'{T}/aar', ignore_errors=True)
    res = f'{T}/aar/res'
    os.makedirs(res)
    os.makedirs(f'{T}/aar/assets')
    os.makedirs(f'{T}/classes', exist_ok=True)
    packages, values = [], {}
    for aar in sorted(glob.glob(f'{T}/aars/*.aar')):
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            if 'classes.jar' in names:
                jar = f'{T}/aar/{os.path.basename(aar)}.jar'
                with open(jar, 'wb') as f:
                    f.write(z.read('classes.jar'))
                with zipfile.ZipFile(jar) as cj:
                    for n in cj.namelist():
                        dest = f'{T}/classes/{n}'
                        if not n.endswith('/') and not os.path.exists(dest):
                            os.makedirs(os.path.dirname(dest), exist_ok=True)
                            with open(dest, 'wb') as f:
                                f.write(cj.read(n))
            manifest = z.read('AndroidManifest.xml').decode() if 'AndroidManifest.xml' in names else ''
            pkg = re.search(r'package="([\w.]+)"', manifest)
            has_res = False
            for n in names:
                if n.startswith('assets/') and not n.endswith('/'):
                    z.extract(n, f'{T}/aar')   # assets (e.g. pdfbox's glyph lists) go into the package
                parts = n.split('/')
                if len(parts) != 3 or parts[0] != 'res' or not parts[2]:
                    continue
                quals = parts[1].split('-', 1)
                if len(quals) > 1 and LOCALE.search(quals[1]):
                    continue
                has_res = True
                data = z.read(n)
                if parts[1].startswith('values'):
                    text = clean_ns(clean_values(data.decode()))
                    for key, xml in entries(text):
                        values.setdefault(parts[1], {}).setdefault(key, xml)
                    continue
                dest = f'{res}/{parts[1]}/{parts[2]}'
                if os.path.exists(dest):
                    continue
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                if n.endswith('.xml'):
                    data = clean_file(data.decode()).encode()
                with open(dest, 'wb') as f:
                    f.write(data)
            if pkg and has_res and pkg.group(1) not in packages:
                packages.append(pkg.group(1))
    for folder, items in values.items():
        os.makedirs(f'{res}/{folder}', exist_ok=True)
        with open(f'{res}/{folder}/values.xml', 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources xmlns:tools="http://schemas.android.com/tools">\n')
            f.write('\n'.join(items.values()))
            f.write('\n</resources>\n')
    gen = f'{T}/aar/gen'
    os.makedirs(f'{T}/res', exist_ok=True)
    os.makedirs(gen, exist_ok=True)
    subprocess.run(['aapt', 'package', '-f', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
                    '-S', 'src/main/res', '-S', res, '-A', f'{T}/aar/assets', '-I', FRAMEWORK, '-F', f'{T}/res/resources.ap_',
                    '-J', gen, '-m', '--extra-packages', ':'.join(packages)], check=True)
    for path in HAND_WRITTEN:
        if os.path.exists(f'{gen}/{path}'):
            os.remove(f'{gen}/{path}')
    sources = glob.glob(f'{gen}/**/*.java', recursive=True)
    if sources:
        subprocess.run(['javac', '-nowarn', '-d', f'{T}/classes'] + sources, check=True)


main()
