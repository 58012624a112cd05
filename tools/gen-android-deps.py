#!/usr/bin/env python3
"""Flatten the androidx dependency graph into an explicit Maven dependency list.

Why: POMs of androidx Kotlin-multiplatform (-android) and androidx.test artifacts
name AAR dependencies without <type>aar</type>, so Maven looks for .jar files that
do not exist. This script walks the POMs itself (highest version wins, like Gradle),
reads each artifact's real type, and prints <dependency> entries, each with a
wildcard exclusion, for every androidx / Material Components artifact; other libraries (kotlin, kotlinx,
guava...) are printed without exclusions and left to Maven's own resolution.

Usage: tools/gen-android-deps.py tools/android-deps.txt [pom.xml]
  prints the entries, or with pom.xml rewrites the lines between its
  "<!-- BEGIN generated" and "<!-- END generated" markers.
deps.txt: one "scope group:artifact:version" a line; scope = compile | test | pin
  (pin group:*:version or group:artifact:version forces that version on a whole group or one artifact).
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'

def vkey(v):
    return [(0, int(x), '') if x.isdigit() else (1, 0, x) for x in re.split(r'[.\-]', v)]

def pom_path(g, a, v):
    return os.path.join(M2, g.replace('.', '/'), a, v, f'{a}-{v}.pom')

def fetch(gavs):
    missing = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not missing:
        return
    d = tempfile.mkdtemp()
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>'
                   f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
                   for g, a, v in missing)
    open(os.path.join(d, 'pom.xml'), 'w').write(
        '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
        f'<artifactId>x</artifactId><version>1</version><packaging>pom</packaging><dependencies>{deps}</dependencies></project>')
    subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'], check=False,
                   stdout=sys.stderr)

# groups whose POMs this script walks itself (AARs, and POMs that name AARs without <type>aar</type>)
ANDROID_GROUPS = ('androidx.', 'com.google.android.material', 'com.blankj', 'cn.therouter', 'io.github.h07000223', 'com.github.bumptech.glide', 'io.github.lucksiege', 'com.yanzhenjie', 'com.tencent.mm')
def is_android(g):
    return g.startswith(ANDROID_GROUPS)

cache = {}
def read(g, a, v):
    k = (g, a, v)
    if k in cache:
        return cache[k]
    if not os.path.exists(pom_path(g, a, v)):
        sys.exit(f'error: {g}:{a}:{v} could not be fetched (not served?); pick another version or pin it')
    root = ET.parse(pom_path(g, a, v)).getroot()
    packaging = (root.findtext(NS + 'packaging') or 'jar').strip()
    deps = []
    for d in root.findall(f'{NS}dependencies/{NS}dependency'):
        scope = (d.findtext(NS + 'scope') or 'compile').strip()
        if scope not in ('compile', 'runtime') or (d.findtext(NS + 'optional') or '').strip() == 'true':
            continue
        dv = (d.findtext(NS + 'version') or '').strip()
        dv = re.sub(r'^[\[(]([^,\])]*).*$', r'\1', dv)  # [1.2.3] or [1.2,2) -> lower bound
        deps.append((d.findtext(NS + 'groupId').strip(), d.findtext(NS + 'artifactId').strip(), dv))
    cache[k] = (packaging, deps)
    return cache[k]

def closure(roots, chosen):
    seen, order, stack, wanted = set(), [], list(roots), {}
    while stack:
        g, a, req = stack.pop(0)
        wanted.setdefault((g, a), set()).add(req)   # what was asked for, before the choice
        v = chosen.get((g, a)) or PINS.get((g, a)) or (None if (g, a) in NO_ALIGN else PINS.get((g, '*'))) or req
        if (g, a) in seen:
            continue
        seen.add((g, a)); order.append((g, a))
        if not is_android(g):
            continue                      # Maven resolves other libraries itself
        fetch([(g, a, v)])
        for dg, da, dv in read(g, a, v)[1]:
            stack.append((dg, da, dv))
    return order, wanted

PINS = {}
NO_ALIGN = {('androidx.compose.material', 'material-icons-core'), ('androidx.compose.material', 'material-icons-core-android'),
            ('androidx.compose.material', 'material-icons-extended'), ('androidx.compose.material', 'material-icons-extended-android')}

def solve(roots):
    chosen = {}
    while True:
        order, wanted = closure(roots, chosen)
        before = dict(chosen)
        for ga, vs in wanted.items():
            v = max(vs, key=vkey)
            if ga not in chosen or vkey(v) > vkey(chosen[ga]):
                chosen[ga] = v
        for (g, a) in list(chosen):       # X and X-jvm / X-android are one library (KMP move): one version
            for suf in ('-jvm', '-android'):
                if (g, a + suf) in chosen:
                    top = max(chosen[(g, a)], chosen[(g, a + suf)], key=vkey)
                    chosen[(g, a)] = chosen[(g, a + suf)] = top
        for ga in chosen:                 # pins: "pin group:*:version" or "pin group:artifact:version"
            pv = PINS.get(ga) or (None if ga in NO_ALIGN else PINS.get((ga[0], '*')))
            if pv:
                chosen[ga] = pv
        if chosen == before:
            return order, chosen

def main():
    lines = [l.split() for l in open(sys.argv[1]) if l.strip() and not l.startswith('#')]
    roots = {s: [tuple(c.split(':')) for sc, c in lines if sc == s] for s in ('compile', 'test')}
    pinned = {(g, a): v for sc, c in lines for g, a, v in [c.split(':')] if a != '*'}
    PINS.update({(g, a): v for sc, c in lines if sc == 'pin' for g, a, v in [c.split(':')]})
    main_order, main_chosen = solve(roots['compile'])
    all_order, all_chosen = solve(roots['compile'] + roots['test'])
    # one version for both scopes: the highest
    out = []
    for ga in all_order:
        g, a = ga
        v = pinned.get(ga, all_chosen[ga])
        base_a = re.sub(r'-(jvm|android)$', '', a)
        scope = 'compile' if ga in main_chosen or (g, base_a) in main_chosen else 'test'
        if is_android(g):
            packaging, deps = read(g, a, v)
            kmp_root = any(dg == g and da in (a + '-android', a + '-jvm') for dg, da, _ in deps)
            if kmp_root:
                continue   # metadata-only jar: its -android / -jvm artifact is listed instead
            if a.endswith('-jvm') and (g, a[:-4] + '-android') in all_chosen:
                continue   # an Android consumer takes the -android variant (same classes)
            typ = 'aar' if packaging == 'aar' else 'jar'
            excl = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
        else:
            typ, excl = 'jar', ''
        t = f'<type>{typ}</type>' if typ != 'jar' else ''
        s = f'<scope>{scope}</scope>' if scope != 'compile' else ''
        out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}{s}{excl}</dependency>')
    out.sort(key=lambda l: ('<scope>test' in l, l))
    groups = {}
    for (g, a), v in all_chosen.items():
        groups.setdefault(g, set()).add(v)
    for g, vs in sorted(groups.items()):
        if len(vs) > 1 and is_android(g):
            print(f'note: {g} has versions {sorted(vs, key=vkey)}; pin the group if they must align', file=sys.stderr)
    text = '\n'.join(out) + '\n'
    if len(sys.argv) > 2:
        pom = open(sys.argv[2]).read()
        s = pom.index('<!-- BEGIN generated'); s = pom.index('\n', s) + 1
        e = pom.rindex('\n', 0, pom.index('<!-- END generated')) + 1
        open(sys.argv[2], 'w').write(pom[:s] + text + pom[e:])
    else:
        sys.stdout.write(text)

main()
