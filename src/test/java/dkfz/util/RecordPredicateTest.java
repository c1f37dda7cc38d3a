/*
 * Exercises RecordPredicate both as a filter object and through its command-line main. Before each
 * test, three Rec records are written to in.rec. main takes the record class, the input and output
 * files, and conditions from a criteria file or from -p options, optionally followed by a number
 * and field names; "null" as output prints only a count. Direct tests apply conditions to Player
 * objects, whose members are a public field, a getter and a boolean method with an argument.
 */
package dkfz.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.security.Permission;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dkfz.util.RecordManagerTest.Rec;

public class RecordPredicateTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A record with a public field, a getter and a boolean method taking a value. */
  public static class Player {
    public String name;
    private double score;

    public Player(String name, double score) {
      this.name = name;
      this.score = score;
    }

    public double getScore() {
      return score;
    }

    public boolean isAbove(double s) {
      return score > s;
    }

    /**
     * Throws for a negative score, so a condition on rank can meet a failing getter.
     */
    public int getRank() {
      if (score < 0) throw new IllegalStateException("no rank");
      return (int) score;
    }
  }

  private static final String CLS = Rec.class.getName();
  private String in, out;

  @Before
  public void writeInput() throws Exception {
    in = tmp.newFile("in.rec").getPath();
    out = new File(tmp.getRoot(), "out.rec").getPath();
    new RecordManager(Rec.class).writeFile(in,
        Arrays.asList(new Rec("cy", 1), new Rec("bob", 2), new Rec("al", 1)));
  }

  private String outText() throws Exception {
    return new String(Files.readAllBytes(new File(out).toPath()));
  }

  @Test
  public void queryFromCriteriaFileIsCountedAndFromConditionsWrittenSortedAndNumbered() throws Exception {
    File crit = tmp.newFile("crit.txt");
    Files.write(crit.toPath(), "# only the ones\nw == 1\n".getBytes());
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      // With "null" as output, the result is only reported on System.out, captured here; two of
      // the three records have w == 1.
      RecordPredicate.main(new String[] {CLS, in, "null", crit.getPath()});
    } finally {
      System.setOut(old);
    }
    assertTrue(buf.toString(), buf.toString().contains("contains 2 elements"));

    // Both -p conditions must hold, leaving the two w == 1 records other than bob's; with the
    // trailing 3 the output is expected numbered and sorted, "al" before "cy" though "cy" was
    // written first.
    RecordPredicate.main(new String[] {CLS, in, out, "-p", "w == 1", "-p", "name != bob", "3"});
    assertTrue(outText(), outText().contains("# Result from query \n# w == 1\n# name != bob\n# Record No. 0"));
    List back = new ArrayList(new RecordManager(Rec.class).readFile(out));
    assertEquals(2, back.size());
    assertEquals("al", ((Rec) back.get(0)).name);
    assertEquals("cy", ((Rec) back.get(1)).name);
  }

  @Test
  public void orderOfConditionsDoesNotChangeTheResult() {
    Player ben = new Player("ben", 3.0);
    // Each condition names a different kind of member: above exists only as the method isAbove,
    // score only as a getter, and name as the public field.
    String[] conds = {"above == 2.0", "score != 1.5", "name == ben"};
    assertTrue(new RecordPredicate(Player.class, conds).apply(ben));
    assertTrue(new RecordPredicate(Player.class, new String[] {conds[2], conds[1], conds[0]}).apply(ben));
    assertFalse(new RecordPredicate(Player.class, conds).apply(new Player("ben", 1.5)));
  }

  @Test
  public void namedFieldsAreTheOnlyOnesWritten() throws Exception {
    // The "0" and field list after the conditions limit each match to its name line, under a
    // header listing the conditions.
    RecordPredicate.main(new String[] {CLS, in, out, "-p", "name == bob", "0", "name"});
    assertEquals("# Result from query \n# name == bob\nname = bob\n\n", outText());

    File crit = tmp.newFile("crit.txt");
    Files.write(crit.toPath(), "name == bob\n".getBytes());
    // Field names may follow a criteria file too, and the capital W still selects field w.
    RecordPredicate.main(new String[] {CLS, in, out, crit.getPath(), "name", "W"});
    assertEquals("# Result from query \n# name == bob\nname = bob\nw = 2\n\n", outText());
  }

  @Test
  public void aNullValueOrAFailingGetterDoesNotMatch() {
    // A null field makes == false and != true; a getter that throws makes even != false.
    assertFalse(new RecordPredicate(Player.class, new String[] {"name == ben"}).apply(new Player(null, 1)));
    assertTrue(new RecordPredicate(Player.class, new String[] {"name != ben"}).apply(new Player(null, 1)));
    assertFalse(new RecordPredicate(Player.class, new String[] {"rank != 7"}).apply(new Player("ben", -1)));
  }

  @Test
  public void aMissingCriteriaFileEndsTheProgramWithAnError() throws Exception {
    SecurityManager old = System.getSecurityManager();
    // Turns System.exit into a SecurityException that carries the status, so the test sees the
    // exit code and the JVM keeps running; every other permission is allowed.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {
      }
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      RecordPredicate.main(new String[] {CLS, in, out, new File(tmp.getRoot(), "none.crit").getPath()});
      fail("went on without conditions");
    } catch (SecurityException e) {
      assertEquals("exit -1", e.getMessage());
    } finally {
      System.setSecurityManager(old);
    }
    // The exit for the missing file must come before any output file is created.
    assertFalse(new File(out).exists());
  }
}
