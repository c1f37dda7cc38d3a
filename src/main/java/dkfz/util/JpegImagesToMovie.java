/*
 * Turns a list of JPEG files into a QuickTime movie with JMF. An in-memory data source hands each
 * file's bytes to a processor as one frame, and the processor's QuickTime output goes to a data
 * sink at the given locator. doIt moves the processor through configure and realize, then starts
 * it, and between steps waits on one lock that both listener callbacks notify. The failed and
 * fileDone flags, guarded by that lock, tell the waiting thread that an error event arrived or
 * that the sink reached end of stream. doIt resets these flags, so one instance should not run two
 * calls at once.
 */
package dkfz.util;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;
import java.util.logging.Logger;

import javax.media.Buffer;
import javax.media.ConfigureCompleteEvent;
import javax.media.Controller;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataSink;
import javax.media.EndOfMediaEvent;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Processor;
import javax.media.Time;
import javax.media.datasink.DataSinkErrorEvent;
import javax.media.datasink.DataSinkEvent;
import javax.media.datasink.DataSinkListener;
import javax.media.datasink.EndOfStreamEvent;
import javax.media.format.VideoFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.FileTypeDescriptor;
import javax.media.protocol.PullBufferDataSource;
import javax.media.protocol.PullBufferStream;

/**
 * Writes JPEG files as the frames of a QuickTime movie, using JMF.
 */
public class JpegImagesToMovie implements ControllerListener, DataSinkListener {

  /**
   * Monitor that doIt and waitForState wait on and that both event callbacks notify; failed and
   * fileDone are read and written only while holding it.
   */
  private final Object lock = new Object();

  /**
   * Set by any controller or data sink error event; it ends every wait and makes doIt return
   * false.
   */
  private boolean failed;

  /**
   * Set once the sink reports end of stream, which means the movie file is complete.
   */
  private boolean fileDone;

  /**
   * Writes the JPEG files named in inFiles, in order, as the frames of a QuickTime movie of the
   * given size and frame rate to outML. The frames are stored as they are, not decoded.
   * @return true if the movie was written
   */
  public boolean doIt(int width, int height, int frameRate, Vector inFiles, MediaLocator outML) {
    // JMF's QuickTime multiplexer cannot close a movie without frames and never ends the stream.
    if(inFiles.isEmpty())
      return false;
    // Without this reset, an error or finish left from an earlier call would end this call's waits
    // at once.
    failed = false;
    fileDone = false;
    Processor p = null;
    DataSink sink = null;
    try {
      p = Manager.createProcessor(new ImageDataSource(width, height, frameRate, inFiles));
      p.addControllerListener(this);
      // configure returns at once; waitForState then blocks until the processor reaches Configured
      // or an error event arrives.
      p.configure();
      if(!waitForState(p, Processor.Configured))
        return false;
      // The output type is set between configure and realize, so realize builds a chain that ends
      // in QuickTime.
      p.setContentDescriptor(new ContentDescriptor(FileTypeDescriptor.QUICKTIME));
      p.realize();
      if(!waitForState(p, Controller.Realized))
        return false;
      // The processor's output data source exists only once it is realized, so the sink is created
      // here.
      sink = Manager.createDataSink(p.getDataOutput(), outML);
      sink.addDataSinkListener(this);
      sink.open();
      // The wait below ends when the sink reports end of stream; this follows controllerUpdate
      // closing the processor at end of media.
      p.start();
      sink.start();
      synchronized(lock) {
        // A loop, because notifyAll also fires for events that are neither errors nor end of
        // stream.
        while(!fileDone && !failed)
          lock.wait();
      }
      return !failed;
    }
    catch(Exception e) {
      // Creation failures, I/O errors and an interrupt during a wait all end here with false.
      Logger.getGlobal().warning("Cannot write movie to " + outML + ": " + e);
      return false;
    }
    finally {
      // These run on every path, including the early returns after a failed state change.
      if(sink != null)
        sink.close();
      if(p != null)
        p.close();
    }
  }

  /**
   * JMF state constants rise along the life cycle, so p.getState() < state means the target has
   * not been reached yet.
   */
  private boolean waitForState(Processor p, int state) throws InterruptedException {
    synchronized(lock) {
      while(p.getState() < state && !failed)
        lock.wait();
    }
    return !failed;
  }

  /**
   * Runs for every processor event; each one wakes the waiters so they check the state again.
   */
  public void controllerUpdate(ControllerEvent evt) {
    // The multiplexer writes the movie header and ends the stream only when it is closed.
    if(evt instanceof EndOfMediaEvent)
      evt.getSourceController().close();
    synchronized(lock) {
      if(evt instanceof ControllerErrorEvent)
        failed = true;
      lock.notifyAll();
    }
  }

  /**
   * The sink sends EndOfStreamEvent after the processor is closed on end of media.
   */
  public void dataSinkUpdate(DataSinkEvent evt) {
    synchronized(lock) {
      if(evt instanceof DataSinkErrorEvent)
        failed = true;
      if(evt instanceof EndOfStreamEvent)
        fileDone = true;
      lock.notifyAll();
    }
  }

  /** A data source with one stream of JPEG frames. */
  private static class ImageDataSource extends PullBufferDataSource {

    /**
     * Built once, so every getStreams call returns the same stream and its read position.
     */
    private PullBufferStream[] streams;

    ImageDataSource(int width, int height, int frameRate, Vector files) {
      streams = new PullBufferStream[] { new ImageStream(width, height, frameRate, files) };
    }

    public PullBufferStream[] getStreams() { return streams; }

    public String getContentType() { return ContentDescriptor.RAW; }

    public void connect() {}

    public void disconnect() {}

    public void start() {}

    public void stop() {}

    public Time getDuration() { return DURATION_UNKNOWN; }

    public Object[] getControls() { return new Object[0]; }

    public Object getControl(String type) { return null; }

  }

  /** Reads one file per frame and ends with an empty end-of-media buffer. */
  private static class ImageStream implements PullBufferStream {

    private Vector files;

    private VideoFormat format;

    /**
     * Index of the next file to read; once it reaches files.size(), read only marks end of media.
     */
    private int next;

    ImageStream(int width, int height, int frameRate, Vector files) {
      this.files = files;
      // The JPEG encoding tells the processor the frames are already compressed, and each file's
      // length gives the frame size, so no maximum data length is set.
      format = new VideoFormat(VideoFormat.JPEG, new Dimension(width, height),
          Format.NOT_SPECIFIED, Format.byteArray, (float) frameRate);
    }

    public boolean willReadBlock() { return false; }

    public void read(Buffer buf) throws IOException {
      buf.setOffset(0);
      buf.setFormat(format);
      // The empty buffer flagged EOM leads to the EndOfMediaEvent handled in controllerUpdate.
      if(next >= files.size()) {
        buf.setLength(0);
        buf.setEOM(true);
        return;
      }
      // A file that cannot be read throws IOException out of read, back into the processor.
      byte[] data = Files.readAllBytes(new File((String) files.elementAt(next++)).toPath());
      buf.setData(data);
      buf.setLength(data.length);
      // Each frame is marked as a key frame because every JPEG stands alone.
      buf.setFlags(buf.getFlags() | Buffer.FLAG_KEY_FRAME);
    }

    public Format getFormat() { return format; }

    public ContentDescriptor getContentDescriptor() { return new ContentDescriptor(ContentDescriptor.RAW); }

    public long getContentLength() { return 0; }

    public boolean endOfStream() { return next >= files.size(); }

    public Object[] getControls() { return new Object[0]; }

    public Object getControl(String type) { return null; }

  }

}
