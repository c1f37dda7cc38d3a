/*
 * Writes four solid-colour 32×24 JPEGs named f0 to f3, turns the folder into a movie with
 * QuickTimeCreator.createMovie, and parses the movie with the JMF QuickTime parser. The first
 * track must be JPEG at 4 frames per second and hold the four files' bytes in order.
 */
package dkfz.util;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.media.Buffer;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Track;
import javax.media.format.VideoFormat;
import javax.media.protocol.DataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.media.parser.video.QuicktimeParser;

public class JpegImagesToMovieTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The JPEG files of a folder become the movie's frames unchanged, in name order. */
  @Test(timeout = 30000)
  public void createMovieWritesJpegsAsFramesInNameOrder() throws Exception {
    File dir = tmp.newFolder("jpgs");
    // Each image gets a different red level (0, 60, 120, 180), so a frame out of place fails the
    // byte comparison.
    for(int i = 0; i < 4; i++) {
      BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      g.setColor(new Color(60 * i, 100, 200));
      g.fillRect(0, 0, 32, 24);
      ImageIO.write(img, "jpg", new File(dir, "f" + i + ".jpg"));
    }
    File out = new File(tmp.getRoot(), "out.mov");
    // The folder path needs its trailing separator; the last three arguments match the image size
    // and the asserted frame rate of 4.
    QuickTimeCreator.createMovie(dir.getPath() + File.separator, out.getPath(), 32, 24, 4);

    DataSource ds = Manager.createDataSource(new MediaLocator("file:" + out.getPath()));
    ds.connect();
    QuicktimeParser parser = new QuicktimeParser();
    parser.setSource(ds);
    Track track = parser.getTracks()[0];
    VideoFormat format = (VideoFormat) track.getFormat();
    assertEquals(VideoFormat.JPEG, format.getEncoding());
    assertEquals(4f, format.getFrameRate(), 0.01f);
    Buffer buf = new Buffer();
    int n = 0;
    // Only the buffer's offset and length are compared, since the frame sits inside the data
    // array; reading stops at end of media and n counts frames.
    for(track.readFrame(buf); !buf.isEOM(); track.readFrame(buf), n++) {
      byte[] frame = Arrays.copyOfRange((byte[]) buf.getData(), buf.getOffset(), buf.getOffset() + buf.getLength());
      assertArrayEquals("frame " + n, Files.readAllBytes(new File(dir, "f" + n + ".jpg").toPath()), frame);
    }
    assertEquals(4, n);
    parser.close();
  }
}
