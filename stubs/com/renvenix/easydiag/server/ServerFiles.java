/*
 * Stand-in for the easydiag API server: the files it hands out (advert and icon pictures, software, firmware and
 * document packages, PDF documents, the diagnosis app's APK), made from the store's records.
 */
package com.renvenix.easydiag.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ServerFiles {
    private ServerFiles() {
    }

    /** A PNG of one colour (0xRRGGBB). */
    static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** A one-page PDF (A4, Helvetica) showing the given lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 56 780 Td 22 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A zip of the given entries, in order. */
    static byte[] zip(Map<String, byte[]> entries) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                    zip.putNextEntry(new ZipEntry(e.getKey()));
                    zip.write(e.getValue());
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Bytes that stand for a binary file: fixed by the seed, so each release always gives the same package. */
    static byte[] binary(long seed, int size) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }

    /** The package of a diagnostic software release. */
    static byte[] softwarePackage(ServerStore.Soft soft) {
        String dir = soft.packageId + "/V" + soft.versionNo + "/";
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(dir + soft.packageId + ".INI", ("[SOFT]\nNAME=" + soft.name + "\nVERSION=" + soft.versionNo
                + "\nVERSION_DETAIL_ID=" + soft.versionDetailId + "\n").getBytes(StandardCharsets.UTF_8));
        entries.put(dir + soft.packageId + ".BIN", binary(soft.versionDetailId, 2048));
        return zip(entries);
    }

    /** The document package of a software release: three PDFs at the zip's root. */
    static byte[] documentPackage(ServerStore.Soft soft) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("UPDATE.PDF", document(soft, "Update notes"));
        entries.put("INTRODUCTION.PDF", document(soft, "Introduction"));
        entries.put("ATTENTION.PDF", document(soft, "Attention"));
        return zip(entries);
    }

    static byte[] document(ServerStore.Soft soft, String kind) {
        return pdf(List.of(soft.name + " V" + soft.versionNo, kind,
                "Software package " + soft.packageId + ", released " + ServerStore.date(soft.updatedAt)));
    }

    /** The firmware package for a box: the DOWNLOAD.bin image and its DOWNLOAD.ini. */
    static byte[] firmwarePackage(ServerStore.Firmware firmware, String serialNo) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("DOWNLOAD.ini", ("[DOWNLOAD]\nVersion=" + firmware.versionNo + "\nSerialNo=" + serialNo + "\n")
                .getBytes(StandardCharsets.UTF_8));
        entries.put("DOWNLOAD.bin", binary(firmware.versionDetailId, 4096));
        return zip(entries);
    }

    /** The diagnosis app's APK (a zip, as an APK is) for one release and CPU width. */
    static byte[] apk(String packageName, String version, String apkBit) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("META-INF/MANIFEST.MF", ("Manifest-Version: 1.0\nPackage: " + packageName + "\nVersion: " + version
                + "\n").getBytes(StandardCharsets.UTF_8));
        entries.put("lib/" + ("64".equals(apkBit) ? "arm64-v8a" : "armeabi-v7a") + "/libdiag.so",
                binary((packageName + version + apkBit).hashCode(), 1024));
        return zip(entries);
    }
}
