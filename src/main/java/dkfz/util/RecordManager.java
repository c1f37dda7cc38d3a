package dkfz.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * RecordManager liest Objekte einer Klasse aus Dateien und schreibt sie in
 * Dateien. Diese Objekte m&uuml;ssen bestimmte Bedingungen erf&uuml;llen:<ul>
 * <li>Das Objekt muss int, boolean, float, double, long, short, byte, char,
 *   deren Wrapper-Klassen, String, oder Array dieser Typen enthalten.</li>
 * <li>Es muss einen Default-Constructor ohne Parameter haben.</li>
 * </ul>
 * Ber&uuml;cksichtigt werden &ouml;ffentliche Felder sowie Methodenpaare aus
 * get/is- und set-Methode.
 *
 * <p>In der Datei steht die Zuordnung
 * <CODE>&lt; name &gt; = &lt; value &gt;</CODE> einzeln in Zeilen.
 * Das Trennzeichen bildet das <CODE>=</CODE> in der Zeile.
 * <code>name</code> wird dabei zun&auml;chst grossgeschrieben und zum Zugriff
 * auf die Felder und Methoden der anzulegenden Klasse verwandt.
 * <code>value</code> hingegen ist die String-Repr&auml;sentation des
 * entsprechenden Objekts, die &uuml;ber die <code>valueOf(String x)</code>
 * Methode zur&uuml;ckverwandelt wird.
 * Zeilen, die mit <code>#</code> beginnen, werden &uuml;berlesen; eine Zeile
 * ohne <code>=</code> beendet ein Objekt.
 *
 * <p>Beispiel einer Datei:
 * <pre>
 *   NUMBER = 1
 *   NAME = Mein Sohn
 *
 *   NUMBER = 2
 *   NAME =
 * </pre>
 *
 * <p>&Ouml;ffentliche Felder, deren Name mit <code>DEFAULT_</code> beginnt,
 * enthalten Default-Werte, die mit <code>setDontWriteDefaults</code> beim
 * Schreiben ausgelassen werden k&ouml;nnen.
 *
 * <p>Ist die Rekursionstiefe gr&ouml;sser 0 (Konstruktorparameter oder das
 * statische Feld <code>recordrecursiondepth</code> der Klasse), so werden auch
 * Felder anderer Klassen rekursiv gelesen und geschrieben. Hinter dem
 * <code>=</code> steht dann der Klassenname, bei Arrays gefolgt von der
 * Anzahl der Elemente.
 **/

public class RecordManager {
///////////////////////////////////////////////////////////////////////////////
///////////////////////////// Variables ///////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////
   // Recursion depth: 0 handles only simple fields, higher values recurse
   // into objects of other classes.
   private int recurse;
   private Class cls;
   private Map setFields;  // fields and set methods used for reading
   private Map getFields;  // fields and get methods used for writing
   private Map defaults; // all fields starting with DEFAULT_
   final private static int NO_NUMBER = -1;
   final static private Object [] NO_PARAMS = {};
   final static private Object [] paramValues = new Object[1];
   private List fieldsToWrite;
   private List realFieldsToWrite;
   private Comparator comparator;
   private String remark;
   private boolean sort;
   private boolean number;
   private boolean dontwritedefaults;

  static Class stringClass, integerClass, booleanClass, floatClass, doubleClass, shortClass, longClass, byteClass, characterClass, voidClass;

  /**
   * This holds the parameter types for valueOf(String). A "[L...;" array name is loaded and its
   * component type taken, so this yields String.class. It must come before the static block, which
   * reads stringClass.
   */
  final private static Class [] STRING_PARAM_TYPE = new Class[] {stringClass == null ? (stringClass = classForName("[Ljava.lang.String;", false)) : stringClass};
  private static final HashSet usefulClasses;

  static {
    usefulClasses = new HashSet();

    usefulClasses.add(integerClass == null ? (integerClass = classForName("[Ljava.lang.Integer;", false)) : integerClass);
    usefulClasses.add(booleanClass == null ? (booleanClass = classForName("[Ljava.lang.Boolean;", false)) : booleanClass);
    usefulClasses.add(floatClass == null ? (floatClass = classForName("[Ljava.lang.Float;", false)) : floatClass);
    usefulClasses.add(doubleClass == null ? (doubleClass = classForName("[Ljava.lang.Double;", false)) : doubleClass);
    usefulClasses.add(shortClass == null ? (shortClass = classForName("[Ljava.lang.Short;", false)) : shortClass);
    usefulClasses.add(longClass == null ? (longClass = classForName("[Ljava.lang.Long;", false)) : longClass);
    usefulClasses.add(byteClass == null ? (byteClass = classForName("[Ljava.lang.Byte;", false)) : byteClass);
    usefulClasses.add(characterClass == null ? (characterClass = classForName("[Ljava.lang.Character;", false)) : characterClass);
    usefulClasses.add(stringClass == null ? (stringClass = classForName("[Ljava.lang.String;", false)) : stringClass);

  }
  /**
   * Das angegebene Feld wird beim Schreiben nicht mehr ausgegeben.
   * Anzugeben ist der Name der Get-/Setter oder des Feldes.
   **/
  public void removeFieldToWrite(String fieldName) {
     fieldsToWrite.remove(fieldName.toUpperCase());
  }

