package dkfz.util.ui;

/**
 * Holds a reference to an enclosing checkbox list. 
 */
final class CheckboxListTag {
    final CheckboxList container;
    
    /**
     * The reference is set once here and never checked for null.
     */
    CheckboxListTag(CheckboxList container) {
        this.container=container;
    } 
}
