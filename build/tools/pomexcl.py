#!/usr/bin/env python3
"""Writes the pom's compiler excludes, grouped by part, from a list of files that don't compile.
Usage: pomexcl.py [EXCLUDED_LIST]  (default target/excluded.txt)"""
import os, re, sys, collections
ROOT = os.environ.get('ROOT', '.')
os.chdir(ROOT)
lst = sys.argv[1] if len(sys.argv) > 1 else 'target/excluded.txt'
excluded = set(l.strip() for l in open(lst) if l.strip())
PARTS = [
 ('01-core', 'makeupcore makeupbusiness makeupopengl', ''),
 ('02-analytics', 'library.analytics analytics', ''),
 ('03-account', 'library.account makeupaccount usercenter mtwallet iap account', 'cn.com.chinatelecom com.cmic com.alipay'),
 ('04-camera', 'library.camera library.flycamera library.segment library.yuvutils library.audio makeupcamera core face mtlab makeupfacedetector mtfaceanalysis media render', 'com.getkeepsafe'),
 ('05-ads', 'business hwbusinesskit', 'com.google.android.gms com.google.firebase com.facebook com.baidu com.qq com.bytedance com.umeng'),
 ('06-skin-devices', 'makeupassistant seine mobile makeupskininstrument mtmfgjhomepage', 'com.ti com.haibin'),
 ('07-editor', 'makeupeditor makeupsenior makeupselfie', ''),
 ('08-try-share', 'makeuptry makeupmaterialcenter makeupalbum makeupshare libmtsns meipaimv', 'com.tencent'),
 ('09-app-net', 'mtmfgj grace puff webview webcore mtcpdownload mtplayer pushkit schemetransfer scheme', 'com.qiniu okhttp3 okio'),
]
prefixes = []
for name, own, other in PARTS:
    prefixes += [('com.renvozo.' + p, name) for p in own.split()] + [(p, name) for p in other.split()]
prefixes.sort(key=lambda x: -len(x[0]))
def part_of_pkg(pkg):
    for p, n in prefixes:
        if pkg == p or pkg.startswith(p + '.'): return n
    return '10-base-libs'
ROOTS = ['src/main/java/', 'stubs/']
def rel(f):
    for r in ROOTS:
        if f.startswith(r): return f[len(r):]
    return None
allfiles = []
for r in ROOTS:
    for d, _, fs in os.walk(r):
        allfiles += [os.path.join(d, x) for x in fs if x.endswith('.java')]
def pkgpath(relpath):  # directory as package, src/com/... counts as com/...
    d = os.path.dirname(relpath)
    if d.startswith('src/'): d = d[4:]
    return d.replace('/', '.')
filepart = {f: part_of_pkg(pkgpath(rel(f))) for f in allfiles}
# files under each relative directory (across roots)
under = collections.defaultdict(set)
for f in allfiles:
    d = os.path.dirname(rel(f))
    while d:
        under[d].add(f); d = os.path.dirname(d)
patterns = collections.defaultdict(set)
for f in sorted(excluded):
    if f not in filepart: continue
    r = rel(f); best = r
    d = os.path.dirname(r)
    while d:
        fs = under[d]
        if fs <= excluded and len({filepart[x] for x in fs}) == 1 and '/' in d:
            best = d + '/**'
        else:
            break
        d = os.path.dirname(d)
    patterns[filepart[f]].add(best)
lines = ['            <!-- EXCLUDES: source paths that don\'t compile yet, grouped by part (see shared GUIDE, Parts). -->']
for name, _, _ in PARTS + [('10-base-libs', '', '')]:
    ps = sorted(patterns.get(name, ()))
    if not ps: continue
    lines.append(f'            <!-- part {name} -->')
    lines += [f'            <exclude>{p}</exclude>' for p in ps]
pom = open('pom.xml').read()
pom = re.sub(r'(<excludes>\n).*?(\n\s*</excludes>)', lambda m: m.group(1) + '\n'.join(lines) + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(sum(len(v) for v in patterns.values()), 'exclude lines;', {k: len(v) for k, v in patterns.items()})
