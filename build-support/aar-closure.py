#!/usr/bin/env python3
"""Dev-time helper (not used by the build): print the <dependency> lines for the pom.

    python3 build-support/aar-closure.py androidx.appcompat:appcompat:1.7.1 com.jakewharton:butterknife:10.2.3 ...

Walks the POMs like Gradle would (highest version wins, [x] ranges read as x, compile+runtime
scopes), takes each artifact's real <packaging> (the material and butterknife POMs list their AAR
dependencies without <type>aar</type>, so Maven would look for .jar files), and prints every
artifact of the closure with <type>aar</type> where needed and all transitive edges excluded.
Gradle module-metadata constraints are not applied: pin versions by hand if you need them aligned.
POMs are fetched by Maven itself (one dependency:resolve per level) into $REPO (default ~/.m2/repository).
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET
REPO = os.environ.get('REPO', os.path.expanduser('~/.m2/repository'))
NS = '{http://maven.apache.org/POM/4.0.0}'
WORK = tempfile.mkdtemp(prefix='aar-closure-')

def vkey(v): return [int(p) if p.isdigit() else -1 for p in re.split(r'[.-]', v)]
def pom_path(g, a, v): return f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"

def fetch(gavs):
    need = sorted({x for x in gavs if not os.path.exists(pom_path(*x))})
    while need:  # one GA per pom, so several versions of one GA take several rounds
        seen, batch, rest = set(), [], []
        for x in need:
            (rest if x[:2] in seen else batch).append(x); seen.add(x[:2])
        deps = ''.join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                       "<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
                       "</exclusion></exclusions></dependency>" for g, a, v in batch)
        open(f'{WORK}/pom.xml', 'w').write(
            '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
            f'<artifactId>x</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
        subprocess.run(['mvn', '-B', '-q', f'-Dmaven.repo.local={REPO}', 'dependency:resolve'], cwd=WORK,
                       stdout=subprocess.DEVNULL, check=True)
        need = rest

def parse(g, a, v):
    t = ET.parse(pom_path(g, a, v)).getroot()
    out, deps = [], t.find(f'{NS}dependencies')
    for d in (deps if deps is not None else []):
        if (d.findtext(f'{NS}scope') or 'compile') not in ('compile', 'runtime'): continue
        if d.findtext(f'{NS}optional') == 'true': continue
        if d.findtext(f'{NS}version') is None: sys.stderr.write(f'noversion {g}:{a} -> {d.findtext(NS+"groupId")}:{d.findtext(NS+"artifactId")}\n'); continue
        out.append((d.findtext(f'{NS}groupId'), d.findtext(f'{NS}artifactId'),
                    d.findtext(f'{NS}version').strip('[]').replace('${project.version}', v)))
    return t.findtext(f'{NS}packaging') or 'jar', out

best, frontier = {}, [tuple(x.split(':')) for x in sys.argv[1:]]
while frontier:
    fetch(frontier)
    nxt = []
    for g, a, v in frontier:
        if (g, a) in best and vkey(best[(g, a)][0]) >= vkey(v): continue
        packaging, deps = parse(g, a, v)
        best[(g, a)] = (v, packaging)
        nxt += deps
    frontier = [d for d in nxt if d[:2] not in best or vkey(best[d[:2]][0]) < vkey(d[2])]
x = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
for (g, a), (v, p) in sorted(best.items()):
    t = '<type>aar</type>' if p == 'aar' else ''
    print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}{x}</dependency>')
