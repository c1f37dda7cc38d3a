package dkfz.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import orbital.util.Pair;

/** 
* Hilfs-Klasse zum Abspeichern von Objekten als XML-Dateien,
* laut DTD java.beans.XMLDecoder.
* 
* ACHTUNG:
* <UL><LI> nur Objekte die durch Default-Konstruktor
* entstehen!
* <LI>für Benutzung spezieller Objekte (nicht java.*)
* classloader setzen!
* <LI>gelesen werden nur Objekte erlaubter Klassen (siehe allowClass)!
* </UL>
*/
public class XMLManager {

	/********************** Variablen: *****************************/

	/**
	 * Cache der per Default-Konstruktor erzeugten Vergleichsobjekte je Klasse.
	 */
	private final static HashMap objectCache = new HashMap();

	/** 
	* HashSet von "nützlichen" Klassen, die zwecks Lesbarkeit der XML-Dateien
	* eigene Methoden auf Management-Seite haben.
	*/
	private final static HashSet usefulClasses = new HashSet();

	/**
	* Klassen, deren Objekte beim Lesen angelegt werden dürfen; ausserdem stets Object,
	* Collections und Maps aus java.util und Klassen aus dkfz.
	*/
	private final static HashSet allowedClasses = new HashSet();

	/**
	* tiefste verschachtelte Klasse, die noch Objekte als Property behandeln soll.
	*/
	private int recursion;

	/**
	* Debug-Variable, gibt den Level der Einrückungstiefe an.
	*/
	private int indent;

	static Class integerClass;
	static Class booleanClass;
	static Class floatClass;
	static Class doubleClass;
	static Class shortClass;
	static Class longClass;
	static Class byteClass;
	static Class characterClass;
	static Class stringClass;
	static Class collectionClass;
	static Class mapClass;

	static {
		usefulClasses.add((integerClass != null) ? integerClass : (integerClass = asClass("[Ljava.lang.Integer;", false)));
		usefulClasses.add((booleanClass != null) ? booleanClass : (booleanClass = asClass("[Ljava.lang.Boolean;", false)));
		usefulClasses.add((floatClass != null) ? floatClass : (floatClass = asClass("[Ljava.lang.Float;", false)));
		usefulClasses.add((doubleClass != null) ? doubleClass : (doubleClass = asClass("[Ljava.lang.Double;", false)));
		usefulClasses.add((shortClass != null) ? shortClass : (shortClass = asClass("[Ljava.lang.Short;", false)));
		usefulClasses.add((longClass != null) ? longClass : (longClass = asClass("[Ljava.lang.Long;", false)));
		usefulClasses.add((byteClass != null) ? byteClass : (byteClass = asClass("[Ljava.lang.Byte;", false)));
		usefulClasses.add((characterClass != null) ? characterClass : (characterClass = asClass("[Ljava.lang.Character;", false)));
		usefulClasses.add((stringClass != null) ? stringClass : (stringClass = asClass("[Ljava.lang.String;", false)));
		usefulClasses.add((collectionClass != null) ? collectionClass : (collectionClass = asClass("[Ljava.util.Collection;", false)));
		usefulClasses.add((mapClass != null) ? mapClass : (mapClass = asClass("[Ljava.util.Map;", false)));
	}

	/********************** public-Methoden: ****************************/

	/**
	* Speichert ein beliebiges Object in eine neue XML-Datei.
	* @param fileName String Pfad zur Datei.
	* @param obj Das Objekt
	*/
	public void writeFile(String fileName, Object obj) throws IOException {
		FileWriter writer = new FileWriter(fileName, StandardCharsets.UTF_8);
		try {
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n");
			writer.write("<java version=\"1.4.1_02\" class=\"java.beans.XMLDecoder\"> \n");
			write(writer, obj);
			writer.write("</java>");
		} finally {
			writer.close();
		}
	}

