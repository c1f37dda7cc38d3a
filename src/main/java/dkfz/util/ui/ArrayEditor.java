/*
 * Registers java.beans property editors for String arrays and for arrays of each primitive type
 * and its wrapper, and supplies those editors as nested subclasses. A static initializer pairs
 * each array class with its editor class through PropertyEditorManager. Both classes are resolved
 * by loadClass from type descriptors and cached in static fields that the nested getArrayClass
 * methods read as well. The shared base class parses text into an array through
 * RecordManager.stringToArray, using the element type taken from getArrayClass. It renders the
 * value with StringUtils.output and builds Java source that recreates the array, writing each
 * element with literal.
 */
package dkfz.util.ui;

import dkfz.util.RecordManager;
import dkfz.util.StringUtils;

import java.beans.PropertyEditorManager;
import java.beans.PropertyEditorSupport;

/**
 * Property editors for arrays of primitive and wrapper types.
 *
 * @see  dkfz.util.RecordManager
 * @see  dkfz.util.StringUtils
 */
public abstract class ArrayEditor extends PropertyEditorSupport {

    /**
     * Cached Class objects, filled lazily by the null-check-and-assign expressions below. Each
     * ...ArrayClass field holds an array type, and each ...EditorClass field holds the nested
     * editor class that array type is registered with. The static block and the getArrayClass
     * overrides share these fields, so the nested editors reuse what the static block resolved.
     */
    static Class stringArrayClass;
    static Class stringArrayEditorClass;
    static Class booleanArrayClass;
    static Class booleanTypeArrayEditorClass;
    static Class booleanObjArrayClass;
    static Class booleanArrayEditorClass;
    static Class byteArrayClass;
    static Class byteTypeArrayEditorClass;
    static Class byteObjArrayClass;
    static Class byteArrayEditorClass;
    static Class charArrayClass;
    static Class charTypeArrayEditorClass;
    static Class charObjArrayClass;
    static Class charArrayEditorClass;
    static Class doubleArrayClass;
    static Class doubleTypeArrayEditorClass;
    static Class doubleObjArrayClass;
    static Class doubleArrayEditorClass;
    static Class floatArrayClass;
    static Class floatTypeArrayEditorClass;
    static Class floatObjArrayClass;
    static Class floatArrayEditorClass;
    static Class shortArrayClass;
    static Class shortTypeArrayEditorClass;
    static Class shortObjArrayClass;
    static Class shortArrayEditorClass;
    static Class intArrayClass;
    static Class intTypeArrayEditorClass;
    static Class intObjArrayClass;
    static Class intArrayEditorClass;
    static Class longArrayClass;
    static Class longTypeArrayEditorClass;
    static Class longObjArrayClass;
    static Class longArrayEditorClass;
    /**
     * Holds String.class, filled on first use in getJavaInitializationString by taking the
     * component type of the String[] descriptor.
     */
    static Class stringClass;