  public boolean addFieldToWrite(String fieldName) {
    // Keys are stored upper-case, so field names match case-insensitively. Unknown names are not
    // added.
    if(getFields.containsKey(fieldName.toUpperCase())) {
      fieldsToWrite.add(fieldName.toUpperCase());
      return true;
    }
    return false;
  }
  /**
   * Schreibe nur noch das Datenfeld "first".
   */
  public boolean setFirstField(String first) {
    return setFirstField(first, true);
  }
  /**
   * Schreibe das Datenfeld "first" an erste Stelle, bei deleteOthers werden
   * alle anderen Felder nicht mehr geschrieben.
   */
  public boolean setFirstField(String first, boolean deleteOthers) {
    if(getFields.containsKey(first.toUpperCase())) {
      if (deleteOthers)
        fieldsToWrite.clear();
      else
        fieldsToWrite.remove(first.toUpperCase());

      // The field moves to the front. When it is the only one left, only that field is written.
      fieldsToWrite.add(0, first.toUpperCase());
      return true;
    }
    return false;
  }
  /**
   * Setzt den Comparator zum Sortieren beim Schreiben. Ein gesetzter
   * Comparator schaltet das Sortieren ein.
   **/
  public void setComparator(Comparator comp) {
     comparator = comp;
     // Setting null leaves the sort flag as it was.
     if (comparator != null) sort = true;
  }
  /**
   * Setzt die Bemerkung, die beim Schreiben an den Anfang der Datei
   * gestellt wird. Ihr Typ ist <CODE>String</CODE>.
   * Sie darf mehrzeilig sein, wenn mit "\n" neugezeilt wird.
   * Dann werden die Zeilen in der Datei mit "# " beginnend eingetragen.
   * ('#' + ' ').
   **/
  public void setRemark(String remarkFile) {
    if (remarkFile==null || remarkFile.length() == 0) {
      remark = "";
      return;
    }

    // Every line of the remark gets "# ", so "a\nb" becomes "# a\n# b" and is skipped on reading.
    remark = "# ";
    int idx = remarkFile.indexOf('\n');
    while (idx != -1) {
      remark += remarkFile.substring(0,idx+1) + "# ";
      remarkFile = remarkFile.substring(idx+1);
      idx = remarkFile.indexOf('\n');
    }
    remark += remarkFile;
  }

  public void setSort(boolean s) {
    sort = s;
  }

  /**
   *  Die geschriebenen Objekte werden durchnummeriert.
   */
  public void setNumber(boolean num) {number = num;}
  /**
   *  Es wird nur Werte geschrieben, die nicht mit den Default-Werten
   *  &uuml;bereinstimmen.
   */
  public void setDontWriteDefaults(boolean s) {dontwritedefaults = s;}

