/*
 * Round-trips public-field records through RecordManager. Each test writes records with writeFile,
 * writeFileWithIDs or writeWithIDs, or writes raw text, and then reads them back with a fresh
 * RecordManager of the same class. It checks the fields, the order and the header lines. Other
 * tests check that a nested record's class comes from its field and that blank lines and a broken
 * record add no records. One more checks that a writer's IOException reaches the caller.
 */
package dkfz.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecordManagerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A record as RecordManager reads and writes it: public fields and a default constructor. */
  public static class Rec implements Comparable {
    public String name;
    public int w;
    public int[] v;

    public Rec() {
    }

    public Rec(String name, int w) {
      this.name = name;
      this.w = w;
    }

    /**
     * Orders records by name, so with sorting on, "al" is written before "bob" even though it was
     * passed second.
     */
    public int compareTo(Object o) {
      return name.compareTo(((Rec) o).name);
    }
  }

  /** A record holding another record. */
  public static class Outer {
    public Rec inner;
  }

  /** Counts its objects. */
  public static class Counted {
    /**
     * Static, so it counts constructor calls across the whole class; the nested-record test
     * expects 0.
     */
    static int made;
    public Counted() { made++; }
  }

  @Test
  public void aNestedRecordIsReadOnlyAsTheTypeItsFieldDeclares() throws Exception {
    Outer o = new Outer();
    o.inner = new Rec("in", 3);
    File f = tmp.newFile("n.rec");
    new RecordManager(Outer.class, 1).writeFile(f.getPath(), Arrays.asList(o));
    Outer back = (Outer) new RecordManager(Outer.class, 1).readFile(f.getPath()).iterator().next();
    assertEquals("in", back.inner.name);
    assertEquals(3, back.inner.w);
    String text = new String(Files.readAllBytes(f.toPath()));
    // Replaces every occurrence of Rec's class name in the file with Counted's; reading must then
    // construct no Counted, so the class named in the file does not choose the inner object's
    // type.
    Files.write(f.toPath(), text.replace(Rec.class.getName(), Counted.class.getName()).getBytes());
    new RecordManager(Outer.class, 1).readFile(f.getPath());
    assertEquals(0, Counted.made);
  }

  @Test
  public void recordsAreWrittenSortedNumberedAndReadBackWithAndWithoutIds() throws Exception {
    RecordManager rm = new RecordManager(Rec.class);
    rm.setRemark("people");
    rm.setSort(true);
    rm.setNumber(true);
    Rec bob = new Rec("bob", 2);
    bob.v = new int[] {4, 5};
    File f = tmp.newFile("r.rec");
    rm.writeFile(f.getPath(), Arrays.asList(bob, new Rec("al", 1)));
    String text = new String(Files.readAllBytes(f.toPath()));
    // With a remark, sorting and numbering on, the remark line comes first, then the number of the
    // first sorted record, 0.
    assertTrue(text, text.startsWith("# people\n# Record No. 0\n"));

    // The reader has no sort setting, so the order read back is the sorted order that was written.
    List back = new ArrayList(new RecordManager(Rec.class).readFile(f.getPath()));
    assertEquals(2, back.size());
    assertEquals("al", ((Rec) back.get(0)).name);
    assertEquals(1, ((Rec) back.get(0)).w);
    assertEquals("bob", ((Rec) back.get(1)).name);
    assertArrayEquals(new int[] {4, 5}, ((Rec) back.get(1)).v);

    Map ids = new HashMap();
    ids.put("7", new Rec("cy", 3));
    File g = tmp.newFile("r.ver");
    // The map key "7" is the record's ID and must come back as the key of the map that is read.
    rm.writeFileWithIDs(g.getPath(), ids);
    Map idsBack = new RecordManager(Rec.class).readFileWithIDs(g.getPath());
    assertEquals(1, idsBack.size());
    assertEquals("cy", ((Rec) idsBack.get("7")).name);
    assertEquals(3, ((Rec) idsBack.get("7")).w);
  }

  @Test
  public void blankLinesBetweenOrAfterRecordsAddNoRecord() throws Exception {
    File f = tmp.newFile("blank.rec");
    // Two records, the second with only a name, separated and followed by runs of blank lines that
    // must not make empty records.
    Files.write(f.toPath(), "name = a\nw = 1\n\n\nname = b\n\n\n".getBytes());
    List back = new ArrayList(new RecordManager(Rec.class).readFile(f.getPath()));
    assertEquals(2, back.size());
    assertEquals("b", ((Rec) back.get(1)).name);
  }

  @Test
  public void idRecordsAreSortedByTheirRecords() throws Exception {
    RecordManager rm = new RecordManager(Rec.class);
    rm.setComparator(new Comparator() {
      public int compare(Object a, Object b) {
        return ((Rec) a).compareTo(b);
      }
    });
    Map ids = new HashMap();
    ids.put("1", new Rec("b", 1));
    ids.put("2", new Rec("a", 2));
    StringWriter out = new StringWriter();
    assertEquals(2, rm.writeWithIDs(out, ids));
    String text = out.toString();
    // The comparator puts ID 2 (name "a") before ID 1 (name "b"), against the order of the IDs;
    // the return value is the number of records written.
    assertTrue(text, text.indexOf("SpecialRecordID = 2") < text.indexOf("SpecialRecordID = 1"));
  }

  @Test(expected = IOException.class)
  public void aWriteErrorReachesTheCaller() throws Exception {
    // java.io.Writer routes its other write methods through this one, so every output attempt
    // fails.
    Writer failing = new Writer() {
      public void write(char[] c, int off, int len) throws IOException {
        throw new IOException("disk full");
      }
      public void flush() {
      }
      public void close() {
      }
    };
    new RecordManager(Rec.class).write(failing, Arrays.asList(new Rec("a", 1)));
  }

  @Test
  public void theRestOfARecordThatFailsIsNotReadAsARecord() throws Exception {
    File f = tmp.newFile("bad.rec");
    // The first record fails on "x" in its int array; its later line name = a must be dropped with
    // it rather than start a record, leaving only "b".
    Files.write(f.toPath(), "v = {1, x}\nname = a\n\nname = b\nw = 2\n\n".getBytes());
    List back = new ArrayList(new RecordManager(Rec.class).readFile(f.getPath()));
    assertEquals(1, back.size());
    assertEquals("b", ((Rec) back.get(0)).name);
  }
}
