/*
 * Tests ImageHeaderParserUtils's orientation and type lookup over a list of parsers, fed an
 * InputStream, a ByteBuffer or a ParcelFileDescriptorRewinder. The inputs are a JPEG written at
 * test time with EXIF orientation 6 and a PNG asset. ReadingParser consumes bytes before it
 * answers, so the last test can show two things: each parser in the list still gets the data from
 * its start, and the first answer that is not unknown is the one returned.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageHeaderParserUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Passed to every utils call that takes an ArrayPool; the ByteBuffer getType overload takes
     * none.
     */
    private final ArrayPool pool = new LruArrayPool();
    /**
     * Holds only the default parser, for the tests that read real headers.
     */
    private final List<ImageHeaderParser> glide = Arrays.asList(new DefaultImageHeaderParser());

    /** A parser that reads the first bytes and finds nothing, or answers 3 and JPEG. */
    private static class ReadingParser implements ImageHeaderParser {
        final boolean answers;

        ReadingParser(boolean answers) {
            this.answers = answers;
        }

        @Override
        public ImageType getType(InputStream is) throws IOException {
            // The read moves the stream on; the silent-first case passes only if the next parser
            // still sees the data from byte 0.
            is.read(new byte[16]);
            return answers ? ImageType.JPEG : ImageType.UNKNOWN;
        }

        @Override
        public ImageType getType(ByteBuffer buffer) {
            buffer.get(new byte[16]);
            return answers ? ImageType.JPEG : ImageType.UNKNOWN;
        }

        @Override
        public int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException {
            is.read(new byte[16]);
            // -1 is also what the utils return when no parser answers, so answers=false counts as
            // no answer.
            return answers ? 3 : -1;
        }

        @Override
        public int getOrientation(ByteBuffer buffer, ArrayPool byteArrayPool) {
            buffer.get(new byte[16]);
            return answers ? 3 : -1;
        }
    }

    /**
     * ImageIO writes an 8x8 RGB JPEG with no EXIF; ExifInterface then adds orientation 6 and saves
     * it into the same file, so the default parser has a real tag to find.
     */
    private File jpegWithOrientation6() throws IOException {
        File file = folder.newFile("photo.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        return file;
    }

    private static ParcelFileDescriptorRewinder rewinder(File file) throws IOException {
        // Each call opens a new read-only descriptor, so calls made one after another never share
        // a file position.
        return new ParcelFileDescriptorRewinder(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    @Test
    public void orientationFromStreamBufferAndFileDescriptor() throws Exception {
        File jpeg = jpegWithOrientation6();
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        try (InputStream is = new FileInputStream(jpeg)) {
            // The same file must give 6 by all three routes: stream, wrapped bytes and descriptor.
            assertEquals(6, ImageHeaderParserUtils.getOrientation(glide, is, pool));
        }
        assertEquals(6, ImageHeaderParserUtils.getOrientation(glide, ByteBuffer.wrap(bytes), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(glide, rewinder(jpeg), pool));
        // The descriptor route serves getType as well, with the pool.
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(glide, rewinder(jpeg), pool));
    }

    @Test
    public void typeOfAPng() throws Exception {
        // The path is relative to the working directory, which is the module root under the build.
        File png = Paths.get("src/main/assets/sticker/circles/icon.png").toFile();
        try (InputStream is = new FileInputStream(png)) {
            // PNG_A is Glide's type for a PNG with alpha, so this asserts that the icon asset
            // carries an alpha channel.
            assertEquals(ImageType.PNG_A, ImageHeaderParserUtils.getType(glide, is, pool));
        }
        assertEquals(ImageType.PNG_A, ImageHeaderParserUtils.getType(glide, ByteBuffer.wrap(Files.readAllBytes(png.toPath()))));
    }

    @Test
    public void nothingToParse() throws Exception {
        // A null source gives -1 or UNKNOWN instead of an exception, for every overload.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(glide, (InputStream) null, pool));
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(glide, (ByteBuffer) null, pool));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(glide, (InputStream) null, pool));
        assertEquals(ImageType.UNKNOWN, ImageHeaderParserUtils.getType(glide, (ByteBuffer) null));
    }

    @Test
    public void firstAnswerWinsAndEachParserStartsAtTheBeginning() throws Exception {
        byte[] bytes = Files.readAllBytes(jpegWithOrientation6().toPath());
        // ReadingParser reads 16 bytes and finds nothing; the default parser after it must still
        // read 6, so the utils rewind the stream or buffer between parsers.
        List<ImageHeaderParser> silentFirst = Arrays.asList(new ReadingParser(false), new DefaultImageHeaderParser());
        assertEquals(6, ImageHeaderParserUtils.getOrientation(silentFirst, new ByteArrayInputStream(bytes), pool));
        assertEquals(6, ImageHeaderParserUtils.getOrientation(silentFirst, ByteBuffer.wrap(bytes), pool));
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(silentFirst, new ByteArrayInputStream(bytes), pool));
        assertEquals(ImageType.JPEG, ImageHeaderParserUtils.getType(silentFirst, ByteBuffer.wrap(bytes)));

        List<ImageHeaderParser> answeringFirst = Arrays.asList(new ReadingParser(true), new DefaultImageHeaderParser());
        // Here ReadingParser answers 3 first, and the result is 3, not the file's 6: the first
        // answer ends the search.
        assertEquals(3, ImageHeaderParserUtils.getOrientation(answeringFirst, new ByteArrayInputStream(bytes), pool));
        assertEquals(3, ImageHeaderParserUtils.getOrientation(answeringFirst, ByteBuffer.wrap(bytes), pool));
        // With an empty parser list the lambda is never called and the result is -1.
        assertEquals(-1, ImageHeaderParserUtils.getOrientationInternal(Arrays.asList(), parser -> 1));
    }
}