  public String getClassName(){
     return cls.getName();
  }
  public void writeFile(String fileName, Collection recordcollection)throws IOException{
    // An existing file is overwritten.
    FileWriter fwriter = new FileWriter(fileName);
    try {
      int cnt = write(fwriter, recordcollection);
      if (cnt != 0)
        Logger.global.info("Wrote "+cnt+ " records to file "+fileName);
    } finally {
      fwriter.close();
    }
  }
  public void writeFileWithIDs(String fileName, Map idrecordmap)throws IOException{
    FileWriter fwriter = new FileWriter(fileName);
    try {
      int cnt = writeWithIDs(fwriter, idrecordmap);
      if (cnt != 0)
        Logger.global.info("Wrote "+cnt+ " records to file "+fileName);
    } finally {
      fwriter.close();
    }
  }
  public int write(Writer writer, Collection recordcollection) throws IOException {
    // An empty collection writes nothing, not even the remark, and returns 0. writeFile then
    // leaves an empty file and logs nothing.
    if (recordcollection.size() == 0)  return 0;

    List toworkwith = new LinkedList(recordcollection);
    // Only the first element is compared with cls, by exact class name, so a subclass instance in
    // first place is rejected.
    Object record = toworkwith.iterator().next();
    String recclass = record.getClass().getName();
    if (!(recclass.equals (cls.getName())))
      throw new RuntimeException("Collection contains objects of wrong class ("+recclass+".");
    // Without a comparator, natural order is used only if the first record is Comparable.
    // Otherwise the collection order is kept.
    if (sort && comparator != null)
        Collections.sort(toworkwith, comparator);
    else if (sort && comparator == null && record instanceof Comparable)
        Collections.sort(toworkwith);

    if (remark.length() != 0) writer.write(remark+'\n');
    WriteRecord writerecord = new WriteRecord();
    // This turns the names in fieldsToWrite into their Field or Method, in that order, which is
    // the output order.
    prepareFields();
    writerecord.setFieldsAndMethods (realFieldsToWrite);
    if (dontwritedefaults)
      writerecord.setDefaultValueMap(defaults);
    int cnt = 0;
    // It starts at -1 and is incremented before each write, so with numbering on the first record
    // is No. 0. With numbering off it stays NO_NUMBER and no header line is written.
    int objectnumber = NO_NUMBER;
    Iterator i = toworkwith.iterator();
    while (i.hasNext()) {
      if (number) objectnumber ++;
      writerecord.setObject(i.next());
      writerecord.write(writer, objectnumber);
      cnt ++;
    }
    return cnt;
  }
  public int writeWithIDs(Writer writer, Map idrecordmap) throws IOException {
    if (idrecordmap.size() == 0)  return 0;
    if (remark.length() != 0) writer.write(remark+'\n');

    // The comparator orders the entries by their records; the ID keys are kept as they are.
    if (sort && comparator != null){
      List entries = new ArrayList(idrecordmap.entrySet());
      Collections.sort(entries, Map.Entry.comparingByValue(comparator));
      Map map = new LinkedHashMap();
      Iterator e = entries.iterator();
      while (e.hasNext()) {
        Map.Entry entry = (Map.Entry)e.next();
        map.put(entry.getKey(), entry.getValue());
      }
      idrecordmap = map;
    }
    WriteRecord writerecord = new WriteRecord();
    prepareFields();
    writerecord.setFieldsAndMethods (realFieldsToWrite);
    if (dontwritedefaults)
      writerecord.setDefaultValueMap(defaults);
    int cnt = 0;
    // objectnumber is never incremented here, so no "# Record No." lines are written even when
    // number is set.
    int objectnumber = NO_NUMBER;
    Object specialid;
    Iterator i = idrecordmap.entrySet().iterator();
    Map.Entry entry;
    while (i.hasNext()) {
      entry = (Map.Entry)i.next();
      specialid= entry.getKey();
      writer.write("SpecialRecordID = "+specialid+'\n');
      writerecord.setObject(entry.getValue());
      writerecord.write(writer, objectnumber);
      cnt ++;
    }
    return cnt;
  }
  public void write(Writer writer, Object record) throws IOException{
    // Exact class equality is required, so nested array elements must be exactly the component
    // class, not subclasses.
    if (!(record.getClass().equals (cls)))
      throw new RuntimeException("object is of wrong class ("+record.getClass().getName()+").");

    WriteRecord writerecord = new WriteRecord();
    prepareFields();
    writerecord.setFieldsAndMethods (realFieldsToWrite);
    if (dontwritedefaults)
      writerecord.setDefaultValueMap(defaults);
    writerecord.setObject(record);
    writerecord.write(writer, NO_NUMBER);
  }
  /**
   * Liest die Datei collectiondata und schreibt deren Eintraege in die
   * Datei targetfile, jeweils unter dem Wert des Feldes objectid als ID.
   * @param collectiondata Datei, deren Eintraege uebernommen werden sollen.
   * @param targetfile Zieldatei
   * @param objectid Bezeichnung des Feldes bzw. der Get-Methode, die als ID benutzt wird.
   *
   **/
  public void convertToIDs(String collectiondata, String targetfile, String objectid)
                    throws  IOException,InvocationTargetException,IllegalAccessException,
                    ClassNotFoundException {

    objectid = objectid.toUpperCase();
    if(!getFields.containsKey(objectid))
      throw new RuntimeException("ID field not availabe in the specified class.");
    Collection data = readFile(collectiondata);
    // Records with equal ID values overwrite each other; the last one read wins. Keys keep the
    // ID's own type, unlike readFileWithIDs, which yields String keys.
    Map idrecordmap = new HashMap (data.size());
    Iterator i = data.iterator();
    Object object;
    Object specialid;

    // The ID comes from the same field or getter used for writing, e.g. a getter "getId" for
    // objectid "id".
    Member member = (Member) getFields.get(objectid);
    if(member instanceof Field) {

      while(i.hasNext()){
        object = i.next();
        specialid = ( (Field) member).get(object);
        idrecordmap.put(specialid, object);
      }
    }
    else if(member instanceof Method)  {
      while(i.hasNext()){
        object = i.next();
        specialid =  ( (Method) member).invoke(object, NO_PARAMS);
        idrecordmap.put(specialid, object);
      }
    }
    writeFileWithIDs(targetfile, idrecordmap);
  }

  private final void prepareFields(){
    realFieldsToWrite = new LinkedList();
    Iterator i = fieldsToWrite.iterator();
    while (i.hasNext())
      realFieldsToWrite.add(getFields.get(i.next()));
  }

  /**
   * Liest ein Objekt aus dem Reader; liefert null, wenn es nicht
   * angelegt oder gelesen werden kann.
   **/
  public Object read(BufferedReader reader) {
    ReadRecord readrecord = new ReadRecord();
    try {
      readrecord.setFieldsAndMethods(setFields);
      readrecord.setObject(cls.newInstance());
      readrecord.read(reader);
    } catch (InstantiationException e) {
      Logger.global.warning("Can't instantiate "+cls.getName());
    } catch (IllegalAccessException e) {
      Logger.global.warning("Can't instantiate "+cls.getName());
      return null;
    }
    return readrecord.getObject();
  }

