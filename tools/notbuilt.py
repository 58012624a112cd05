#!/usr/bin/env python3
"""notbuilt.py take PATH_PREFIX... : takes the first commit's files under these prefixes off the pom's app.not.built list.
notbuilt.py list : prints the list. (A developer tool.)"""
import re, sys
p = 'pom.xml'
s = open(p).read()
m = re.search(r'(<app.not.built>\n)(.*?)(    </app.not.built>)', s, re.S)
files = [l.strip() for l in m.group(2).splitlines() if l.strip()]
if sys.argv[1] == 'list':
    print('\n'.join(files)); sys.exit()
keep = [f for f in files if not any(f.startswith(x) for x in sys.argv[2:])]
print('took off %d, %d left' % (len(files) - len(keep), len(keep)))
s = s[:m.start(2)] + ''.join('      %s\n' % f for f in keep) + s[m.end(2):]
open(p, 'w').write(s)
