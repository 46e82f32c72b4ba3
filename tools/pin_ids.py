#!/usr/bin/env python3
"""Copies res/ to OUT and pins every resource it defines to its id in the tracked R.java.

aapt numbers resources by itself; the code was compiled against the tracked R.java, so OUT gets
values/public.xml (one <public> per resource that res/ defines and R.java names) and
values/pinned_ids.xml (every R.id, since aapt refuses a public id that no file defines).

Usage: pin_ids.py PROJECT_DIR OUT_DIR
"""
import os
import re
import shutil
import sys
import xml.etree.ElementTree as ET

project, out = sys.argv[1], sys.argv[2]
r_java = os.path.join(project, "src/main/java/com/lanrelio/communitycloud/R.java")

ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+)\s*;", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

if os.path.exists(out):
    shutil.rmtree(out)
shutil.copytree(os.path.join(project, "res"), out)

defined = {}  # (kind, name as R.java spells it) -> name in res/
VALUE_KINDS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "attr": "attr", "string-array": "array", "integer-array": "array", "array": "array",
               "bool": "bool", "integer": "integer", "drawable": "drawable"}
for folder in os.listdir(out):
    base = folder.split("-")[0]
    for name in os.listdir(os.path.join(out, folder)):
        path = os.path.join(out, folder, name)
        if base != "values":
            defined[(base, name.split(".")[0])] = name.split(".")[0]
            continue
        for el in ET.parse(path).getroot().iter():
            tag = "attr" if el.tag == "attr" else VALUE_KINDS.get(el.tag)
            if el.tag == "item" and el.get("type"):
                tag = el.get("type")
            if tag and el.get("name") and not el.get("name").startswith("android:"):
                defined[(tag, el.get("name").replace(".", "_"))] = el.get("name")

values = os.path.join(out, "values")
os.makedirs(values, exist_ok=True)
with open(os.path.join(values, "pinned_ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (k, n) in sorted(ids):
        if k == "id" and ("id", n) not in defined:
            f.write('  <item type="id" name="%s"/>\n' % n)
    f.write("</resources>\n")
with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (k, n), v in sorted(ids.items(), key=lambda e: e[1]):
        if k == "id" or (k, n) in defined:
            f.write('  <public type="%s" name="%s" id="%s"/>\n' % (k, defined.get((k, n), n), v))
    f.write("</resources>\n")