  public Collection readFile(String fileName) throws ClassNotFoundException, IOException {
    Collection recordcollection = new LinkedList();
    int cnt = 0;
    FileReader freader = new FileReader(fileName);
    try {
      BufferedReader breader = new BufferedReader(freader);
      ReadRecord readrecord = new ReadRecord();
      readrecord.setFieldsAndMethods(setFields);
      // Each pass fills a fresh instance, so earlier records are never overwritten.
      while (breader.ready()) {
        readrecord.setObject(cls.newInstance());
        readrecord.read(breader);
        if (readrecord.getObject() != null && !readrecord.empty) {
          cnt ++;
          recordcollection.add(readrecord.getObject());
        }
      }
    } catch (InstantiationException e) {
      throw new ClassNotFoundException("Can't instantiate "+cls.getName());
    } catch (IllegalAccessException e) {
      throw new ClassNotFoundException("Can't instantiate "+cls.getName());
    } finally {
      freader.close();
    }
    Logger.global.info("Read "+cnt+" records from file "+fileName);
    return recordcollection;
  }

  /**
   * Liest eine mit writeFileWithIDs geschriebene Datei; jedem Objekt geht
   * eine Zeile "SpecialRecordID = <ID>" voraus.
   **/
  public Map readFileWithIDs(String fileName) throws ClassNotFoundException, IOException {
    Map idrecordmap = new HashMap();
    int cnt = 0;
    FileReader freader = new FileReader(fileName);
    try {
      BufferedReader breader = new BufferedReader(freader);
      ReadRecord readrecord = new ReadRecord();
      readrecord.setFieldsAndMethods(setFields);
      while (breader.ready()) {
        readrecord.setObject(cls.newInstance());
        String zeile = breader.readLine();
        // Blank and '#' lines between records are skipped. Any other line must carry the ID,
        // otherwise the whole read fails with IOException.
        if (zeile != null && zeile.length() != 0 && zeile.charAt(0) != '#') {
          if (zeile.toUpperCase().indexOf("SPECIALRECORDID = ") == -1)
            throw new IOException("No ID found while reading "+fileName);
          // 17 is the length of "SpecialRecordID =". The trim then removes the blank, so
          // "SpecialRecordID = 42" gives the String key "42".
          String specialid = zeile.substring(17).trim();
          readrecord.read(breader);
          if (readrecord.getObject() != null) {
            cnt ++;
            idrecordmap.put(specialid, readrecord.getObject());
          }
        }
      }
    } catch (InstantiationException e) {
      throw new ClassNotFoundException("Can't instantiate "+cls.getName());
    } catch (IllegalAccessException e) {
      throw new ClassNotFoundException("Can't instantiate "+cls.getName());
    } finally {
      freader.close();
    }
    Logger.global.info("Read "+cnt+" records from file "+fileName);
    return idrecordmap;
  }

  public String toString() {
    return "RecordManager for "+cls.getName();
  }

/****************************************************************************/
/**************************** inner classes *********************************/
/****************************************************************************/

  private class ReadRecord {

    protected Object obj;
    protected Map fields;
    protected boolean empty;

    public void setFieldsAndMethods(Map fieldsAndMethods){
      fields = fieldsAndMethods;
    }
    public void setObject(Object object){
      obj = object;
    }
    public Object getObject(){
      return obj;
    }
    // on any error the read object is set to null
    public void read(BufferedReader reader) {


      try {
        String zeile = "";
        Class wrtcls;
        int wrtdim;
        empty = true;
        while (reader.ready()) {
          zeile = reader.readLine();
          if (zeile != null) {
          	if (zeile.length() <= 0 || zeile.charAt(0) != '#') {
              // A line without '=', including an empty line, ends the current object. This matches
              // the blank line WriteRecord.write emits after each record. If it comes before any
              // value line, empty stays set and readFile adds no record.
              if (zeile.indexOf('=') == -1) return;
              empty = false;
              int equalsign = zeile.indexOf('=');
              String name = zeile.substring(0,equalsign).trim().toUpperCase();
              String wert = zeile.substring(equalsign+1).trim();
              Logger.global.finest("name = "+name+"\nwert = "+wert);
              // Names not found in fields give null and match neither branch, so unknown keys are
              // silently ignored.
              Object f_or_m = fields.get(name);
              Object readobject=null;

              if (f_or_m instanceof Field) { // Setzte dieses FELD
                Field f = (Field) f_or_m;
                Class cl = testType(f.getType());
                if (recurse > 0 && cl == null) {
                  if (f.getType().isArray()) {
                    // class name and number of elements follow the '='
                    int sep = wert.indexOf(' ');
                    wrtcls = nestedClass(wert.substring(0, sep), f.getType().getComponentType());
                    wrtdim = Integer.parseInt(wert.substring(sep+1));

                    Logger.global.finest("About to read "+wrtdim+" elements of type "+wrtcls.getName());

                    RecordManager wrtrecman =
                      new RecordManager (wrtcls, recurse -1);
                    readobject = Array.newInstance(wrtcls, wrtdim);
                    for (int i=0;i<wrtdim;i++)
                      Array.set(readobject, i, wrtrecman.read(reader));
                  } else {
                    // class name follows the '='
                    wrtcls = nestedClass(wert, f.getType());

                   // Read it on!!!!
                    RecordManager recman = new RecordManager(wrtcls, recurse -1);
                    readobject = recman.read(reader);
                  }
                } else readobject = compoundFromString(cl, wert);

                // A value that could not be converted leaves the field at whatever the constructor
                // set.
                if (readobject == null) continue;
                f.set(obj, readobject);
                Logger.global.finest("Read field value: "+readobject+"\n Object is now "+obj);
              } else
                if (f_or_m instanceof Method) { // Setze diese METHODE
                  Method m = (Method) f_or_m;
                  Class cl = testType(m.getParameterTypes()[0]);
                  if (recurse > 0 && cl == null) {
                     if (m.getParameterTypes()[0].isArray()) {
                       // class name and number of elements follow the '='
                       int sep = wert.indexOf(' ');
                       wrtcls = nestedClass(wert.substring(0, sep), m.getParameterTypes()[0].getComponentType());
                       wrtdim = Integer.parseInt(wert.substring(sep+1));
                       RecordManager wrtrecman =
                         new RecordManager (wrtcls, recurse -1);
                       readobject = Array.newInstance(wrtcls, wrtdim);
                       for (int i=0;i<wrtdim;i++)
                         Array.set(readobject, i, wrtrecman.read(reader));
                     } else {
                       // class name follows the '='
                       wrtcls = nestedClass(wert, m.getParameterTypes()[0]);

                      // Read it on!!!!
                       RecordManager recman = new RecordManager(wrtcls, recurse -1);
                       readobject = recman.read(reader);
                     }
                  } else readobject = compoundFromString(cl, wert);

                  if (readobject == null) continue;
                  // This is the shared one-element argument array, overwritten before every setter
                  // call.
                  paramValues[0] = readobject;
                  m.invoke(obj, paramValues);

                  Logger.global.finest("Read method value: "+readobject+"\n Object is now "+obj);
                }
             }
          }

        }
      } catch (Exception e) {
        e.printStackTrace();
        // Any failure discards the whole object. readFile then skips it, because it only collects
        // non-null objects. The rest of its lines, up to the line that ends it, is skipped too.
        obj = null;
        try {
          String zeile;
          while ((zeile = reader.readLine()) != null && (zeile.indexOf('=') != -1 || (zeile.length() > 0 && zeile.charAt(0) == '#')));
        } catch (IOException e2) {
        }
      }
    }

  }

