#!/usr/bin/env python3
"""Generates plain placeholder resources for the R.<type>.<name> references of some source files that
no resource defines yet. Usage: genres.py SUFFIX FILE...   (values go to values/<type>s_SUFFIX.xml)
Needs a current R (mvn generate-sources first)."""
import os, re, sys, zlib, struct, hashlib, collections
ROOT = '.'
os.chdir(ROOT)
suffix, files = sys.argv[1], sys.argv[2:]
RES = 'src/main/res'
rjava = open('target/generated-sources/r/com/renvozo/mtmfgj/R.java').read()
existing = collections.defaultdict(set)
for m in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    for n in re.findall(r'public static final int(?:\[\])? (\w+)', m.group(2)):
        existing[m.group(1)].add(n)
ALIAS = {'string': 'string', 'strings': 'string', 'stringresources': 'string', 'stringids': 'string',
         'id': 'id', 'ids': 'id', 'idresources': 'id', 'viewids': 'id', 'idres': 'id', 'tagids': 'id',
         'layout': 'layout', 'layouts': 'layout', 'layoutids': 'layout', 'layoutresources': 'layout',
         'drawable': 'drawable', 'drawables': 'drawable', 'drawableids': 'drawable', 'drawableresources': 'drawable',
         'color': 'color', 'colors': 'color', 'colorresources': 'color', 'colorids': 'color', 'colorvalues': 'color',
         'dimen': 'dimen', 'dimens': 'dimen', 'dimenresources': 'dimen', 'dimenids': 'dimen',
         'anim': 'anim', 'anims': 'anim', 'style': 'style', 'styles': 'style', 'styleable': 'styleable',
         'array': 'array', 'arrays': 'array', 'integer': 'integer', 'integers': 'integer', 'attr': 'attr',
         'raw': 'raw', 'raws': 'raw', 'mipmap': 'mipmap', 'bool': 'bool', 'xml': 'xml'}
refs = collections.defaultdict(set)       # type -> names
fileref = collections.defaultdict(set)    # file -> (type, name)
sources = {}
for f in files:
    src = open(f, encoding='utf-8', errors='replace').read()
    sources[f] = src
    for m in re.finditer(r'(?<![\w.])(?:[\w.]*\.)?(R|AppResources|ResourceIds|AdResources|AppResource|\w+Resources)\.(\w+)\.(\w+)', src):
        if m.group(0).startswith('android.R.'): continue
        t = ALIAS.get(m.group(2).lower())
        if not t: continue
        refs[t].add(m.group(3)); fileref[f].add((t, m.group(3)))
def missing(t, n):
    if t == 'styleable':
        return n not in existing['styleable']
    return n not in existing[t]
def human(n):
    w = n.replace('_', ' ').strip()
    return (w[:1].upper() + w[1:]) if w else n
def color_of(n):
    m = re.search(r'(?:^|_)([0-9a-fA-F]{6}|[0-9a-fA-F]{8})(?:_|$)', n)
    if m: return '#' + m.group(1).upper()
    l = n.lower()
    if 'white' in l: return '#FFFFFF'
    if 'black' in l: return '#000000'
    if 'transparent' in l: return '#00000000'
    if 'text' in l or 'title' in l or 'font' in l: return '#333333'
    if 'bg' in l or 'background' in l: return '#F5F5F5'
    if 'line' in l or 'divider' in l: return '#DDDDDD'
    h = hashlib.md5(n.encode()).digest()
    return '#%02X%02X%02X' % (96 + h[0] % 128, 96 + h[1] % 128, 96 + h[2] % 128)
def dimen_of(n):
    l = n.lower()
    m = re.search(r'(\d+(?:_\d+)?)\s*(dp|dip|sp|px)?$', l)
    unit = 'sp' if ('text' in l or 'font' in l or l.endswith('sp')) else 'dp'
    if m:
        v = m.group(1).replace('_', '.')
        return v + (m.group(2) if m.group(2) in ('sp', 'px') else unit).replace('dip', 'dp')
    return ('14' if unit == 'sp' else '16') + unit
def png(path, rgb, size=24):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(data)
values = collections.defaultdict(list)  # filename -> lines
made = collections.Counter()
# view types for layouts
def resolve(f, cls):
    src = sources[f]
    if '.' in cls: return cls
    m = re.search(r'^\s*import\s+([\w.]+\.' + cls + r')\s*;', src, re.M)
    if m: return m.group(1)
    if cls in ('View', 'ViewGroup', 'ViewStub', 'SurfaceView', 'TextureView'): return cls
    try:
        import importlib
    except Exception: pass
    pkg = re.search(r'^\s*package\s+([\w.]+)', src, re.M)
    if pkg:
        p = os.path.join('src/main/java', pkg.group(1).replace('.', '/'), cls + '.java')
        if os.path.exists(p): return pkg.group(1) + '.' + cls
    return cls  # android.widget.* by simple name
def id_types(f):
    src = sources[f]; types = {}
    for m in re.finditer(r'\(\s*([A-Z][\w.]*)\s*\)\s*(?:[\w.()\[\]]*?\.)?findViewById\(\s*(?:[\w.]*\.)?(?:R|\w+Resources|ResourceIds|AppResource)\.\w+\.(\w+)\s*\)', src):
        types[m.group(2)] = m.group(1)
    for m in re.finditer(r'(\w+)\s*=\s*(?:[\w.()]*?\.)?findViewById\(\s*(?:[\w.]*\.)?(?:R|\w+Resources|ResourceIds|AppResource)\.\w+\.(\w+)\s*\)', src):
        var, idn = m.group(1), m.group(2)
        if idn in types: continue
        d = re.search(r'([A-Z][\w.<>]*)\s+' + var + r'\s*[;=,)]', src)
        if d: types[idn] = re.sub(r'<.*', '', d.group(1))
    return types
