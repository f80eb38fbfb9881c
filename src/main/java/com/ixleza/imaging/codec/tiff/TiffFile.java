/*
 * Loads the directories of a classic TIFF stream and writes them, with their image blocks, into
 * another stream. read walks the IFD chain from the header and keeps each directory's tags as
 * typed value arrays in a Frame, together with the source stream and its byte order. save writes a
 * header. For each frame it copies the strips or tiles, writes the values too large for an entry,
 * writes the IFD, and patches the previous next-IFD link to point at it. save seeks and reads each
 * frame's source stream, so those streams must stay open between read and save.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.metadata.Rational;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A classic TIFF file as a list of frames, one per IFD.  A frame keeps its tag entries;
 * its strips or tiles stay in the source stream and are copied raw when the file is saved.
 */
public class TiffFile
{
    // bytes per value of TIFF field types 1 (BYTE) to 12 (DOUBLE)
    private static final int[] TYPE_SIZES = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    private final List<Frame> images = new ArrayList<Frame>();

    /**
     * The frames of the file, in order.  Frames of other files may be added before saving.
     */
    public final List<Frame> getImages()
    {
        return images;
    }

    /**
     * Read the header and every IFD of a stream holding a TIFF file from its start.
     * The stream must stay open until the frames have been saved.
     */
    public void read(ImageInputStream stream) throws IOException
    {
        // The header's byte order is set on the stream, so every later multi-byte read decodes
        // correctly.
        TiffByteOrder order = TiffValueWriter.getByteOrder(stream);
        stream.setByteOrder(order == TiffByteOrder.MAC ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Skips the two order bytes and checks the magic number that follows them.
        stream.seek(2);
        if (stream.readUnsignedShort() != 42)
            throw new CodecException("Not a classic TIFF file");
        // The first read takes the first-IFD offset at byte 4. Each later read takes the next-IFD
        // offset that follows an IFD's last entry, because seek(next) leaves the stream there. An
        // offset of 0 ends the chain.
        for (long ifd = stream.readUnsignedInt(); ifd != 0; ifd = stream.readUnsignedInt())
        {
            Frame frame = new Frame(stream, order);
            stream.seek(ifd);
            for (int n = stream.readUnsignedShort(); n > 0; n--)
            {
                // Each entry is 12 bytes: tag (2), type (2), count (4) and a 4-byte value or
                // offset field.
                long next = stream.getStreamPosition() + 12;
                int tag = stream.readUnsignedShort();
                int type = stream.readUnsignedShort();
                int count = (int) stream.readUnsignedInt();
                // Sub-IFD, EXIF and GPS pointers would point nowhere in a copy: leave them out
                if (type >= 1 && type <= 12 && tag != 330 && tag != 34665 && tag != 34853)
                {
                    // Values larger than 4 bytes live elsewhere, and the 4-byte field holds their
                    // offset. For example, SHORT with count 2 is 4 bytes and is read in place,
                    // while count 3 is 6 bytes and is read at the offset.
                    if (TYPE_SIZES[type] * (long) count > 4)
                        stream.seek(stream.readUnsignedInt());
                    // A tag that appears twice keeps only its last entry.
                    frame.entries.put(tag, new Entry(type, count, readValues(stream, type, count)));
                }
                // Returns to the next entry whether the values were read in place or at an offset.
                stream.seek(next);
            }
            images.add(frame);
        }
    }

    /**
     * Write a TIFF file holding the frames, in the byte order of the first one.
     * Image data and values stored outside the IFDs get new offsets.
     */
    public void save(ImageOutputStream stream) throws IOException
    {
        // The output uses the first frame's byte order, or little-endian when there are no frames.
        TiffByteOrder order = images.isEmpty() ? TiffByteOrder.PC : images.get(0).order;
        TiffValueWriter writer = new TiffValueWriter(stream, order);
        // Every offset written is relative to base, so the TIFF data can start partway into the
        // stream.
        long base = stream.getStreamPosition();
        writer.write(new UByteArray(order == TiffByteOrder.MAC ? new byte[] {'M', 'M'} : new byte[] {'I', 'I'}), 0, 2);
        writer.write(new UShort(42));
        // link marks where the first-IFD offset goes; it is written as 0 here and patched once the
        // IFD's position is known.
        long link = stream.getStreamPosition();
        writer.write(new UInt(0));
        for (Frame frame : images)
        {
            // The sorted copy writes tags in ascending order and leaves the frame's own entries
            // untouched when the offset tag is replaced.
            Map<Integer, Entry> entries = new TreeMap<Integer, Entry>(frame.entries);
            // TileOffsets (324) with TileByteCounts (325) are used when present; otherwise
            // StripOffsets (273) with StripByteCounts (279).
            int offsetTag = entries.containsKey(324) ? 324 : 273;
            double[] offsets = frame.getValues(offsetTag);
            double[] counts = frame.getValues(offsetTag == 324 ? 325 : 279);
            int[] moved = new int[offsets.length];
            for (int i = 0; i < offsets.length; i++)
            {
                // Each block is read whole into memory, with its length taken from the matching
                // byte count.
                byte[] block = new byte[(int) counts[i]];
                frame.stream.seek((long) offsets[i]);
                frame.stream.readFully(block);
                // Records where the block lands, relative to base, for the new offset tag.
                moved[i] = (int) (stream.getStreamPosition() - base);
                writer.write(new UByteArray(block), 0, block.length);
            }
            // The new offsets are stored as a LONG (type 4) array in place of the source offsets.
            entries.put(offsetTag, new Entry(4, moved.length, new UIntArray(moved)));

            // placed holds, in tag order, where each entry's out-of-line values were written; only
            // entries over 4 bytes get a value.
            long[] placed = new long[entries.size()];
            int index = 0;
            // Iterates the same unchanged TreeMap as the IFD loop below, so index refers to the
            // same entry in both loops.
            for (Entry entry : entries.values())
            {
                if (entry.size() > 4)
                {
                    // Keeps every value block and the IFD at an even distance from base, as TIFF
                    // expects word-aligned offsets.
                    align(writer, base);
                    placed[index] = stream.getStreamPosition() - base;
                    entry.write(writer);
                }
                index++;
            }
            align(writer, base);
            // Patches the pending link with this IFD's offset, then returns to the IFD position to
            // write it.
            long ifd = stream.getStreamPosition();
            stream.seek(link);
            writer.write(new UInt(ifd - base));
            stream.seek(ifd);

            writer.write(new UShort(entries.size()));
            index = 0;
            for (Map.Entry<Integer, Entry> tag : entries.entrySet())
            {
                Entry entry = tag.getValue();
                writer.write(new UShort(tag.getKey()));
                writer.write(new UShort(entry.type));
                writer.write(new UInt(entry.count));
                // Large entries get the offset of their values written earlier; small ones are
                // written inline.
                if (entry.size() > 4)
                    writer.write(new UInt(placed[index]));
                else
                    entry.write(writer);
                // Pads the inline field to 4 bytes; one SHORT writes 2 bytes, then 2 zero bytes.
                for (long i = entry.size(); i < 4; i++)
                    writer.write(new UByte(0));
                index++;
            }
            // This next-IFD field stays 0 unless another frame follows and patches it, so the last
            // IFD ends the chain.
            link = stream.getStreamPosition();
            writer.write(new UInt(0));
        }
    }

    private static void align(TiffValueWriter writer, long base) throws IOException
    {
        if (((writer.getStream().getStreamPosition() - base) & 1) != 0)
            writer.write(new UByte(0));
    }

    /**
     * Reads count values of the given type in the stream's byte order. Types 1, 2, 6 and 7 fall to
     * the byte case, and only type 6 becomes signed bytes.
     */
    private static Object readValues(ImageInputStream stream, int type, int count) throws IOException
    {
        switch (type)
        {
            case 3:
            case 8:
                short[] shorts = new short[count];
                stream.readFully(shorts, 0, count);
                return type == 3 ? new UShortArray(shorts) : new SShortArray(shorts);
            case 4:
            case 9:
                int[] ints = new int[count];
                stream.readFully(ints, 0, count);
                return type == 4 ? new UIntArray(ints) : new SIntArray(ints);
            case 5:
            case 10:
                int[] pairs = new int[2 * count];
                stream.readFully(pairs, 0, pairs.length);
                return type == 5 ? new URatArray(pairs) : new SRatArray(pairs);
            case 11:
                float[] floats = new float[count];
                stream.readFully(floats, 0, count);
                return new SingleFArray(floats);
            case 12:
                double[] doubles = new double[count];
                stream.readFully(doubles, 0, count);
                return new DoubleFArray(doubles);
            default:
                byte[] bytes = new byte[count];
                stream.readFully(bytes);
                return type == 6 ? new SByteArray(bytes) : new UByteArray(bytes);
        }
    }

    /**
     * One frame: the tag entries of an IFD and the stream holding its image data.
     */
    public static final class Frame
    {
        /**
         * Tag number to entry, kept sorted by tag.
         */
        private final Map<Integer, Entry> entries = new TreeMap<Integer, Entry>();
        private final ImageInputStream stream;
        private final TiffByteOrder order;

        private Frame(ImageInputStream stream, TiffByteOrder order)
        {
            this.stream = stream;
            this.order = order;
        }

        /**
         * The values of an unsigned BYTE, SHORT, LONG or RATIONAL tag (rationals divided out),
         * or null when the frame does not have the tag.
         */
        public double[] getValues(int tag)
        {
            Entry entry = entries.get(tag);
            if (entry == null)
                return null;
            // Entries of the signed, float or double types leave their slots at 0.
            double[] values = new double[entry.count];
            for (int i = 0; i < entry.count; i++)
            {
                if (entry.value instanceof UByteArray)
                    values[i] = ((UByteArray) entry.value).getBytes()[i] & 0xff;
                else if (entry.value instanceof UShortArray)
                    values[i] = ((UShortArray) entry.value).getAt(i).intValue();
                else if (entry.value instanceof UIntArray)
                    values[i] = ((UIntArray) entry.value).getAt(i).intValue() & 0xffffffffL;
                else if (entry.value instanceof URatArray)
                {
                    Rational r = ((URatArray) entry.value).getAt(i).toRational();
                    // Both parts are read as unsigned before dividing, so 3/2 gives 1.5; a zero
                    // denominator gives infinity or NaN by double division.
                    values[i] = (r.getNumerator() & 0xffffffffL) / (double) (r.getDenominator() & 0xffffffffL);
                }
            }
            return values;
        }
    }

    private static final class Entry
    {
        final int type;
        final int count;
        final Object value;

        Entry(int type, int count, Object value)
        {
            this.type = type;
            this.count = count;
            this.value = value;
        }

        /**
         * Bytes taken by the values; RATIONAL (8 bytes) with count 3 gives 24.
         */
        long size()
        {
            return TYPE_SIZES[type] * (long) count;
        }

        /**
         * Picks the writer overload for the stored array; any type not matched before the last
         * branch is cast to DoubleFArray.
         */
        void write(TiffValueWriter writer) throws IOException
        {
            if (value instanceof UByteArray)
                writer.write((UByteArray) value, 0, count);
            else if (value instanceof SByteArray)
                writer.write((SByteArray) value, 0, count);
            else if (value instanceof UShortArray)
                writer.write((UShortArray) value, 0, count);
            else if (value instanceof SShortArray)
                writer.write((SShortArray) value, 0, count);
            else if (value instanceof UIntArray)
                writer.write((UIntArray) value, 0, count);
            else if (value instanceof SIntArray)
                writer.write((SIntArray) value, 0, count);
            else if (value instanceof URatArray)
                writer.write((URatArray) value, 0, count);
            else if (value instanceof SRatArray)
                writer.write((SRatArray) value, 0, count);
            else if (value instanceof SingleFArray)
                writer.write((SingleFArray) value, 0, count);
            else
                writer.write((DoubleFArray) value, 0, count);
        }
    }
}
