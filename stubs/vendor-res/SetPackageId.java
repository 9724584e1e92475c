/*
 * Copies every zip entry unchanged except resources.arsc. In that entry it walks the chunks by
 * their sizes and writes the third argument into each package chunk. It then stores the entry
 * uncompressed with a fresh CRC.
 */
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step for the stand-in vendor resources: copies an apk made by aapt and sets the package id
 * of each package chunk (type 0x0200, id at chunk offset 8) in its resources.arsc.
 * Usage: java SetPackageId.java in.apk out.apk id
 */
public class SetPackageId {
    public static void main(String[] args) throws Exception {
        int packageId = Integer.parseInt(args[2]);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                ZipEntry copy = new ZipEntry(entry.getName());
                if (entry.getName().equals("resources.arsc")) {
                    ByteBuffer arsc = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                    // the table header is followed by the string pool and the package chunks
                    for (int pos = arsc.getShort(2); pos < data.length; pos += arsc.getInt(pos + 4)) {
                        if (arsc.getShort(pos) == 0x0200) {
                            arsc.putInt(pos + 8, packageId);
                        }
                    }
                    // the table is kept uncompressed, as the asset manager maps it
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setMethod(ZipEntry.STORED);
                    copy.setSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