    static {
        // Each call pairs an array class with its editor. The editor is loaded through the
        // descriptor of an array of that editor, with arrayClass false, so loadClass hands back
        // the component type, which is the editor class itself;
        // "[Ldkfz.util.ui.ArrayEditor$StringArrayEditor;" yields StringArrayEditor. All fields are
        // null when this block runs, so every ternary here takes its loading branch.
        PropertyEditorManager.registerEditor(
            stringArrayClass == null ? (stringArrayClass = loadClass("[Ljava.lang.String;", true))
                                     : stringArrayClass,
            stringArrayEditorClass == null ? (stringArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$StringArrayEditor;", false))
                                           : stringArrayEditorClass);
        // Primitive arrays use JVM descriptors, here "[Z" for boolean[]; the same pattern follows
        // for "[B", "[C", "[D", "[F", "[S", "[I" and "[J".
        PropertyEditorManager.registerEditor(
            booleanArrayClass == null ? (booleanArrayClass = loadClass("[Z", true))
                                      : booleanArrayClass,
            booleanTypeArrayEditorClass == null ? (booleanTypeArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$booleanTypeArrayEditor;", false))
                                                : booleanTypeArrayEditorClass);
        // Wrapper arrays get their own editor, separate from the primitive ones, because Boolean[]
        // and boolean[] are distinct classes and registerEditor keys on the exact class.
        PropertyEditorManager.registerEditor(
            booleanObjArrayClass == null ? (booleanObjArrayClass = loadClass("[Ljava.lang.Boolean;", true))
                                         : booleanObjArrayClass,
            booleanArrayEditorClass == null ? (booleanArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$BooleanArrayEditor;", false))
                                            : booleanArrayEditorClass);
        PropertyEditorManager.registerEditor(
            byteArrayClass == null ? (byteArrayClass = loadClass("[B", true))
                                   : byteArrayClass,
            byteTypeArrayEditorClass == null ? (byteTypeArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$byteTypeArrayEditor;", false))
                                             : byteTypeArrayEditorClass);
        PropertyEditorManager.registerEditor(
            byteObjArrayClass == null ? (byteObjArrayClass = loadClass("[Ljava.lang.Byte;", true))
                                      : byteObjArrayClass,
            byteArrayEditorClass == null ? (byteArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$ByteArrayEditor;", false))
                                         : byteArrayEditorClass);
        // The char[] editor is the nested class charArrayEditor, and this descriptor must name it
        // exactly, or loadClass throws NoClassDefFoundError while ArrayEditor is being
        // initialized.
        PropertyEditorManager.registerEditor(
            charArrayClass == null ? (charArrayClass = loadClass("[C", true))
                                   : charArrayClass,
            charTypeArrayEditorClass == null ? (charTypeArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$charArrayEditor;", false))
                                             : charTypeArrayEditorClass);
        PropertyEditorManager.registerEditor(
            charObjArrayClass == null ? (charObjArrayClass = loadClass("[Ljava.lang.Character;", true))
                                      : charObjArrayClass,
            charArrayEditorClass == null ? (charArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$CharacterArrayEditor;", false))
                                         : charArrayEditorClass);
        PropertyEditorManager.registerEditor(
            doubleArrayClass == null ? (doubleArrayClass = loadClass("[D", true))
                                     : doubleArrayClass,
            doubleTypeArrayEditorClass == null ? (doubleTypeArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$doubleTypeArrayEditor;", false))
                                               : doubleTypeArrayEditorClass);
        PropertyEditorManager.registerEditor(
            doubleObjArrayClass == null ? (doubleObjArrayClass = loadClass("[Ljava.lang.Double;", true))
                                        : doubleObjArrayClass,
            doubleArrayEditorClass == null ? (doubleArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$DoubleArrayEditor;", false))
                                           : doubleArrayEditorClass);
        PropertyEditorManager.registerEditor(
            floatArrayClass == null ? (floatArrayClass = loadClass("[F", true))
                                    : floatArrayClass,
            floatTypeArrayEditorClass == null ? (floatTypeArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$floatTypeArrayEditor;", false))
                                              : floatTypeArrayEditorClass);
        PropertyEditorManager.registerEditor(
            floatObjArrayClass == null ? (floatObjArrayClass = loadClass("[Ljava.lang.Float;", true))
                                       : floatObjArrayClass,
            floatArrayEditorClass == null ? (floatArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$FloatArrayEditor;", false))
                                          : floatArrayEditorClass);
        PropertyEditorManager.registerEditor(
            shortArrayClass == null ? (shortArrayClass = loadClass("[S", true))
                                    : shortArrayClass,
            shortTypeArrayEditorClass == null ? (shortTypeArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$shortTypeArrayEditor;", false))
                                              : shortTypeArrayEditorClass);
        PropertyEditorManager.registerEditor(
            shortObjArrayClass == null ? (shortObjArrayClass = loadClass("[Ljava.lang.Short;", true))
                                       : shortObjArrayClass,
            shortArrayEditorClass == null ? (shortArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$ShortArrayEditor;", false))
                                          : shortArrayEditorClass);
        // As with char[], the int[] editor is the nested class named intArrayEditor, and the
        // descriptor string must match that name.
        PropertyEditorManager.registerEditor(
            intArrayClass == null ? (intArrayClass = loadClass("[I", true))
                                  : intArrayClass,
            intTypeArrayEditorClass == null ? (intTypeArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$intArrayEditor;", false))
                                            : intTypeArrayEditorClass);
        PropertyEditorManager.registerEditor(
            intObjArrayClass == null ? (intObjArrayClass = loadClass("[Ljava.lang.Integer;", true))
                                     : intObjArrayClass,
            intArrayEditorClass == null ? (intArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$IntegerArrayEditor;", false))
                                        : intArrayEditorClass);
        PropertyEditorManager.registerEditor(
            longArrayClass == null ? (longArrayClass = loadClass("[J", true))
                                   : longArrayClass,
            longTypeArrayEditorClass == null ? (longTypeArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$longTypeArrayEditor;", false))
                                             : longTypeArrayEditorClass);
        PropertyEditorManager.registerEditor(
            longObjArrayClass == null ? (longObjArrayClass = loadClass("[Ljava.lang.Long;", true))
                                      : longObjArrayClass,
            longArrayEditorClass == null ? (longArrayEditorClass = loadClass("[Ldkfz.util.ui.ArrayEditor$LongArrayEditor;", false))
                                         : longArrayEditorClass);
    }

    /**
     * Each nested subclass returns its array class here. setAsText and getJavaInitializationString
     * use the component type of this class as the element type, so the value held should be an
     * instance of this class.
     */
    public abstract Class getArrayClass();

    public String getAsText() {
        // Rendering of the whole array, including a null value, is left to StringUtils.output.
        return StringUtils.output(getValue());
    }

    public void setAsText(String text) {
        // Null input, the word NULL in any letter case, or an empty string all clear the value to
        // null rather than producing an empty array. Text made only of whitespace is not caught
        // here and goes on to the converter.
        if(text == null || text.toUpperCase().equals("NULL") || text.equals(""))
            setValue(null);
        else {
            try {
                // Parsing is delegated to RecordManager.stringToArray with the element type, for
                // example int.class for int[] or java.lang.Integer for Integer[].
                setValue(RecordManager.stringToArray(getArrayClass().getComponentType(), text));
            } catch(Exception ex) {
                // A failed conversion is reported to standard error and not rethrown. Because
                // setValue is never reached, the editor keeps its previous value and fires no
                // change event.
                ex.printStackTrace();
                System.err.println("Text " + text + " could not be converted to array." + "\n" + "This may not be bad if you enter a correct text later.");
            }
        }
    }

    public String getJavaInitializationString() {
        // The decision rests on getAsText, so this returns the source text null exactly when
        // StringUtils.output renders the current value as the text null.
        if(getAsText().equals("null"))
            return "null";
        else {
            // getName gives the source-style name for primitives, such as int, and the fully
            // qualified name for wrappers and String, such as java.lang.Integer, so the prefix
            // compiles in both cases.
            String init = "new " + getArrayClass().getComponentType().getName() + "[] {";
            // Trace for int[]{1,2}: the prefix new int[] {, then 1, a comma, 2 and the closing
            // brace give new int[] {1,2}. For Long[]{5L}, each element becomes new
            // java.lang.Long(5L). An empty array yields new int[] {} because the loop body never
            // runs. Array.get boxes primitive elements, so literal sees wrapper objects in every
            // branch.
            for(int i = 0;i < java.lang.reflect.Array.getLength(getValue());i++) {
                // Primitive elements are written as literals. A String element is wrapped in double
                // quotes, and any other element becomes a constructor call on its class with the
                // literal as argument.
                if(getArrayClass().getComponentType().isPrimitive())
                    init += literal(java.lang.reflect.Array.get(getValue(),i));
                else if(getArrayClass().getComponentType().equals(stringClass == null ? (stringClass = loadClass("[Ljava.lang.String;", false))
                                                                                      : stringClass))
                    init += literal(String.valueOf(java.lang.reflect.Array.get(getValue(),i)));
                else
                    init += "new " + getArrayClass().getComponentType().getName() + '(' + literal(java.lang.reflect.Array.get(getValue(),i)) + ')';
                // A comma is appended after every element except the last, so no trailing comma
                // appears.
                if(i != java.lang.reflect.Array.getLength(getValue()) - 1)
                    init += ',';
            }
            return init + '}';
        }
    }

    /**
     * Writes a primitive or wrapper value as a Java literal: a char in single quotes, a float or
     * long with its suffix, a short or byte with a cast, a String in double quotes with its
     * backslashes and double quotes escaped, any other value in its text form.
     */
    static String literal(Object o) {
        // Primitive elements arrive here already boxed, so a long 7 becomes 7L and a short 3
        // becomes (short)3. In a String, a single backslash becomes two and a double quote gains a
        // backslash before the whole is quoted. For a char, only a single quote or a backslash
        // gets a preceding backslash, so x stays 'x' and a quote becomes a backslash-escaped quote
        // inside single quotes.
        if(o instanceof String)
            return "\"" + ((String)o).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        else if(o instanceof Character)
            return "'" + ("'\\".indexOf((Character)o) != -1 ? "\\" : "") + o + "'";
        else if(o instanceof Float)
            return o + "f";
        else if(o instanceof Long)
            return o + "L";
        else if(o instanceof Short)
            return "(short)" + o;
        else if(o instanceof Byte)
            return "(byte)" + o;
        // Boolean, Integer and Double values need no suffix or cast, so their toString form is
        // already a literal, for example true, 42 or 1.5; a null element gives the text null.
        return String.valueOf(o);
    }

    /**
     * Each nested editor only fixes the array class, and all conversion is inherited from the base
     * class. Creating one initializes ArrayEditor first, so the static block has already filled
     * the cached field and the loading branch is only a fallback.
     */
    static public class StringArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return stringArrayClass == null ? (stringArrayClass = loadClass("[Ljava.lang.String;", true))
                                            : stringArrayClass;
        }
    }

    /**
     * Edits boolean[]. Lowercase class names mark editors for primitive arrays; capitalized names
     * mark editors for wrapper arrays.
     */
    static public class booleanTypeArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return booleanArrayClass == null ? (booleanArrayClass = loadClass("[Z", true))
                                             : booleanArrayClass;
        }
    }

    /**
     * Edits Boolean[], whose elements getJavaInitializationString writes as constructor calls such
     * as new java.lang.Boolean(true).
     */
    static public class BooleanArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return booleanObjArrayClass == null ? (booleanObjArrayClass = loadClass("[Ljava.lang.Boolean;", true))
                                                : booleanObjArrayClass;
        }
    }

    static public class byteTypeArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return byteArrayClass == null ? (byteArrayClass = loadClass("[B", true))
                                          : byteArrayClass;
        }
    }

    static public class ByteArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return byteObjArrayClass == null ? (byteObjArrayClass = loadClass("[Ljava.lang.Byte;", true))
                                             : byteObjArrayClass;
        }
    }

    /**
     * Edits char[]. Its name lacks the Type infix used by the other primitive editors, and the
     * static block refers to it by exactly this name.
     */
    static public class charArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return charArrayClass == null ? (charArrayClass = loadClass("[C", true))
                                          : charArrayClass;
        }
    }

    /**
     * Edits Character[], whose elements are written as new java.lang.Character('c').
     */
    static public class CharacterArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return charObjArrayClass == null ? (charObjArrayClass = loadClass("[Ljava.lang.Character;", true))
                                             : charObjArrayClass;
        }
    }

    static public class doubleTypeArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return doubleArrayClass == null ? (doubleArrayClass = loadClass("[D", true))
                                            : doubleArrayClass;
        }
    }

