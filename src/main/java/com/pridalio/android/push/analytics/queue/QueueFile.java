package com.pridalio.android.push.analytics.queue;

import com.pridalio.android.push.PushLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A circular byte queue file.
 */
public class QueueFile implements Closeable, Iterable<byte[]> {
    /**
     * Class tag
     */
    private static final String TAG = "d";

    /**
     * Backing file instance.
     */
    private final File file;
    /**
     * Indicates whether to discard the oldest entries when the queue is full.
     */
    private final boolean overwriteOldest;
    /**
     * Buffer used to read and write the header.
     */
    private final byte[] header = new byte[16];
    /**
     * Cached file length, backed by {@link #header}[0..3]
     */
    private int fileLength;
    /**
     * Random access file opened on the backing file.
     */
    private RandomAccessFile raf;
    /**
     * Stored open or close status of the file.
     */
    private boolean opened = false;
    /**
     * Cached element count, backed by {@link #header}[4..7]
     */
    private int elementCount;
    /**
     * Pointer to first element, backed by {@link #header}[8..11]
     */
    private Element first;
    /**
     * Pointer to last element, backed by {@link #header}[12..15]
     */
    private Element last;
    /**
     * Number of modifications, checked by iterators.
     */
    private int modCount = 0;

    /**
     * Constructor of QueueFile. The file is opened by {@link #open()}.
     */
    public QueueFile(File file, int fileMaxLength, boolean overwriteOldest) {
        // fileMaxLength is the whole file size, header included. Nothing is read from disk until
        // open().
        this.overwriteOldest = overwriteOldest;
        this.file = file;
        this.fileLength = fileMaxLength;
        // Position 0 marks "no element" because real elements start at offset 16 or later.
        last = first = Element.EMPTY;
    }

    /**
     * Reads the data of the element at {@code index}.
     */
    private synchronized byte[] readElement(int index) throws IOException {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        if (isEmpty()) {
            throw new IndexOutOfBoundsException();
        }

        if (index < 0 || index >= elementCount) {
            throw new IndexOutOfBoundsException();
        }

        // elementAt walks from the head, so reading index n costs n + 1 header reads.
        Element element = elementAt(index);
        byte[] data = new byte[element.length];
        // Data starts 4 bytes past the element position, after its big-endian length prefix.
        readRing(data, element.position + 4, 0, element.length);

        return data;
    }

    /**
     * Returns the Element at {@code index}.
     */
    private Element elementAt(int index) throws IOException {
        if (index < 0 || index >= elementCount) {
            throw new IndexOutOfBoundsException();
        }

        Element target = Element.EMPTY;
        int position = first.position;

        for (int i = 0; i <= index; i++) {
            target = readHeader(position);
            // The next element starts right after this one's prefix and data, wrapped into the
            // ring.
            position = wrapPosition(target.position + 4 + target.length);
        }

        return target;
    }

    /**
     * Wraps the position if it exceeds the end of the file.
     */
    private int wrapPosition(int position) {
        // The data ring is [16, fileLength), and a position past the end continues at 16. Example:
        // fileLength 20480, position 20482 becomes 18. Only one wrap is applied.
        if (position >= fileLength) {
            position += 16;
            position -= fileLength;
        }

        return position;
    }

    /**
     * Reads the header of the element at {@code position}.
     */
    private synchronized Element readHeader(int position) throws IOException {
        // A stored position of 0 means "none", so no bytes are read.
        if (position <= 0) {
            return Element.EMPTY;
        }

        // Uses header[0..3] as scratch. writeHeader always refills all four fields, so this never
        // leaks into a stored header.
        readRing(header, position, 0, 4);
        int length = readInt(header, 0);

        return new Element(position, length);
    }

    /**
     * Releases underlying `RandomAccessFile`.
     *
     * @throws IOException
     */
    @Override
    public void close() throws IOException {
        if (raf != null)
            raf.close();
        opened = false;
    }

    /**
     * Returns an iterator over byte arrays.
     *
     * @return byte arrays iterator.
     */
    @Override
    public Iterator<byte[]> iterator() {
        return new ElementIterator();
    }

