package com.norderio.isom.validation.validators;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Builds per-JSON field validators and group validators from a properties file. Keys use the forms
 * "simple.property.x", "complex.property.x", "array.property.x" and "validation...". Values use
 * the form "type" or "type|info".
 */
public class ValidatorsManager {

    private static final String SIMPLE = "simple";
    private static final String COMPLEX = "complex";

    private static final String ARRAY = "array";

    private static final String PROPERTY = "property";

    private static final String SIMPLE_PROPERTY_PREFIX = SIMPLE.concat(".").concat(PROPERTY);

    private static final String COMPLEX_PROPERTY_PREFIX = COMPLEX.concat(".").concat(PROPERTY);

    private static final String COMPLEX_VALIDATION_PREFIX = COMPLEX.concat(".").concat("validation");

    private static final String ARRAY_PROPERTY_PREFIX = ARRAY.concat(".").concat(PROPERTY);

    private static final String VALIDATIONS_PREFIX = "validation";

    private static final String STRING = "string";

    private static final String EMAIL = "email";
    private static final String INTEGER = "integer";
    private static final String BOOLEAN = "boolean";
    private static final String DATE_TIME = "date-time";
    private static final String UUID = "uuid";
    private static final String REQUIRED = "required";
    private static final String ALLOWADDITIONALFIELDS = "allowAdditionalFields";
    private static final String ONEOF = "oneOf";

    private static final List<String> NAMES_TO_ELIMINATE_IN_KEY = new ArrayList<>();
    private static final List<String> VALID_PROPERTY_TYPES;

    static {

        //Add words which comes in the property keys and need to be eliminated when making json input specific key.
        NAMES_TO_ELIMINATE_IN_KEY.add(SIMPLE);
        NAMES_TO_ELIMINATE_IN_KEY.add(COMPLEX);
        NAMES_TO_ELIMINATE_IN_KEY.add(ARRAY);
        NAMES_TO_ELIMINATE_IN_KEY.add(PROPERTY);

        //Add prefixes of all the valid properties
        VALID_PROPERTY_TYPES = new ArrayList<>();
        VALID_PROPERTY_TYPES.add(SIMPLE_PROPERTY_PREFIX);
        VALID_PROPERTY_TYPES.add(COMPLEX_PROPERTY_PREFIX);
        VALID_PROPERTY_TYPES.add(ARRAY_PROPERTY_PREFIX);
    }

    //Use this map to store only distinct validators, that is there will be only one instance per validator key (type plus additional info)
    private static final Map<String, Validator> VALIDATORS_MAP_STORE = new HashMap<>();
    //Use this map to store the validators specific to provided json
    private final Map<String, Validator> jsonObjectValidators = new LinkedHashMap<>();
    private final List<GroupValidator> jsonObjectGroupValidators = new ArrayList<>();

    public Map<String, Validator> getValidators() {
        return jsonObjectValidators;
    }

    public List<GroupValidator> getGroupValidators() {return jsonObjectGroupValidators;}

    public ValidatorsManager(String propertiesFileLocation) {

        Properties properties = getStringFromInputStream(propertiesFileLocation);

        // Top-level group validators are added first. Complex ones found while loading field
        // validators are appended after them in jsonObjectGroupValidators.
        loadGroupValidators(properties, VALIDATIONS_PREFIX);

        loadFieldValidators(properties);

    }

    /**
     * Load all the field specific validators
     * @param properties properties
     */
    private void loadFieldValidators(Properties properties) {
        properties.forEach((key, value) -> {
            String[] dataInKey = ((String) key).split("\\.");
            String[] dataInValue = ((String) value).split("\\|");

            // For a value like "string|20" the type is "string" and the extra info is "20".
            // Anything after a second "|" is ignored.
            String additionalInfo = dataInValue.length > 1? dataInValue[1] : null;
            String validatorKey = getValidatorKey(dataInValue[0], additionalInfo);
            // The store is static, so one validator instance per key is shared by every
            // ValidatorsManager. A hit skips the property-type check below, so any key whose value
            // matches a stored type and extra info reuses that instance.
            Validator validator = VALIDATORS_MAP_STORE.get(validatorKey);
            if(null == validator) {
                // Keys must have at least two dot-separated parts here, or indexing dataInKey[1]
                // throws ArrayIndexOutOfBoundsException.
                String propertyType = dataInKey[0].concat(".").concat(dataInKey[1]);
                if(VALID_PROPERTY_TYPES.contains(propertyType)) {
                    switch (dataInValue[0]) {
                        case STRING :
                            validator = new StringValidator(additionalInfo);
                            VALIDATORS_MAP_STORE.put(validatorKey, validator);
                            break;
                        case EMAIL :
                            validator = new EmailValidator(additionalInfo);
                            VALIDATORS_MAP_STORE.put(validatorKey, new EmailValidator(additionalInfo));
                            break;
                        case INTEGER :
                            validator = new LongValidator();
                            VALIDATORS_MAP_STORE.put(validatorKey, new LongValidator());
                            break;
                        case BOOLEAN :
                            validator = new BooleanValidator();
                            VALIDATORS_MAP_STORE.put(validatorKey, new BooleanValidator());
                            break;
                        case DATE_TIME :
                            validator = new DateTimeValidator();
                            VALIDATORS_MAP_STORE.put(validatorKey, new DateTimeValidator());
                            break;
                        case UUID :
                            validator = new UuidValidator();
                            VALIDATORS_MAP_STORE.put(validatorKey, new UuidValidator());
                            break;
                    }
                } else if(((String) key).startsWith(COMPLEX_VALIDATION_PREFIX)) {
                    //Load complex type validators if present
                    loadGroupValidators(properties, (String) key);
                }
            }
            if(null != validator) {
                // The LinkedHashMap keeps the order in which Properties iterates. Two property
                // keys that reduce to the same JSON key leave only the later validator.
                jsonObjectValidators.put(getInputJsonSpecificKey(dataInKey), validator);
            }

        });
    }