  private class WriteRecord {
    protected Object obj;
    protected List fields;
    protected Map defaults;
    public void setFieldsAndMethods(List fieldsAndMethods){
        fields = fieldsAndMethods;
    }
    public void setDefaultValueMap(Map m){defaults=m;}
    public void setObject(Object object){
        this.obj = object;
    }
    // write errors reach the caller, other exceptions are only printed
    public void write(Writer writer, int number) throws IOException {
      try {
        if (number != NO_NUMBER)
          writer.write("# Record No. "+ number +'\n');
        Object recobject = null;
        Iterator i = fields.iterator();
        while(i.hasNext()) {
          Member f_or_m = (Member)i.next();
          Logger.global.finest("About to write "+f_or_m.getName());
          if (f_or_m instanceof Field) {
            Field field = (Field) f_or_m;
            recobject = field.get(obj);
            // Null values are not written at all, so reading them back leaves the constructor's
            // value.
            if (recobject == null) continue;
            Class cl = recobject.getClass();
            if (recurse > 0 && testType(cl) == null) {
               // recursion...
               if (checkDefaultWrite(field.getName(), recobject))
               if (cl.isArray()) {
                 Logger.global.fine("**** OBJECT ARRAY **");
                 // The header line gives the component class and element count that ReadRecord
                 // expects. Each element follows as its own record, ending in a blank line.
                 writer.write(field.getName()+" = " +
                         cl.getComponentType().getName()+" "+
                         Array.getLength(recobject)+'\n');

                 RecordManager wrtrecman =
                   new RecordManager (cl.getComponentType(), recurse -1);
                 for (int j=0;j<Array.getLength(recobject);j++)
                    wrtrecman.write(writer, Array.get(recobject, j));
               } else {
                 Logger.global.fine("**** OBJECT *******");
                 writer.write(field.getName()+" = "+cl.getName()+'\n');

                 // write it on!
                 RecordManager wrtrecman =
                   new RecordManager (cl, recurse -1);
                 wrtrecman.write(writer, recobject);
               }
            } else {
              if (checkDefaultWrite(field.getName(), recobject))
               writer.write(field.getName()+" = "+StringUtils.output(recobject)+'\n');
            }
          } else if (f_or_m instanceof Method) {
            Method method = (Method) f_or_m;
            // its name begins either with "is" (boolean) or with "get"
            recobject = method.invoke(obj, NO_PARAMS);
            if (recobject == null) continue;
            String obname = null;
            // "isValid" and "getValid" both give "Valid". Reading upper-cases names, so the case
            // written here does not matter.
            if (method.getName().indexOf("is") == 0)
              obname = method.getName().substring(2);
            else
              obname = method.getName().substring(3);
            Class cl = recobject.getClass();
            if (recurse > 0 && testType(cl) == null) {
               // recursion...
               if (checkDefaultWrite(obname, recobject))
               if (cl.isArray()) {
                 Logger.global.fine("**** OBJECT ARRAY **");
                 writer.write(obname+" = " +
                         cl.getComponentType().getName()+" "+
                         Array.getLength(recobject)+'\n');

                 RecordManager wrtrecman =
                   new RecordManager (cl.getComponentType(), recurse -1);
                 for (int j=0;j<Array.getLength(recobject);j++)
                    wrtrecman.write(writer, Array.get(recobject, j));
               } else {
                 Logger.global.fine("**** OBJECT *******");
                 writer.write(obname+" = "+cl.getName()+'\n');

                 // write it on!
                 RecordManager wrtrecman =
                   new RecordManager (cl, recurse -1);
                 wrtrecman.write(writer, recobject);
               }
            } else {
              if (checkDefaultWrite(obname, recobject))
               writer.write(obname+" = "+StringUtils.output(recobject)+'\n');
            }

          }
        }
        // This blank line terminates the record for ReadRecord.read.
        writer.write("\n");
        writer.flush();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }

    private void init (){
        defaults = null;
    }
    public WriteRecord() {
      init();
    }
    /**
     * Returns false only when a DEFAULT_ field exists for this name and its value on obj equals
     * recobject. With no defaults map, or an unreadable default, the value is written.
     */
    private final boolean checkDefaultWrite(String fieldname, Object recobject){
      boolean write = true;
      try {
        if (defaults != null) {
          Field f = null;
          f = (Field)defaults.get(fieldname.toUpperCase());
          if (f != null) {
              if (recobject.equals(f.get(obj)))
                write = false;
          } else write = true;
        }
      } catch (IllegalAccessException e) {
          write = true;
      }
      return write;
    }
    public void print() {
      Object f_or_m;
      System.out.println("\n**** "+obj.getClass().getName()+" ****");
      Iterator i = fields.iterator();
      try {
        while(i.hasNext()) {
          f_or_m = i.next();
          // Getter/setter properties are not printed.
          if (!(f_or_m instanceof Field)) continue; // only fields are printed
          else {
            Field f = (Field) f_or_m;
            System.out.print("     Field : "+f.getName()+" (type "+f.getType().getName()+"): "
                                     +f.get(obj));
          }
        }
      } catch (IllegalAccessException e) {
          e.printStackTrace();
      }
    }
  }

/****************************************************************************/
/******************************** static ************************************/
/****************************************************************************/
/****************************************************************************/

