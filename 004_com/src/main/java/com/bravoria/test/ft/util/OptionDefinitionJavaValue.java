/*
 * Converts OptionDefinitionJava objects to and from a persisted form. persistOut writes seven
 * common fields by name, then fields that depend on the option type: legal values for STRING, a
 * minimum and maximum for the four numeric types, and nothing more for any other type. The
 * positional persistIn reads the fields in the order they were written, and the named one reads
 * them by key. Both restore the type before switching on it, so the extra fields are read for the
 * same types that wrote them.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class OptionDefinitionJavaValue implements IManageValueClass {

    // Constants
    private static final String CLASSNAME = "com.bravoria.test.ft.util.OptionDefinitionJava";
    private static final String CANONICALNAME = ".Option";
    /**
     * Field names for the named format; persistOut and the named persistIn must use the same
     * strings.
     */
    private static final String NAME = "Name";
    private static final String TYPE = "Type";
    private static final String READONLY = "ReadOnly";
    private static final String DEFAULT_VALUE = "DefaultValue";
    private static final String DESCRIPTION = "Description";
    private static final String LABEL = "Label";
    private static final String CATEGORY = "Category";
    private static final String MIN = "MinValue";
    private static final String MAX = "MaxValue";
    private static final String LEGAL_VALUES = "LegalValues";

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
        OptionDefinitionJava options = (OptionDefinitionJava) theObject;
        persist.write(NAME,          options.getName());
        persist.write(TYPE,          options.getOptionType());
        persist.write(READONLY,      options.isReadOnly());
        persist.write(DEFAULT_VALUE, options.getDefaultValue());
        persist.write(DESCRIPTION,   options.getRawDescription());
        persist.write(LABEL,         options.getRawLabel());
        persist.write(CATEGORY,      options.getCategory());
        // This switch on type decides which trailing fields exist, and both readers mirror it.
        switch (options.getOptionType()) {
            // option type with legal values
            case OptionDefinition.STRING:
                persist.write(LEGAL_VALUES, options.getLegalValues()); 
                break;
            // option types with a value range
            case OptionDefinition.INTEGER:
            case OptionDefinition.LONG:
            case OptionDefinition.FLOAT:
            case OptionDefinition.DOUBLE:
                persist.write(MIN, options.getMinimumValue());
                persist.write(MAX, options.getMaximumValue());
                break;
            default: 
                break;
        }
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
        // Positions follow the write order: name 0, type 1, read-only 2, default 3, description 4,
        // label 5, category 6, then 7 and 8 for the type-specific fields.
        String name = (String) persist.read(0);
        OptionDefinitionJava opt = new OptionDefinitionJava(name);
        // The type must be set before the switch below, since the switch reads it back through
        // getOptionType.
        opt.setType(persist.readInt(1));
        // The read-only flag is read as text; Boolean(String) gives true only for "true" in any
        // letter case, so null or any other text yields false.
        opt.setReadOnly(new Boolean((String)persist.read(2)));
        opt.setDefaultValue((String) persist.read(3));
        opt.setDescription((String) persist.read(4));
        opt.setLabel((String) persist.read(5));
        opt.setCategory((String) persist.read(6));
        switch (opt.getOptionType()) {
            case OptionDefinition.STRING:
                // For a STRING option, position 7 holds the legal values; for a numeric option
                // such as INTEGER, 7 holds the minimum and 8 the maximum.
                opt.setLegalValues((Vector) persist.read(7));
                break;
            case OptionDefinition.INTEGER:
            case OptionDefinition.LONG:
            case OptionDefinition.FLOAT:
            case OptionDefinition.DOUBLE:
                opt.setMinimumValue((String) persist.read(7));
                opt.setMaximumValue((String) persist.read(8));
                break;
            default: 
                break;
        }
        return opt;
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
        String name = (String) persist.read(NAME);
        OptionDefinitionJava opt = new OptionDefinitionJava(name);
        opt.setType(persist.readInt(TYPE));
        opt.setReadOnly(new Boolean((String)persist.read(READONLY)));
        opt.setDefaultValue((String) persist.read(DEFAULT_VALUE));
        opt.setDescription((String) persist.read(DESCRIPTION));
        opt.setLabel((String) persist.read(LABEL));
        opt.setCategory((String) persist.read(CATEGORY));
        switch (opt.getOptionType()) {
            case OptionDefinition.STRING:
                Object obj = persist.read(LEGAL_VALUES);
                // Anything stored under LegalValues that is not a Vector, or nothing at all, is
                // passed on as null.
                Vector lvec = (obj != null && obj instanceof Vector) ? (Vector)obj : null;
                opt.setLegalValues(lvec);
                break;
            case OptionDefinition.INTEGER:
            case OptionDefinition.LONG:
            case OptionDefinition.FLOAT:
            case OptionDefinition.DOUBLE:
                opt.setMinimumValue((String) persist.read(MIN));
                opt.setMaximumValue((String) persist.read(MAX));
                break;
            default: 
                break;
        }
        return opt;
    }

    public int compare(Object left, Object right, ICompareValueClass nested) {
        return 0;
    }

    public Object createValue(Object sourceToCopy) {
        return null;
    }

    public String getCanonicalName () {
        return CANONICALNAME;
    }

    public String getClassName ()	 {
        return CLASSNAME;
    }
}