    /**
     * This method constructs a json specific key eliminating word like simple, complex, array, property etc.,
     * Key that is passed is like simple.property.xyz, and returned value is xyz
     * @param dataInKey data in key
     * @return value after eliminating unnecessary words from key
     */
    private String getInputJsonSpecificKey(String[] dataInKey) {
        StringBuilder key= null;
        for (String data : dataInKey) {
            // Listed words are dropped wherever they appear, not only as a prefix, so
            // "simple.property.user.property" becomes "user".
            if (!NAMES_TO_ELIMINATE_IN_KEY.contains(data)) {
                if (null == key) {
                    key = new StringBuilder();
                } else {
                    key.append(".");
                }
                key.append(data);
            } 
        }
        // If every part of the key is a listed word, key stays null and this throws
        // NullPointerException.
        return key.toString();
    }

    /**
     * This method loads all the group validators
     * @param properties properties
     * @param validationsPrefix validationsPrefix
     */
    private void loadGroupValidators(Properties properties, String validationsPrefix) {
        properties.forEach((key, value) -> {
            String[] dataInKey = ((String) key).split("\\.");
            GroupValidator validator = null;
            // This is a plain prefix match, so "validation" also matches a key such as
            // "validationX.required". The last dot-separated part selects the group validator
            // type.
            if (((String) key).startsWith(validationsPrefix)) {
                switch (dataInKey[dataInKey.length-1]) {
                    case REQUIRED :
                        validator = new RequiredGroupValidator((String) value);
                        break;
                    case ONEOF:
                        validator = new OneOfGroupValidator((String) value);
                        break;
                    case ALLOWADDITIONALFIELDS:
                        // The allowed top-level names are built from every property key, including
                        // the validation keys themselves.
                        validator = new AllowAdditionalFieldsGroupValidator((String) value,getJsonDataSpecificKeys(properties));
                        break;
                }
            }
            if(null != validator) {
                jsonObjectGroupValidators.add(validator);
            }
        });
    }

    /**
     * This method filters all the top level keys from properties. For eg: taskId, user, data, etc.
     * @param properties properties
     * @return set of top level keys
     */
    private Set<String> getJsonDataSpecificKeys(Properties properties) {
        Set<String> keys = new HashSet<>();
        for (Object key : properties.keySet()) {
            String inputJsonSpecificKey = getInputJsonSpecificKey(((String)key).split("\\."));
            // "complex.property.data.name" reduces to "data.name" and contributes "data".
            keys.add((inputJsonSpecificKey.split("\\."))[0]);
        }
        return keys;
    }

    /**
     * Forms a key to check if there is any existing validator present
     * @param dataType dataType
     * @param additionalInfo additionalInfo like length, regex, etc.,
     * @return string of formed validator
     */
    private String getValidatorKey(String dataType, String additionalInfo) {
        // Type "string" with info "20" gives the key "string20". A type with no info is its own
        // key.
        String validatorKey = dataType;
        if(null != additionalInfo) {
            validatorKey = validatorKey.concat(additionalInfo);
        }
        return validatorKey;
    }

    private Properties getStringFromInputStream(String propertiesFileLocation) {

        // getResourceAsStream resolves a path without a leading "/" relative to this class's
        // package.
        try (InputStream in = new BufferedInputStream(this.getClass().getResourceAsStream(propertiesFileLocation))) {
            Properties props = new Properties();
            props.load(in);
            return props;
        } catch (IOException ioException) {
            // IOException is rethrown unchecked, so a failed load makes the constructor throw.
            throw new RuntimeException("Exception occurred while reading the Properties", ioException);
        }
    }


}