	/**
	* Generische Routine zum Schreiben von Objekten.
	* @param obj Das einzelne Objekt
	*/
	public int write(java.io.Writer writer, Object obj) throws IOException {

		if (obj == null) {
			writer.write("<null/>");
			return 1; // do nothing
		}
		Class cls = obj.getClass();

		int rmax = 0;
		try {
			Field recField = cls.getDeclaredField("recordrecursiondepth");
			recField.setAccessible(true);
			rmax = recField.getInt(null);
		} catch (NoSuchFieldException ex) {
			// kein globales Feld vorhanden, gehe von Rekursionstiefe 0 aus
		} catch (SecurityException ex) {
			// keine Angabe, gehe von Rekursionstiefe 0 aus
		} catch (IllegalAccessException ex) {
			// wird automatisch auf rechercursiondepth == 0 gesetzt;
		}
		// die Elemente einer geschriebenen Collection oder Map mindestens eine Ebene tief schreiben
		if (recursion + rmax <= 0 && (obj instanceof Collection || obj instanceof Map)) rmax = 1 - recursion;
		recursion += rmax;

		if (testType(cls) == null && recursion <= 0) {
			recursion -= rmax;
			return 0;
		}
		Logger.global.fine("Set recursion depth to " + recursion + " because of field in class.");
		String prop = testCompound(obj);
		if (obj instanceof Collection) {
			String name = cls.getName();
			// Unmodifiable-Wrapper: Sets als HashSet, sonst als LinkedList ablegen
			if (name.indexOf("Unmodifiable") != -1) {
				if (obj instanceof Set) {
					name = "java.util.HashSet";
				} else {
					name = "java.util.LinkedList";
				}
			}
			writer.write("<object class=\"" + name + "\">\n");
			Collection coll = ((Collection) obj);
			if (coll.size() != 0) {
				coll = new LinkedList((Collection) obj);
				Object o = (coll.iterator().next());
				try {
					if (o instanceof Comparable && !(obj instanceof List)) {
						Collections.sort((List) coll);
					}
				} catch (ClassCastException e) {
					Logger.global.info("cannot sort - incomparable object found");
				}
			}
			Iterator it = coll.iterator();
			while (it.hasNext()) {
				writer.write("<void method=\"add\">\n");
				write(writer, it.next());
				writer.write("</void>\n");
			}
			writer.write("</object>");
		} else if (obj instanceof Map) {
			String name = cls.getName();
			if (name.indexOf("Unmodifiable") != -1) {
				name = "java.util.HashMap";
			}
			writer.write("<object class=\"" + name + "\">\n");
			Iterator it = ((Map) obj).entrySet().iterator();
			while (it.hasNext()) {
				writer.write("<void method=\"put\">\n");
				Map.Entry entry = (Map.Entry) it.next();
				write(writer, entry.getKey());
				writer.write('\n');
				write(writer, entry.getValue());
				writer.write("</void>\n");
			}
			writer.write("</object>");
		} else if (cls.isArray()) {
			writer.write("<array class=\"" + cls.getComponentType().getName() + "\" length=\"" + Array.getLength(obj) + "\">\n");
			for (int i = 0; i < Array.getLength(obj); i++) {
				writer.write("<void index=\"" + i + "\">\n");
				write(writer, Array.get(obj, i));
				writer.write("\n</void>\n");
			}
			writer.write("</array>\n");
		} else if (prop == null) {
			recursion--;
			writer.write("<object class=\"" + cls.getName() + "\">\n");
			Set set = new HashSet();
			Field[] f = cls.getFields();
			for (int i = 0; i < f.length; i++) {
				if (Modifier.isFinal(f[i].getModifiers()) || Modifier.isTransient(f[i].getModifiers())) {
					// final variablen nicht serialisieren
				} else if ((testType(f[i].getType()) != null) || (recursion > 0)) { // benutze ueber field --> kein get-set-Test
					try {
						Object o = f[i].get(obj);
						if (!isDefaultValue(cls, f[i], o)) {
							writer.write("<void property=\"" + f[i].getName() + "\">\n");
							write(writer, f[i].get(obj));
							set.add(f[i].getName().toLowerCase());
							writer.write("</void>\n");
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			Method[] m = cls.getMethods();
			for (int i = 0; i < m.length; i++) {
				String methodnam = m[i].getName();
				if (methodnam.indexOf("is") == 0) {
					methodnam = methodnam.substring(2);
				} else if (methodnam.indexOf("get") == 0) {
					methodnam = methodnam.substring(3);
				} else continue;
				if (set.contains(methodnam.toLowerCase())) {
					continue; // bereits ueber ein Feld geschrieben, nicht ein zweites mal ausfuehren
				}
				if (m[i].getParameterTypes().length != 0) continue;
				Class c = m[i].getReturnType();
				try {
					if (cls.getMethod("set" + methodnam, new Class[] { c }) == null) {
						continue;
					}
				} catch (NoSuchMethodException e) {
					continue; // keine set-Methode
				} catch (SecurityException e) {
					; // keine Angabe, klappt hoffentlich trozdem
				}
				if ((testType(c) != null) || (recursion > 0)) {
					try {
						Object o = m[i].invoke(obj, null);
						if (!isDefaultValue(cls, m[i], o)) {
							writer.write("<void property=\"" + methodnam + "\">\n");
							write(writer, o);
							set.add(methodnam);
							writer.write("</void>\n");
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
			writer.write("</object>");
			recursion++;

		} else {
			writer.write("  <" + prop + '>' + convertToXML(obj + "") + "</" + prop + '>');
		}
		recursion -= rmax;
		return 1;
	}

	/** 
	* Ersetzt gewisse Sonderzeichen durch für html/xml-Code übliche Sonderzeichen.
	* @param alt String der ersetzt werden soll.
	* @return Ersetzter String.
	*/
	public final static String convertToXML(String alt) {
		char[] zeichen = alt.toCharArray();
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < zeichen.length; i++) {
			switch (zeichen[i]) {
				case '<' :
					ret.append("&lt;");
					break;
				case '>' :
					ret.append("&gt;");
					break;
				case '"' :
					ret.append("&quot;");
					break;
				case '&' :
					ret.append("&amp;");
					break;
				case '\'' :
					ret.append("&apos;");
					break;
				default :
					ret.append(zeichen[i]);
			}
		}
		return ret.toString();
	}

	/**
	 * Erlaubt read(), Objekte der Klasse cls anzulegen.
	 */
	public static void allowClass(Class cls) {
		allowedClasses.add(cls);
	}

	/**
	 * Prüft, ob read() Objekte der Klasse cls anlegen darf.
	 */
	static boolean isAllowed(Class cls) {
		return cls == Object.class || cls.getName().startsWith("dkfz.") || allowedClasses.contains(cls)
			|| (cls.getName().startsWith("java.util.") && (Collection.class.isAssignableFrom(cls) || Map.class.isAssignableFrom(cls)));
	}

	/**
	 * Liest ein java.beans.XMLDecode - File ein und gibt die darin enthaltenen Objekte zurueck.
	 * Voraussetzungen: Alle Objekte auch der Unterobjekte enstehen durch leeren Konstruktor (also Methode
	 * Class.newInstance()).
	 */
	public Object readFile(String filename) throws IOException {

		XMLStream stream = XMLStream.getStream(filename);
		Object ret = null;
		stream.next(); // java tag ueberspringen.

		ret = read(stream);
		return ret;

	}

	public Object read(InputStream input) throws IOException {
		return read(XMLStream.getStream(input));
	}

	/**
	 * recursives lesen von Objekten.
	 */
	public Object read(XMLStream stream) throws IOException {
		Object so = stream.readStart();
		if (so == null) {
			throw new IOException("XML source not well-formed, starts with an end-tag!");
		} else if (!(so instanceof Pair)) {
			throw new IOException("Wrong type of object in stream: " + so.getClass() + " (" + so + ')');
		}
		String tag = (String) ((Pair) so).A;
		Map attrs = (Map) ((Pair) so).B;
		if (tag.equals("object")) {
			Class cls = null;
			Object ret = null;
			try {
				cls = Class.forName((String) attrs.get("class"), false, XMLManager.class.getClassLoader());
				if (!isAllowed(cls)) {
					throw new IOException("Class not allowed: " + cls.getName());
				}
				ret = cls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			while ((so = stream.readStart()) != null) {
				if (!(so instanceof Pair)) {
					throw new IOException("Wrong type of object in stream: " + so.getClass() + " (" + so + ')');
				}
				tag = (String) ((Pair) so).A;
				attrs = (Map) ((Pair) so).B;
				if (!tag.equals("void")) {
					throw new IOException("Unexpected tag: " + tag);
				}
				Object o = read(stream);
				if (ret instanceof Collection) {
					((Collection) ret).add(o);
				} else if (ret instanceof Map) {
					Object o2 = read(stream);
					((Map) ret).put(o, o2);
				} else {
					Member setme = findSetMember(cls, (String) attrs.get("property"));
					try {
						if (setme instanceof Method) {
							((Method) setme).invoke(ret, new Object[] { o });
						} else if (setme instanceof Field) {
							((Field) setme).set(ret, o);
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						// setme nicht gefunden -- objekt wird nicht übernommen
						e.printStackTrace();
					}
				}
				stream.readEnd(); // beende void-Pfad.
			} // noch mehr Objekte ermitteln
			return ret;
		} else if (tag.equals("array")) {
			Class cls = null;
			try {
				cls = getClass((String) attrs.get("class"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			int length = Integer.parseInt((String) attrs.get("length"));
			Object ret = Array.newInstance(cls, length);
			int i = 0;
			while (i < length) {
				while ((so = stream.next()) instanceof String); // erst void-start-tag ueberspringen
				Object o = read(stream);
				Array.set(ret, i++, o);
				stream.readEnd(); // void-stop-tag ueberspringen
			}
			stream.readEnd(); // Beenden des Arrays
			return ret;
		} else if (tag.equals("null")) {
			stream.readEnd();
			return null;
		}

		// ermittlung Objekt-Inhalt
		String content = (String) stream.next();
		Object object = "";
		if (tag.equals("int")) {
			if (content == null) return new Integer(0);
			object = new Integer(content);
		} else if (tag.equals("double")) {
			if (content == null) return new Double(0);
			object = new Double(content);
		} else if (tag.equals("boolean")) {
			if (content == null) return new Boolean(false);
			object = new Boolean(content);
		} else if (tag.equals("short")) {
			if (content == null) return new Short((short) 0);
			object = new Short(content);
		} else if (tag.equals("float")) {
			if (content == null) return new Float(0);
			object = new Float(content);
		} else if (tag.equals("byte")) {
			if (content == null) return new Byte((byte) 0);
			object = new Byte(content);
		} else if (tag.equals("char")) {
			if (content == null)
				return new Character(((char) 0));
			else if (content.length() > 0)
				object = new Character(content.charAt(0));
			else
				object = new Character(' ');
		} else if (tag.equals("long")) {
			if (content == null) return new Long(0);
			object = new Long(content);
		} else {
			if (content == null) return "";
			object = content;
		}
		stream.readEnd(); // verlassen des Knotens -- leere
		return object;
	}

	/**
	* Ersetzt die für html/xml-Code üblichen Sonderzeichen durch die eigentlichen Zeichen.
	* @param neu String der ersetzt werden soll.
	* @return Ersetzter String.
	*/
	public final static String convertFromXML(String neu) {
		if (neu == null) return null;
		char[] zeichen = neu.toCharArray();
		StringBuffer ret = new StringBuffer();
		zeichenschleife : for (int i = 0; i < zeichen.length; i++) {
			if (zeichen[i] == '&') {
				if (zeichen.length > i + 5) {
					if (zeichen[i + 1] == 'a' && zeichen[i + 2] == 'p' && zeichen[i + 3] == 'o' && zeichen[i + 4] == 's' && zeichen[i + 5] == ';') {
						ret.append('\'');
						i += 5;
						continue zeichenschleife;
					} else if (zeichen[i + 1] == 'q' && zeichen[i + 2] == 'u' && zeichen[i + 3] == 'o' && zeichen[i + 4] == 't' && zeichen[i + 5] == ';') {
						ret.append('"');
						i += 5;
						continue zeichenschleife;
					}
				}
				if (zeichen.length > i + 4) {
					if (zeichen[i + 1] == 'a' && zeichen[i + 2] == 'm' && zeichen[i + 3] == 'p' && zeichen[i + 4] == ';') {
						ret.append('&');
						i += 4;
						continue zeichenschleife;
					}
				}
				if (zeichen.length > i + 3) {
					if ((zeichen[i + 2] == 't') && (zeichen[i + 3] == ';')) {
						if (zeichen[i + 1] == 'l') {
							ret.append('<');
							i += 3;
							continue zeichenschleife;
						} else if (zeichen[i + 1] == 'g') {
							ret.append('>');
							i += 3;
							continue zeichenschleife;
						}
					}
				}
			} else {
				ret.append(zeichen[i]);
			}
		}
		return ret.toString();
	}

	/** 
	* sucht in einer Klasse nach dem Setting dieses Objektes. Je feiner die Zuordnung, desto besser:
	* Zuerst setProperty, dann property, sonst null.
	*/
	private final Member findSetMember(Class cls, String property) {
		property = property.toLowerCase();
		String smeth = "set" + property;
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++) {
			String methodname = methods[i].getName();
			if (methodname.toLowerCase().equals(smeth) && methods[i].getParameterTypes().length == 1) {
				return methods[i];
			}
		}
		// default, falls nix anderes gefunden
		Field[] f = cls.getFields();
		for (int i = 0; i < f.length; i++) {
			if (f[i].getName().toLowerCase().equals(property)) {
				return f[i];
			}
		}
		return null;
	}

	/**
	 * Untersucht, ob das Objekt ein default-Objekt ist, also identisch
	 * mit einem neuen Objekt ohne Parameter-Konstruktor.
	 * @param parent Objekt, von dem der Test ausgeht.
	 * @param accessObj Field oder Methode zum zurückschreiben.
	 * @param wert Zu untersuchendes Objekt.
	 * @return true, wenn das Objekt mit neuem Objekt ohne Parameter-Konstruktor identisch ist.
	 */
	private final boolean isDefaultValue(Class parent, Member accessObj, Object wert) {
		Object standard = objectCache.get(parent);
		if (standard == null) {
			try {
				standard = parent.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				System.err.println("cannot determine default value");
				return false;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				System.err.println("cannot determine default value");
				return false;
			}
			objectCache.put(parent, standard);
		}

		Object standardAccess = null;
		try {
			if (accessObj instanceof Field) {
				standardAccess = ((Field) accessObj).get(standard);
			} else if (accessObj instanceof Method) {
				standardAccess = ((Method) accessObj).invoke(standard, null);
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}

		if (standardAccess == wert) {
			return true; // schneller Zeiger
		} else if (standardAccess != null) {
			return standardAccess.equals(wert);
		}
		return false; // maximal ein Objekt ist null
	}

	/** methode zum determinieren der komplexheit eines Objektes
	*  gibt den String f. das Objekt zurueck.
	*  @param obj beliebiges Objekt, vermutlich nur Properties.
	*  @return String f.d. Datenelement oder null, wenn
	*  das Objekt komplex ist.
	*/
	public String testCompound(Object obj) {
		if (obj instanceof Integer) {
			return "int";
		} else if (obj instanceof Float) {
			return "float";
		} else if (obj instanceof Byte) {
			return "byte";
		} else if (obj instanceof Character) {
			return "char";
		} else if (obj instanceof Short) {
			return "short";
		} else if (obj instanceof Long) {
			return "long";
		} else if (obj instanceof Double) {
			return "double";
		} else if (obj instanceof Boolean) {
			return "boolean";
		} else if (obj instanceof String) {
			return "string";
		} else
			return null;

	}

	/** methode zum determinieren der komplexheit einer Klasse
	*  @param cls beliebige Klasse, vermutlich keine Property.
	*  @return Class f.d. cls oder null, wenn
	*  das Objekt komplex ist.
	*/
	public static Class testType(Class cls) {
		if (cls.isArray() && testType(cls.getComponentType()) != null) {
			return cls;
		}
		if (usefulClasses.contains(cls) || Collection.class.isAssignableFrom(cls) || Map.class.isAssignableFrom(cls)) {
			return cls;
		}
		if (!cls.isPrimitive()) {
			return null;
		}
		if (cls.equals(int.class)) {
			return (integerClass != null) ? integerClass : (integerClass = 
					asClass("[Ljava.lang.Integer;", false));
		} else if (cls.equals(boolean.class)) {
			return (booleanClass != null) ? booleanClass : (booleanClass = 
					asClass("[Ljava.lang.Boolean;", false));
		} else if (cls.equals(float.class)) {
			return (floatClass != null) ? floatClass : (floatClass = 
					asClass("[Ljava.lang.Float;", false));
		} else if (cls.equals(double.class)) {
			return (doubleClass != null) ? doubleClass : (doubleClass = 
					asClass("[Ljava.lang.Double;", false));
		} else if (cls.equals(short.class)) {
			return (shortClass != null) ? shortClass : (shortClass = 
					asClass("[Ljava.lang.Short;", false));
		} else if (cls.equals(long.class)) {
			return (longClass != null) ? longClass : (longClass = 
					asClass("[Ljava.lang.Long;", false));
		} else if (cls.equals(byte.class)) {
			return (byteClass != null) ? byteClass : (byteClass = 
					asClass("[Ljava.lang.Byte;", false));
		} else if (cls.equals(char.class)) {
			return (characterClass != null) ? characterClass : (characterClass = 
					asClass("[Ljava.lang.Character;", false));
		}
		return null;
	}

	public static Class getClass(String classname) throws ClassNotFoundException {
		if (classname.equals("int")) {
			return int.class;
		} else if (classname.equals("double")) {
			return double.class;
		} else if (classname.equals("boolean")) {
			return boolean.class;
		} else if (classname.equals("short")) {
			return short.class;
		} else if (classname.equals("float")) {
			return float.class;
		} else if (classname.equals("short")) {
			return short.class;
		} else if (classname.equals("byte")) {
			return byte.class;
		} else if (classname.equals("char")) {
			return char.class;
		} else if (classname.equals("long")) {
			return long.class;
		} else {
			return Class.forName(classname);
		}
	}

	/**
	 * Loads the class with the given name.
	 * @param desiredName the name of the class to load
	 * @param array if false, the component type of the loaded class is returned instead
	 */
	static Class asClass(String desiredName, boolean array) {
		try {
			Class klass = Class.forName(desiredName);
			return array ? klass : klass.getComponentType();
		} catch (ClassNotFoundException e) {
			throw (Error) (new NoClassDefFoundError()).initCause(e);
		}
	}

	private final void initialize() {
		recursion = 1;
		indent = 1;
	}

	/** 
	 * Standard-Konstruktor.
	 */
	public XMLManager() {
		initialize();
	}

}//class XMLManager