    public void open() throws IOException {
        // Calling open again is a no-op.
        if (opened) {
            return;
        }

        // 16 bytes or fewer leaves no room for any element after the header.
        if (fileLength <= 16) {
            throw new IOException("File length(" + fileLength + ") is too small.");
        }

        if (!file.exists()) {
            File dir = file.getParentFile();
            if (dir != null) {
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
            }

            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
        }

        // "rwd" makes each write reach storage before returning, so an element is on disk before
        // the header that points to it.
        raf = new RandomAccessFile(file, "rwd");

        // A new file is sized up front and given a header of zero elements and zero positions.
        if (raf.length() == 0) { // Initialize empty file
            raf.setLength(fileLength);
            writeHeader(fileLength, 0, 0, 0);
        }

        raf.seek(0);
        raf.readFully(header);
        // On a size mismatch, clear writes a header of 0 elements at positions 0. The header then
        // matches the new size and the old data is ignored.
        if (fileLength != readInt(header, 0)) {
            PushLog.info(TAG, "File length is changed. previously stored data is cleared.");
            clear();
            raf.setLength(fileLength);
        }

        elementCount = readInt(this.header, 4);
        // readHeader overwrites only header[0..3], so the stored positions at 8..15 are still
        // intact for these reads.
        first = readHeader(readInt(header, 8));
        last = readHeader(readInt(header, 12));

        opened = true;
    }

    /**
     * Removes the first element.
     */
    public synchronized void removeFirst() throws IOException {
        if (isEmpty()) {
            return;
        }

        // Removing the only element resets to the empty state instead of advancing the head.
        if (--elementCount == 0) {
            clear();
            return;
        }

        // The new head starts right after the old head's prefix and data.
        int firstPos = wrapPosition(first.position + 4 + first.length);
        writeHeader(fileLength, elementCount, firstPos, last.position);

        modCount++;
        // Reads the new head's length prefix so first carries its real length.
        readRing(header, firstPos, 0, 4);

        //noinspection UnnecessaryLocalVariable
        int nextFirstLength = readInt(header, 0);
        first = new Element(firstPos, nextFirstLength);
    }

    /**
     * Returns the head of this queue, or null if this queue is empty.
     */
    public byte[] peek() {
        try {
            return readElement(0);
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to peek", e);
        } catch (IndexOutOfBoundsException e) {
            PushLog.error(TAG, "Failed to peek", e);
        }
        return null;
    }

    /**
     * Removes all.
     */
    public void clear() throws IOException {
        if (raf == null) {
            throw new IllegalStateException("File not opened.");
        }

        writeHeader(fileLength, 0, 0, 0);
        // Bumping modCount makes any open iterator fail on its next call.
        elementCount = 0;
        last = first = Element.EMPTY;

        modCount++;
    }

    /**
     * Returns true if this queue is open.
     *
     * @return If true this queue is open, else false.
     */
    public boolean isOpen() {
        return opened;
    }

