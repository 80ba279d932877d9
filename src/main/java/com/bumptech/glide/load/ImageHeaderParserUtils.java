/*
 * Asks a list of image header parsers, in order, for an image's orientation or type, reading the
 * same source once per parser. The public entry points handle three sources: a rewindable file
 * descriptor, an input stream and a ByteBuffer. Each wraps its source in a small reader that hands
 * one parser the data and then puts the source back at its start. getOrientationInternal and
 * getTypeInternal loop over the parsers with that reader and stop at the first known answer. The
 * rewind or reset after every parser is what lets several parsers share one source.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

/**
 * Utility methods for calling methods on lists of {@link ImageHeaderParser}s.
 */
public final class ImageHeaderParserUtils {

    /**
     * For a file descriptor source. Each parser gets a new buffered stream over the descriptor,
     * taken after a rewind, so one parser's reads never shift where the next one starts.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder,
                        final ArrayPool byteArrayPool) throws IOException {
        // The anonymous reader holds the per-parser read; getOrientationInternal decides the order
        // and when to stop.
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream bufferedInputStream = null;
                try {
                    // The rewind comes before the stream is opened, so this parser starts at the
                    // beginning even if an earlier reader of the descriptor moved its offset.
                    bufferedInputStream = new RecyclableBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    // The pool is passed to the parser as well as to the stream, so both draw
                    // their byte arrays from the same ArrayPool.
                    return parser.getOrientation(bufferedInputStream, byteArrayPool);
                } finally {
                    // The pooled buffer is released even when the parser throws.
                    if (bufferedInputStream != null) {
                        bufferedInputStream.release();
                    }
                    // Rewinds again afterwards, so whoever reads the descriptor next starts at its
                    // beginning.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream returns -1, the same value getOrientationInternal returns when no parser finds
     * a result.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is,
                        final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        // mark and reset below need a stream that supports them, so other streams are wrapped
        // first.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Mark the start so the stream can be reset before each parser reads it.
        final InputStream bufferedStream = is;
        // This is the read limit for the mark. If a parser reads past it, the following reset may
        // throw.
        bufferedStream.mark(5242880);
        // Every parser reads the same marked stream, so it must start at the mark; the reset in
        // each call keeps that true.
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
                try {
                    // Whatever the parser returns, including UNKNOWN_ORIENTATION, goes straight
                    // back to the loop, which decides whether to try the next parser.
                    return parser.getOrientation(bufferedStream, byteArrayPool);
                } finally {
                    // Reset runs in finally, so the next parser, or the caller on a throw, sees
                    // the stream back at the mark.
                    bufferedStream.reset();
                }
            }
        });
    }

    /**
     * A null buffer returns -1, as getOrientationInternal does when no parser finds a result.
     */
    public static int getOrientation(List<ImageHeaderParser> parsers,
                        final ByteBuffer byteBuffer, final ArrayPool byteArrayPool) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        // The same ByteBuffer object is shared by every parser; only its position is restored
        // between them.
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(byteBuffer, byteArrayPool);
                } finally {
                    // Rewinding after each parser gives the next one the buffer from position
                    // zero.
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Parsers are tried in list order, and the first result other than -1 wins. An empty list, or
     * all -1, gives -1. An exception from any parser ends the loop and propagates.
     */
    public static int getOrientationInternal(List<ImageHeaderParser> parsers, OrientationReader reader)
            throws IOException {
        // The list size is read once, so the list must not change while the loop runs.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            int result = reader.getOrientation(parser);
            // Worked case: if the first parser gives UNKNOWN_ORIENTATION and the second gives 6,
            // the method returns 6 and the third parser is never read.
            if (result != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return result;
            }
        }
        // Reached with an empty list or when no parser knew the orientation.
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    /**
     * This is the ImageType form of the descriptor getOrientation. Every parser reads a freshly
     * rewound descriptor through its own pooled buffer.
     */
    public static ImageType getType(List<ImageHeaderParser> parsers,
                              final ParcelFileDescriptorRewinder rewinder,
                              final ArrayPool byteArrayPool) throws IOException {
        // Follows the same order as the descriptor getOrientation: rewind, open a buffered stream,
        // parse, release, rewind again.
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageType getType(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream bufferedInputStream = null;
                try {
                    bufferedInputStream = new RecyclableBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    // Unlike getOrientation, the parser's getType is given only the stream and not
                    // the pool.
                    return parser.getType(bufferedInputStream);
                } finally {
                    // The null check covers a failure inside the constructor or rewindAndGet,
                    // before the stream exists.
                    if (bufferedInputStream != null) {
                        bufferedInputStream.release();
                    }
                    // Leaves the descriptor at its start for the next parser or for the caller.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Null gives UNKNOWN. The mark and reset steps are the same as in the stream getOrientation,
     * with the same read limit.
     */
    public static ImageType getType(List<ImageHeaderParser> parsers, InputStream is,
                              final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageType.UNKNOWN;
        }
        // Wrapping is needed because the reset after each parser relies on mark support.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Mark the start so the stream can be reset before each parser reads it.
        final InputStream bufferedStream = is;
        // Marks the start with the same read limit as the stream getOrientation.
        bufferedStream.mark(5242880);
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageType getType(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(bufferedStream);
                } finally {
                    // Resetting in finally also runs when the parser throws, so the caller gets
                    // the stream back at the mark.
                    bufferedStream.reset();
                }
            }
        });
    }

    /**
     * Null gives UNKNOWN. The buffer is rewound after each parser, so each starts at position
     * zero.
     */
    public static ImageType getType(List<ImageHeaderParser> parsers,
                              final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageType.UNKNOWN;
        }
        // The buffer's position is the only state shared between parsers here.
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageType getType(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(buffer);
                } finally {
                    // Restores the position even when getType throws.
                    ByteBufferUtil.rewind(buffer);
                }
            }
        });
    }

    /**
     * The first type other than UNKNOWN wins. An empty list, or all UNKNOWN, gives UNKNOWN. A
     * parser exception stops the search.
     */
    public static ImageType getTypeInternal(List<ImageHeaderParser> parsers,
                              TypeReader reader)
            throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            final ImageHeaderParser parser = parsers.get(i);
            ImageType result = reader.getType(parser);
            // Enum constants are compared by identity, so any type other than UNKNOWN ends the
            // search at once.
            if (result != ImageType.UNKNOWN) {
                return result;
            }
        }
        // An empty list ends up here without calling the reader.
        return ImageType.UNKNOWN;
    }

    /**
     * Operations for parsing int values by consulting {@link ImageHeaderParser}s.
     */
    public interface OrientationReader {
        /**
         * Reads one parser's answer from a source that the implementation has already prepared and
         * will restore afterwards.
         */
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Operations for parsing {@link ImageType} values by consulting {@link ImageHeaderParser}s.
     */
    public interface TypeReader {
        /**
         * Like OrientationReader, but it returns an ImageType and is used by getTypeInternal.
         */
        ImageType getType(ImageHeaderParser parser) throws IOException;
    }
}
