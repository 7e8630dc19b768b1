#!/usr/bin/env python3
"""Swaps two resource type ids in what aapt wrote: the resource table and compiled XML in an .ap_,
and the R.java files.

The R.java files kept in src/main/java were made with anim as type 0x01 and attr as type 0x04.
Debian's aapt refuses any type but attr as the first one, so prepare.sh gives it public.xml with
those two type bytes exchanged, and this script exchanges them back in its output.
usage: swaptypes.py A B app.ap_ R.java-folder   (A and B: type ids in hex, e.g. 01 04)
"""
import os, re, struct, sys, zipfile

A, B = int(sys.argv[1], 16), int(sys.argv[2], 16)
PKG = 0x7f


def swap_id(v):
    if v >> 24 == PKG and (v >> 16) & 0xff in (A, B):
        t = (v >> 16) & 0xff
        return (v & 0xff00ffff) | ((B if t == A else A) << 16)
    return v


REFS = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def fix_value(buf, off):
    """A Res_value at off: size u16, res0 u8, dataType u8, data u32."""
    if buf[off + 3] in REFS:
        struct.pack_into('<I', buf, off + 4, swap_id(struct.unpack_from('<I', buf, off + 4)[0]))


def fix_u32(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def fix_type_chunk(buf, c):
    hsize, size = struct.unpack_from('<HI', buf, c + 2)
    tid = buf[c + 8]
    if tid in (A, B):
        buf[c + 8] = B if tid == A else A
    count, start = struct.unpack_from('<II', buf, c + 12)
    for i in range(count):
        o = struct.unpack_from('<I', buf, c + hsize + 4 * i)[0]
        if o == 0xffffffff:
            continue
        e = c + start + o
        esize, flags = struct.unpack_from('<HH', buf, e)
        if flags & 1:  # a bag: parent, count, then ResTable_map (name, Res_value)
            fix_u32(buf, e + 8)
            n = struct.unpack_from('<I', buf, e + 12)[0]
            m = e + esize
            for _ in range(n):
                fix_u32(buf, m)
                fix_value(buf, m + 4)
                m += 12
        else:
            fix_value(buf, e + esize)


def fix_arsc(data):
    buf = bytearray(data)
    hsize = struct.unpack_from('<H', buf, 2)[0]
    c = hsize
    while c < len(buf):
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, c)
        if ctype == 0x0200:  # package
            type_strings = c + struct.unpack_from('<I', buf, c + 8 + 4 + 256)[0]
            # the type names are looked up by id - 1: exchange the two offsets
            so = type_strings + struct.unpack_from('<H', buf, type_strings + 2)[0]
            a, b = so + 4 * (A - 1), so + 4 * (B - 1)
            va, vb = buf[a:a + 4], buf[b:b + 4]
            buf[a:a + 4], buf[b:b + 4] = vb, va
            p = c + chsize
            while p < c + csize:
                ptype, phsize, psize = struct.unpack_from('<HHI', buf, p)
                if ptype == 0x0201:
                    fix_type_chunk(buf, p)
                elif ptype == 0x0202:
                    if buf[p + 8] in (A, B):
                        buf[p + 8] = B if buf[p + 8] == A else A
                p += psize
        c += csize
    return bytes(buf)


def fix_xml(data):
    buf = bytearray(data)
    if struct.unpack_from('<H', buf, 0)[0] != 0x0003:
        return data
    c = struct.unpack_from('<H', buf, 2)[0]
    while c < len(buf):
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, c)
        if ctype == 0x0180:  # resource map
            for o in range(c + chsize, c + csize, 4):
                fix_u32(buf, o)
        elif ctype == 0x0102:  # start element
            ext = c + chsize
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                fix_value(buf, ext + astart + i * asize + 12)
        elif ctype == 0x0104:  # CDATA
            fix_value(buf, c + chsize + 4)
        c += csize
    return bytes(buf)


def fix_apk(path):
    tmp = path + '.tmp'
    with zipfile.ZipFile(path) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == 'resources.arsc':
                data = fix_arsc(data)
            elif info.filename.endswith('.xml'):
                data = fix_xml(data)
            zout.writestr(info, data)
    os.replace(tmp, path)


def fix_r(folder):
    pat = re.compile(r'0x7f(%02x|%02x)' % (A, B))
    for d, _, files in os.walk(folder):
        for f in files:
            if f == 'R.java':
                p = os.path.join(d, f)
                s = open(p, encoding='utf-8').read()
                s = pat.sub(lambda m: '0x7f%02x' % (B if int(m.group(1), 16) == A else A), s)
                open(p, 'w', encoding='utf-8').write(s)


fix_apk(sys.argv[3])
fix_r(sys.argv[4])