    /**
     * Returns the number of elements in this queue.
     *
     * @return Number of elements in this queue.
     */
    public synchronized int size() {
        return elementCount;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Returns the remaining bytes in the queue.
     *
     * @return The remaining bytes usage.
     */
    public int remainingBytes() {
        // Example: an empty 20480-byte file has 20464 bytes free.
        return this.fileLength - usedBytes();
    }

    /**
     * Returns the number of used bytes.
     *
     * @return The number of used bytes.
     */
    public synchronized int usedBytes() {
        // An empty queue occupies only the header.
        if (elementCount == 0) {
            return 16;
        }

        int usedBytes;

        if (last.position >= first.position) {
            // usedBytes = END_OF_LAST_ELEMENT - START_OF_FIRST_ELEMENT + SIZE_OF_HEADER
            usedBytes = (last.position - first.position) + // Size of elements
                    4 + last.length + // Size of last element
                    16; // Size of header
        } else {
            // usedBytes = END_OF_FILE_STORAGE - START_OF_FIRST_ELEMENT + START_OF_FILE_STORAGE +
            //             END_OF_LAST_ELEMENT + SIZE_OF_HEADER
            usedBytes = (last.position) + // Size of elements to last element
                    4 + last.length + // Size of last element
                    fileLength - first.position;    // Size of first element to end of file
        }

        return usedBytes;
    }

    /**
     * Adds an element to the end of the queue.
     */
    private synchronized void addElement(byte[] data) throws IOException {
        if (data == null) {
            throw new NullPointerException("Data cannot be null.");
        }

        int length = data.length;
        // Empty entries are rejected; ObjectQueue.peek also treats a zero-length read as no
        // element.
        if (length <= 0) {
            throw new IllegalArgumentException("Data length is zero.");
        }

        boolean empty = isEmpty();
        int position;
        if (empty) {
            // The first element of an empty queue always starts right after the header.
            position = 16;
        } else {
            position = wrapPosition(last.position + 4 + last.length);
        }

        int currRemainingBytes = remainingBytes();
        // data.length + 4 for the length prefix.
        int requiredSize = entrySize(data);

        if (requiredSize > currRemainingBytes) {
            if (!overwriteOldest) {
                throw new IOException("File overflow.");
            }

            // With overwriteOldest, the oldest entries are dropped one at a time until the new
            // entry fits. The file never grows.
            while (requiredSize > currRemainingBytes) {
                if (isEmpty()) {
                    throw new IOException("File overflow.");
                }
                removeFirst();
                currRemainingBytes = remainingBytes();
            }
            if (isEmpty()) {
                empty = true;
                position = 16;
            }
        }

        Element newLast = new Element(position, length);

        // The element is written before the header, so an interrupted write leaves the header
        // describing the previous contents.
        writeElement(newLast, data);

        if (empty) { // initialize the first element
            first = newLast;
        }

        last = newLast;
        modCount++;

        writeHeader(fileLength, ++elementCount, first.position, last.position);
    }

    /**
     * Returns the size of a entry.
     */
    protected int entrySize(byte[] data) {
        // The 4-byte big-endian length prefix that precedes every entry.
        return data.length + 4 /* SIZE_OF_ELEMENT_LENGTH */;
    }

    /**
     * Reads {@code count} bytes into {@code buffer} from file. Will loop over.
     * end of file if necessary.
     */
    private void readRing(byte[] buffer, int position, int offset, int count) throws IOException {
        int ring = wrapPosition(position);
        // Example: fileLength 1000, ring 990, count 20 reads 10 bytes at 990 and 10 at 16.
        if (ring + count <= fileLength) {
            raf.seek(ring);
            raf.readFully(buffer, offset, count);
        } else {
            // The read overlaps the end of the file.
            int beforeEof = fileLength - ring;
            raf.seek(ring);
            raf.readFully(buffer, offset, beforeEof);

            // Wrapped bytes continue at 16, skipping the header.
            raf.seek(16);
            raf.readFully(buffer, offset + beforeEof, count - beforeEof);
        }
    }

    /**
     * Inserts the specified element into this queue if it is possible to do so,
     * returning true upon success and false if writing failed.
     *
     * @param data Data instance
     */
    public boolean offer(byte[] data) {
        // A closed file throws, while I/O errors, including "File overflow" when overwriteOldest
        // is false, return false. Null or empty data still throws.
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }

        try {
            addElement(data);
            return true;
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to offer", e);
        }

        return false;
    }

    /**
     * Writes the header.
     */
    private synchronized void writeHeader(int fileLength, int elementCount, int firstPosition, int lastPosition) throws IOException {
        // Four big-endian ints: file length, element count, first position, last position.
        writeInt(header, 0, fileLength);
        writeInt(header, 4, elementCount);
        writeInt(header, 8, firstPosition);
        writeInt(header, 12, lastPosition);
        raf.seek(0);
        raf.write(header, 0, 16);
    }

    /**
     * Writes the element length then the data to the file.
     */
    private synchronized void writeElement(Element newLast, byte[] data) throws IOException {

        // The length prefix is staged in header[0..3].
        writeInt(header, 0, newLast.length);
        writeRing(header, newLast.position, 0, 4);
        writeRing(data, newLast.position + 4, 0, newLast.length);
    }

    /**
     * Writes {@code count} bytes from {@code buffer} to position {@code position} in file.
     * This method loop over end of file if necessary.
     *
     * @param buffer   buffer to write
     * @param position position to write to.
     * @param offset   offset into buffer
     * @param count    number of bytes to write
     * @throws IOException if a problem occurs writing to the file.
     */
    private void writeRing(byte[] buffer, int position, int offset, int count) throws IOException {
        int ring = wrapPosition(position);
        if (ring + count <= fileLength) {
            raf.seek(ring);
            raf.write(buffer, offset, count);
        } else {
            // The write overlaps the end of the file.
            int beforeEof = fileLength - ring;
            raf.seek(ring);
            raf.write(buffer, offset, beforeEof);
            raf.seek(16);
            raf.write(buffer, offset + beforeEof, count - beforeEof);
        }
    }

