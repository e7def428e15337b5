#!/usr/bin/env python3
"""Unpacks Android archives as an app build would: classes and R classes.

Usage: aar-r.py AAR_DIR CLASSES_DIR R_SOURCES_DIR. Each AAR_DIR/*.aar's classes.jar is unpacked
into CLASSES_DIR, and an R class is written for its package from its R.txt. Every (type, name)
gets one id across all archives, as in a merged app, so that the view tags the archives' code sets
never collide. The archives' resources themselves are not packaged: only their ids are, which is
what their code needs to run here.
"""
import io
import os
import re
import sys
import zipfile

aar_dir, classes_dir, out_dir = sys.argv[1:4]
ids = {}
type_codes = {}


def resource_id(res_type, name):
    key = (res_type, name)
    if key not in ids:
        code = type_codes.setdefault(res_type, len(type_codes) + 1)
        count = sum(1 for t, _ in ids if t == res_type)
        ids[key] = 0x7f000000 | (code << 16) | count
    return ids[key]


packages = {}
for name in sorted(os.listdir(aar_dir)):
    if not name.endswith('.aar'):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
        entries = aar.namelist()
        if 'classes.jar' in entries:
            zipfile.ZipFile(io.BytesIO(aar.read('classes.jar'))).extractall(classes_dir)
        if 'R.txt' in entries:
            package = re.search(r'package="([^"]+)"', aar.read('AndroidManifest.xml').decode()).group(1)
            lines = aar.read('R.txt').decode().splitlines()
            packages.setdefault(package, []).extend(l.split(None, 3) for l in lines if l.strip())

for package, lines in packages.items():
    classes = {}
    for kind, res_type, name, value in lines:
        classes.setdefault(res_type, {})[name] = (kind, value.strip())
    body = []
    for res_type, fields in sorted(classes.items()):
        body.append('    public static final class %s {' % res_type)
        for name, (kind, value) in sorted(fields.items()):
            if kind == 'int[]':
                count = len([v for v in value.strip('{} ').split(',') if v.strip()])
                values = ', '.join('0x%08x' % resource_id('attr', '%s_%d' % (name, i)) for i in range(count))
                body.append('        public static int[] %s = { %s };' % (name, values))
            elif res_type == 'styleable':
                body.append('        public static int %s = %s;' % (name, value))
            else:
                body.append('        public static int %s = 0x%08x;' % (name, resource_id(res_type, name)))
        body.append('    }')
    path = os.path.join(out_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('package %s;\n\npublic final class R {\n%s\n}\n' % (package, '\n'.join(body)))