    static public class DoubleArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return doubleObjArrayClass == null ? (doubleObjArrayClass = loadClass("[Ljava.lang.Double;", true))
                                               : doubleObjArrayClass;
        }
    }

    static public class floatTypeArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return floatArrayClass == null ? (floatArrayClass = loadClass("[F", true))
                                           : floatArrayClass;
        }
    }

    /**
     * Edits Float[]; each element is written as new java.lang.Float(1.5f), the f suffix coming
     * from literal.
     */
    static public class FloatArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return floatObjArrayClass == null ? (floatObjArrayClass = loadClass("[Ljava.lang.Float;", true))
                                              : floatObjArrayClass;
        }
    }

    static public class shortTypeArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return shortArrayClass == null ? (shortArrayClass = loadClass("[S", true))
                                           : shortArrayClass;
        }
    }

    static public class ShortArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return shortObjArrayClass == null ? (shortObjArrayClass = loadClass("[Ljava.lang.Short;", true))
                                              : shortObjArrayClass;
        }
    }

    /**
     * Edits int[]. Like charArrayEditor, it lacks the Type infix, and the static block refers to
     * it by exactly this name.
     */
    static public class intArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return intArrayClass == null ? (intArrayClass = loadClass("[I", true))
                                         : intArrayClass;
        }
    }

    static public class IntegerArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return intObjArrayClass == null ? (intObjArrayClass = loadClass("[Ljava.lang.Integer;", true))
                                            : intObjArrayClass;
        }
    }

    static public class longTypeArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return longArrayClass == null ? (longArrayClass = loadClass("[J", true))
                                          : longArrayClass;
        }
    }

    /**
     * Edits Long[]; each element is written as new java.lang.Long(5L), the L suffix coming from
     * literal.
     */
    static public class LongArrayEditor extends ArrayEditor {
        public Class getArrayClass() {
            return longObjArrayClass == null ? (longObjArrayClass = loadClass("[Ljava.lang.Long;", true))
                                             : longObjArrayClass;
        }
    }

    /**
     * Loads the named array class; if arrayClass is false, its component type is returned instead.
     */
    static Class loadClass(String s, boolean arrayClass) {
        try {
            // Class.forName on an array descriptor also loads the element class, which is how the
            // static block loads the nested editor classes by name.
            Class c = Class.forName(s);
            // With arrayClass false, only the component type is returned, so "[Ljava.lang.String;"
            // gives String.class.
            if(!arrayClass)
                return c.getComponentType();
            else
                return c;
        } catch(ClassNotFoundException e) {
            // A missing class becomes an unchecked NoClassDefFoundError that carries the original
            // exception as its cause. When this is thrown from the static block, initialization of
            // ArrayEditor fails.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