  /**
   * Loads the class that a record file names for a nested value, without running its static
   * code, and accepts it only where the declared type can hold its objects.
   */
  static Class nestedClass(String name, Class declared) throws ClassNotFoundException {
    Class cls = Class.forName(name, false, RecordManager.class.getClassLoader());
    if (!declared.isAssignableFrom(cls))
      throw new ClassCastException(name+" is no "+declared.getName());
    return cls;
  }

  /**
   * Liefert fuer einfache Typen die Wrapper-Klasse, fuer verwendbare Klassen
   * und deren Arrays die Klasse selbst, sonst null.
   **/
  public static Class testType(Class tocheck){
    // Arrays pass if their component passes, and the array class itself is returned, e.g. int[]
    // gives int[]. Primitives give their wrapper, e.g. int gives Integer. Everything else gives
    // null.
    if (tocheck.isArray() &&
       testType(tocheck.getComponentType()) != null)
      return tocheck;
    if (usefulClasses.contains(tocheck))
      return tocheck;
    if (!tocheck.isPrimitive()) return null;
    if (tocheck.equals(java.lang.Integer.TYPE))
      return integerClass == null ? (integerClass = classForName ("[Ljava.lang.Integer;", false)) : integerClass;
    if (tocheck.equals(java.lang.Boolean.TYPE))
      return booleanClass == null ? (booleanClass = classForName("[Ljava.lang.Boolean;", false)) : booleanClass;
    if (tocheck.equals(java.lang.Float.TYPE))
      return floatClass == null ? (floatClass = classForName("[Ljava.lang.Float;", false)) : floatClass;
    if (tocheck.equals(java.lang.Double.TYPE))
      return doubleClass == null ? (doubleClass = classForName("[Ljava.lang.Double;", false)) : doubleClass;
    if (tocheck.equals(java.lang.Short.TYPE))
      return shortClass == null ? (shortClass = classForName("[Ljava.lang.Short;", false)) : shortClass;
    if (tocheck.equals(java.lang.Long.TYPE))
      return longClass == null ? (longClass = classForName("[Ljava.lang.Long;", false)) : longClass;
    if (tocheck.equals(java.lang.Byte.TYPE))
      return byteClass == null ? (byteClass = classForName("[Ljava.lang.Byte;", false)) : byteClass;
    if (tocheck.equals(java.lang.Character.TYPE))
      return characterClass == null ? (characterClass = classForName("[Ljava.lang.Character;", false)) : characterClass;
    return null;
  }

