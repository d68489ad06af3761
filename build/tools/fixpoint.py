#!/usr/bin/env python3
"""Finds the largest set of source files that compile together with an empty source path, for the pom's excludes.
Usage, from the project root after `mvn generate-sources`:
  CPFILE=FILE python3 build/tools/fixpoint.py [--out target/excluded.txt]
CPFILE holds the ':'-joined compile class path (the jars of `mvn dependency:build-classpath` and target/classes,
where the build unpacks the AARs' classes). Writes the files that don't compile, and the first javac log as OUT.log;
build/tools/pomexcl.py then writes them into the pom, grouped by part."""
import os, re, subprocess, sys, collections, tempfile, shutil
ROOT = os.environ.get('ROOT', '.')
os.chdir(ROOT)
out = sys.argv[sys.argv.index('--out') + 1] if '--out' in sys.argv else 'target/excluded.txt'
rdir = os.environ.get('RDIR', 'target/generated-sources/r')
cp = open(os.environ['CPFILE']).read().strip()
files = []
for base in ['src/main/java', 'stubs', rdir]:
    for d, _, fs in os.walk(base):
        files += [os.path.join(d, f) for f in fs if f.endswith('.java')]
# reference graph: who uses whose class
info = {}
for f in files:
    src = open(f, encoding='utf-8', errors='replace').read()
    m = re.search(r'^\s*package\s+([\w.]+)\s*;', src, re.M)
    pkg = m.group(1) if m else ''
    imps = re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+(?:\.\*)?)\s*;', src, re.M)
    code = re.sub(r'//[^\n]*|/\*.*?\*/|"(?:[^"\\\n]|\\.)*"', ' ', src, flags=re.S)
    words = set(re.findall(r'\b[A-Za-z_]\w*\b', code))
    info[f] = (pkg, imps, words, code)
byname = {}
for f in files:
    cls = os.path.basename(f)[:-5]
    byname[f] = (info[f][0] + '.' + cls if info[f][0] else cls, cls)
users = collections.defaultdict(set)
pkgfiles = collections.defaultdict(list)
for f in files: pkgfiles[info[f][0]].append(f)
for g in files:
    pkg, imps, words, src = info[g]
    for imp in imps:
        if imp.endswith('.*'):
            p = imp[:-2]
            for f in pkgfiles.get(p, []):
                if byname[f][1] in words: users[f].add(g)
        else:
            parts = imp.split('.')
            for i in range(len(parts), 0, -1):
                p, c = '.'.join(parts[:i-1]), parts[i-1]
                for f in pkgfiles.get(p, []):
                    if byname[f][1] == c: users[f].add(g)
    shadowed = {i.split('.')[-1] for i in imps if not i.endswith('.*') and i.rsplit('.', 1)[0] != pkg}
    for f in pkgfiles.get(pkg, []):
        if f != g and byname[f][1] in words and byname[f][1] not in shadowed: users[f].add(g)
# fully-qualified uses
fq = collections.defaultdict(list)
for f in files: fq[byname[f][0]].append(f)
for g in files:
    src = info[g][3]
    for name in set(re.findall(r'\b(?:com|cn|src|android|okhttp3|c)\.[\w.]+', src)):
        parts = name.split('.')
        for i in range(len(parts), 1, -1):
            k = '.'.join(parts[:i])
            if k in fq:
                for f in fq[k]:
                    if f != g: users[f].add(g)
                break
alive = set(files)
pat = re.compile(r'^(\S+\.java):\d+: error:')
first = True
rnd = 0
while True:
    rnd += 1
    tmp = tempfile.mkdtemp()
    lst = os.path.join(tmp, 'files')
    open(lst, 'w').write('\n'.join(sorted(alive)))
    empty = os.path.join(tmp, 'empty'); os.mkdir(empty)
    r = subprocess.run(['javac', '-d', os.path.join(tmp, 'out'), '-cp', cp, '-sourcepath', empty, '--release', '8',
                        '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '1000000', '@' + lst],
                       capture_output=True, text=True)
    log = r.stdout + r.stderr
    if first:
        open(out + '.log', 'w').write(log); first = False
    bad = set()
    for ln in log.splitlines():
        m = pat.match(ln)
        if m:
            p = m.group(1)
            p = os.path.relpath(p, ROOT) if os.path.isabs(p) else p
            bad.add(p)
    shutil.rmtree(tmp)
    bad &= alive
    print(f'round {rnd}: {len(alive)} files, {len(bad)} with errors, rc={r.returncode}', flush=True)
    if r.returncode == 0 and not bad: break
    if not bad:
        print(log[-3000:]); break
    stack = list(bad); gone = set(bad)
    while stack:
        f = stack.pop()
        for g in users.get(f, ()):
            if g in alive and g not in gone:
                gone.add(g); stack.append(g)
    alive -= gone
excluded = sorted(f for f in set(files) - alive if not f.startswith(rdir))
open(out, 'w').write('\n'.join(excluded) + '\n')
print(f'compiles: {len([f for f in alive if not f.startswith(rdir)])}, excluded: {len(excluded)}')