ANDROID_WIDGETS = set('TextView ImageView Button ImageButton EditText CheckBox RadioButton RadioGroup ToggleButton Switch SeekBar ProgressBar ListView GridView ScrollView HorizontalScrollView LinearLayout RelativeLayout FrameLayout TableLayout Spinner CheckedTextView AutoCompleteTextView ExpandableListView ViewFlipper ViewAnimator TextSwitcher ImageSwitcher RatingBar VideoView Space Toolbar'.split())
made_layouts = []
for t, names in sorted(refs.items()):
    for n in sorted(names):
        if not missing(t, n): continue
        made[t] += 1
        if t == 'string': values['strings'].append(f'    <string name="{n}">{human(n)}</string>')
        elif t == 'color': values['colors'].append(f'    <color name="{n}">{color_of(n)}</color>')
        elif t == 'dimen': values['dimens'].append(f'    <dimen name="{n}">{dimen_of(n)}</dimen>')
        elif t == 'id': values['ids'].append(f'    <item type="id" name="{n}" />')
        elif t == 'integer': values['integers'].append(f'    <integer name="{n}">0</integer>')
        elif t == 'bool': values['bools'].append(f'    <bool name="{n}">false</bool>')
        elif t == 'attr': values['attrs'].append(f'    <attr name="{n}" format="reference" />')
        elif t == 'style': values['styles'].append(f'    <style name="{n}" />')
        elif t == 'array': values['arrays'].append(f'    <string-array name="{n}">\n        <item>{human(n)}</item>\n    </string-array>')
        elif t in ('drawable', 'mipmap'):
            h = hashlib.md5(n.encode()).digest()
            png(f'{RES}/{t}/{n}.png', (64 + h[0] % 160, 64 + h[1] % 160, 64 + h[2] % 160))
        elif t == 'anim':
            os.makedirs(f'{RES}/anim', exist_ok=True)
            open(f'{RES}/anim/{n}.xml', 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android"\n    android:duration="200" android:fromAlpha="0" android:toAlpha="1" />\n')
        elif t == 'raw':
            os.makedirs(f'{RES}/raw', exist_ok=True); open(f'{RES}/raw/{n}', 'wb').write(b'')
        elif t == 'xml':
            os.makedirs(f'{RES}/xml', exist_ok=True); open(f'{RES}/xml/{n}.xml', 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<data />\n')
        elif t == 'layout': made_layouts.append(n)
# styleables
sty = collections.defaultdict(dict)
for f, rs in fileref.items():
    src = sources[f]
    for t, n in rs:
        if t != 'styleable' or not missing(t, n): continue
        parent = None
        for cand in sorted((x for tt, x in rs if tt == 'styleable'), key=len, reverse=True):
            if n != cand and n.startswith(cand + '_'): parent = cand; break
        if parent is None: sty.setdefault(n, {}); continue
        attr = n[len(parent) + 1:]
        m = re.search(r'\.get(\w+)\(\s*(?:[\w.]*\.)?styleable\.' + n + r'\b', src)
        g = m.group(1) if m else ''
        fmt = {'Color': 'color', 'ColorStateList': 'color|reference', 'Dimension': 'dimension', 'DimensionPixelSize': 'dimension',
               'DimensionPixelOffset': 'dimension', 'LayoutDimension': 'dimension', 'Boolean': 'boolean', 'Int': 'integer', 'Integer': 'integer',
               'String': 'string', 'Text': 'string', 'Float': 'float', 'Drawable': 'reference', 'ResourceId': 'reference'}.get(g, 'reference')
        sty[parent][attr] = fmt
if sty:
    made['styleable'] = len(sty)
    lines = []
    for s, attrs in sorted(sty.items()):
        lines.append(f'    <declare-styleable name="{s}">')
        for a, fmt in sorted(attrs.items()):
            if a in existing['attr'] or a.startswith('android_'):
                lines.append(f'        <attr name="{a.replace("android_", "android:")}" />')
            else:
                lines.append(f'        <attr name="{a}" format="{fmt}" />')
        lines.append('    </declare-styleable>')
    values['attrs'] += lines
# layouts: the ids each inflating file looks up
for n in made_layouts:
    users = [f for f, rs in fileref.items() if ('layout', n) in rs]
    views = collections.OrderedDict()
    for f in users:
        types = id_types(f)
        for t, i in sorted(fileref[f]):
            if t == 'id' and i not in views:
                views[i] = resolve(f, types.get(i, 'View'))
    body = []
    for i, cls in views.items():
        if cls in ('View',): cls = 'View'
        extra = ''
        if cls.endswith('TextView') or cls.endswith('Button') or cls in ('TextView', 'Button', 'CheckBox', 'RadioButton'):
            extra = ' android:textColor="#333333"'
        body.append(f'    <{cls}\n        android:id="@+id/{i}"\n        android:layout_width="match_parent"\n        android:layout_height="wrap_content"{extra} />')
    os.makedirs(f'{RES}/layout', exist_ok=True)
    open(f'{RES}/layout/{n}.xml', 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"\n    android:layout_width="match_parent"\n    android:layout_height="match_parent"\n    android:orientation="vertical">\n' + '\n'.join(body) + ('\n' if body else '') + '</LinearLayout>\n')
    made['layout'] += 1
for kind, lines in values.items():
    p = f'{RES}/values/{kind}_{suffix}.xml'
    old = open(p).read().replace('</resources>\n', '') if os.path.exists(p) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    open(p, 'w').write(old + '\n'.join(lines) + '\n</resources>\n')
print(dict(made))