  /**
   * testet auf static, transient oder final und liefert dann FALSE !!.
   **/
  public static boolean testMods(int mods){
    // Final, transient and static members are excluded from reading and writing.
    if (Modifier.isFinal(mods)) return false;
    if (Modifier.isTransient (mods)) return false;
    if (Modifier.isStatic (mods)) return false;
    return true;
  }
  /**
   * Transformiere ein String in ein Objekt der Klasse cls.
   **/
  public static Object compoundFromString(Class cls, String string) {


    // This is true for String and for any supertype, e.g. Object, so such targets receive the raw
    // text unchanged.
    if (cls.isAssignableFrom(stringClass == null ? (stringClass = classForName("[Ljava.lang.String;", false)) : stringClass)) {
      return string;
    }
    if (cls.isAssignableFrom(characterClass == null ? (characterClass = classForName("[Ljava.lang.Character;", false)) : characterClass)) {
      // Only the first character is kept, e.g. "xy" gives 'x'. An empty value gives a blank.
      if (string.length() == 0) return new Character(' ');
      else return new Character(string.charAt(0));
    }

    // Array values are expected in braces, e.g. "{1, 2, 3}" for int[]. Array.set unwraps the
    // Integer elements into the int array.
    if (cls.isArray())
       return recurseArray(cls, string);


    Method stringvalueof;
    Object objekt = null;
    try {
      // Other types use their static valueOf(String), e.g. Integer.valueOf("12"). A missing method
      // or a parse failure prints the error and returns null.
      stringvalueof =
         cls.getMethod("valueOf", STRING_PARAM_TYPE);
       paramValues[0] = string;
      objekt = stringvalueof.invoke(null, paramValues);
    }
    catch (Exception e) {
      System.err.println("\ncompoundFromString reports: ");
      e.printStackTrace();
      System.err.println("\nclass = "+cls.getName()+", string = "+string);
      return null;
    }
    return objekt;
  }
  /**
   * Returniert ein Array vom Elementetyp cls aus dem string, der an ','
   * geteilt wird.
   **/
  public static Object stringToArray(Class cls, String string){
     int sep;
     Object readobject;
     string = string.trim();
     if (string.length() == 0)
       return Array.newInstance(cls, 0);
     if (string.charAt(0) == '{')
         string=string.substring(1);
     if (string.charAt(string.length()-1) == '}')
         string=string.substring(0, string.length()-1);
     if (string.trim().length() == 0) // leeres Feld
       return Array.newInstance(cls, 0);
     sep = -1;
     int ourdim = 0;
     // Anzahl der Kommas
     while ((sep = string.indexOf(',', sep+1)) != -1) ourdim++;
     readobject = Array.newInstance(cls, ourdim+1);
     // Elements are converted via the wrapper type, since valueOf exists on Integer, not on int.
     Class strcls = testType(cls);
     int l = 0;
     while ((sep = string.indexOf(',')) != -1) {
         Array.set(
           readobject,
           l++,
           compoundFromString(strcls, string.substring(0, sep).trim()));
         string = string.substring(sep+1);
     }
     Array.set(
       readobject,
       l++,
       compoundFromString(strcls, string.trim()));
     return readobject;
  }
  /**
   * substring the trailing and leading "{..}" and call stringToArray. But
   * recursively.
   **/
  public static Object recurseArray(Class cls, String string) {

    string = string.trim();
    // The first and last characters are dropped unconditionally, as they are taken to be the outer
    // braces.
    string = string.substring(1, string.length()-1);
    string = string.trim();
    if (string.indexOf('{') == -1)
      return stringToArray(cls.getComponentType(), string);
    else {
      List recursearr = new LinkedList();
      int depthfrom = 0;
      int depthto = 0;
      int groupstart = -1;
      int a = 0;
      // Each balanced {...} group becomes one element. "{1,2},{3}" yields the rows {1,2} and {3},
      // so int[][] gets two rows of lengths 2 and 1. Text between groups, such as the commas, is
      // skipped. groupstart marks the start of the current group.
      do {
        if (string.charAt(a) == '{') {
          if (groupstart == -1) groupstart = a;
          depthfrom++;
        }
        if (string.charAt(a) == '}') depthto++;
        if (depthfrom == depthto && depthfrom != 0) {
          String onerecarr = string.substring(groupstart, a+1);
          recursearr.add(recurseArray(cls.getComponentType(), onerecarr));
          depthfrom = 0; depthto = 0;
          groupstart = -1;
        }
      } while(++a < string.length());
      // bilde das Array
      Object recarr = Array.newInstance(cls.getComponentType(), recursearr.size());
      int ctr = 0;
      // throws an Exception, for the components must be castable
      Iterator i = recursearr.iterator();
      while(i.hasNext())
        Array.set(recarr, ctr++, i.next());
      return recarr;
    }
  }
  /**
   * String in eine Liste zerschneiden.
   */
  public static List stringToList(String string){
      // Elements stay untrimmed Strings without conversion, e.g. "{a, b}" gives ["a", "b"]. A null
      // input gives an empty list.
      if (string == null) return new ArrayList();
      int sep;
      string = string.trim();
      if (string.charAt(0) == '{')
          string=string.substring(1);
      if (string.charAt(string.length()-1) == '}')
          string=string.substring(0, string.length()-1);
      ArrayList liste = new ArrayList();
      while ((sep = string.indexOf(',')) != -1) {
          liste.add(string.substring(0, sep).trim());
          string = string.substring(sep+1);
      }
      liste.add(string.trim());
      return liste;
  }
  // Loads the named class; returns its component type unless returnClassObject is set.
  static Class classForName(String className, boolean returnClassObject) {
    try {
      Class clazz = Class.forName(className);
      return returnClassObject ? clazz : clazz.getComponentType();
    } catch (ClassNotFoundException e) {
        // A missing class becomes an Error, so a failure inside a static initializer aborts class
        // loading instead of leaving a null class.
        throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
 }

/****************************************************************************/
/*************************** constructors ***********************************/
/****************************************************************************/

  private final void init(){
    recurse = 0;
    fieldsToWrite = new LinkedList();
    realFieldsToWrite = new LinkedList();
    comparator = null;
    remark = "";
    sort = number = dontwritedefaults = false;
  }
  public RecordManager(Class recordclass) {
   this(recordclass, 0);
  }
  public RecordManager(Class recordclass, int recursiondepth) {
    init();

    cls = recordclass;
    recurse = recursiondepth;

    try {
      // A static recordrecursiondepth field in the record class overrides the constructor
      // argument. This also holds for nested managers, so such a class ignores the recurse-1
      // passed by its parent.
      Field f = recordclass.getDeclaredField("recordrecursiondepth");
      f.setAccessible (true);
      recurse = f.getInt (null);
      Logger.global.fine("Set recursion depth to "+recurse+" because of field in class.");
    } catch (NoSuchFieldException e) {
    } catch (SecurityException  se) {
    } catch (IllegalAccessException e) {
    }
    Field [] fields = recordclass.getFields();
    HashMap classfields = new HashMap(fields.length);
    defaults = new HashMap(fields.length);
    if (fields.length != 0)
      for (int i=0;i<fields.length;++i) {
        // At depth 0, fields whose type testType rejects are never registered, so they are neither
        // read nor written.
        if (recurse == 0 && testType(fields[i].getType()) == null)
          continue; // only simple fields.
        String fieldname = fields[i].getName();
        int mod = fields[i].getModifiers();

        // fields named DEFAULT_<name> hold default values
        if (fieldname.indexOf("DEFAULT_") == 0){
          defaults.put(fieldname.substring(8).toUpperCase(), fields[i]);
        } else if (testMods(mod))
          classfields.put(fieldname.toUpperCase(), fields[i]);
      }
    Method [] methods = recordclass.getMethods();
    final HashMap gets = new HashMap(methods.length);
    final HashMap sets = new HashMap(methods.length);
    if (methods.length != 0)
      for (int i=0;i<methods.length;++i){
        String methodname = methods[i].getName();
        int mod = methods[i].getModifiers();
        if (methodname.indexOf("get") == 0) {
           if (!testMods(mod) && methods[i].getReturnType().equals(voidClass == null ? (voidClass = classForName("[Ljava.lang.Void;", false)) : voidClass))
             continue;
           if (recurse == 0 && testType(methods[i].getReturnType()) == null)
             continue; // only simple fields.
           if (!classfields.containsKey(methodname.substring(3)))
            gets.put(methodname.substring(3).toUpperCase(), methods[i]);
        } else
        if (methodname.indexOf("is") == 0) {
            if (!testMods(mod) && methods[i].getReturnType().equals(voidClass == null ? (voidClass = classForName("[Ljava.lang.Void;", false)) : voidClass))
              continue;
            // only boolean
            if (!(methods[i].getReturnType().equals(boolean.class) ||
                methods[i].getReturnType().equals(booleanClass == null ? (booleanClass = classForName("[Ljava.lang.Boolean;", false)) : booleanClass )))
              continue;
            if (!classfields.containsKey(methodname.substring(2)))
            gets.put(methodname.substring(2).toUpperCase(), methods[i]);
        } else
        if (methodname.indexOf("set") == 0 && methods[i].getParameterTypes().length == 1) {
            if (recurse == 0 && testType(methods[i].getParameterTypes()[0]) == null)
              continue; // only simple fields.
            if (!classfields.containsKey(methodname.substring(3)))
            sets.put(methodname.substring(3).toUpperCase(), methods[i]);
        }
      }
    // only get methods with a matching set method are kept
    Iterator i2 = gets.entrySet().iterator();
    while (i2.hasNext())
      if (!sets.containsKey(((Map.Entry)i2.next()).getKey()))
        i2.remove();

    Logger.global.finest("Found "+classfields.size()+" fields:\n"+classfields+'\n');
    Logger.global.finest("Found "+gets.size()+" get methods:\n"+gets+'\n');
    Logger.global.finest("Found "+sets.size()+" set methods:\n"+sets+'\n');

    // map aliases gets, so getFields receives the public fields as well. A field overrides a
    // getter of the same upper-case name.
    Map map= gets;
    map.putAll(classfields);

    Logger.global.finest("after adding fields: "+map.size()+" get methods:\n"+map+'\n');
    // For reading, the order is reversed: setters are put after the fields, so a setter overrides
    // a field of the same upper-case name.
    map = new HashMap(classfields);
    map.putAll(sets);
    Logger.global.finest("after adding fields: "+map.size()+" set methods:\n"+map+'\n');
    getFields = gets;
    setFields = map;
    // The initial write order is the HashMap iteration order, not declaration order. Use
    // setFirstField to control what comes first.
    i2 = getFields.entrySet().iterator();
    while(i2.hasNext()) fieldsToWrite.add(((Map.Entry)i2.next()).getKey());
  }
}