    /**
     * Sets an {@code int} value at {@code offset} in {@code buffer}.
     */
    private void writeInt(byte[] buffer, int offset, int value) {
        // Big-endian. Example: 20480 = 0x00005000 is stored as 00 00 50 00.
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }

    /**
     * Reads an {@code int} values {@code offset} in {@code buffer}.
     */
    private int readInt(byte[] buffer, int offset) {
        // Masking with 0xff stops negative bytes from sign-extending.
        return ((buffer[offset] & 0xff) << 24) +
                ((buffer[offset + 1] & 0xff) << 16) +
                ((buffer[offset + 2] & 0xff) << 8) +
                (buffer[offset + 3] & 0xff);
    }

    /**
     * byte arrays iterator. Used when iterating {@link QueueFile} or {@link ObjectQueue}.
     */
    private final class ElementIterator implements Iterator<byte[]> {

        /**
         * Keep track of expected modification count as recompute changes.
         */
        int expectedModCount;
        /**
         * Index of element to be return by subsequent call.
         */
        int index = 0;
        /**
         * Offset of element to be return by subsequent call.
         */
        private int nextPosition;

        /**
         * Constructor of ElementIterator that computed next position and reset index and modCount.
         */
        ElementIterator() {
            // Starts at the current head. Any add, remove or clear made outside this iterator
            // afterwards makes it throw ConcurrentModificationException.
            nextPosition = QueueFile.this.first.position;

            expectedModCount = modCount;
        }

        private void checkForComodification() {
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * Returns the next element in the QueueFile.
         *
         * @return element that ElementIterator have been returned.
         */
        public byte[] nextElement() {
            if (!isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            checkForComodification();

            if (isEmpty()) {
                throw new NoSuchElementException();
            }

            if (index >= elementCount) {
                throw new NoSuchElementException();
            }

            try {
                Element current = readHeader(nextPosition);
                byte[] data = new byte[current.length];
                // Skips the 4-byte length prefix to reach the data.
                nextPosition = wrapPosition(current.position + 4);

                readRing(data, nextPosition, 0, current.length);
                // Advances past this element to the next one's prefix, wrapped.
                nextPosition = wrapPosition(current.position + 4 + current.length);

                index++;
                return data;
            } catch (IOException e) {
                rethrow(e);
            }

            /* This isn't needed since rethrow() above already throws. */
            return null;
        }

        public boolean hasNext() {
            if (!isOpen())
                throw new IllegalStateException("File not opened.");
            checkForComodification();
            return index != elementCount;
        }

        public byte[] next() {
            return nextElement();
        }

        public void remove() {
            checkForComodification();

            if (isEmpty()) {
                throw new NoSuchElementException();
            }

            // index is 1 only after the first next(), so only the head just returned can be
            // removed.
            if (index != 1) {
                throw new UnsupportedOperationException("Removal is only permitted from the head.");
            }

            try {
                removeFirst();
            } catch (IOException e) {
                rethrow(e);
            }

            // Resyncs with this iterator's own removal. nextPosition already points at the new
            // head, so index goes back to 0.
            expectedModCount = modCount;
            index--;
        }
    }

    /**
     * Streams a data entry in the queue.
     * - The first part 4 bytes are unsigned integer 32 value, which save a length of data.
     * - The other part is actual data.
     */
    private static class Element {
        /**
         * Element type constant for "empty."
         */
        static final Element EMPTY = new Element(0, 0);

        /**
         * Position in file.
         */
        private final int position;

        /**
         * Length of data.
         */
        private final int length;

        /**
         * Constructor of Element.
         *
         * @param position position in file.
         * @param length   length of data.
         */
        public Element(int position, int length) {
            this.position = position;
            this.length = length;
        }
    }

    /**
     * Bodge to push a {@link java.lang.Throwable} through to callers
     * without declaring it as checked.
     * <p>
     * This works because Java doesn't bother checking whether the thrower of a checked exception is declared as throwing that exception.
     */
    static <T extends Throwable> T rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
